/*
 * Robolectric tests of the new-game screen 7 and its two panels: the player chooser and the stats
 * panel. openNewGame() starts the game, closes the info box, taps Single player and stores the
 * screen, its chooser and the player description strings in fields that the tests share.
 * assertBrowsing() checks that the chooser's text and the screen's sprite frame both show one
 * player index. A choice counts only after OK; Back discards browsing and keeps the committed
 * player.
 */
package net.synenor.bitsserf.setup;

import static net.synenor.bitsserf.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.GameDriver;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.screens.menu.MainMenu;
import net.synenor.engine.audio.SoundManager;
import net.synenor.ui.widget.ImageSheetWidget;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewGameTest {
	private GameDriver game;
	private NewGameScreen screen;
	private PlayerChooser chooser;
	private String[] descriptions;

	/** Starts the app, closes the info box and taps Single player. */
	private void openNewGame() throws Exception {
		game = GameDriver.start();
		game.tap(400, 360);
		// The button at y 200 opens screen 7.
		game.tap(400, 200);
		screen = (NewGameScreen) game.current();
		chooser = (PlayerChooser) field(screen, "playerChooser");
		descriptions = game.app.getResources().getStringArray(R.array.player_descriptions);
	}

	private void assertBrowsing(int player) throws Exception {
		// The description must be the resource string at the player's index.
		assertEquals(descriptions[player], field(chooser.descriptionPanel, "text"));
		assertEquals(player, ((ImageSheetWidget) field(screen, "playerSprite")).frameIndex);
	}

	/** Chooser OK commits, the stats sliders drive the bars, other slots sound, Back -> 3. */
	@Test
	public void setupThroughItsButtons() throws Exception {
		openNewGame();
		assertEquals(7, screen.getScreenId());
		// The slot at 123, 300 opens the chooser, the arrow at x 710 steps to the next player, and
		// OK at y 355 commits.
		game.tap(123, 300);
		assertTrue(chooser.shown);
		assertBrowsing(0);
		game.tap(710, 213);
		assertBrowsing(1);
		game.tap(400, 355);
		assertFalse(chooser.shown);
		assertEquals(1, field(screen, "chosenIndex"));

		StatsPanel stats = (StatsPanel) field(screen, "statsPanel");
		// Opens the stats panel.
		game.tap(195, 316);
		assertTrue(stats.shown);
		game.tap(160, 130); // stock 0.1: an 8 px bar
		game.tap(700, 310); // growth 1.0: an 80 px bar
		// OK closes the panel, and the bars are then checked in the frame.
		game.tap(400, 395);
		assertFalse(stats.shown);
		Bitmap frame = game.app.getFrame();
		assertEquals(Color.rgb(111, 111, 255), frame.getPixel(183, 350));
		// 10 px above the stock bar's sampled pixel lies outside the 8 px bar.
		assertNotEquals(Color.rgb(111, 111, 255), frame.getPixel(183, 340));
		assertEquals(Color.rgb(170, 38, 38), frame.getPixel(207, 280));

		ShadowSoundPool pool = shadowOf((SoundPool) field(SoundManager.getInstance(), "pool"));
		// Cleared so that only the next tap's sound counts.
		pool.clearPlayed();
		game.tap(277, 300);
		// The played path is the cache copy: the game directory without its first character, plus
		// the file path, with every slash turned into an underscore.
		String select = (GameApp.getInstance().gameDirectory.substring(1) + "/sounds/22.wav").replace('/', '_');
		assertTrue(pool.wasPathPlayed(game.app.getCacheDir() + "/" + select));
		// Back at 690, 440 returns to the main menu.
		game.tap(690, 440);
		assertTrue(game.current() instanceof MainMenu);
	}

	/** Prev/next wrap over the 13 players; the back key closes the chooser and keeps the committed one. */
	@Test
	public void chooserWrapsBothWaysAndBackDiscards() throws Exception {
		openNewGame();
		game.tap(123, 300);
		// The arrow at x 88 steps back from player 0 and wraps to 12.
		game.tap(88, 213);
		assertBrowsing(12);
		game.tap(400, 355);
		game.tap(123, 300);
		assertBrowsing(12);
		// Next from 12 wraps to 0.
		game.tap(710, 213);
		assertBrowsing(0);
		// The back key closes the chooser but keeps 12 as the committed player.
		game.key(4);
		assertFalse(chooser.shown);
		assertSame(screen, game.current());
		assertEquals(12, field(screen, "chosenIndex"));
		game.tap(123, 300);
		assertBrowsing(12);
	}

	/** Slider 1 is stock and 3 growth, 2 is not consumed; the panel reopens with the stored rates. */
	@Test
	public void statsSlidersByIdAndReopenWithStoredRates() throws Exception {
		openNewGame();
		StatsPanel stats = (StatsPanel) field(screen, "statsPanel");
		game.tap(195, 316);
		// Stock is set to 0.25 and growth to 0.75, then checked after the panel reopens.
		game.tap(250, 130);
		game.tap(550, 310);
		// Id 2 is not consumed, so the call returns false.
		assertFalse(screen.onValueChanged(2, 0.9f));
		game.key(4);
		assertFalse(stats.shown);
		assertSame(screen, game.current());
		// The sliders are zeroed by hand; reopening must restore them from the stored rates.
		stats.stockSlider.setValue(0f);
		stats.growthSlider.setValue(0f);
		game.tap(195, 316);
		assertEquals(0.25f, stats.stockSlider.getValue(), 1e-6f);
		assertEquals(0.75f, stats.growthSlider.getValue(), 1e-6f);
	}
}
