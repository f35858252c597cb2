/*
 * Robolectric tests of the app's first start through GameDriver. The first checks that the data
 * folder gets mods and settlers folders, that the default mod is current, and that the main menu
 * (screen 3) opens with its info box shown until tapped. The second mounts external storage before
 * the start and expects the data folder at BitsSerf on it, with a .nomedia file and the mod
 * directory inside.
 */
package net.synenor.bitsserf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import net.synenor.bitsserf.mods.ModManager;
import net.synenor.bitsserf.screens.menu.InfoBox;
import net.synenor.bitsserf.screens.menu.MainMenu;
import net.synenor.engine.io.FileStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	/** The start reaches the main menu through screens 1 and 2, with the info box until OK. */
	@Test
	public void startReachesMainMenuWithInfoBox() throws Exception {
		GameDriver game = GameDriver.start();
		File storage = new File(FileStore.getInstance().getDataPath());
		assertTrue(new File(storage, "mods").isDirectory());
		assertTrue(new File(storage, "settlers").isDirectory());
		assertEquals(ModManager.getInstance().defaultMod, ModManager.getInstance().currentMod);
		assertTrue(game.current() instanceof MainMenu);
		assertEquals(3, game.current().getScreenId());
		InfoBox infoBox = (InfoBox) GameDriver.field(game.current(), "infoBox");
		assertTrue(infoBox.shown);
		// 400, 360 is where the tests tap the info box's OK. The menu stays current after the tap.
		game.tap(400, 360);
		assertFalse(infoBox.shown);
		assertTrue(game.current() instanceof MainMenu);
	}

	/** The start's storage rule: writable public storage is chosen, with mods/, settlers/ and .nomedia. */
	@Test
	public void writablePublicStorageIsChosen() {
		// Set before start so the start already sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameDriver.start();
		File storage = new File(FileStore.getInstance().getDataPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "BitsSerf"), storage);
		assertTrue(new File(storage, "mods").isDirectory());
		assertTrue(new File(storage, "settlers").isDirectory());
		assertTrue(new File(storage, ".nomedia").isFile());
		// Compared as a string: the data path with "/mods" appended.
		assertEquals(storage + "/mods", ModManager.getInstance().modDirectory);
	}
}
