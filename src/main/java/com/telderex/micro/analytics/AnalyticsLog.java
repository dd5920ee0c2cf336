/*
 * Writes debug-only log lines under a fixed tag, adding a file-and-line suffix taken from the call
 * stack.
 */
package com.telderex.micro.analytics;

import android.util.Log;

import java.util.Formatter;

public class AnalyticsLog {
	public static boolean debug = false;

	public static void log(String tag, String send) {
		if (debug) {
			String f = "";
			try {
				StackTraceElement e = Thread.currentThread().getStackTrace()[4];
				String className = e.getClassName();
				String[] ks = className.split("\\.");
				if (ks.length > 0) {
					className = ks[ks.length-1];
				}

				if (className.contains("$")) {
					ks = className.split("\\$");
					className = ks[0];
				}

				Formatter ft = new Formatter();
				try {
					f = ft.format("(%s.java:%d)", className, e.getLineNumber()).toString();
				} finally {
					ft.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("YiKe-Analytics", "[" + tag + "] " + send + f);
		}
	}
}
