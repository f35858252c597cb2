package net.synenor.bitsserf.game;

import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.input.InputManager;
import net.synenor.engine.input.KeyEvent;
import net.synenor.engine.core.Input;
import net.synenor.engine.input.listeners.KeyDownListener;
import net.synenor.engine.input.listeners.KeyUpListener;
import net.synenor.ui.BaseScreen;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.terrain.TerrainMap;
import net.synenor.bitsserf.screens.CreditsScreen;
import net.synenor.bitsserf.screens.OptionsScreen;
import net.synenor.bitsserf.mods.ModsScreen;
import net.synenor.bitsserf.screens.menu.MainMenu;
import net.synenor.bitsserf.setup.NewGameScreen;

/**
 * @class SceneChangeEvent
 *
 * Screen that draws a scrollable terrain map behind the UI masks.
 */
public final class SceneChangeEvent extends BaseScreen implements KeyUpListener, KeyDownListener {
	// terrain map
	private final TerrainMap terrainMap = new TerrainMap();
	
	// textures
	private Texture background = null;
	
	public SceneChangeEvent(int newId) {
		super(newId);
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#show()
	 */
	@Override
	public final void show() {
		// register this screen for key events
		InputManager.getInstance().addListener((KeyDownListener)this);
		InputManager.getInstance().addListener((KeyUpListener)this);

		// Makes this the shown screen; 7, the NewGameScreen id, is what onKeyDown and onHide show.
		ScreenManager.getInstance().showScreen(this);
		
		// Loaded on each show and handed to the terrain map as the texture it draws with.
		this.background = GameApp.getInstance().loadTexture(18, 0, true);
		
		// Runs on every show, so each visit gets a freshly generated map.
		this.terrainMap.generate();
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#updateWidgets(float)
	 */
	@Override
	public final void updateWidgets(float deltaTime) { 
		super.updateWidgets(deltaTime);
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#drawWidgets(net.synenor.engine.graphics.render.Renderer)
	 */
	@Override
	public final void drawWidgets(Renderer renderer) {
		// draw the terrain map
		this.terrainMap.draw(renderer, this.background);
		
		// draw the masks on top
		renderer.drawRegion(GameApp.getInstance().uiTexture, 1, 0f, 0f);
		
		// The masks are drawn after the map so they cover its edges.
		renderer.drawRegion(GameApp.getInstance().uiTexture, 0, 32f, 0f);
		
		renderer.drawRegion(GameApp.getInstance().uiTexture, 2, 768f, 0f);
		
		renderer.drawRegion(GameApp.getInstance().uiTexture, 3, 0f, 400f);
		// The bottom-bar pieces step right by 96 pixels: 176, 272, 368, 464 and 560.
		renderer.drawRegion(GameApp.getInstance().uiTexture, 4, 176f, 408f);
		renderer.drawRegion(GameApp.getInstance().uiTexture, 11, 272f, 408f);
		renderer.drawRegion(GameApp.getInstance().uiTexture, 13, 368f, 408f);
		renderer.drawRegion(GameApp.getInstance().uiTexture, 15, 464f, 408f);
		renderer.drawRegion(GameApp.getInstance().uiTexture, 17, 560f, 408f);
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#touchDragged(int, float, float, float, float, net.synenor.engine.input.TouchEvent)
	 */
	@Override
	public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input event) {
		// pass the touch event along
		if(super.touchDragged(pointer, x, y, deltaX, deltaY, event) == false) {
			// if pointer is main
			if(pointer == 0) {
				// Only the first pointer scrolls, and only when no widget handled the drag.
				this.terrainMap.scroll(x, y, deltaX, deltaY);
			}
		}
		
		// Drags are always reported as handled, even when nothing scrolled.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.input.listeners.KeyUpListener#onKeyUp(int, net.synenor.engine.input.KeyEvent)
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events are never consumed.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.input.listeners.KeyDownListener#onKeyDown(int, net.synenor.engine.input.KeyEvent)
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// set consume
		boolean consumed = false;
		
		// Key code 111 registers screens 3 to 7 and jumps straight to 7. Other keys are consumed
		// only when the terrain map reports them as blocked.
		if(keyCode == 111) {
			// create the menu screens
    		ScreenManager.getInstance().addScreen(new MainMenu(3));
    		ScreenManager.getInstance().addScreen(new CreditsScreen(4));
    		ScreenManager.getInstance().addScreen(new ModsScreen(5));
    		ScreenManager.getInstance().addScreen(new OptionsScreen(6));
			ScreenManager.getInstance().addScreen(new NewGameScreen(7));
			// we want to show it now!
			ScreenManager.getInstance().showScreen(7);
			// consume
			consumed = true;
		} else {
			consumed = this.terrainMap.isBlocked(keyCode);
		}
		
		return consumed;
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#hide()
	 */
	@Override
	public final void hide() {
		// Removes both listener roles added in show, so a hidden screen gets no key events.
		super.hide();
		// unregister this as receiving keypress events.
		InputManager.getInstance().removeListener((KeyDownListener)this);
		InputManager.getInstance().removeListener((KeyUpListener)this);
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#onHide()
	 */
	@Override
	public final void onHide() {
		// create the menu screens
		ScreenManager.getInstance().addScreen(new MainMenu(3));
		// The ids 3 to 7 must match onKeyDown and the screens that return to 3.
		ScreenManager.getInstance().addScreen(new CreditsScreen(4));
		ScreenManager.getInstance().addScreen(new ModsScreen(5));
		ScreenManager.getInstance().addScreen(new OptionsScreen(6));
		ScreenManager.getInstance().addScreen(new NewGameScreen(7));
		// we want to show it now!
		ScreenManager.getInstance().showScreen(7);
	}
}
