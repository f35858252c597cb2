/*
 * Robolectric tests of the credits screen 4, which changes its page every 3 s and returns to
 * screen 3 on Back. page() reads the current screen's page field by reflection. nameRow() grabs a
 * 600 by 40 strip of the frame where pages 3 to 5 draw the mod's names.
 */
package net.synenor.bitsserf.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import net.synenor.bitsserf.GameDriver;
import net.synenor.bitsserf.mods.ModInfo;
import net.synenor.bitsserf.mods.ModManager;
import net.synenor.engine.core.ScreenManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditsTest {
	/** Pages 3 to 5 show the active mod's names; Back and the back key return to 3. */
	@Test
	public void pagesShowModNamesAndBackReturns() {
		GameDriver game = GameDriver.start();
		// Closes the info box, then taps Credits at y 380.
		game.tap(400, 360);
		game.tap(400, 380);
		assertEquals(4, game.current().getScreenId());
		// Starting at page 1 and moving every 3 s, the screen shows page 2 after 4.5 s.
		game.waitMs(4500);
		assertEquals(2, page());
		ModInfo mod = ModManager.getInstance().currentMod;
		for (String field : new String[] { "graphic", "music", "sound" }) {
			game.waitMs(3000);
			int[] shown = nameRow(game);
			String name = ReflectionHelpers.getField(mod, field);
			// Blanking the field and grabbing the strip again proves that the drawn row comes from
			// that field; the name is then put back.
			ReflectionHelpers.setField(mod, field, null);
			int[] blank = nameRow(game);
			ReflectionHelpers.setField(mod, field, name);
			assertFalse(field, Arrays.equals(shown, blank));
		}
		assertEquals(5, page());
		// The Back button at 690, 440.
		game.tap(690, 440);
		assertEquals(3, game.current().getScreenId());
		game.tap(400, 380);
		assertEquals(1, page());
		// Key code 4 is the Android back key.
		game.key(4);
		assertEquals(3, game.current().getScreenId());
	}

	/** Each page shows 3 s; after page 6 the credits start again at 1. */
	@Test
	public void pagesWrapAfterSix() {
		GameDriver game = GameDriver.start();
		ScreenManager.getInstance().showScreen(4);
		// Page 1 + 16.5 s / 3 s, rounded down, gives page 6; the next page after that wraps to 1.
		game.waitMs(16500);
		assertEquals(6, page());
		game.waitMs(3000);
		assertEquals(1, page());
		game.waitMs(3000);
		assertEquals(2, page());
	}

	private static int page() {
		return ReflectionHelpers.getField(ScreenManager.getInstance().getCurrent(), "page");
	}

	/** The frame's pixels where pages 3 to 5 write the mod's name. */
	private static int[] nameRow(GameDriver game) {
		game.waitMs(100);
		int[] pixels = new int[600 * 40];
		// The strip starts at x 100, y 255 with a stride of 600, matching the array's width.
		game.app.getFrame().getPixels(pixels, 0, 600, 100, 255, 600, 40);
		return pixels;
	}
}
