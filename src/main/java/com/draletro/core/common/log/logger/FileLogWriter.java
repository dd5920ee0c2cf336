/*
 * Collects structured log entries from any thread into static string buffers guarded by one shared
 * lock, then hands them to a handler thread through a delayed message with code 1002. On that
 * message LogFileHandler empties the buffers and POSTs the main text to the upload URL from
 * PlayConfig, retrying after increasing delays. When file saving is enabled, it also URL-decodes
 * the debug lines and appends them to dated .log files that have a size cap. The buffers, count,
 * scheduled flag, file index, date string and URL are static, so every writer and handler instance
 * shares them, and LogFileHandler's constructor resets the buffers and seeds the file index from
 * the files already on disk.
 */
package com.draletro.core.common.log.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.draletro.core.common.CommonConfig;
import com.draletro.core.common.log.VIULogger;
import com.draletro.play.config.PlayConfig;
import com.telderex.micro.report2.HttpClientHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileLogWriter
    implements LogWriter
{
  /**
   * Newline-separated serialized entries waiting for upload; write appends to it and handleMessage
   * swaps it out, both under the lock.
   */
  public static String logBuffer = "";
  public static String debugBuffer = "";
  /**
   * Entries added since the last flush; write drops new entries once this exceeds 30, so one flush
   * carries at most 31.
   */
  public static int bufferCount = 0;
  /**
   * True while a flush message is queued; handleMessage clears it when it drains the buffers.
   */
  public static boolean flushScheduled = false;
  private final Handler handler;
  /**
   * Last non-empty upload URL seen, so a later empty config value still uploads to the cached
   * address.
   */
  private static String url;
  private static Object lock = new Object();
  private static final MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
  private static String dateString;
  private static DateFormat dateFormat;
  private static Date date;
  /**
   * Highest numeric suffix found among existing log files at start-up; selectLogFile falls back to
   * it only when the newest file's suffix does not parse.
   */
  private static int fileIndex;

  public FileLogWriter(Handler handler)
  {
    this.handler = handler;
  }

  /**
   * Runs on the logger's looper thread, where it drains the buffers, uploads them and writes the
   * local log files.
   */
  public static class LogFileHandler extends Handler
  {
    private final int maxFileSize;
    private final String logDirPath;
    private File logDir;
    /**
     * First-send failures not yet matched by a successful resend; once it reaches 50, a fresh
     * batch that fails is no longer retried.
     */
    private int retryCount = 0;
    private OkHttpClient httpClient;

    public LogFileHandler(Looper looper, String logDirPath, int maxFileSize)
    {
      super(looper);
      // The buffers are static, so any entries left from an earlier handler are cleared here.
      FileLogWriter.logBuffer = "";
      FileLogWriter.debugBuffer = "";
      FileLogWriter.bufferCount = 0;
      FileLogWriter.flushScheduled = false;

      this.logDir = new File(logDirPath);
      if (!this.logDir.exists()) {
        this.logDir.mkdirs();
      }
      File[] logfiles = this.logDir.listFiles();
      if (logfiles != null) {
        for (File file : logfiles) {
          String fileName = file.getName();
          // Only .log files whose names are longer than two characters and do not contain gsclient
          // count toward the index.
          if ((fileName == null) || (fileName.length() <= 2) || 
            (!fileName.contains(".log")) || 
            (fileName.contains("gsclient"))) continue;
          // The index is the text between the first underscore and the last dot, so a name like
          // X_7.log yields 7; names where that text is not a number are skipped by the empty
          // catch.
          String temp = fileName.substring(
            fileName.indexOf("_") + 1, fileName.lastIndexOf(".")).toString();
          long size = 0L;
          try {
            size = Integer.parseInt(temp);
            if (size > FileLogWriter.getFileIndex()) {
              FileLogWriter.setFileIndex((int)size);
            }
          }
          catch (Exception e) {}
        }
      }

      this.logDirPath = logDirPath;
      this.maxFileSize = maxFileSize;
    }

    /**
     * Picks the most recently modified .log file, or names a new one when needed. Files are sorted
     * by modification time, oldest first, and scanned from the newest end, skipping gsclient
     * files. With date string D, a newest file D_3.log at or above maxFileSize gives D_4.log; a
     * newest file without D in its name, or no file at all, gives D_1.log.
     */
    private File selectLogFile(String logDirPath, String dashDateString) {
      if (this.logDir == null) {
        this.logDir = new File(logDirPath);
      }
      if (!this.logDir.exists()) {
        this.logDir.mkdirs();
      }

      File logFile = null;
      int index = FileLogWriter.getFileIndex();

      File[] logFiles = null;
      if (this.logDir != null) {
        logFiles = this.logDir.listFiles();
      }
      if (logFiles != null)
      {
        Arrays.sort(logFiles, new Comparator<File>()
        {
          public int compare(File f1, File f2) {
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0L)
              return 1;
            if (diff == 0L)
              return 0;
            return -1;
          }

          public boolean equals(Object obj)
          {
            return true;
          } } );
      }
      if ((logFiles != null) && (logFiles.length > 0))
        for (int i = logFiles.length - 1; i >= 0; --i)
          if ((logFiles[i] != null) && (logFiles[i].getName().contains(".log")) && 
            (!logFiles[i].getName().contains("gsclient"))) {
            logFile = logFiles[i];
            break;
          }

      // start a new file when none exists, the latest one is full or belongs to another day
      if ((logFile == null) || (
        ((logFile.length() >= this.maxFileSize) || (!logFile.getName().contains(dashDateString))) && 
        (logFile.getName().contains(".log")))) {
        // Same day but full: numbering continues from this file's own suffix.
        if ((logFile != null) && (logFile.getName().contains(dashDateString))) {
          String fileName = logFile.getName();
          if (fileName.contains(".log")) {
            String temp = fileName.substring(
              fileName.indexOf("_") + 1, fileName.lastIndexOf(".")).toString();
            if ((temp != null) && (temp.length() > 0))
              try {
                index = Integer.parseInt(temp);
              }
              catch (Exception e)
              {
              }
          }
        }
        else
        {
          // Different day or no file: numbering restarts, so the new file ends in _1.
          index = 0;
        }

        logFile = new File(this.logDir, String.format("%s_%s.log", new Object[] { dashDateString, Integer.valueOf(index + 1) }));
      }

      return logFile;
    }

    private void appendLine(FileWriter writer, String log)
      throws IOException
    {
      writer.append(log);
    }

    public int getRetryCount()
    {
      return this.retryCount;
    }

    /**
     * Appends one batch of debug text to the current log file. The date string is built from the
     * shared static Date only while it is null, formatted as year.month.day, and is then reused.
     * The text is URL-decoded because its Time values were URL-encoded by FormattedLogAdapter; on
     * any decode or I/O exception the writer is closed and the exception discarded.
     */
    public void saveLog(String log) {
      String message = null;

      if (TextUtils.isEmpty(log)) {
        return;
      }
      if (FileLogWriter.getDateString() == null) {
        if (FileLogWriter.getDateFormat() == null) {
          FileLogWriter.setDateFormat(
            new SimpleDateFormat("yyyy.MM.dd", 
            Locale.CHINA));
        }
        if (FileLogWriter.getDate() == null) {
          FileLogWriter.setDate(new Date());
        }
        FileLogWriter.setDateString(FileLogWriter.getDateFormat().format(
          FileLogWriter.getDate()).toString());
      }
      FileWriter gsfw = null;
      File gsFile = selectLogFile(this.logDirPath, FileLogWriter.getDateString());
      try {
        message = URLDecoder.decode(log, "UTF-8");
        // Opened in append mode, so earlier lines in the file are kept.
        gsfw = new FileWriter(gsFile, true);
        appendLine(gsfw, message);

        gsfw.flush();
        gsfw.close();
      } catch (Exception e) {
        if (gsfw != null)
          try {
            gsfw.flush();
            gsfw.close();
          } catch (IOException ex) {
          }
      }
    }

    public int incrementRetryCount() {
      this.retryCount += 1;
      return this.retryCount;
    }

    public int decrementRetryCount() {
      this.retryCount -= 1;
      return this.retryCount;
    }

    /**
     * Sends one batch as a POST body; times is the attempt number, 1 for a fresh batch. The URL is
     * re-read from PlayConfig on each call, and the batch is dropped if the URL does not start
     * with http. The client is taken from HttpClientHolder the first time it is needed.
     */
    public void uploadLog(final String originalContent, final int times) {
      String url = null;
      if (TextUtils.isEmpty(originalContent)) {
        return;
      }
      url = PlayConfig.getInstance().getLogUploadUrl();
      if (!TextUtils.isEmpty(url)) {
        FileLogWriter.setUrl(url);
      }
      if ((TextUtils.isEmpty(FileLogWriter.getUrl())) || (FileLogWriter.getUrl() == null) || 
        (!FileLogWriter.getUrl().startsWith("http")))
      {
        return;
      }

      if (this.httpClient == null) {
        HttpClientHolder.createClient();
        this.httpClient = HttpClientHolder.client;
      }

      RequestBody body = RequestBody.create(FileLogWriter.getMediaType(), originalContent);
      Request request = new Request.Builder().url(FileLogWriter.getUrl())
        .post(body).build();

      this.httpClient.newCall(request).enqueue(new okhttp3.Callback()
      {
        // Attempt n waits n seconds on the main looper before the next try, so delays run 1, 2, up
        // to 20 s and a batch gets at most 21 attempts; only a failure of the first attempt
        // changes retryCount.
        public void onFailure(Call call, IOException io) {
          if (times > 20) {
            return;
          }
          if (times == 1) {
            if (FileLogWriter.LogFileHandler.this.getRetryCount() < 50) {
              FileLogWriter.LogFileHandler.this.incrementRetryCount();
              Log.i("log", "send log fail，retryCount:" + FileLogWriter.LogFileHandler.this.getRetryCount());
            } else {
              Log.w("log", "send log fail，but not count for retry:" + FileLogWriter.LogFileHandler.this.getRetryCount());
              return;
            }
          }
          else
          {
            Log.w("log", "send log fail:" + io.getMessage() + ", re send, times:" + times);
          }

          Handler handle = new Handler(Looper.getMainLooper());
          handle.postDelayed(new Runnable() {
            public void run() {
              FileLogWriter.LogFileHandler.this.uploadLog(originalContent, times + 1); }  } , 1000 * times);
        }

        // Any HTTP response, whatever its status, ends the retries; a successful resend lowers
        // retryCount when it is above zero.
        public void onResponse(Call call, Response response)
        {
          if (response != null)
          {
            response.close();
          }

          if (times > 1) {
            if (FileLogWriter.LogFileHandler.this.getRetryCount() > 0) {
              FileLogWriter.LogFileHandler.this.decrementRetryCount();
            }
            Log.i("log", "resend log success，retryCount:" + FileLogWriter.LogFileHandler.this.getRetryCount());
          }
        }
      });
    }

    /**
     * Message 1002 is the flush that write schedules. The buffers are swapped out and
     * flushScheduled cleared under the lock, so writers can refill them at once while the upload
     * and file I/O run outside the lock.
     */
    public void handleMessage(Message msg) {
      if (msg.what == 1002) {
        String content = null;
        String debugContent = null;
        synchronized (FileLogWriter.getLock()) {
          content = FileLogWriter.logBuffer;
          debugContent = FileLogWriter.debugBuffer;
          FileLogWriter.logBuffer = "";
          FileLogWriter.debugBuffer = "";
          FileLogWriter.bufferCount = 0;
          FileLogWriter.flushScheduled = false;
        }
        uploadLog(content, 1);
        if (CommonConfig.saveLogFile)
          saveLog(debugContent);
      }
    }
  }

  /**
   * Buffers one entry. The attributes are serialized for upload and, when file saving is on, a
   * line made of the Time attribute and the tag argument is added for the local file; levels below
   * VIULogger.mLogLevel are ignored.
   */
  public void write(int level, int code, String tag, HashMap<String, String> attributes)
  {
    if (level < VIULogger.mLogLevel) {
      return;
    }

    String log = LogUtils.toLogString(attributes);
    synchronized (getLock())
    {
      if (bufferCount > 30)
      {
        return;
      }
      logBuffer += log + "\n";

      if (CommonConfig.saveLogFile) {
        debugBuffer += attributes.get("Time") + " " + tag + "\n";
      }
      bufferCount += 1;

      // schedule a flush of the buffered entries
      if ((bufferCount == 1) || (!flushScheduled)) {
        Message msg = this.handler.obtainMessage(1002);
        // Stores whether the message was queued, so if sending fails the flag stays false and the
        // next write tries again.
        flushScheduled = this.handler.sendMessageDelayed(msg, 100L);
      }
    }
  }

  public static Object getLock()
  {
    return lock;
  }

  public static DateFormat setDateFormat(DateFormat format)
  {
    dateFormat = format; return dateFormat;
  }

  public static Date setDate(Date val)
  {
    date = val; return val;
  }

  public static String setDateString(String dateStr)
  {
    dateString = dateStr; return dateString;
  }

  public static String setUrl(String u)
  {
    url = u; return u;
  }

  public static int setFileIndex(int idx)
  {
    fileIndex = idx; return idx;
  }

  public static String getUrl()
  {
    return url;
  }

  public static MediaType getMediaType() {
    return mediaType;
  }

  public static String getDateString() {
    return dateString;
  }

  public static DateFormat getDateFormat() {
    return dateFormat;
  }

  public static Date getDate() {
    return date;
  }

  public static int getFileIndex() {
    return fileIndex;
  }

  /**
   * Echoes text to logcat when enabled; priorities above 7, such as levels 8 and 9, are printed at
   * 5, Log.WARN, because Log.println accepts only 2 to 7.
   */
  public void log(int priority, String tag, String msg)
  {
    if (CommonConfig.logcatEnabled)
    {
      int pl = priority > 7 ? 5 : priority;
      Log.println(pl, tag, msg);
    }
  }
}
