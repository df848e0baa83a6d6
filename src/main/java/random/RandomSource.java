/*
 * Base for random int generation: subclasses supply nextInt and nextIntBounded, and nextIntRange
 * builds a uniform draw in [from, until) on top of them. Default forwards every call to
 * getInstance(), which is a single shared PlatformRandom.
 */
package random;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public abstract class RandomSource {

    /**
     * Shared generator with no state of its own; each call goes to getInstance().
     */
    public static final Default defaultInstance = new Default(null);

    private static final RandomSource platformSource = new PlatformRandom();

    public static final class Default extends RandomSource implements Serializable {
        private Default() {
        }

        public Default(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public int nextIntBounded(int bitCount) {
            return RandomSource.getInstance().nextIntBounded(bitCount);
        }

        @Override
        public int nextInt() {
            return RandomSource.getInstance().nextInt();
        }

        @Override
        public int nextIntRange(int from, int until) {
            return RandomSource.getInstance().nextIntRange(from, until);
        }
    }

    public static final RandomSource getInstance() {
        return platformSource;
    }

    public abstract int nextIntBounded(int bitCount);

    public abstract int nextInt();

    public int nextIntRange(int from, int until) {
        RandomRangesKt.checkRange(from, until);
        int range = until - from;
        // The width overflowed int: draw until a value falls inside [from, until)
        if (range <= 0 && range != Integer.MIN_VALUE) {
            int value;
            do {
                value = nextInt();
            } while (from > value || value >= until);
            return value;
        }
        int result;
        // -range & range isolates the lowest set bit, so the test holds only for powers of two.
        // Example: range 8 has floorLog2 3, so 3 random bits give 0..7. Range MIN_VALUE, a width
        // of exactly 2^31, also passes and takes 31 bits.
        if ((-range & range) == range) {
            // Power of two: the needed bits can be taken directly
            result = nextIntBounded(RandomRangesKt.floorLog2(range));
        } else {
            // Rejection sampling to avoid modulo bias
            int candidate;
            do {
                // candidate is a non-negative 31-bit value. The loop condition overflows to
                // negative when candidate lies in the last, incomplete block of size range, and
                // that candidate is drawn again. Example: for range 10, candidates up to
                // 2147483639 are accepted and 2147483640..2147483647 are rejected.
                candidate = nextInt() >>> 1;
                result = candidate % range;
            } while (candidate - result + (range - 1) < 0);
        }
        return from + result;
    }
}
