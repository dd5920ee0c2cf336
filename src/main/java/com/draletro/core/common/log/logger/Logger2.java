/*
 * Fans each log call out to a set of LogAdapters. Text calls format the message, take the tag set
 * by tag on the same thread, append any throwable and send the result to each adapter that accepts
 * the level. Structured writes go to every adapter unchanged. With no adapters, both paths print
 * an error-level logcat line instead, when logcat output is enabled.
 */
package com.draletro.core.common.log.logger;

import android.util.Log;

import com.draletro.core.common.CommonConfig;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Logger2 implements Logger {
	/**
	 * Holds the tag that tag() set for the next call on this thread; popTag removes it, so it
	 * applies once.
	 */
	private final ThreadLocal<String> threadTag = new ThreadLocal<String>();
	/**
	 * Used as a set: each adapter is its own key, so adding the same one twice leaves a single
	 * entry.
	 */
	private final ConcurrentHashMap<LogAdapter, LogAdapter> adapters = new ConcurrentHashMap<LogAdapter, LogAdapter>();

	private synchronized void logInternal(int logType, Throwable throwable,
			String string, Object... args) {
		String tag = popTag();
		string = format(string, args);
		logToAdapters(logType, tag, string, throwable);
	}

	private String popTag() {
		String tag = threadTag.get();
		if (tag != null) {
			threadTag.remove();
		}
		return tag;
	}

	/**
	 * With no arguments the string is returned as is, so a literal % in it is not read as a format
	 * specifier.
	 */
	public String format(String string, Object... args) {
		return (args == null) || (args.length == 0) ? string : String.format(
				string, args);
	}

	public Logger tag(String tag) {
		if (tag != null) {
			threadTag.set(tag);
		}

		return this;
	}

	public void debug(Object object) {
		logInternal(3, null, LogUtils.toLogString(object), new Object[0]);
	}

	public void error(Throwable throwable, String string, Object... args) {
		logInternal(6, throwable, string, args);
	}

	public void info(String string, Object... args) {
		logInternal(4, null, string, args);
	}

	public void logError(String string, Object... args) {
		error(null, string, args);
	}

	public void trace(String string, Object... args) {
		logInternal(2, null, string, args);
	}

	public void warn(String string, Object... args) {
		logInternal(5, null, string, args);
	}

	public void clearAdapters() {
		adapters.clear();
	}

	/**
	 * In the fallback path attributes must not be null, because its Tag value is read for the
	 * logcat line.
	 */
	public synchronized void writeToAdapters(int type, int resultCode,
			String message, LinkedHashMap<String, String> attributes)
    {
      if (this.adapters.size() > 0)
      {
        for (LogAdapter adapter : this.adapters.values())
        {
          adapter.write(type, resultCode, message, attributes);
        }
        return;
      }
      if (CommonConfig.logcatEnabled)
      {
        Log.e(attributes.get("Tag"), "logAdapters is empty!!!!  " + message);
      }
    }

	/**
	 * A throwable is appended as "message : throwable text", or used alone when the message is
	 * null; an empty result is replaced by a placeholder, so adapters get non-empty text.
	 */
	public synchronized void logToAdapters(int logType, String tag,
			String string, Throwable throwable) {
		if ((throwable != null) && (string != null)) {
			string = string + " : " + LogUtils.toLogString(throwable);
		}

		if ((throwable != null) && (string == null)) {
			string = LogUtils.toLogString(throwable);
		}

		if (LogUtils.isEmpty(string)) {
			string = "Empty/NULL log message";
		}

		if (this.adapters.size() > 0) {
			for (LogAdapter adapter : this.adapters.values()) {
				if (adapter.isLoggable(logType, tag)) {
					adapter.log(logType, tag, string);
				}
			}
		} else if (CommonConfig.logcatEnabled) {
			Log.e(tag, "logAdapters is empty!!!!  " + string);
		}
	}

	public void addAdapter(LogAdapter adapter) {
		this.adapters.put(adapter, adapter);
	}

	public void removeAdapter(LogAdapter adapter) {
		this.adapters.remove(adapter);
	}

	/**
	 * Releases each adapter, then empties the set.
	 */
	public synchronized void releaseAll() {
		for (LogAdapter adapter : this.adapters.values()) {
			adapter.release();
		}
		clearAdapters();
	}
}
