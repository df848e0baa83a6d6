/*
 * Random source backed by the java.util.Random that localRandom supplies; nextIntBounded keeps the
 * top bitCount bits of one nextInt draw.
 */
package random;

import java.util.Random;

public abstract class AbstractRandom extends RandomSource {
    public abstract Random localRandom();

    @Override
    public int nextIntBounded(int bitCount) {
        return RandomRangesKt.upperBits(localRandom().nextInt(), bitCount);
    }

    @Override
    public int nextInt() {
        return localRandom().nextInt();
    }
}
