/*
 * Logging contract with one method per level; isErrorEnabled and isDebugEnabled let callers skip
 * building messages that would be dropped.
 */
package app.logging;

public interface Logger {

    void logFormat(String format, Object arg1, Object arg2);

    void logError(String content, Throwable error);

    boolean isErrorEnabled();

    void logWarning(String content, Throwable info);

    void logInfo(String content, Throwable info);

    void logDebug(String content);

    void logVerbose(String content);

    void logTrace(String content);

    boolean isDebugEnabled();
}
