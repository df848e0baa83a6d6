/*
 * Lazily maps each element of a source sequence through a transformer function. The iterator
 * delegates hasNext directly to the source iterator and applies the transformer inside next, so
 * the output has exactly as many elements as the source. The static accessors let the anonymous
 * iterator reach the private fields.
 */
package app.util.sequences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class TransformingSequence<T, R> implements Sequence<R> {
   private final Sequence<T> source;
   private final Function1<T, R> transformer;

   public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
      Intrinsics.checkNotNullParameter(sequence, "sequence");
      Intrinsics.checkNotNullParameter(transformer, "transformer");

      this.source = (Sequence<T>) sequence;
      this.transformer = (Function1<T, R>) transformer;
   }

   public static final Sequence getSource(TransformingSequence instance) {
      return instance.source;
   }

   public static final Function1 getTransformer(TransformingSequence instance) {
      return instance.transformer;
   }

   @Override
   public Iterator<R> iterator() {
      return (Iterator)(new Iterator<R>() {
         private final Iterator<T> iterator;

         @Override
         public   boolean hasNext() {
            return this.iterator.hasNext();
         }


         @Override
         public  R next() {
            // The transformer runs on every next call and results are not cached, so iterating
            // twice transforms every element twice.
            return (R) TransformingSequence.getTransformer(TransformingSequence.this).invoke(this.iterator.next());
         }

         @Override
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }

         {
            // The source iterator is opened when iterator() is called, giving each iteration its
            // own pass over the source.
            this.iterator = TransformingSequence.getSource(TransformingSequence.this).iterator();
         }
      });
   }
}
