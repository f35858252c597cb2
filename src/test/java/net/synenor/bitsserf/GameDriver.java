/*
 * A test harness around a BitsSerf activity that Robolectric builds and sets up in the
 * constructor. Each input helper dispatches through the window's decor view and then idles the
 * main looper for 100 ms, so the app handles the input before the test looks. Time is simulated
 * with the looper's idleFor, while waitUntil also sleeps real time for work on other threads.
 * Screen and sound state are read through ScreenManager.getInstance, SoundManager.getInstance and
 * reflection.
 */
package net.synenor.bitsserf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import net.synenor.engine.audio.SoundManager;
import net.synenor.engine.core.ScreenManager;
import net.synenor.ui.BaseScreen;

/**
 * Drives BitsSerf in a test as Play does: the activity is built, time passes on the main looper and
 * touches and keys go in through the window.
 */
public final class GameDriver {
	public final ActivityController<BitsSerf> controller;
	public final BitsSerf app;

	/** Starts the app as a first start, and lets it reach the main menu. */
	public static GameDriver start() {
		// Cleared so this start runs as a first start, with the info box shown that StartTest
		// checks for.
		BitsSerf.infoBoxShown = false;
		GameDriver driver = new GameDriver();
		// The tests allow 6000 ms of looper time for the start to reach the main menu.
		driver.waitMs(6000);
		return driver;
	}

	public GameDriver() {
		controller = Robolectric.buildActivity(BitsSerf.class).setup();
		app = controller.get();
	}

	public void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets time pass, for the looper and for the app's own threads, until done holds (at most a minute). */
	public void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 3000 rounds of a 20 ms real sleep plus 100 ms of looper time: about one minute of
		// real time and five of looper time before the assert fails.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			waitMs(100);
		}
		// The condition is checked once more here, so one that became true in the last round still
		// passes.
		assertTrue(done.getAsBoolean());
	}

	public BaseScreen current() {
		return ScreenManager.getInstance().getCurrent();
	}

	/** The clips played through the SoundManager's pool, in order. */
	public List<ShadowSoundPool.Playback> played() {
		// Reads SoundManager's private "pool" and the shadow's "playedSounds" by field name, so
		// renaming either field breaks this.
		SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "pool");
		return ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
	}

	/** The last clip played through the SoundManager's pool. */
	public ShadowSoundPool.Playback lastSound() {
		List<ShadowSoundPool.Playback> played = played();
		// Throws IndexOutOfBoundsException when nothing has been played yet.
		return played.get(played.size() - 1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// No looper time passes between down and up.
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(100);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Makes one move straight to the end point, unlike Play's ten steps.
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(100);
	}

	public void key(int code) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(100);
	}

	/** Reads a private field, declared in the object's class or a superclass. */
	public static Object field(Object owner, String name) throws Exception {
		// Walks up the class chain. The loop ends only by returning the value or by rethrowing
		// once the next class would be Object.
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == Object.class) {
					throw e;
				}
			}
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the last argument is a meta state of 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		app.getWindow().getDecorView().dispatchTouchEvent(event);
		// Hands the event back to the pool once it is dispatched.
		event.recycle();
	}
}
