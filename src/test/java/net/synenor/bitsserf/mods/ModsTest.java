/*
 * Robolectric tests of the mods screen (id 5) and ModManager. Each runs on a freshly started app,
 * with mod folders and zips written by the helpers into the data folder's mods/. startApp starts
 * the driver and records that folder, and openMods reaches the screen by fixed taps. folderMod and
 * zip build mods from an ini text plus test resources. A tap at 200, 94 + 50 × n picks list entry
 * n, and dialog buttons sit at y 360. Installs and deletes can finish later, so waitUntil, which
 * also lets real time pass, waits for their result.
 */
package net.synenor.bitsserf.mods;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.GameDriver;
import net.synenor.bitsserf.screens.menu.MainMenu;
import net.synenor.engine.io.FileStore;
import net.synenor.engine.ui.widget.Panel;

/** The mods screen through the started app, with mods the tests write into the storage folder's mods/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModsTest {
	/**
	 * Set by startApp. The helpers write mods here, and the settlers folder sits beside it.
	 */
	private File mods;

	/** List order and entries (one named with a letter the font lacks), the action dialog's text, Close, back twice. */
	@Test
	public void listsModsAndShowsTheirDetails() throws Exception {
		GameDriver game = startApp();
		// Writes one-byte files with these names into settlers/, after which the list shows an
		// entry named "The Settlers - Original" at index 1.
		for (String name : "0.PAL 1.PAL 2.PAL 3.PAL 4.PAL 5.PAL 6.PAL 7.PAL BLOCK1.PA BLOCK2.PA COOKIE.PA SOUNDS.PA ADLINTRO.XMI SPAE.PA".split(" ")) {
			write(new File(mods.getParentFile(), "settlers/" + name), new byte[1]);
		}
		folderMod("fmod", ini("fmod", "Folder Mod"));
		// zip writes the ini in ISO-8859-1, so é becomes one byte, and the name must read back
		// unchanged.
		zip("zmod.zip", ini("zmod", "Zip Mod \u00e9"));
		ModsScreen screen = openMods(game, true);
		assertEquals(5, screen.getScreenId());
		ArrayList<?> list = (ArrayList<?>) GameDriver.field(screen, "mods");
		// The four entries are the default mod, then the settlers one, the folder mod and the zip
		// mod, in that order.
		assertEquals(4, list.size());
		assertSame(ModManager.getInstance().defaultMod, list.get(0));
		assertEquals("The Settlers - Original", ((ModInfo) list.get(1)).name);
		assertEquals("Folder Mod", ((ModInfo) list.get(2)).name);
		assertEquals(new File(mods, "fmod/mod.png").getPath(), ((ModInfo) list.get(2)).image.path);
		assertEquals("Zip Mod \u00e9", ((ModInfo) list.get(3)).name);
		ModActionDialog dialog = (ModActionDialog) GameDriver.field(screen, "actionDialog");
		// Entry 2, the folder mod, opens the action dialog. Its text holds the name and the ini's
		// author, version, graphic, sound and music values with the prefixes that ini gives them.
		game.tap(200, 94 + 50 * 2);
		String text = (String) GameDriver.field(dialog.messageBox, "text");
		for (String s : "Folder Mod,V-Folder Mod,A-Folder Mod,G-Folder Mod,S-Folder Mod,M-Folder Mod".split(",")) {
			assertTrue(text, dialog.shown && text.contains(s));
		}
		// its twelve lines stand apart: twelve runs of rows with white text in the message box
		int runs = 0;
		// Scans rows 95 to 329 across x 122 to 676. A pixel counts as ink when each of R, G and B
		// is at least 0xe0. A run starts at a row with ink below a row without, so twelve runs
		// means twelve separate lines.
		for (int y = 95, ink = 0; y < 330; y++) {
			int row = 0;
			for (int x = 122; x < 677; x++) {
				row |= (game.app.getFrame().getPixel(x, y) & 0xe0e0e0) == 0xe0e0e0 ? 1 : 0;
			}
			runs += row > ink ? 1 : 0;
			ink = row;
		}
		assertEquals(12, runs);
		// 589, 360 is the dialog's Close.
		game.tap(589, 360);
		assertFalse(dialog.shown);
		game.tap(200, 94 + 50 * 3);
		assertTrue(dialog.shown);
		// The first back (4) closes the dialog and keeps the screen. The second leaves for screen
		// 6.
		game.key(4);
		assertFalse(dialog.shown);
		assertSame(screen, game.current());
		game.key(4);
		assertEquals(6, game.current().getScreenId());
	}

	/** The worker unpacks a zip mod under the notice; it is saved, active and reloaded, and the menu comes back. */
	@Test
	public void activatesZipMod() throws Exception {
		GameDriver game = startApp();
		zip("zmod.zip", ini("zmod", "Zip Mod"));
		Object menu = game.current();
		Object font = GameApp.getInstance().font;
		ModsScreen screen = openMods(game, true);
		ModNoticeDialog notice = (ModNoticeDialog) GameDriver.field(screen, "noticeDialog");
		// With no settlers files written here, entry 1 is the zip mod.
		game.tap(200, 94 + 50);
		// Uses press rather than tap so no looper time passes, and the notice is checked in the
		// state the install starts it in: shown, with the image on and Close off.
		press(game, 209, 360);
		assertTrue(notice.shown && notice.image.enabled && !notice.closeButton.enabled);
		// A new MainMenu object, rather than the one seen before, shows the reload has finished.
		game.waitUntil(() -> game.current() instanceof MainMenu && game.current() != menu);
		assertTrue(new File(mods, "zmod/graphics/13.png").isFile());
		assertEquals("zmod", FileStore.getInstance().getString("mod", "folder"));
		// the credits' pages 3-5 read these names
		assertEquals("G-Zip Mod", ModManager.getInstance().currentMod.graphic);
		assertEquals(new File(mods, "zmod/graphics/13.png").getPath(), GameApp.getInstance().uiTexture.path);
		// The font object is replaced on reload.
		assertNotSame(font, GameApp.getInstance().font);
	}

	/** After a game, an installed mod is saved and loaded at once, the menu comes back, and it is still active after a restart. */
	@Test
	public void activatedFolderModStaysActiveAfterRestart() throws Exception {
		GameDriver game = startApp();
		folderMod("fmod", ini("fmod", "Folder Mod"));
		// Closes the info box here, so the later openMods skips it.
		game.tap(400, 360);
		playGame(game);
		openMods(game, false);
		game.tap(200, 94 + 50);
		// After a game the mod loads at once, so a fixed 6000 ms replaces waitUntil.
		game.tap(209, 360);
		game.waitMs(6000);
		assertTrue(game.current() instanceof MainMenu);
		String ui = new File(mods, "fmod/graphics/13.png").getPath();
		assertEquals("fmod", FileStore.getInstance().getString("mod", "folder"));
		assertEquals(ui, GameApp.getInstance().uiTexture.path);
		// Tears the first activity down fully before the second driver starts.
		game.controller.pause().stop().destroy();
		// a new process starts without the old statics
		ModManager.getInstance().currentMod = null;
		GameApp.getInstance().gameDirectory = null;
		GameDriver again = new GameDriver();
		again.waitMs(6000);
		assertTrue(again.current() instanceof MainMenu);
		assertEquals("Folder Mod", ModManager.getInstance().currentMod.name);
		// Name and UI texture path must match the first run, even though currentMod and
		// gameDirectory were cleared.
		assertEquals(ui, GameApp.getInstance().uiTexture.path);
	}

	/** No delete for the first entry; after a game, deleting the active mod removes its folder, reselects the default and the menu comes back. */
	@Test
	public void deletesActiveModAndReselectsDefault() throws Exception {
		GameDriver game = startApp();
		folderMod("amod", ini("amod", "A Mod"));
		ModsScreen screen = openMods(game, true);
		game.tap(200, 94);
		// Entry 0 is the default mod, and 399, 360 is where delete sits. On the default the action
		// dialog stays open and no notice appears.
		game.tap(399, 360);
		assertTrue(((Panel) GameDriver.field(screen, "actionDialog")).shown);
		assertFalse(((Panel) GameDriver.field(screen, "noticeDialog")).shown);
		// Close, then activate amod, entry 1, with the button at 209, 360.
		game.tap(589, 360);
		game.tap(200, 94 + 50);
		game.tap(209, 360);
		game.waitUntil(() -> game.current() instanceof MainMenu);
		assertEquals("amod", ModManager.getInstance().currentMod.folder);
		playGame(game);
		Object menu = game.current();
		openMods(game, false);
		game.tap(200, 94 + 50);
		// Deleting the active mod switches back to the default and reloads, giving a new menu
		// object.
		game.tap(399, 360);
		game.waitUntil(() -> game.current() instanceof MainMenu && game.current() != menu);
		assertFalse(new File(mods, "amod").exists());
		assertSame(ModManager.getInstance().defaultMod, ModManager.getInstance().currentMod);
		assertEquals(ModManager.getInstance().defaultMod.folder, FileStore.getInstance().getString("mod", "folder"));
	}

	/** Not listed or unpacked: a mod.ini without name, folder or author; a folder outside mods/ (by ".." or a link); a zip without mod.ini. */
	@Test
	public void skipsInvalidMods() throws Exception {
		startApp();
		folderMod("ok", ini("ok", "Ok"));
		for (String key : new String[] { "name", "folder", "author" }) {
			// Blanks one of the three keys in turn. "(?m)" makes ^ and $ match at each line.
			folderMod("no" + key, ini("no" + key, "No").replaceAll("(?m)^" + key + "=.*$", ""));
		}
		// Folder "up", whose ini names "../up" as its folder.
		folderMod("up", ini("../up", "Up"));
		folderMod("../elsewhere", ini("link", "Link"));
		// "elsewhere" lies beside mods/, and mods/link is a symbolic link to it, so link's mod.ini
		// resolves outside mods/.
		Files.createSymbolicLink(new File(mods, "link").toPath(), new File(mods.getParentFile(), "elsewhere").toPath());
		// Builds a zip with only graphics/13.png and no mod.ini.
		zip("plain.zip", null);
		zip("noauthor.zip", ini("zauthor", "No").replaceAll("(?m)^author=.*$", ""));
		zip("up.zip", ini("../zout", "Up"));
		ArrayList<?> list = ModManager.getInstance().getAllMods();
		// Only the default and "ok" survive.
		assertEquals(2, list.size());
		assertEquals("Ok", ((ModInfo) list.get(1)).name);
		String[] before = mods.list();
		// True for plain.zip and false for the other two. Yet mods/ gains no entry from any of
		// them, and nothing reaches zout beside it.
		assertTrue(ModManager.getInstance().unpackModZip("plain.zip"));
		assertFalse(ModManager.getInstance().unpackModZip("noauthor.zip"));
		assertFalse(ModManager.getInstance().unpackModZip("up.zip"));
		assertEquals(before.length, mods.list().length);
		assertFalse(new File(mods.getParentFile(), "zout").exists());
	}

	/** A delete whose folder now resolves outside mods/, and a zip that fails to unpack: the failure notice, Close. */
	@Test
	public void failedDeleteAndInstallShowNotice() throws Exception {
		GameDriver game = startApp();
		folderMod("bmod", ini("bmod", "B Mod"));
		zip("zbad.zip", ini("zbad", "Bad Zip"));
		// A one-byte file named zbad stands where the zip's folder would go, so installing fails.
		write(new File(mods, "zbad"), new byte[1]);
		ModsScreen screen = openMods(game, true);
		ModNoticeDialog notice = (ModNoticeDialog) GameDriver.field(screen, "noticeDialog");
		game.tap(200, 94 + 50);
		File outside = new File(mods.getParentFile(), "outside");
		// Once the dialog is open, bmod is moved beside mods/ and a link is left in its place, so
		// at delete time its folder resolves outside mods/.
		Files.move(new File(mods, "bmod").toPath(), outside.toPath());
		Files.createSymbolicLink(new File(mods, "bmod").toPath(), outside.toPath());
		game.tap(399, 360);
		// Waits until the notice enables Close, which activatesZipMod sees off while the work
		// runs.
		game.waitUntil(() -> notice.closeButton.enabled);
		assertTrue(notice.shown);
		assertEquals("Removing the mod failed.", GameDriver.field(notice.messageBox, "text"));
		game.tap(399, 360);
		assertFalse(notice.shown);
		// The moved folder is left untouched.
		assertTrue(new File(outside, "mod.ini").isFile());
		// Entry 2 is the zip, listed after bmod.
		game.tap(200, 94 + 50 * 2);
		game.tap(209, 360);
		game.waitUntil(() -> notice.closeButton.enabled);
		assertEquals("Installing failed: Bad Zip", GameDriver.field(notice.messageBox, "text"));
		game.tap(399, 360);
		assertFalse(notice.shown);
		assertSame(screen, game.current());
	}

	private GameDriver startApp() {
		GameDriver game = GameDriver.start();
		mods = new File(FileStore.getInstance().getDataPath() + "/mods");
		return game;
	}

	/**
	 * With infoBox set, taps OK on the info box first. Then 400, 290 on the menu leads to screen
	 * 6, the one back returns to, and 110, 440 there opens the mods screen.
	 */
	private static ModsScreen openMods(GameDriver game, boolean infoBox) {
		if (infoBox) {
			game.tap(400, 360);
		}
		game.tap(400, 290);
		game.tap(110, 440);
		return (ModsScreen) game.current();
	}

	/** Single player, Start, escape back to the setup, Back to the menu: a game unloads the loading screen. */
	private static void playGame(GameDriver game) {
		game.tap(400, 200);
		game.tap(400, 140);
		// 111 is the escape key code, which leads back to setup. 690, 440 is Back to the menu.
		game.key(111);
		game.tap(690, 440);
	}

	/** A tap that lets no frame pass, so what it starts can be seen before the next frame. */
	private static void press(GameDriver game, float x, float y) {
		// Sends the same events as GameDriver's touch, but with no waitMs after them.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			game.app.getWindow().getDecorView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Every value is built from name, so checks can look for "A-" + name and the like. name,
	 * folder and author are the keys skipsInvalidMods removes.
	 */
	private static String ini(String folder, String name) {
		return "name=" + name + "\nfolder=" + folder + "\nauthor=A-" + name + "\nversion=V-" + name + "\ngraphic=G-" + name
				+ "\nsound=S-" + name + "\nmusic=M-" + name + "\n";
	}

	private void folderMod(String folder, String ini) throws Exception {
		// getBytes here uses the platform charset, unlike zip's ISO-8859-1.
		write(new File(mods, folder + "/mod.ini"), ini.getBytes());
		// mod.png is the list image, copied from the resource graphics/14.png. graphics/13.png is
		// the file uiTexture points at once the mod is active.
		write(new File(mods, folder + "/mod.png"), res("graphics/14.png"));
		write(new File(mods, folder + "/graphics/13.png"), res("graphics/13.png"));
	}

	private void zip(String file, String ini) throws Exception {
		// Written straight into mods/. graphics/13.png is always added, and mod.ini only when ini
		// is not null.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(mods, file)))) {
			if (ini != null) {
				zip.putNextEntry(new ZipEntry("mod.ini"));
				zip.write(ini.getBytes(StandardCharsets.ISO_8859_1));
			}
			zip.putNextEntry(new ZipEntry("graphics/13.png"));
			zip.write(res("graphics/13.png"));
		}
	}

	private static byte[] res(String name) throws Exception {
		// Loads resources under net/synenor/bitsserf/res from the test class path.
		return ModsTest.class.getClassLoader().getResourceAsStream("net/synenor/bitsserf/res/" + name).readAllBytes();
	}

	private static void write(File file, byte[] data) throws Exception {
		// Creates missing parent folders first, so nested paths such as fmod/graphics/13.png work.
		// An existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

}
