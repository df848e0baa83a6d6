/*
 * Closes a Closeable at the end of a use block and does nothing for null. With no pending cause a
 * close failure propagates; with a cause, the close failure is attached to it as suppressed so the
 * original exception stays primary.
 */
package app.io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public final class CloseableKt {
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
