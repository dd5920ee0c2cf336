/*
 * Adapts a LogSink to LogAdapter by accepting every level and tag and forwarding each call; write
 * always returns false after forwarding.
 */
package com.draletro.core.common.log.logger;

import java.util.LinkedHashMap;

public class LogAdapterWrapper
  implements LogAdapter
{
  private LogSink sink;

  public LogAdapterWrapper(LogSink logSink)
  {
    this.sink = logSink;
  }

  public boolean isLoggable(int level, String tag)
  {
    return true;
  }

  public void log(int level, String tag, String message) {
    this.sink.log(level, tag, message);
  }

  public void release() {
    this.sink.release();
  }

  public boolean write(int type, int code, String tag, LinkedHashMap<String, String> attributes) {
    this.sink.write(type, code, tag, attributes);
    return false;
  }
}
