/*
 * A thin filter over android.util.Log: each call compares the static level at the moment it logs.
 * setLevel(0) or lower silences all three methods, and a change applies from the next message on.
 */
package net.synenor.engine.util;

import java.io.PrintStream;

/**
 * The engine's log. Messages below the level set are dropped: 1 errors, 2 warnings, 3 info.
 */
public final class Log {
	/** Where stack traces of logged failures go. */
	public static PrintStream stream = System.err;

	/**
	 * Starts at 3, so everything is logged until setLevel lowers it.
	 */
	private static int level = 3;

	private Log() {}

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void error(String tag, String message) {
		if (level >= 1) android.util.Log.e(tag, message);
	}

	public static void warn(String tag, String message) {
		if (level >= 2) android.util.Log.w(tag, message);
	}

	public static void info(String tag, String message) {
		if (level >= 3) android.util.Log.i(tag, message);
	}
}
