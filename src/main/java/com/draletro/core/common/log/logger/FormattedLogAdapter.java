/*
 * Turns logging calls into logcat text or enriched attribute maps and passes them to a LogWriter.
 * log resolves the tag, appends one caller location taken from the current stack, and splits the
 * result into 4000-byte chunks and then into lines. write fills in time, level, thread, code, a
 * sequence-numbered content field and the caller's file and line, then forwards the map. When the
 * builder gets no writer, it starts a VIULoggerThread with a LogFileHandler behind a
 * FileLogWriter; that thread and handler sit in static fields shared by all instances and are
 * stopped by release.
 */
package com.draletro.core.common.log.logger;

import com.draletro.core.common.CommonConfig;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.draletro.core.common.log.VIULogger;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class FormattedLogAdapter
  implements LogSink
{
  private final LogWriter adapter;
  private static HandlerThread handlerThread;
  private static Handler handler;
  private StringBuilder messageBuilder;
  private int sequence = 0;
  private final String prefix;
  private Date date;
  private DateFormat dateFormat;
  private int depth;
  private int offset;

  private FormattedLogAdapter(Builder builder)
  {
    this.date = builder.date;
    this.dateFormat = builder.dateFormat;
    this.depth = builder.depth;
    this.offset = builder.offset;
    this.adapter = builder.adapter;
    this.prefix = builder.prefix;
    handlerThread = builder.thread;
    handler = builder.handler;
    this.sequence = 0;
  }

  /**
   * Skips the first five frames, then returns the index just before the first frame outside
   * Logger2 and LoggerBootstrap, or -1 if every later frame belongs to them.
   */
  private int findCallerIndex(StackTraceElement[] elements) {
    for (int i = 5; i < elements.length; i++) {
      String name = elements[i].getClassName();
      if ((!name.equals(Logger2.class.getName())) && (!name.equals(LoggerBootstrap.class.getName()))) {
        return i - 1;
      }
    }
    return -1;
  }

  public static Builder builder() {
    return new Builder();
  }
  private String levelName(int logType) {
    String message = "Unknow";
    switch (logType) {
    case 2:
      message = "Trace";
      break;
    case 3:
      message = "Debug";
      break;
    case 4:
      message = "Info";
      break;
    case 5:
      message = "Warn";
      break;
    case 6:
      message = "Error";
      break;
    case 7:
      message = "Fatal";
      break;
    case 8:
      message = "Server";
      break;
    case 9:
      message = "Water";
      break;
    }

    return message;
  }

  /**
   * Returns the message plus one location suffix. With depth 2 and offset 0, the frame shown is
   * stackOffset + 2, one past the first frame outside the logger classes; if that index is past
   * the stack, smaller counts are tried until one fits. The builder is reused between calls.
   */
  private String buildMessage(int logType, String tag, int methodCountNow, String message) {
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    String threadName = Thread.currentThread().getName();
    long threadId = Thread.currentThread().getId();
    int stackOffset = findCallerIndex(trace) + this.offset;
    int methodCount = methodCountNow;
    // Clamps the count so that stackOffset + methodCount ends at trace.length - 1.
    if (methodCount + stackOffset > trace.length) {
      methodCount = trace.length - stackOffset - 1;
    }

    if (this.messageBuilder == null)
      this.messageBuilder = new StringBuilder();
    else {
      this.messageBuilder.delete(0, this.messageBuilder.length());
    }

    this.messageBuilder.append(message);

    for (int i = methodCount; i > 0; i--) {
      int stackIndex = i + stackOffset;
      if (stackIndex < trace.length) {
        this.messageBuilder.append(' ').append("").append(simpleName(trace[stackIndex].getClassName())).append(".").append(trace[stackIndex].getMethodName()).append("() ").append(" (").append(trace[stackIndex].getFileName()).append(":").append(trace[stackIndex].getLineNumber()).append(")").append(" thread:").append(threadName + "-" + threadId);
        break;
      }
    }

    return this.messageBuilder.toString();
  }

  /**
   * With prefix P, tag T gives P-T, while tag P or an empty tag gives P; with an empty prefix, a
   * non-empty T is returned alone.
   */
  private String resolveTag(String tag) {
    if ((!LogUtils.isEmpty(this.prefix)) && (!LogUtils.isEmpty(tag)) && (!LogUtils.isEquals(this.prefix, tag)))
      return this.prefix + "-" + tag;
    if ((!LogUtils.isEmpty(tag)) && (!LogUtils.isEquals(this.prefix, tag)))
      return tag;
    return this.prefix;
  }

  /**
   * Reads the frame one past findCallerIndex plus offset, which is the first frame outside the
   * logger classes when offset is 0.
   */
  private HashMap<String, String> addCallerInfo(LinkedHashMap<String, String> attributes, int methodCountNow) {
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();

    int stackOffset = findCallerIndex(trace) + this.offset;

    int stackIndex = stackOffset + 1;

    attributes.put("LFILE", trace[stackIndex].getFileName());

    attributes.put("Timestamp", "" + System.currentTimeMillis());
    attributes.put("LLINE", String.valueOf(trace[stackIndex].getLineNumber()));
    return attributes;
  }

  private void sendToAdapter(int logType, String tag, String chunk) {
    this.adapter.log(logType, tag, chunk);
  }

  private String simpleName(String className) {
    int lastPeriod = className.lastIndexOf(".");
    return className.substring(lastPeriod + 1);
  }

  /**
   * Splits on the platform line separator and sends each line with a leading space.
   */
  private void logLines(int logType, String tag, String chunk) {
    String[] lines = chunk.split(System.getProperty("line.separator"));
    int length = lines.length;
    for (int i = 0; i < length; i++)
      sendToAdapter(logType, tag, " " + lines[i]);
  }

  private String flatten(String str)
  {
    return str.replace("\r\n", "  ").replace("\n", " ");
  }

  /**
   * The byte length uses the platform default charset; a 9000-byte message is sent as chunks of
   * 4000, 4000 and 1000 bytes, each split into lines.
   */
  public void log(int logType, String tag, String message)
  {
    tag = resolveTag(tag);
    message = buildMessage(logType, tag, this.depth, message);

    byte[] bytes = message.getBytes();
    int length = bytes.length;
    if (length <= 4000) {
      logLines(logType, tag, message);
      return;
    }

    int i = 0;
    while (i < length) {
      int count = Math.min(length - i, 4000);
      logLines(logType, tag, new String(bytes, i, count));
      i += 4000;
    }
  }

  /**
   * On API 18 and later, quitSafely lets messages that are already due run before the looper
   * stops, while older versions quit at once. The fields are static, so this affects every
   * instance.
   */
  public void release()
  {
    if (handler != null) {
      handler.removeCallbacks(null);
      handler = null;
    }

    if (handlerThread != null) {
      if (Build.VERSION.SDK_INT >= 18)
        handlerThread.quitSafely();
      else {
        handlerThread.quit();
      }

      handlerThread = null;
    }

    this.sequence = 0;
  }

  /**
   * Here tag carries the message text. A ShowFlag attribute is removed from the map, must be
   * numeric, and when it is 1 the text is printed at once under the Tag attribute, or Default if
   * there is none; entries below the level or without attributes stop after that.
   */
  public void write(int type, int code, String tag, LinkedHashMap<String, String> attributes) {
    String message = buildMessage(type, null, this.depth, tag);
    int showFlag = 0;
    String logTag;
    if (attributes != null) {
      String tmpShowFlag = attributes.get("ShowFlag");
      attributes.remove("ShowFlag");
      if ((tmpShowFlag != null) && (tmpShowFlag.length() > 0)) {
        showFlag = Integer.parseInt(tmpShowFlag);
      }
      logTag = attributes.get("Tag");
    } else {
      logTag = null;
    }
    if (logTag == null) {
      logTag = "Default";
    }
    if (showFlag == 1) {
      this.adapter.log(type, logTag, message);
    }
    if ((type < VIULogger.mLogLevel) || (attributes == null))
    {
      return;
    }
    // Numbers every forwarded entry of this instance in order, for example (0)first and then
    // (1)second.
    String content = "(" + this.sequence + ")" + tag;
    this.sequence += 1;
    try
    {
      String threadName = Thread.currentThread().getName();
      // A Time supplied by the caller is kept; otherwise the current time is formatted and
      // URL-encoded, and saveLog decodes it later.
      if (!attributes.containsKey("Time")) {
        this.date.setTime(System.currentTimeMillis());
        attributes.put("Time", URLEncoder.encode(this.dateFormat.format(this.date), "UTF-8"));
      }
      attributes.put("Level", levelName(type));
      attributes.put("Thread", threadName);
      attributes.put("Code", String.valueOf(code));

      // The content is flattened to one line: CRLF becomes two spaces and LF becomes one.
      attributes.put("Content", flatten(content));
      addCallerInfo(attributes, this.depth);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    this.adapter.write(type, code, message, attributes);
  }

  /**
   * Defaults are depth 2, offset 0 and an empty prefix; build fills in the date and format.
   */
  public static class Builder
  {
    public int depth = 2;
    public int offset = 0;
    public Date date;
    public DateFormat dateFormat;
    public LogWriter adapter;
    public String tag;
    public String prefix = "";

    public HandlerThread thread;
    public Handler handler;

    public Builder setDepth(int methodCount)
    {
      this.depth = methodCount;
      return this;
    }

    public Builder setOffset(int value) {
      this.offset = value;
      return this;
    }

    /** 1: log lines are also printed to logcat. */
    public Builder setPrintMode(int mode) {
      // Sets a process-wide flag in CommonConfig, so it affects every logger and not just the one
      // this builder makes.
      CommonConfig.logcatEnabled = mode == 1;
      return this;
    }

    /** 1: log lines are written to the log files. */
    public Builder setSaveMode(int mode) {
      CommonConfig.saveLogFile = mode == 1;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    /**
     * Without a writer, build starts the VIULoggerThread and uses tag as the log directory path,
     * with a 1 MiB (1048576-byte) cap per file. The constructor copies thread and handler into
     * static fields, so a build that has its own writer sets them to whatever the builder holds,
     * null unless assigned.
     */
    public FormattedLogAdapter build() {
      if (this.date == null) {
        this.date = new Date();
      }
      if (this.dateFormat == null) {
        this.dateFormat = new SimpleDateFormat(
          "yyyy.MM.dd--HH-mm-ss.SSS", Locale.CHINA);
      }

      if (this.adapter == null)
      {
        this.thread = new HandlerThread("VIULoggerThread");
        this.thread.start();
        this.handler = new FileLogWriter.LogFileHandler(this.thread.getLooper(), this.tag, 1048576);

        this.adapter = new FileLogWriter(this.handler);
      }

      return new FormattedLogAdapter(this);
    }
  }
}
