/*
 * Range helpers for RandomSource: bound checks, error text, top-bit extraction and a draw from a
 * closed IntRange.
 */
package random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class RandomRangesKt {
    public static final String formatRangeError(Object from, Object until) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(until, "until");
        return "Random range is empty: [" + from + ", " + until + ").";
    }

    /**
     * Requires until to be strictly greater than from, so equal bounds count as empty. Example:
     * checkRange(5, 5) throws with the message "Random range is empty: [5, 5).".
     */
    public static final void checkRange(int from, int until) {
        if (until > from) {
            return;
        }
        throw new IllegalArgumentException(formatRangeError(Integer.valueOf(from), Integer.valueOf(until)).toString());
    }

    /**
     * Index of the highest set bit: floorLog2(8) is 3 and floorLog2(12) is 3; for 0 it gives -1.
     */
    public static final int floorLog2(int value) {
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    public static final int nextIntInRange(RandomSource randomSource, IntRange range) {
        Intrinsics.checkNotNullParameter(randomSource, "<this>");
        Intrinsics.checkNotNullParameter(range, "range");
        if (!range.isEmpty()) {
            // Converts the closed range to a half-open one. If last is below MAX_VALUE it draws
            // from [first, last+1). Otherwise it shifts down by one, drawing from [first-1, last)
            // and adding 1. A range spanning every int just returns nextInt(). Example: 1..6 draws
            // from [1, 7).
            return range.getLast() < Integer.MAX_VALUE ? randomSource.nextIntRange(range.getFirst(), range.getLast() + 1) : range.getFirst() > Integer.MIN_VALUE ? randomSource.nextIntRange(range.getFirst() - 1, range.getLast()) + 1 : randomSource.nextInt();
        }
        throw new IllegalArgumentException(Intrinsics.stringPlus("Cannot get random in empty range: ", range));
    }

    // Takes the highest bitCount bits of value; yields 0 when bitCount is 0
    public static final int upperBits(int value, int bitCount) {
        // Java masks shift counts to five bits, so bitCount 0 shifts by 32 and leaves value
        // unchanged; the mask -bitCount >> 31 is then 0 and zeroes it. For bitCount 1 to 32 the
        // mask is all ones. Example: bitCount 3 shifts right by 29, giving 0..7.
        return value >>> 32 - bitCount & -bitCount >> 31;
    }
}
