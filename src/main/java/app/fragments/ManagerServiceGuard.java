package app.fragments;

import android.content.Context;
import android.view.View;

/**
 * Argument checks for a manager service callback together with its context and view.
 */
public final class ManagerServiceGuard {

    /**
     * The checks are static; this instance is the only object of the type.
     */
    public static final ManagerServiceGuard instance = new ManagerServiceGuard();

    /**
     * Checks that none of the arguments is null.
     */
    public static final void requireArgs(
            ServiceProvider getManagerServiceCallback,
            Context context,
            View view) {
        // Each argument is passed along with its own name as the label.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(getManagerServiceCallback, "getManagerServiceCallback");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
    }

    private ManagerServiceGuard() {
        // Utility type; instance is the only exposure.
    }
}
