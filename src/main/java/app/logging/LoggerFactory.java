/*
 * Adapts an SLF4J logger of the given name to the app's Logger interface, mapping each method to
 * one SLF4J level. logFormat and logVerbose both log at debug, because SLF4J has no verbose level.
 */
package app.logging;

public final class LoggerFactory {

    public static Logger getLogger(String name) {
        // Looked up once per getLogger call and captured by the returned object, so every call on
        // that object goes to the same SLF4J logger.
        final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(name);
        return new Logger() {
            @Override
            public void logFormat(String format, Object arg1, Object arg2) {
                logger.debug(format, arg1, arg2);
            }

            @Override
            public void logError(String content, Throwable error) {
                logger.error(content, error);
            }

            @Override
            public boolean isErrorEnabled() {
                return logger.isErrorEnabled();
            }

            @Override
            public void logWarning(String content, Throwable info) {
                logger.warn(content, info);
            }

            @Override
            public void logInfo(String content, Throwable info) {
                logger.info(content, info);
            }

            @Override
            public void logDebug(String content) {
                logger.debug(content);
            }

            @Override
            public void logVerbose(String content) {
                // Shares the debug level with logDebug and logFormat, so isDebugEnabled also tells
                // whether verbose output is written.
                logger.debug(content);
            }

            @Override
            public void logTrace(String content) {
                logger.trace(content);
            }

            @Override
            public boolean isDebugEnabled() {
                return logger.isDebugEnabled();
            }
        };
    }
}
