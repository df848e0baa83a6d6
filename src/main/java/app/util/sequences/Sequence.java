/*
 * Lazily iterable series of elements; each call returns a new iterator.
 */
package app.util.sequences;

import java.util.Iterator;

public interface Sequence<T> {
   Iterator<T> iterator();
}
