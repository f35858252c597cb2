/*
 * Screens are registered by id with addScreen. showScreen(int) only finds the screen and calls its
 * show, while showScreen(BaseScreen) and hideScreen change which screen is current. At most one
 * screen is current at a time.
 */
package net.synenor.engine.core;

import android.util.SparseArray;

import net.synenor.engine.app.BaseApp;
import net.synenor.ui.BaseScreen;

/**
 * Holds the screens under their ids and the one that is shown. The frame loop updates and draws
 * the shown screen and hands it the touches.
 */
public final class ScreenManager {
	private static final ScreenManager instance = new ScreenManager();

	private final SparseArray<BaseScreen> screens = new SparseArray<BaseScreen>();
	private BaseScreen current = null;

	private ScreenManager() {}

	public static ScreenManager getInstance() {
		return instance;
	}

	/** Registers a screen under its id, in place of any screen that had that id. */
	public void addScreen(BaseScreen screen) {
		screens.put(screen.getScreenId(), screen);
	}

	/** Removes the screen with that id; a shown screen is hidden first. */
	public void unload(int id) {
		BaseScreen screen = screens.get(id);
		// A screen that isn't current is removed without a hide.
		if (screen != null && screen == current) {
			screen.hide();
		}
		screens.remove(id);
	}

	/** Shows the screen registered under id through its own show. */
	public void showScreen(int id) {
		BaseScreen screen = screens.get(id);
		// An unknown id is logged, and the current screen stays.
		if (screen == null) {
			net.synenor.engine.util.Log.error("ScreenManager - showScreen", "No screen with id " + id);
			return;
		}
		screen.show();
	}

	/** Makes the screen the shown one; the screen shown before is hidden through its own hide. */
	public void showScreen(BaseScreen screen) {
		// Showing the current screen again skips hide but still calls onShow.
		if (current != null && current != screen) {
			current.hide();
		}
		current = screen;
		screen.onShow();
	}

	public void hideScreen(BaseScreen screen) {
		// A null current leaves the frame loop drawing only a cleared frame and dropping input
		// until another screen is shown.
		if (current == screen) {
			current = null;
		}
	}

	/** The shown screen, or null. */
	public BaseScreen getCurrent() {
		return current;
	}

	/** Sets the loading mode (BaseApp.loadingMode): 1 hands the start screen on to the loading screen. */
	public void setMode(int newMode) {
		BaseApp.loadingMode = newMode;
	}

	/** Ends the application. */
	public void exit() {
		BaseApp.exit();
	}
}
