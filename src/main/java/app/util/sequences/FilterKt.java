/*
 * Keeps only elements that are instances of a given class. It wraps Class.isInstance as a
 * one-argument function and passes it to the lazy filter, so null elements are dropped.
 */
package app.util.sequences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

class FilterKt extends SequenceBuildersKt {

   public static <R> Sequence<R> filterIsInstance(Sequence<?> sequence, Class<R> klass) {
      Intrinsics.checkNotNullParameter(sequence, "<this>");
      Intrinsics.checkNotNullParameter(klass, "klass");

      final class IsInstancePredicate extends Lambda<Boolean> implements Function1<Object, Boolean> {
         IsInstancePredicate() {
            super(1);
         }

         @Override
         public final Boolean invoke(Object it) {
            // Evaluated once per element, and only when the filtered sequence is iterated.
            return klass.isInstance(it);
         }
      }
      return SequenceBuilders.filter((Sequence) sequence, new IsInstancePredicate());
   }
}
