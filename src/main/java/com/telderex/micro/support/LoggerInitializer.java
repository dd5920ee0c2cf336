package com.telderex.micro.support;

import android.os.HandlerThread;

import com.telderex.micro.filelog.DelegateHolder;
import com.telderex.micro.filelog.FileLogger;
import com.telderex.micro.filelog.LogEntryFormatter;
import com.telderex.micro.filelog.LogHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The logging pipeline is built once, the first time this class is initialized.
 */
public class LoggerInitializer {

    public static final int level;

    static {
        level = 0;
        // 触发 LogEntryFormatter 的类初始化
        String separator = LogEntryFormatter.LINE_SEPARATOR;

        // 文件日志设置
        String fileName = "/storage/emulated/0";

        LogEntryFormatter.FormatConfig formatConfig = new LogEntryFormatter.FormatConfig();
        formatConfig.formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.getDefault());

        {
            // 首先是时间格式化
            if (null == formatConfig.timestamp) {
                formatConfig.timestamp = new Date();
            }

            // Never true, because a formatter is set just above; it only guards against that line
            // being removed.
            if (formatConfig.formatter == null) {
                formatConfig.formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
            }

            // set up default target
            if (formatConfig.target == null) {
                // set up default file log path
                final String logName = fileName + File.separatorChar + "logger";

                // define the handler thread
                HandlerThread logThread = new HandlerThread("AndroidFileLogger." + logName);
                // The thread must be started before getLooper(), which waits for the looper to
                // exist.
                logThread.start();

                // start logging
                FileLogger.FileLogHandler handler = new FileLogger.FileLogHandler(logThread.getLooper(),
                        logName,
                        512 * 1000); // 512k
                formatConfig.target = new FileLogger(handler);
            }
        }

        LogEntryFormatter formatter = new LogEntryFormatter(formatConfig);

        DelegateHolder entryHolder = new DelegateHolder(
                formatter);

        LogHolder.buffer.items.add(entryHolder);
    }

}
