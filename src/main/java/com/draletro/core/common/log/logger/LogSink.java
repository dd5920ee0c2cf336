/*
 * Output stage taking structured entries and plain text, plus release; FormattedLogAdapter
 * implements it.
 */
package com.draletro.core.common.log.logger;

import java.util.LinkedHashMap;

public abstract interface LogSink
{
  public abstract void write(int type, int code, String tag, LinkedHashMap<String, String> attributes);

  public abstract void log(int level, String tag, String text);

  public abstract void release();
}
