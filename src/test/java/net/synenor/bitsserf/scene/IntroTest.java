/*
 * Robolectric tests of the intro chain of scenes, started from the main menu's Intro button.
 * runIntro() closes the info box, taps Intro and polls the current screen id every 150 ms. It
 * records each change and stops at the given id or after 130 s of driver time. The tests then
 * check the order of scenes, the looped sounds in scene 9, or what Back does in scene 10.
 */
package net.synenor.bitsserf.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.synenor.bitsserf.GameDriver;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.ui.BaseScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest {
	/** Taps Intro and records the screen ids shown until the main menu 3 is back (at most 130 s). */
	private static List<Integer> runIntro(GameDriver game, int stopAt) {
		// The first tap closes the info box, and the tap at y 335 opens Intro.
		game.tap(400, 360);
		game.tap(400, 335);
		List<Integer> seen = new ArrayList<>();
		for (int t = 0; t < 130000; t += 150) {
			int id = game.current().getScreenId();
			// Adds an id only when it differs from the last one, so each scene appears once
			// however long it shows.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != id) {
				seen.add(id);
			}
			if (id == stopAt) {
				break;
			}
			game.waitMs(150);
		}
		return seen;
	}

	/** Intro runs the scenes 8 to 14 by themselves and ends on the main menu 3. */
	@Test
	public void introChainReturnsToMainMenu() {
		GameDriver game = GameDriver.start();
		List<Integer> seen = runIntro(game, 3);
		assertEquals(Arrays.asList(8, 9, 10, 11, 12, 13, 14, 3), seen);
	}

	/** When its fade-in ends, the intro scene 9 starts its music and its ambient sound, both looped. */
	@Test
	public void introScenePlaysItsSounds() throws Exception {
		GameDriver game = GameDriver.start();
		// Stops as soon as scene 9 appears, then waits 1.5 s for its fade-in to end.
		runIntro(game, 9);
		BaseScreen scene = game.current();
		game.waitMs(1500);
		assertEquals(9, game.current().getScreenId());
		for (String clip : new String[] { "introMusic", "ambientSound" }) {
			// Reads each clip's sound id by reflection, and a loop of -1 means the sound pool
			// repeats it without end.
			int id = (int) GameDriver.field(GameDriver.field(scene, clip), "soundId");
			assertTrue(clip, game.played().stream().anyMatch(p -> p.soundId == id && p.loop == -1));
		}
	}

	/** Back inside a scene stops it, releases its textures and shows the main menu 3. */
	@Test
	public void backInSceneReturnsToMainMenu() throws Exception {
		GameDriver game = GameDriver.start();
		List<Integer> seen = runIntro(game, 10);
		assertEquals(Arrays.asList(8, 9, 10), seen);
		BaseScreen scene = game.current();
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(3, game.current().getScreenId());
		// Checks every Texture field the scene declares; each bitmap must be null after Back.
		for (Field f : scene.getClass().getDeclaredFields()) {
			if (f.getType() == Texture.class) {
				f.setAccessible(true);
				assertNull(f.getName(), ((Texture) f.get(scene)).bitmap);
			}
		}
	}
}
