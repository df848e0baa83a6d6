/*
 * Iterates ints from start toward end by step, including end, as a Kotlin IntIterator.
 */
package app.util;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean nextExists;
    private int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasElements = false;
        // A positive step needs start <= end, any other step start >= end; e.g. (5, 1, 1) yields
        // nothing.
        if (step > 0 ? start <= end : start >= end) {
            hasElements = true;
        }
        this.nextExists = hasElements;
        // When empty, next is set to end so the first nextInt reaches the throw.
        this.next = !hasElements ? end : start;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Iteration stops only when a value equals end exactly: (0, 9, 3) yields 0, 3, 6, 9, then
        // nextInt throws.
        if (value == this.end) {
            if (!this.nextExists) {
                throw new NoSuchElementException();
            }
            this.nextExists = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.nextExists;
    }
}
