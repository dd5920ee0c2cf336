/*
 * The contract Logger2 uses for each output: a level and tag filter, plain text, structured
 * entries and release.
 */
package com.draletro.core.common.log.logger;

import java.util.LinkedHashMap;

public abstract interface LogAdapter
{
  public abstract boolean isLoggable(int level, String tag);

  public abstract void log(int level, String tag, String message);

  public abstract void release();

  public abstract boolean write(int type, int code, String tag, LinkedHashMap<String, String> attributes);
}
