/*
 * Static sequence operations. filter, map and sorted return lazy wrappers; toCollection, toList
 * and toMutableList iterate the source at once.
 */
package app.util.sequences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class SequenceExtensionsKt extends FilterKt {

   /**
    * Each iterator() call reaches the sequence again, so a single-use source works only the first
    * time.
    */
   public static <T> Iterable<T> asIterable(final Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return ( new Iterable<T>() {
         @Override
         public Iterator<T> iterator() {
            return (Iterator<T>) sequence.iterator();
         }
      });
   }

   public static <T> Sequence<T> filter(Sequence<? extends T> sequence, Function1<? super T, Boolean> predicate) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      Intrinsics.checkNotNullParameter(predicate, "predicate");
      return new FilteringSequence<>(sequence, true, predicate);
   }

   public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      Intrinsics.checkNotNullParameter(transform, "transform");
      return (Sequence)(new TransformingSequence(sequence, transform));
   }

   /**
    * Every iteration copies the whole source into a new list and sorts it. The source is therefore
    * traversed again on each iteration, and an endless source never yields an element.
    */
   public static <T extends Comparable<? super T>> Sequence<T> sorted(final Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return new Sequence<T>() {
         @Override
         public Iterator<T> iterator() {
            List list = SequenceExtensionsKt.toList(sequence);
            kotlin.collections.CollectionsKt.sort(list);
            return list.iterator();
         }
      };
   }

   /**
    * Adds elements in iteration order and returns the same destination, so duplicates follow the
    * collection's own rules.
    */
   public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> sequence, C destination) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      Intrinsics.checkNotNullParameter(destination, "destination");
      Iterator iterator = sequence.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         destination.add((T) element);
      }

      return destination;
   }

   /**
    * Builds a list first and then a second mutable copy of it.
    */
   public static <T> List<T>  toMutableList(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return (List) kotlin.collections.CollectionsKt.toMutableList(toList(sequence));
   }

   public static final <T> List<T> toList(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return (List) toCollection(sequence, (Collection) (new ArrayList()));
   }
}
