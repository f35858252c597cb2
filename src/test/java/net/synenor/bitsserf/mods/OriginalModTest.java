/*
 * Robolectric tests for installing the original game data as a mod, and for the extractors that
 * decode it. openMods() starts the game, writes the OriginalData files and taps through to the
 * Mods screen, storing the driver and the screen in the shared fields. activate() then taps the
 * entry and its activate button and polls until the given condition holds. The extractor test
 * skips the screens and calls the archive reader and both extractors directly on the same files.
 */
package net.synenor.bitsserf.mods;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.GameDriver;
import net.synenor.bitsserf.buffer.ByteChunk;
import net.synenor.bitsserf.gamedata.GameDataExtractor;
import net.synenor.bitsserf.gamedata.IntroData;
import net.synenor.bitsserf.screens.menu.MainMenu;
import net.synenor.engine.graphics.loader.ImageLoader;
import net.synenor.engine.io.FileStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OriginalModTest {
	/**
	 * The folder name that the installer uses, under the mod directory.
	 */
	private static final String MOD = "settlers-original";
	private GameDriver game;
	private ModsScreen mods;

	/** Activate on the original-data entry extracts it into mods/settlers-original and makes it active. */
	@Test
	public void activateInstallsOriginalData() throws Exception {
		openMods();
		// Finishes once the installer has switched the current mod to this folder.
		activate(() -> MOD.equals(ModManager.getInstance().currentMod.folder));
		File dir = new File(ModManager.getInstance().modDirectory, MOD);
		// Sounds 0 to 60 must all exist, but graphics only up to 17, because i > 17 short-circuits
		// the check.
		for (int i = 0; i <= 60; i++) {
			assertTrue(i + ".wav", new File(dir, "sounds/" + i + ".wav").isFile());
			assertTrue(i + ".png", i > 17 || new File(dir, "graphics/" + i + ".png").isFile());
		}
		for (String f : new String[] { "music/intro.mid", "music/ingame.mid", "music/outro.mid", "mod.ini", "mod.png" })
			assertTrue(f, new File(dir, f).isFile());
		// The folder is also saved under "mod"/"folder" in the store.
		assertEquals(MOD, FileStore.getInstance().getString("mod", "folder"));
		assertEquals(dir + "/graphics/13.png", GameApp.getInstance().uiTexture.path);
		// The driver waits 6 s, and the main menu must then be showing.
		game.waitMs(6000);
		assertTrue(game.current() instanceof MainMenu);
	}

	/** A missing archive and one cut after its entry table fail with the mod's name, leaving no mod. */
	@Test
	public void brokenArchiveFailsAndLeavesNoMod() throws Exception {
		openMods();
		// The expected notice is the install-failed string followed directly by the mod's title.
		String failed = game.app.getString(net.synenor.bitsserf.R.string.install_mod_failed) + "The Settlers - Original";
		// The archive goes after the list has shown the entry.
		new File(FileStore.getInstance().getDataPath(), "settlers/SPAE.PA").delete();
		// Waits for the screen's state 3 instead of a mod change, because the install fails.
		activate(() -> mods.state == 3);
		assertEquals(failed, text());
		assertFalse(ModManager.getInstance().hasModIni(MOD));
		game.tap(399, 360);
		// Rewrites the files with an archive cut at its table, for the second failure case.
		OriginalData.write(true);
		activate(() -> mods.state == 3);
		assertEquals(failed, text());
		// The failed install leaves no folder behind, and the current mod stays the default one.
		assertFalse(new File(ModManager.getInstance().modDirectory, MOD).exists());
		assertSame(ModManager.getInstance().defaultMod, ModManager.getInstance().currentMod);
	}

	/** The archive table, image header, opaque and run decoding, both palettes and the WAV files. */
	@Test
	public void extractorsDecodeTheirFormats() throws Exception {
		GameDriver.start();
		OriginalData.write(false);
		GameDataExtractor g = new GameDataExtractor();
		g.loadArchive(FileStore.getInstance().getDataPath() + "/settlers/SPAE.PA");
		// Entry 1 has length 0 and entry 2 has offset 0, and both are read as absent.
		assertNull(g.getEntry(1));
		assertNull(g.getEntry(2));
		// Entry 999 falls in row {664, 160, 128}; its second pixel byte is the 7 that OriginalData
		// wrote.
		ByteChunk c = g.readResource(999, 1);
		assertEquals(160, c.width);
		assertEquals(128, c.height);
		assertEquals(7, c.data[1]);
		assertTrue(new IntroData().extract());
		assertTrue(new GameDataExtractor().extractAll());
		String dir = ModManager.getInstance().modDirectory + "/" + MOD + "/";
		// Entry 999 opaque, row-major at its width; palette index 0 black, else the archive's bytes.
		net.synenor.engine.graphics.bitmap.Bitmap b = ImageLoader.getInstance().load(dir + "graphics/14.png");
		assertEquals(0xFF000000, b.getPixel(0, 0));
		// Index 7 uses archive palette bytes 21 to 23 plus 16, giving 37, 38 and 39, which is
		// 0x252627.
		assertEquals(0xFF252627, b.getPixel(1, 0));
		// Pixel (0, 1) lies 160 bytes in, at index 9: bytes 27 to 29 plus 16 give 0x2B2C2D.
		assertEquals(0xFF2B2C2D, b.getPixel(0, 1));
		// .PAL values times 4: palette 6 index 5 (21, 22, 23) in mod.png. Cookie image 131 (doubled, at
		// 0,0 of sheet 6, palette 2): runs from x 1 with a gap of 1; pixels no run covers stay clear.
		assertEquals(0xFF54585C, ImageLoader.getInstance().load(dir + "mod.png").getPixel(40, 10));
		b = ImageLoader.getInstance().load(dir + "graphics/6.png");
		// In palette 2, index 5 gives (17, 18, 19) * 4 = 0x44484C and index 6 gives (20, 21, 22) *
		// 4 = 0x505458.
		int[] row = { 0, 0xFF44484C, 0, 0xFF505458 };
		// The image is drawn at double size, so x * 2 + 1, y 1 samples inside each source pixel.
		for (int x = 0; x < 4; x++) assertEquals(row[x], b.getPixel(2 * x + 1, 1));
		// Cookie image 59 (sheet 0 at 640, 492) takes palette 0 and image 68 (sheet 4, saved as 3.png) palette 1.
		assertEquals(0xFF3C4044, ImageLoader.getInstance().load(dir + "graphics/0.png").getPixel(643, 493));
		assertEquals(0xFF404448, ImageLoader.getInstance().load(dir + "graphics/3.png").getPixel(3, 1));
		// The expected file is a 44-byte mono 8000 Hz 16-bit header and 8 data bytes; samples
		// 0x80, 0xFF, 0 and 0x40 become 0, 0x7F00, 0x8000 and 0xC000, which is (b - 128) << 8.
		byte[] wav = OriginalData.buffer(52).put("RIFF".getBytes()).putInt(44).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(8).putShort((short) 0).putShort((short) 0x7F00).putShort((short) 0x8000)
				.putShort((short) 0xC000).array();
		assertArrayEquals(wav, Files.readAllBytes(new File(dir + "sounds/21.wav").toPath()));
		// The length is the 44-byte header plus 2 bytes per sample.
		assertEquals(44 + 2 * 16129, new File(dir + "sounds/0.wav").length());
	}

	/**
	 * Taps close the info box, open Options at y 290 and then Mods at 110, 440.
	 */
	private void openMods() throws Exception {
		game = GameDriver.start();
		OriginalData.write(false);
		game.tap(400, 360);
		game.tap(400, 290);
		game.tap(110, 440);
		mods = (ModsScreen) game.current();
	}

	/**
	 * Taps the entry, then the activate button, waits for the condition and then 100 ms more so
	 * the screen can settle.
	 */
	private void activate(BooleanSupplier done) throws Exception {
		game.tap(200, 144);
		game.tap(209, 360);
		game.waitUntil(done);
		game.waitMs(100);
	}

	private String text() throws Exception {
		// Reads the message box text through reflection, from the screen's noticeDialog.
		return (String) GameDriver.field(((ModNoticeDialog) GameDriver.field(mods, "noticeDialog")).messageBox, "text");
	}
}
