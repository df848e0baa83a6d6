package app.exception;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends PlatformImplementations {
    /**
     * Adds a suppressed {@link Throwable} to another {@link Throwable}.
     *
     * @param cause The {@link Throwable} that will host the suppressed exception.
     * @param exception The suppressed {@link Throwable} to add.
     */
    @Override
    public void addSuppressed(final Throwable cause, final Throwable exception) {
        // Nulls are rejected by parameter name first; passing one throwable as both arguments
        // still makes addSuppressed throw.
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        cause.addSuppressed(exception);
    }
}
