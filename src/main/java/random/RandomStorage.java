/*
 * Per-thread holder: initialValue gives each thread a new java.util.Random on that thread's first
 * get, and later calls on the same thread return it.
 */
package random;

import java.util.Random;

public final class RandomStorage extends ThreadLocal<Random> {
    RandomStorage() {
    }

    @Override
    protected Random initialValue() {
        return new Random();
    }
}
