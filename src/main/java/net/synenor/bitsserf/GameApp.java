/*
 * Holds one shared instance through which the screens reach the active mod's assets. The calls run
 * in this order: set gameDirectory, call loadAssets, then call initAssets. When the mod changes,
 * releaseResources frees the old assets before gameDirectory changes and loading runs again, and
 * setScreen then shows a screen. Every path is built by appending to gameDirectory, so a null
 * directory gives paths beginning with "null/". setScene pauses and resumes the single looping
 * track that loadAssets loaded.
 */
package net.synenor.bitsserf;

import net.synenor.engine.audio.MusicPlayer;
import net.synenor.engine.audio.SoundManager;
import net.synenor.engine.audio.Track;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.util.Rect;
import net.synenor.graphics.font.BitmapFont;
import net.synenor.bitsserf.screens.LoadingScreen;

/**
 * The game's shared state: the active mod's folder, the volumes, and the font, textures and sounds
 * that every screen uses, loaded from the active mod's graphics/ID.png and sounds/ID.wav.
 */
public final class GameApp {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares the
	 * same fields.
	 */
	private static final GameApp instance = new GameApp();

	/**
	 * The regions of the UI sheet (13.png), as GameDataExtractor.extractWindowGraphics lays it out:
	 * 0 the top and bottom bar, 1 the left and 2 the right mask, 3 the bottom panel, 4 to 28 the
	 * panel buttons, 29 and 30 the small arrows, 31 to 34 the frame corners, 35 and 36 the frame's
	 * horizontal and vertical edges.
	 */
	private static final Rect[] UI_REGIONS = {
			new Rect(0, 80, 736, 16), new Rect(864, 0, 32, 480), new Rect(896, 0, 32, 480), new Rect(0, 0, 800, 80),
			new Rect(448, 96, 64, 64), new Rect(384, 160, 64, 64), new Rect(320, 224, 64, 64), new Rect(256, 288, 64, 64),
			new Rect(192, 368, 64, 64), new Rect(128, 432, 64, 64), new Rect(256, 352, 64, 64), new Rect(448, 160, 64, 64),
			new Rect(384, 224, 64, 64), new Rect(320, 288, 64, 64), new Rect(512, 96, 64, 64), new Rect(192, 432, 64, 64),
			new Rect(512, 160, 64, 64), new Rect(576, 96, 64, 64), new Rect(448, 224, 64, 64), new Rect(384, 288, 64, 64),
			new Rect(320, 352, 64, 64), new Rect(256, 416, 64, 64), new Rect(320, 416, 64, 64), new Rect(512, 224, 64, 64),
			new Rect(448, 288, 64, 64), new Rect(384, 352, 64, 64), new Rect(640, 96, 64, 64), new Rect(576, 160, 64, 64),
			new Rect(448, 352, 64, 64), new Rect(800, 256, 16, 24), new Rect(672, 384, 16, 20), new Rect(0, 480, 16, 16),
			new Rect(16, 480, 16, 16), new Rect(32, 480, 16, 16), new Rect(48, 480, 16, 16), new Rect(0, 96, 256, 16),
			new Rect(992, 64, 16, 288) };

	/** The active mod's folder, which holds graphics/, sounds/ and music/. */
	public String gameDirectory = null;

	/**
	 * Values between 0 and 1. musicVolume reaches the player only when initAssets runs, so a later
	 * change does nothing to the music until initAssets runs again or MusicPlayer.setVolume is
	 * called.
	 */
	public float musicVolume = 1f;
	public float soundVolume = 1f;

	public BitmapFont font = null;
	public Texture titleTexture = null;
	public Texture uiTexture = null;
	public Texture panelFill = null;
	public Texture buttonTexture = null;
	public Texture backgroundTexture = null;
	public Texture defaultImage = null;
	public Texture originalImage = null;

	public Track clickSound = null;
	public Track selectSound = null;
	public Track deleteSound = null;
	public Track exitSound = null;

	private GameApp() {}

	public static GameApp getInstance() {
		return instance;
	}

	/** Loads the textures, sounds and music the screens share from the active mod. */
	public void loadAssets() {
		uiTexture = loadTexture(13, 0, true);
		panelFill = loadTexture(14, 0, true);
		// buttonTexture and originalImage are the same object as panelFill, so releaseResources
		// frees it once, through panelFill, for all three.
		buttonTexture = panelFill;
		backgroundTexture = loadTexture(15, 0, true);
		defaultImage = titleTexture;
		originalImage = panelFill;
		clickSound = loadSound(21, true);
		selectSound = loadSound(22, true);
		deleteSound = loadSound(23, true);
		exitSound = loadSound(24, true);
		// The intro music is loaded here but only starts in initAssets; load replaces any track
		// left from a previous mod.
		MusicPlayer.getInstance().load(gameDirectory + "/music/intro.mid");
	}

	/** Sets up what loadAssets loaded: the UI sheet's regions and the music. */
	public void initAssets() {
		// loadAssets must run first: a null uiTexture makes this throw a NullPointerException, and
		// Renderer.drawRegion draws nothing from this sheet until its regions are set here.
		uiTexture.regions = UI_REGIONS;
		MusicPlayer.getInstance().setVolume(musicVolume);
		MusicPlayer.getInstance().play();
	}

	/** Frees the textures and sounds loadAssets loaded, before another mod's are loaded. */
	public void releaseResources() {
		// The fields keep their references after release; only the next loadAssets replaces them.
		ResourceManager.getInstance().release(uiTexture);
		ResourceManager.getInstance().release(panelFill);
		ResourceManager.getInstance().release(backgroundTexture);
		SoundManager.getInstance().release(clickSound);
		SoundManager.getInstance().release(selectSound);
		SoundManager.getInstance().release(deleteSound);
		SoundManager.getInstance().release(exitSound);
	}

	/** Loads graphics/ID.png of the active mod. */
	public Texture loadTexture(int id, int filter, boolean upload) {
		// Example: with gameDirectory d and id 13 the path is d/graphics/13.png.
		return ResourceManager.getInstance().loadTexture(gameDirectory + "/graphics/" + id + ".png", filter, upload);
	}

	/**
	 * Loads sounds/ID.wav of the active mod.
	 *
	 * @param keep True for a clip played often; SoundPool keeps every clip in memory either way.
	 */
	public Track loadSound(int id, boolean keep) {
		// SoundManager.load only logs a missing file, so this returns a Track in every case.
		return SoundManager.getInstance().load(gameDirectory + "/sounds/" + id + ".wav");
	}

	/**
	 * Shows the screen with that id after the active mod changed. Screen 1 hands on to the loading
	 * screen 2, which a started game unloads, so a fresh one is registered first.
	 */
	public void setScreen(int id) {
		// addScreen replaces whatever screen was registered under 2, so every call starts from a
		// new LoadingScreen.
		ScreenManager.getInstance().addScreen(new LoadingScreen(2));
		ScreenManager.getInstance().showScreen(id);
	}

	/**
	 * Sets the game's mode: 0 while a cut-scene plays its own music, so the menu music stops; 1 for
	 * the menus, whose music plays again.
	 */
	public void setScene(int mode) {
		// Any mode other than 0 resumes the music; play does nothing while no track is loaded or
		// the track is already playing.
		if (mode == 0) {
			MusicPlayer.getInstance().stop();
		} else {
			MusicPlayer.getInstance().play();
		}
	}
}
