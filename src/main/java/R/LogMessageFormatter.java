/*
 * Supplies lines of text that DebugLog.logFormatted writes as one log entry each.
 */
package R;

import androidx.annotation.NonNull;

public interface LogMessageFormatter {
    @NonNull
    String[] format();
}
