/*
 * An elapsed-time counter on SystemClock.uptimeMillis, where pausedAt of -1 means running. pause
 * freezes elapsed at the pause moment, and resume shifts startTime forward by the paused span, so
 * paused time never counts. A second pause, or a resume while running, changes nothing.
 */
package net.synenor.engine.util;

import android.os.SystemClock;

/**
 * Measures the time since the last reset on the uptime clock, which the frame loop runs on.
 */
public final class Timer {
	private long startTime = SystemClock.uptimeMillis();
	private long pausedAt = -1;

	/** Starts counting from zero again. */
	public void reset() {
		startTime = SystemClock.uptimeMillis();
		pausedAt = -1;
	}

	/** Stops counting until resume. */
	public void pause() {
		if (pausedAt < 0) {
			pausedAt = SystemClock.uptimeMillis();
		}
	}

	/** Goes on counting from where pause stopped, without a reset. */
	public void resume() {
		if (pausedAt >= 0) {
			// Example: started at 1000, paused at 5000 and resumed at 8000, startTime becomes
			// 4000. elapsed at 9000 is then 5000, the 4000 before the pause plus the 1000 after
			// it.
			startTime += SystemClock.uptimeMillis() - pausedAt;
			pausedAt = -1;
		}
	}

	/** The elapsed time in milliseconds. */
	public long elapsed() {
		return (pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis()) - startTime;
	}

	/** The elapsed time in seconds. */
	public float getElapsedSeconds() {
		return elapsed() / 1000f;
	}
}
