/*
 * Static logging facade over a Logger2 printer. The one-letter methods set a tag and forward one
 * message. The water methods attach a shared parameter map of user, flow and device details plus a
 * timestamp, then hand everything to the registered adapters. init must run first: it trims the
 * log directory by file age and then by sequence number until a size budget is met, registers a
 * formatted file adapter for that directory and starts a JNILogAdapter. initParams fills the map
 * lazily once per init, and doRelease undoes init.
 */
package com.draletro.core.common.log;

import android.os.Environment;
import android.util.Log;

import com.draletro.core.common.CommonConfig;
import com.draletro.core.common.log.logger.LogAdapter;
import com.draletro.core.common.log.logger.Logger2;
import com.draletro.core.common.log.logger.LogAdapterWrapper;
import com.draletro.core.common.log.logger.FormattedLogAdapter;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.utils.TimeUtils;
import com.draletro.play.utils.FileUtils2;
import com.draletro.play.utils.NetUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class VIULogger {
    /**
     * Size budget for the first trimming pass in init, compared with totalLogsSize; the second
     * pass and both deleting helpers use 5120 instead.
     */
    private static final int MAX_FILE_SIZE = 10240;
    private static Logger2 printer = new Logger2();
    /**
     * Both this and date are created lazily by deleteExpireLogFilesByDay and kept afterwards, so
     * file ages are always measured against the moment of the first trimming run.
     */
    private static DateFormat dateFormat = null;
    private static Date date = null;
    private static boolean isInit = false;
    public static final String API = "API-> ";
    public static final String CB = "CB-> ";
    public static final long MICSECOND_PERDAY_MS = 86400000;
    public static JNILogAdapter mJNILogAdapter;
    private static final int EXPIRE_DAYS = 7;
    /**
     * Running size of the log directory, set in init with gsclient files excluded and reduced by
     * each deleting helper as it removes files; the trimming loops and per-file checks stop on it.
     */
    private static double totalLogsSize;
    public static final int MAX_BYTES = 1048576;
    public static final int VERBOSE = 2;
    public static final int DEBUG   = 3;
    public static final int INFO    = 4;
    public static final int WARN    = 5;
    public static final int ERROR   = 6;
    public static final int ASSERT  = 7;
    public static final int SERVER  = 8;    //输出到服务器日志上的级别
    public static final int WATER   = 9;    //水表日志的级别, 但是WATER有自己的API

    /**
     * Access-ordered map (third constructor argument true) reused by every water call, so its
     * fields persist between messages; the water methods that mutate it are synchronized.
     */
    private static LinkedHashMap params = new LinkedHashMap<String, String>(12, 0.75f, true);
    /**
     * True once initParams has filled params for the current init; cleared by init, doRelease and
     * refreshParams.
     */
    private static boolean mbParamsInit = false;
    public static int mLogLevel = WARN;   //默认等级

    public static void SetLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public static void addAdapter(LogAdapter adapter) {
        if (printer != null) {
            printer.addAdapter(adapter);
        }
    }

    /**
     * add time value in params map
     */
    private static void addTimeValue(LinkedHashMap<String, String> params)
    {
        Calendar current = Calendar.getInstance();
        int date    = current.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, hence month+1 below; the hour uses the 24-hour field.
        int month   = current.get(Calendar.MONTH);
        int year    = current.get(Calendar.YEAR);

        int hour    = current.get(Calendar.HOUR_OF_DAY);
        int minute  = current.get(Calendar.MINUTE);
        int second  = current.get(Calendar.SECOND);
        int milli   = current.get(Calendar.MILLISECOND);

        //将获取到的时间保存至params
        params.put("Time", String.format("%4d-%02d-%02d %02d:%02d:%02d.%03d", year, month+1, date, hour, minute, second, milli, "UTF-8"));
    }

    public static void d(String tag, String message) {
        printer.tag(tag);
        printer.debug(message);
    }
    public static void d(String tag, Object message) {
        printer.tag(tag);
        printer.debug(message);
    }

    /**
     * Deletes every non-.log file, and each .log file whose date prefix is at least expireDays old
     * while totalLogsSize stays above 5120; names containing gsclient are skipped. Returns false
     * on every path.
     */
    private static boolean deleteExpireLogFilesByDay(String fileDir, int expireDays) {
        if (fileDir == null || fileDir.isEmpty())
        {
            return false;
        }

        File fileDirFile = new File(fileDir);
        File[] fileList = fileDirFile.listFiles();
        if (fileList == null)
        {
            return false;
        }

        if (date == null)
        {
            date = new Date();
        }

        if (dateFormat == null)
        {
            dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        }

        try {
            for (File file : fileList) {
                String fileName = file.getName();
                if (fileName.contains("gsclient"))
                {
                    continue;
                }

                if (!fileName.endsWith(".log"))
                {
                    file.delete();
                    continue;
                }

                // The text before the first underscore is parsed as yyyy.MM.dd; a prefix that does
                // not parse ends the scan of the remaining files, because the ParseException is
                // caught outside the loop.
                String dateStr = fileName.substring(0, fileName.indexOf("_")).toString();
                Date fileDate = dateFormat.parse(dateStr);
                // Integer division rounds down: a file 8 days and some hours older than date
                // yields 8, so it is eligible when expireDays is 8 or less.
                long daysBetween = (date.getTime()
                        - fileDate.getTime()) / MICSECOND_PERDAY_MS;
                // Fallback used when the size lookup throws, so the running total still decreases
                // for a deleted file.
                double size = 500;
                try {
                    size = FileUtils2.getFileSize(file, 2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Re-checking totalLogsSize for each file stops deletion once the budget is met,
                // even partway through the directory.
                if (daysBetween >= expireDays && totalLogsSize > 5120) {
                    totalLogsSize -= size;
                    file.delete();
                }
            }

            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sorts files by last-modified time, oldest first, then deletes .log files in that order while
     * totalLogsSize is above 5120; other non-.log files are removed outright and gsclient files
     * kept. Returns false on every path.
     */
    private static boolean deleteExpiredFileOneDay(String path) {
        File[] files = null;
        if (path == null || path.isEmpty() == true) {
            return false;
        }
        File fullDir = new File(path);
        files = fullDir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    long diff = file1.lastModified() - file2.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }

                public boolean equals(Object obj)
                {
                    return true;
                }

            });
            for (final File file : files) {
                String fileFullName = file.getName();
                if (fileFullName.contains("gsclient"))
                {

                    continue;
                }

                if (!fileFullName.endsWith(".log"))
                {
                    file.delete();
                    continue;
                }

                int suffixIndex = fileFullName.indexOf("_");
                int suffixLastIndex = fileFullName.lastIndexOf(".");
                // Takes the text between the first underscore and the last dot, so a name like
                // X_3.log gives 3; non-numeric text throws NumberFormatException out of the
                // method.
                int seqNum = Integer.parseInt(fileFullName.substring(suffixIndex + 1, suffixLastIndex).toString());

                // Any parsed number from 0 up passes, so for those files the size check alone
                // decides deletion.
                if (seqNum >= 0 && totalLogsSize > 5120) {
                    // Unlike the date pass, a failed size lookup subtracts 0 here.
                    double size = 0;
                    try {
                        size = FileUtils2.getFileSize(file, 2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    totalLogsSize -= size;
                    file.delete();
                }
            }
        }
        return false;
    }

    /**
     * Acts only after init: clears both flags, calls releaseAll on the printer, then closes and
     * drops the JNI adapter.
     */
    public static void doRelease() {
        if (isInit == true) {
            isInit = false;
            mbParamsInit = false;
            printer.releaseAll();

            if (mJNILogAdapter != null) {
                mJNILogAdapter.close();
                mJNILogAdapter = null;
            }
        }
    }

    public static void e(String tag, String message) {
        printer.tag(tag);
        printer.logError(message);
    }

    public static void e(String tag, Throwable throwable, String message) {
        printer.tag(tag);
        printer.error(throwable, message);
    }

    public static void i(String tag, String message) {
        printer.tag(tag);
        printer.info(message);
    }

    /**
     * A null or empty path falls back to sdcard/lplogs under external storage; if that lookup
     * throws, logDirPath keeps the null or empty value passed in.
     */
    public static void init(String logPathDir) {
        int expireDays = EXPIRE_DAYS;
        int seqNumExpireCount = 0;
        String logDirPath = logPathDir;

        // A repeated init first runs doRelease on the adapters of the earlier run.
        if (isInit == true) {
            doRelease();
        }
        isInit = true;
        mbParamsInit = false;

        if (logPathDir == null || logPathDir.isEmpty()) {
            String sdCardDir = "";
            try {
                sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "sdcard/lplogs";
                logDirPath = sdCardDir;
            } catch (Exception e) {

            }
        }
        totalLogsSize = FileUtils2.getDirSize(logDirPath, 2, "gsclient");
        int limit = 100;
        // First pass: expireDays is decremented before each call, so the first call uses 6, then
        // 5, stopping before 1; the loop ends when the helper returns false or after 100 rounds.
        while (totalLogsSize > MAX_FILE_SIZE && expireDays > 1) {
            expireDays--;
            if (--limit < 0) {
                break;
            }
            if (deleteExpireLogFilesByDay(logDirPath, expireDays) == false) {
                break;
            }
        }

        // Second pass: oldest-first deletion by sequence number while the size exceeds 5120,
        // bounded to 1000 calls and ended by a false return.
        while (totalLogsSize > 5120 && ++seqNumExpireCount <= 1000)
        {
            if (deleteExpiredFileOneDay(logDirPath) == false)
            {
                break;
            }
        }

        // Print and save modes are both 1 and the directory path is passed as the tag; the adapter
        // is registered wrapped in LogAdapterWrapper.
        final FormattedLogAdapter formattedLogAdapter =
                FormattedLogAdapter.builder().setPrintMode(1).setSaveMode(
                        1).setTag(logDirPath).build();
        printer.addAdapter(new LogAdapterWrapper(formattedLogAdapter));
        mJNILogAdapter = new JNILogAdapter();
        mJNILogAdapter.start();
    }

    /**
     * Returns false before init, which makes water fall back to Log.d; after the first fill it
     * returns true without reading DataCenter again until refreshParams or a new init.
     */
    public static boolean initParams() {
        if (isInit == false)
            return false;

        if (mbParamsInit == true)
            return true;

        mbParamsInit = true;
        if (params == null) {
            params = new LinkedHashMap<String, String>(12, 0.75f, true);
        }

        // Clearing also drops the Time, Tag and ShowFlag entries left by the last water call;
        // water re-adds them for each message.
        params.clear();
        //用户ID
        params.put("UID", DataCenter.getInstance().getUserInfo().userId);
        params.put("FLOWID", DataCenter.getInstance().getFlowInfo().getFlowId());
        params.put("UIP", DataCenter.getInstance().getDeviceInfo().localIp);
        params.put("UMAC", DataCenter.getInstance().getDeviceInfo().mac);
        params.put("UAPP", DataCenter.getInstance().getUserInfo().appName);
        params.put("Version", DataCenter.getInstance().getDeviceInfo().getFullVersion());
        params.put("NetType", NetUtils.getNetworkTypeName(DataCenter.getInstance().getUserInfo().appContext));
        params.put("Product", TimeUtils.getProduct());
        params.put("PModel", TimeUtils.getModel());
        params.put("SVersion", ""+TimeUtils.getSdkVersion());
        params.put("Display", TimeUtils.getDisplay());
        params.put("UGID", String.format("%d", DataCenter.getInstance().getFlowInfo().getGroupId()));
        return true;
    }

    /**
     * Forces the next fill to read DataCenter now; before init it only resets the flag and returns
     * false inside initParams.
     */
    public static void refreshParams() {
        mbParamsInit = false;
        VIULogger.initParams();
    }

    /**
     * Closes only the JNI adapter, leaving isInit, params and the printer adapters as they are,
     * unlike doRelease.
     */
    public static void release() {
        if (mJNILogAdapter != null) {
            mJNILogAdapter.close();
            mJNILogAdapter = null;
        }
    }

    public static void removeAdapter(LogAdapter adapter) {
        if (printer != null) {
            printer.removeAdapter(adapter);
        }
    }

    /**
     * Builds a stack-trace text: the throwable's toString on the first line, then one tab-indented
     * "at" line per frame of this throwable only.
     */
    public static String toPrintText(Throwable e) {
        StringBuilder ruturnString = new StringBuilder();
        ruturnString.append(e.toString());
        ruturnString.append("\n");

        StackTraceElement[] stackList = e.getStackTrace();
        for (StackTraceElement stack: stackList) {
            ruturnString.append("\tat ");
            ruturnString.append(stack);
            ruturnString.append("\n");
        }

        return ruturnString.toString();
    }

    public static void v(String tag, String message) {
        printer.tag(tag);
        printer.trace(message);
    }

    public static void w(String tag, String message) {
        printer.tag(tag);
        printer.warn(message);
    }

    /**
     * Before init, the message goes to Log.d when CommonConfig.showLog is set and is otherwise
     * dropped; after init the adapters receive it with the shared params, refreshed with Time, Tag
     * and ShowFlag.
     */
    public synchronized static void water(int priority, String tag, String msg) {
        if (initParams() == false) {
            if (CommonConfig.showLog == true) {
                Log.d(tag, msg);
            }
            return;
        }
        addTimeValue(params);
        params.put("Tag", tag);
        params.put("ShowFlag", CommonConfig.showLog ? "1" : "0");
        printer.writeToAdapters(priority, 0, msg, params);
    }

    /**
     * Same as the other water overload, but passes serType through to the adapters instead of 0.
     */
    public synchronized static void water(int priority, String tag, int serType, String msg) {
        if (initParams() == false) {
            if (CommonConfig.showLog == true) {
                Log.d(tag, msg);
            }
            return;
        }
        addTimeValue(params);
        params.put("Tag", tag);
        params.put("ShowFlag", CommonConfig.showLog ? "1" : "0");
        printer.writeToAdapters(priority, serType, msg, params);
    }

    /**
     * Differs from water only by forcing ShowFlag to 1 whatever CommonConfig.showLog says.
     */
    public synchronized static void waterOnTerminate(int priority, String tag, String msg) {
        if (initParams() == false) {
            if (CommonConfig.showLog == true) {
                Log.d(tag, msg);
            }
            return;        }
        addTimeValue(params);
        params.put("Tag", tag);
        params.put("ShowFlag", "1");
        printer.writeToAdapters(priority, 0, msg, params);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
