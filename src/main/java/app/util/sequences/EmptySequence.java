/*
 * Sequence with no elements; every iterator call returns Kotlin's shared empty iterator.
 */
package app.util.sequences;

import java.util.Iterator;

final class EmptySequence implements Sequence {
   public static final EmptySequence INSTANCE = new EmptySequence();

   private EmptySequence() {
   }

   @Override
   public Iterator iterator() {
      return (Iterator) kotlin.collections.EmptyIterator.INSTANCE;
   }
}
