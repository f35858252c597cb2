/*
 * Runs a text script against the activity under Robolectric and prints each step. Each line is one
 * command split on whitespace: wait, tap, drag, key, shot or tree, and any other first word is
 * ignored. Files from play.files are copied into the data folder after create and before start,
 * resume and visible. Time moves only through the main looper: in frameTime steps for wait, and
 * one frame after each input. shot saves the app's current frame as a PNG under target/play.
 */
package net.synenor.bitsserf;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import net.synenor.engine.io.FileStore;

/**
 * Starts BitsSerf as its users would and plays a script against it (see README): the host's part
 * and no more. Not a test: run it with mvn -q test -Dtest=Play -Dplay.script=FILE [-Dplay.files=DIR].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	private BitsSerf app;

	@Test
	public void play() throws Exception {
		ActivityController<BitsSerf> controller = Robolectric.buildActivity(BitsSerf.class).create();
		app = controller.get();
		// An empty default skips the copy.
		String files = System.getProperty("play.files", "");
		if (!files.isEmpty()) {
			copy(Paths.get(files), Paths.get(FileStore.getInstance().getDataPath()));
		}
		controller.start().resume().visible();
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("play.script")));
		for (String line : lines) {
			// A blank line gives a[0] of "", which falls to default.
			String[] a = line.trim().split("\\s+");
			switch (a[0]) {
			case "wait":
				// real time passes too, as it would for the app's own threads (the mod installers)
				for (long left = Long.parseLong(a[1]); left > 0; left -= BitsSerf.frameTime) {
					// Each step is at most frameTime ms. Example: with a frameTime of 20, "wait
					// 50" sleeps and idles 20, 20, then 10.
					Thread.sleep(Math.min(left, BitsSerf.frameTime));
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, BitsSerf.frameTime)));
				}
				break;
			case "tap":
				// Down and up carry the same time, with no looper time between them. The frame
				// after the switch lets the tap act.
				touch(MotionEvent.ACTION_DOWN, f(a[1]), f(a[2]));
				touch(MotionEvent.ACTION_UP, f(a[1]), f(a[2]));
				break;
			case "drag":
				touch(MotionEvent.ACTION_DOWN, f(a[1]), f(a[2]));
				// Makes ten moves at tenths of the way. From 400, 200 to 300, 150 they go to 390,
				// 195, then 380, 190 and on to 300, 150 before the up.
				for (int i = 1; i <= 10; i++) {
					touch(MotionEvent.ACTION_MOVE, f(a[1]) + (f(a[3]) - f(a[1])) * i / 10, f(a[2]) + (f(a[4]) - f(a[2])) * i / 10);
				}
				touch(MotionEvent.ACTION_UP, f(a[3]), f(a[4]));
				break;
			case "key":
				// Takes an Android KeyEvent code, such as 4 for back or 111 for escape.
				app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(a[1])));
				app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(a[1])));
				break;
			case "shot":
				// The path is relative to the working directory. mkdirs does nothing when the
				// folder exists, and a shot with an earlier name overwrites its file.
				new File("target/play").mkdirs();
				try (FileOutputStream out = new FileOutputStream("target/play/" + a[1] + ".png")) {
					app.getFrame().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			case "tree":
				// Prints every path under the data folder, starting with the folder itself.
				try (Stream<Path> walk = Files.walk(Paths.get(FileStore.getInstance().getDataPath()))) {
					walk.forEach(System.out::println);
				}
				break;
			default:
				break;
			}
			// Runs after the switch, so each input gets exactly one frame of looper time while
			// wait, shot and tree get none.
			if (a[0].equals("tap") || a[0].equals("drag") || a[0].equals("key")) {
				// the next frame shows what the input did
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BitsSerf.frameTime));
			}
			// isFinishing marks the step that closed the activity, and the script goes on
			// regardless.
			System.out.println("play: " + line + (app.isFinishing() ? " (the app has ended)" : ""));
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		app.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> walk = Files.walk(from)) {
			// The cast turns the stream into an Iterable, so the loop body can throw the checked
			// exceptions of Files.copy.
			for (Path p : (Iterable<Path>) walk::iterator) {
				// The walk starts with from itself, which maps to to and is created if missing.
				// Parents come before children, so each folder exists before its files are copied.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
