/*
 * Final stage that stores or prints entries; FileLogWriter implements it with buffering and
 * upload.
 */
package com.draletro.core.common.log.logger;

import java.util.HashMap;

public abstract interface LogWriter
{
  public abstract void write(int type, int code, String tag, HashMap<String, String> attributes);

  public abstract void log(int priority, String tag, String message);
}
