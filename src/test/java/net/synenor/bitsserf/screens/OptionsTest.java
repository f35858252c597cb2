/*
 * Robolectric tests of the options screen 6 and its two volume sliders. The tests share the app
 * and store singletons, write volumes and flags into them directly, and restart the driver to
 * check what a new start loads. assertSaved() needs both flags to be set as well as the stored
 * floats.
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
import net.synenor.engine.audio.MusicPlayer;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.io.FileStore;
import net.synenor.engine.ui.widget.SliderWidget;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {
	private static final GameApp APP = GameApp.getInstance();
	private static final FileStore STORE = FileStore.getInstance();

	/** The sliders set the volumes at once; Mods, Back and the back key save them for the next start. */
	@Test
	public void slidersChangeSaveAndRestoreVolumes() {
		GameDriver game = GameDriver.start();
		game.tap(400, 360);
		game.tap(400, 290);
		// Drags the music slider at y 120 to x 225, then taps the sound slider at y 200 at x 575;
		// the next assertion gives 0.25 and 0.75.
		game.drag(400, 120, 225, 120);
		game.tap(575, 200);
		assertVolumes(0.25f, 0.75f);
		// The music player takes the new volume at once.
		assertEquals(0.25f, (float) ReflectionHelpers.getField(MusicPlayer.getInstance(), "volume"), 0.01f);
		// Mods opens screen 5 and saves the volumes on the way.
		game.tap(110, 440);
		assertEquals(5, game.current().getScreenId());
		assertSaved(0.25f, 0.75f);
		// The click plays at the new sound volume of 0.75.
		assertEquals((int) ReflectionHelpers.getField(APP.clickSound, "soundId"), game.lastSound().soundId);
		assertEquals(0.75f, game.lastSound().leftVolume, 0.01f);
		game.key(4);
		// Back on options, x 400 sets the sound to 0.5, and the Back button then saves it.
		game.tap(400, 200);
		game.tap(690, 440);
		assertEquals(3, game.current().getScreenId());
		assertSaved(0.25f, 0.5f);
		game.tap(400, 290);
		// Music goes to 0.75, and the back key saves as well.
		game.tap(575, 120);
		game.key(4);
		assertEquals(3, game.current().getScreenId());
		assertSaved(0.75f, 0.5f);

		// Setting both volumes in memory proves that the next start loads them from the store.
		APP.musicVolume = APP.soundVolume = 1f;
		game = GameDriver.start();
		assertVolumes(0.75f, 0.5f);
		game.tap(400, 360);
		game.tap(400, 290);
		assertSliders(0.75f, 0.5f);
	}

	/** Slider ids 1 and 2 set music and sound only; another id sets nothing. */
	@Test
	public void sliderIdsPickTheVolume() {
		GameDriver.start();
		ScreenManager.getInstance().showScreen(6);
		OptionsScreen options = (OptionsScreen) ScreenManager.getInstance().getCurrent();
		APP.musicVolume = APP.soundVolume = 0.5f;
		// An unknown id returns false and changes neither volume.
		assertFalse(options.onValueChanged(3, 0.9f));
		assertVolumes(0.5f, 0.5f);
		assertTrue(options.onValueChanged(1, 0.2f));
		assertVolumes(0.2f, 0.5f);
		assertTrue(options.onValueChanged(2, 0.3f));
		assertVolumes(0.2f, 0.3f);
	}

	/** A saved volume counts only with its flag, on the next start and the next show of 6. */
	@Test
	public void savedVolumesNeedTheirFlags() {
		// Runs once with only the sound flag set and once with only the music flag set.
		for (boolean music : new boolean[] { false, true }) {
			GameDriver.start();
			STORE.putFloat("settings", "musicvolume", 0.2f);
			STORE.putFloat("settings", "soundvolume", 0.4f);
			STORE.putBoolean("settings", "setMusic", music);
			STORE.putBoolean("settings", "setSound", !music);
			APP.musicVolume = APP.soundVolume = 0.9f;
			// The second start reads what the first one stored.
			GameDriver.start();
			assertVolumes(music ? 0.2f : 0.9f, music ? 0.9f : 0.4f);
			ScreenManager.getInstance().showScreen(6);
			// A slider whose flag is unset shows 1, not the 0.9 in memory.
			assertSliders(music ? 0.2f : 1f, music ? 1f : 0.4f);
		}
	}

	private static void assertVolumes(float music, float sound) {
		assertEquals(music, APP.musicVolume, 0.01f);
		assertEquals(sound, APP.soundVolume, 0.01f);
	}

	private static void assertSaved(float music, float sound) {
		// Saving always sets both flags, so both must be true.
		assertTrue(STORE.getBoolean("settings", "setMusic") && STORE.getBoolean("settings", "setSound"));
		assertEquals(music, STORE.getFloat("settings", "musicvolume"), 0.01f);
		assertEquals(sound, STORE.getFloat("settings", "soundvolume"), 0.01f);
	}

	private static void assertSliders(float music, float sound) {
		Object options = ScreenManager.getInstance().getCurrent();
		assertEquals(music, ((SliderWidget) ReflectionHelpers.getField(options, "musicSlider")).getValue(), 0.01f);
		assertEquals(sound, ((SliderWidget) ReflectionHelpers.getField(options, "soundSlider")).getValue(), 0.01f);
	}
}
