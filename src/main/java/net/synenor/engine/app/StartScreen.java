/*
 * The frame loop calls updateWidgets on every frame while this is the current screen, so setting
 * the mode to 1 later still moves on; while the mode is anything else the screen just waits.
 */
package net.synenor.engine.app;

import net.synenor.engine.core.ScreenManager;
import net.synenor.ui.BaseScreen;

/**
 * The first screen: it hands on to the loading screen on its first update when the loading
 * facility is used (BaseApp.loadingMode 1).
 */
public final class StartScreen extends BaseScreen {
	private final int loadingScreenId;

	public StartScreen(int id, int loadingScreenId) {
		super(id);
		this.loadingScreenId = loadingScreenId;
	}

	@Override
	public void updateWidgets(float delta) {
		if (BaseApp.loadingMode == 1) {
			ScreenManager.getInstance().showScreen(loadingScreenId);
		}
	}

	/** The back key on the start screen ends the application. */
	@Override
	public void onHide() {
		ScreenManager.getInstance().exit();
	}
}
