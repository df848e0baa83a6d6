/*
 * Random source whose localRandom returns the calling thread's own java.util.Random from a
 * RandomStorage, so each thread draws from a separate instance.
 */
package random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class PlatformRandom extends AbstractRandom {

    private final RandomStorage storage = new RandomStorage();

    @Override
    public Random localRandom() {
        Object obj = this.storage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
