/*
 * Robolectric tests of the game screen (id 15) reached from the menu, plus direct tests of
 * TerrainMap's generate, draw and scroll. The screen tests tap at fixed menu positions through
 * GameDriver and read private fields by reflection to compare textures, scroll values and screen
 * objects. The map tests build a TerrainMap with no app, set BitsSerf's static screen size where
 * drawing needs it, and check pixels of a bitmap drawn through a Renderer.
 */
package net.synenor.bitsserf.game;

import static net.synenor.bitsserf.GameDriver.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.GameDriver;
import net.synenor.bitsserf.screens.menu.MainMenu;
import net.synenor.bitsserf.setup.NewGameScreen;
import net.synenor.bitsserf.terrain.MapPoint;
import net.synenor.bitsserf.terrain.TerrainMap;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;

/**
 * Native graphics mode makes Canvas drawing produce real pixels for the frame checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/** Start shows the terrain behind the masks, a drag scrolls it, escape and back return to 7. */
	@Test
	public void startShowsTerrainThatScrollsAndEscapeOrBackReturn() throws Exception {
		GameDriver game = GameDriver.start();
		// The taps go in order: OK on the info box, 400, 200 to the setup screen, then 400, 140 to
		// start the game.
		game.tap(400, 360);
		game.tap(400, 200);
		NewGameScreen setup = (NewGameScreen) game.current();
		game.tap(400, 140);
		SceneChangeEvent screen = (SceneChangeEvent) game.current();
		assertEquals(15, screen.getScreenId());
		// The texture's top left pixel is the terrain colour expected in the middle of the frame.
		// The left edge and the lower area differ because the masks cover them there.
		int terrain = ((Texture) field(screen, "background")).bitmap.getPixel(0, 0);
		Bitmap frame = game.app.getFrame();
		assertEquals(terrain, frame.getPixel(400, 200));
		assertNotEquals(terrain, frame.getPixel(10, 200));
		assertNotEquals(terrain, frame.getPixel(100, 440));

		TerrainMap map = (TerrainMap) field(screen, "terrainMap");
		game.drag(400, 200, 300, 150);
		// The drag moves -100, -50. Going by the scroll rule below, -50 is two rows forward with
		// -10 left and adds -32 across. So -132 is four columns forward with -4 left, which gives
		// 4 and 2.
		assertEquals(4f, field(map, "scrollX"));
		assertEquals(2f, field(map, "scrollY"));

		// 111 is the escape key code. It returns to a new setup screen object.
		game.key(111);
		NewGameScreen again = (NewGameScreen) game.current();
		assertNotSame(setup, again);
		// Showing screen 15 by id leaves that same setup screen current, and a second escape keeps
		// it too.
		ScreenManager.getInstance().showScreen(15);
		assertSame(again, game.current());
		game.key(111);
		assertSame(again, game.current());
		// 690, 440 is the setup screen's Back to the main menu.
		game.tap(690, 440);
		assertTrue(game.current() instanceof MainMenu);

		game.tap(400, 200);
		game.tap(400, 140);
		assertTrue(game.current() instanceof SceneChangeEvent);
		// 4 is the back key code. From the game it leads to screen 7, a different object from the
		// earlier setup.
		game.key(4);
		assertNotSame(again, game.current());
		assertEquals(7, game.current().getScreenId());
		game.tap(690, 440);
		assertTrue(game.current() instanceof MainMenu);
	}

	/** A mod without graphics/18.png still shows the game screen, with no terrain drawn. */
	@Test
	public void missingTerrainTextureDrawsNothing() throws Exception {
		GameDriver game = GameDriver.start();
		game.tap(400, 360);
		game.tap(400, 200);
		String folder = GameApp.getInstance().gameDirectory;
		// Points gameDirectory at the cache folder so the start finds no graphics/18.png. The
		// finally restores it even when the tap throws.
		GameApp.getInstance().gameDirectory = game.app.getCacheDir().getPath();
		try {
			game.tap(400, 140);
		} finally {
			GameApp.getInstance().gameDirectory = folder;
		}
		assertEquals(15, game.current().getScreenId());
		assertNull(((Texture) field(game.current(), "background")).bitmap);
		// Opaque black stands where the terrain would be.
		assertEquals(0xff000000, game.app.getFrame().getPixel(400, 200));
	}

	/**
	 * Flattens every point into height, upper tile and lower tile triples, column by column, and
	 * checks that each point's own x and y match its place in the array.
	 */
	private static int[] heightsAndTiles(TerrainMap map) throws Exception {
		MapPoint[][] points = (MapPoint[][]) field(map, "points");
		int[] all = new int[points.length * points[0].length * 3];
		int i = 0;
		for (int x = 0; x < points.length; x++) {
			for (int y = 0; y < points[x].length; y++) {
				MapPoint p = points[x][y];
				assertEquals(x, p.x);
				assertEquals(y, p.y);
				all[i++] = p.height;
				all[i++] = p.upperTile;
				all[i++] = p.lowerTile;
			}
		}
		return all;
	}

	/** generate reseeds: the same heights and tiles each time, and every point keeps its x and y. */
	@Test
	public void generateRepeatsAndKeepsPointCoordinates() throws Exception {
		TerrainMap map = new TerrainMap();
		map.generate();
		int[] first = heightsAndTiles(map);
		// Guards against a flat map: the first value and the middle value of the triples must
		// differ.
		assertNotEquals(first[0], first[first.length / 2]);
		map.generate();
		// generate reseeds, so a second run must give the same array.
		assertArrayEquals(first, heightsAndTiles(map));
	}

	/** The view wraps the whole map: column 63 lies between column 62 and column 0. */
	@Test
	public void drawWrapsToTheLastColumn() throws Exception {
		// Sets the static screen size by hand, because no activity is started here.
		BitsSerf.screenWidth = 800;
		BitsSerf.screenHeight = 480;
		TerrainMap map = new TerrainMap();
		map.generate();
		MapPoint[][] points = (MapPoint[][]) field(map, "points");
		for (int x = 0; x < points.length; x++) {
			for (MapPoint p : points[x]) {
				p.height = 0;
				// tile region 1 (32, 0) for column 63, region 0 (0, 0) for the others
				p.upperTile = p.lowerTile = x == 63 ? 1 : 0;
			}
		}
		// A 64 by 20 tile sheet: red on x 0 to 31 (region 0) and blue on x 32 to 63 (region 1).
		Bitmap tiles = Bitmap.createBitmap(64, 20, Bitmap.Config.ARGB_8888);
		tiles.eraseColor(0xffff0000);
		Canvas right = new Canvas(tiles);
		right.clipRect(32, 0, 64, 20);
		right.drawColor(0xff0000ff);
		Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Renderer renderer = new Renderer();
		renderer.beginFrame(new Canvas(frame));
		// scrolled 40 columns: the upper triangle of row 0, column 23 (x 736 to 768) is map column 63
		ReflectionHelpers.setField(map, "scrollX", 40f);
		map.draw(renderer, new Texture("tiles", 0, tiles));
		// x 752 is the middle of view column 23 (736 to 768), which is 40 + 23 = map column 63, so
		// it is blue. x 720 lies in view column 22, map column 62, so it is red.
		assertEquals(0xff0000ff, frame.getPixel(752, 7));
		assertEquals(0xffff0000, frame.getPixel(720, 7));
	}

	private static void assertScroll(TerrainMap map, float cellX, float cellY, float pixelX, float pixelY)
			throws Exception {
		// Compares the cell scroll and the leftover pixel offset, all four read by reflection.
		assertEquals(cellX, field(map, "scrollX"));
		assertEquals(cellY, field(map, "scrollY"));
		assertEquals(pixelX, field(map, "offsetX"));
		assertEquals(pixelY, field(map, "offsetY"));
	}

	/** Each 20 px down is a row back and 16 px right; each 32 px right a column back; and the reverse. */
	@Test
	public void scrollCarriesCellsAndPixelsBothWays() throws Exception {
		TerrainMap map = new TerrainMap();
		// 45 px down is two rows back (40) with 5 left, and adds 2 × 16 = 32 to the 40 across. The
		// resulting 72 is two columns back (64) with 8 left, so the expected values are -2, -2, 8
		// and 5.
		map.scroll(0f, 0f, 40f, 45f);
		assertScroll(map, -2f, -2f, 8f, 5f);
		map = new TerrainMap();
		map.scroll(0f, 0f, -40f, -45f);
		// The reverse move gives the same numbers with the signs flipped. Offsets keep the sign of
		// the movement.
		assertScroll(map, 2f, 2f, -8f, -5f);
	}
}
