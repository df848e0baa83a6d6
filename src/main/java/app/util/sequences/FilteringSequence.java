/*
 * Lazily passes through the elements of a source sequence whose predicate result equals
 * wantedMatch. Each iterator() call opens a fresh source iterator. That iterator looks ahead one
 * element at a time: hasNext and next both run calcNext when nothing is buffered, and next hands
 * out the buffered element. The static accessors give the anonymous iterator access to the private
 * fields.
 */
package app.util.sequences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringSequence<T> implements Sequence<T> {
   private final Sequence<T> source;
   /**
    * When true, elements for which the predicate holds are kept; when false, those elements are
    * dropped.
    */
   private final boolean wantedMatch;
   private final Function1<T, Boolean> predicate;

   public FilteringSequence(Sequence<? extends T> sequence, boolean wantedMatch, Function1<? super T, Boolean> predicate) {
      Intrinsics.checkNotNullParameter(sequence, "sequence");
      Intrinsics.checkNotNullParameter(predicate, "predicate");

      this.source = (Sequence<T>) sequence;
      this.wantedMatch = wantedMatch;
      this.predicate = (Function1<T, Boolean>) predicate;
   }

   public static final Sequence getSource(FilteringSequence instance) {
      return instance.source;
   }

   public static final boolean getWantedMatch(FilteringSequence instance) {
      return instance.wantedMatch;
   }

   public static final Function1 getPredicate(FilteringSequence instance) {
      return instance.predicate;
   }

   @Override
   public Iterator<T> iterator() {
      return new Iterator<T>() {
         private final Iterator<T> iterator;
         // -1: not computed yet, 0: exhausted, 1: next item ready
         private int state;
         private T nextItem;

         {
            this.iterator = FilteringSequence.getSource(FilteringSequence.this).iterator();
            this.state = -1;
         }

         // Pulls source elements until one matches, buffering it with state 1. If the source runs
         // out, state becomes 0 and stays there.
         private final void calcNext() {
            Iterator items = this.iterator;

            T item;
            while(items.hasNext()) {
               item = (T) items.next();
               Boolean matched = (Boolean) FilteringSequence.getPredicate(FilteringSequence.this).invoke(item);
               if (matched.booleanValue() != FilteringSequence.getWantedMatch(FilteringSequence.this)) {
                  continue;
               }

               this.nextItem = item;
               this.state = 1;
               return;
            }

            this.state = 0;
         }


         @Override
         public   boolean hasNext() {
            // Repeated hasNext calls do not consume more source elements, because a buffered
            // element keeps state at 1.
            if (this.state == -1) {
               this.calcNext();
            }

            return this.state == 1;
         }


         @Override
         public  T next() {
            if (this.state == -1) {
               this.calcNext();
            }

            // Once the source is exhausted, next throws instead of returning null.
            if (this.state == 0) {
               throw new NoSuchElementException();
            } else {
               Object result = this.nextItem;
               // Clearing the buffer drops the reference to the returned element, and resetting
               // state makes the following call search again.
               this.nextItem = null;
               this.state = -1;
               return (T) result;
            }
         }

         @Override
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      };
   }
}
