/*
 * Sequence that lets its wrapped source be iterated once only; the second and any later iterator()
 * call throws IllegalStateException.
 */
package app.util.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

public final class SingleUseSequence<T> implements Sequence<T> {
   private final AtomicReference<Sequence<T>> sourceRef;

   public SingleUseSequence(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "sequence");
      this.sourceRef = new AtomicReference(sequence);
   }

   @Override
   public Iterator<T>  iterator() {
      // getAndSet swaps in null atomically, so even among concurrent callers only one receives the
      // source.
      Sequence<T> andSet = this.sourceRef.getAndSet(null);
      if (andSet != null) {
         return andSet.iterator();
      } else {
         throw new IllegalStateException("This sequence can be consumed only once.");
      }
   }
}
