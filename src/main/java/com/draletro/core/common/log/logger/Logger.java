/*
 * Logging interface that VIULogger prints through; tag returns a Logger so a tag and a log call
 * can be chained.
 */
package com.draletro.core.common.log.logger;

/** The logger that VIULogger prints through. */
public interface Logger {
    Logger tag(String tag);

    void debug(Object object);

    void error(Throwable throwable, String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void trace(String message, Object... args);
}
