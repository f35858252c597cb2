/*
 * Robolectric tests of the main menu 3. They tap each button and check the screen it opens, use
 * the back key to return, and check that Exit and a second Back finish the activity.
 */
package net.synenor.bitsserf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.GameDriver;
import net.synenor.bitsserf.screens.menu.InfoBox;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {
	/** Each menu button opens its screen (back returns to 3), Exit ends the activity. */
	@Test
	public void buttonsOpenTheirScreensAndExitEnds() {
		GameDriver game = GameDriver.start();
		game.tap(400, 360);
		// Set so that the exit sound's volume can be checked at the end.
		GameApp.getInstance().soundVolume = 0.5f;
		// Pairs of the button's y and the id of the screen it opens.
		float[][] rows = { { 200, 7 }, { 290, 6 }, { 335, 8 }, { 380, 4 } };
		for (float[] row : rows) {
			game.tap(400, row[0]);
			assertEquals(row[1], game.current().getScreenId(), 0);
			game.key(4);
			assertEquals(3, game.current().getScreenId());
		}
		// The button at y 245 leaves the menu showing.
		game.tap(400, 245);
		assertEquals(3, game.current().getScreenId());
		assertFalse(game.app.isFinishing());
		game.tap(400, 425);
		assertTrue(game.app.isFinishing());
		// Exit also plays the app's exit sound at the sound volume.
		assertEquals((int) ReflectionHelpers.getField(GameApp.getInstance().exitSound, "soundId"), game.lastSound().soundId);
		assertEquals(0.5f, game.lastSound().leftVolume, 0);
	}

	/** Back closes the info box while it is shown, and only then exits. */
	@Test
	public void backClosesInfoBoxThenExits() {
		GameDriver game = GameDriver.start();
		InfoBox box = ReflectionHelpers.getField(game.current(), "infoBox");
		// The info box shows at start, so the first back only closes it.
		game.key(4);
		assertFalse(box.shown);
		assertEquals(3, game.current().getScreenId());
		assertFalse(game.app.isFinishing());
		game.key(4);
		assertTrue(game.app.isFinishing());
	}
}
