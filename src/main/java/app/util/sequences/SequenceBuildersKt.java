/*
 * Factory helpers: constrainOnce wraps a sequence as single-use unless it already is one, and
 * emptySequence returns the shared empty instance.
 */
package app.util.sequences;

import kotlin.jvm.internal.Intrinsics;

class SequenceBuildersKt extends SequenceBaseExtended {

   public static <T> Sequence<T> constrainOnce(Sequence<? extends T> sequence) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      return (Sequence)(sequence instanceof SingleUseSequence ? sequence : new SingleUseSequence(sequence));
   }

   public static <T> Sequence<T> emptySequence() {
      return (Sequence)EmptySequence.INSTANCE;
   }
}
