/*
 * Routes debug, info, warning, error and verbose messages to android.util.Log behind one gate,
 * isEnabled on the shared instance. Each static method first checks its non-null arguments with
 * Kotlin Intrinsics, which throws on null, and only then asks the gate. Because isEnabled returns
 * false for any force value, none of the methods write anything, yet the argument checks still run
 * and can still throw. logFormatted differs in accepting a null formatter and producing its text
 * lazily.
 */
package R;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class DebugLog {
    /**
     * The single instance; the constructor is private, so the static methods ask this object for
     * the gate decision.
     */
    public static final DebugLog instance = new DebugLog();

    private DebugLog() {
    }

    /**
     * The force flag is passed straight to isEnabled, which decides alone whether Log.d runs.
     */
    public static final void logDebug(boolean force, String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force))
            Log.d(tag, msg);
    }

    public static final void logError(boolean force, String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force))
            Log.e(tag, msg);
    }

    /**
     * The throwable is checked as well, so a null tr throws even when nothing is logged.
     */
    public static final void logErrorWithThrowable(boolean force, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(tr, "tr");
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force))
            Log.e(tag, msg, tr);
    }

    public static final void logInfo(boolean force, String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force))
            Log.i(tag, msg);
    }

    /**
     * A null formatter returns quietly instead of throwing, and format() runs only after the gate
     * passes, so building the lines costs nothing while logging is off. Each returned string
     * becomes its own info entry, e.g. three strings give three Log.i calls.
     */
    public static final void logFormatted(boolean force, String tag, LogMessageFormatter formatter) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (formatter == null)
            return;
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force)) {
            String[] lines = formatter.format();
            // Enforces the @NonNull contract of format(); a null array throws here rather than in
            // the loop.
            Intrinsics.checkNotNullExpressionValue(lines, "formatter.format()");
            for (String line : lines)
                Log.i(tag, line);
        }
    }

    public static final void logVerbose(boolean force, String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force))
            Log.v(tag, msg);
    }

    /**
     * Same as logVerbose but passes the throwable to Log.v, and tr must be non-null.
     */
    public static final void logVerboseWithThrowable(boolean force, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(tr, "tr");
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force))
            Log.v(tag, msg, tr);
    }

    public static final void logWarning(boolean force, String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        DebugLog debugLog = instance;
        if (debugLog.isEnabled(force))
            Log.w(tag, msg);
    }

    // Logging is switched off in this build, whatever is passed in.
    public final boolean isEnabled(boolean force) {
        return false;
    }
}
