/*
 * A LogSink whose constructor only requires a non-null FormatConfig. FormatConfig groups a date
 * formatter, a timestamp and a LogTarget.
 */
package com.telderex.micro.filelog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEntryFormatter implements LogSink {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public LogEntryFormatter(FormatConfig config) {
        Preconditions2.requireNonNull(config);
    }

    public static final class FormatConfig {

        public SimpleDateFormat formatter;
        public Date timestamp;
        public LogTarget target;
    }
}
