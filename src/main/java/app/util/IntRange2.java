/*
 * Inclusive int range with step 1 built on Kotlin's IntProgression, giving value equality,
 * membership and boxed bounds.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange2 extends IntProgression {
    public static final Companion Companion = new Companion(null);
    /**
     * Any range whose first exceeds last is empty; (1, 0) is the shared instance.
     */
    private static final IntRange2 EMPTY = new IntRange2(1, 0);

    public IntRange2(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    /**
     * Static holder in Kotlin's companion form; its getEmpty returns the same shared empty range.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final IntRange2 getEmpty() {
            return IntRange2.getEmpty();
        }

        private Companion() {
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange2) {
            // Every empty range equals every other whatever its bounds, so (5, 2) equals (1, 0);
            // non-empty ranges must match on first and last.
            if (!isEmpty() || !((IntRange2) other).isEmpty()) {
                if (getFirst() != ((IntRange2) other).getFirst() || getLast() != ((IntRange2) other).getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean contains(int i) {
        // An empty range contains nothing, since no i can lie between a first that is greater than
        // last.
        return getFirst() <= i && i <= getLast();
    }

    public Integer getEnd() {
        return Integer.valueOf(getLast());
    }

    public Integer getStart() {
        return Integer.valueOf(getFirst());
    }

    @Override
    public int hashCode() {
        // All empty ranges hash to -1 to agree with equals; e.g. 2..3 hashes to 2 * 31 + 3 = 65.
        return isEmpty() ? -1 : (getFirst() * 31) + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public String toString() {
        // Prints the bounds even when empty, e.g. "1..0".
        return getFirst() + ".." + getLast();
    }

    public static final IntRange2 getEmpty() {
        return EMPTY;
    }
}
