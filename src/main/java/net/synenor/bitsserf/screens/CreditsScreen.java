package net.synenor.bitsserf.screens;

import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.ui.BaseScreen;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.listener.ButtonListener;
import net.synenor.engine.util.Timer;
import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.mods.ModManager;

/**
 * @class CreditsScreen
 *
 * Cycles through the credit pages.
 */
public final class CreditsScreen extends BaseScreen implements ButtonListener {
	/**
	 * Loaded in show and released in hide.
	 */
	public Texture backdrop = null;
	/**
	 * Runs 1 to 6. updateWidgets moves on every 3 seconds and wraps 7 back to 1, so one full cycle
	 * takes 18 seconds.
	 */
	private int page = 1;
	private final Timer ticker = new Timer();
	/**
	 * Labels are read during construction, so BitsSerf.context must already be set when the screen
	 * is built.
	 */
	private final String engineLabel = BitsSerf.context.getString(R.string.program_engine);
	private final String fontLabel = BitsSerf.context.getString(R.string.font);
	private final String graphicsBitsserfLabel = BitsSerf.context.getString(R.string.graphics_bitsserf);
	private final String graphicsModLabel = BitsSerf.context.getString(R.string.graphics_mod);
	private final String musicBitsserfLabel = BitsSerf.context.getString(R.string.music_bitsserf);
	private final String musicModLabel = BitsSerf.context.getString(R.string.music_mod);
	private final String soundBitsserfLabel = BitsSerf.context.getString(R.string.sound_bitsserf);
	private final String soundModLabel = BitsSerf.context.getString(R.string.sound_mod);
	private final String contributorsLabel = BitsSerf.context.getString(R.string.contributors);
	
	/* menu buttons */
	private final ButtonWidget backButton = new ButtonWidget(1, 615f, 420f, 150f, 40f);
	
	/**
	 * Create the credits screen.
	 * @param id - the id of this screen.
	 */
	public CreditsScreen(int id) {
		// call the super
		super(id);
		// set button text
		this.backButton.text = BitsSerf.context.getString(R.string.back);
		// set button press colour
		this.backButton.setPressedColor(0.8f, 0.8f, 0.8f, 1f);
		// set button listener
		this.backButton.setListener(this);
		// add buttons to screen
		this.addWidget(this.backButton);
	}

	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#show()
	 */
	@Override
	public void show() {
		// Each visit starts at page 1 with a fresh timer.
		super.show();
		// reset to title screen
		this.page = 1;
		this.ticker.reset();
		// assign buttons font and texture
		this.backButton.font = GameApp.getInstance().font;
		// Font and texture are taken from GameApp on each show rather than in the constructor.
		this.backButton.texture = GameApp.getInstance().buttonTexture;
		// create background texture
		this.backdrop = GameApp.getInstance().loadTexture(16, 0, true);
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#updateWidgets(float)
	 */
	@Override
	public final void updateWidgets(float deltaTime) {
		// check if we should move to the next page
		if(this.ticker.getElapsedSeconds() >= 3) {
			// reset ticker
			this.ticker.reset();
			// move to new page
			this.page++;
			// check if we need to return to title page
			if(this.page == 7) {
				// return to title page
				this.page = 1;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#drawWidgets(net.synenor.engine.graphics.render.Renderer)
	 */
	@Override
	public final void drawWidgets(Renderer renderer) {
		// reset to full visible white colour
		renderer.setColor(1f, 1f, 1f, 1f);
		// draw background
		renderer.drawTexture(this.backdrop, 32f, 16f, 736f, 448f);		
		// draw the masks on top
		renderer.drawRegion(GameApp.getInstance().uiTexture, 1, 0f, 0f);
		
		// The backdrop spans x 32 to 768 and y 16 to 464. These masks sit on its top, right and
		// bottom edges.
		renderer.drawRegion(GameApp.getInstance().uiTexture, 0, 32f, 0f);
		
		renderer.drawRegion(GameApp.getInstance().uiTexture, 2, 768f, 0f);
		
		// The bottom strip starts where the backdrop ends, at 16 + 448 = 464.
		renderer.drawRegion(GameApp.getInstance().uiTexture, 0, 32f, 464f);
		
		// choose the credit label we want
		switch(this.page) {
			// Text is drawn at x 400, half of the 800-pixel virtual width.
			case 1: {
				// set light blue colour
				renderer.setColor(0.474f, 0.831f, 1f, 1f);
				// draw label
				renderer.drawText(this.engineLabel, 400f, 150f);
				// set white colour
				renderer.setColor(1f, 1f, 1f, 1f);
				// draw label
				renderer.drawText("Alex Sample - Sample Studio", 400f, 175f);
			} break;
			case 2: {
				// set light blue colour
				renderer.setColor(0.474f, 0.831f, 1f, 1f);
				// draw label
				renderer.drawText(this.fontLabel, 400f, 150f);
				// set white colour
				renderer.setColor(1f, 1f, 1f, 1f);
				// draw label
				renderer.drawText("Dana Example (a/k/a Pixel42)", 400f, 175f);
				// draw label
				renderer.drawText("http://www.font-artist.example/", 400f, 200f);
			} break;
			// Pages 3 to 5 read ModManager's currentMod, so a mod must be selected before the
			// credits run.
			case 3: {
				// set light blue colour
				renderer.setColor(0.474f, 0.831f, 1f, 1f);
				// draw label
				renderer.drawText(this.graphicsBitsserfLabel, 400f, 125f);
				// draw label
				renderer.drawText(this.graphicsModLabel, 400f, 250f);
				// set white colour
				renderer.setColor(1f, 1f, 1f, 1f);
				// draw label
				renderer.drawText("Robin Example", 400f, 150f);
				// draw label
				renderer.drawText("Rook", 400f, 175f);
				// draw label
				renderer.drawText("Alex Sample - Sample Studio", 400f, 200f);
				// draw label
				renderer.drawText(ModManager.getInstance().currentMod.graphic, 400f, 275f);
			} break;
			case 4: {
				// set light blue colour
				renderer.setColor(0.474f, 0.831f, 1f, 1f);
				// draw label
				renderer.drawText(this.musicBitsserfLabel, 400f, 150f);
				// draw label
				renderer.drawText(this.musicModLabel, 400f, 250f);
				// set white colour
				renderer.setColor(1f, 1f, 1f, 1f);
				// draw label
				renderer.drawText("Casey Example", 400f, 175f);
				// draw label
				renderer.drawText("http://www.music-artist.example/", 400f, 200f);
				// draw label
				renderer.drawText(ModManager.getInstance().currentMod.music, 400f, 275f);
			} break;
			case 5: {
				// set light blue colour
				renderer.setColor(0.474f, 0.831f, 1f, 1f);
				// draw label
				renderer.drawText(this.soundBitsserfLabel, 400f, 150f);
				// draw label
				renderer.drawText(this.soundModLabel, 400f, 250f);
				// set white colour
				renderer.setColor(1f, 1f, 1f, 1f);
				// draw label
				renderer.drawText("Alex Sample - Sample Studio", 400f, 175f);
				// draw label
				renderer.drawText(ModManager.getInstance().currentMod.sound, 400f, 275f);
			} break;
			case 6: {
				// set light blue colour
				renderer.setColor(0.474f, 0.831f, 1f, 1f);
				// draw label
				renderer.drawText(this.contributorsLabel, 400f, 150f);
				// set white colour
				renderer.setColor(1f, 1f, 1f, 1f);
				// draw label
				renderer.drawText("Sam Example", 400f, 175f);
				// draw label
				renderer.drawText("Kim Example", 400f, 200f);
				// draw label
				renderer.drawText("Lee Example", 400f, 225f);
			} break;
		}
				
		// DRAW ALL WIDGETS
		super.drawWidgets(renderer);
	}
	
	/**
	 * Handles the buttons of this screen.<br>
	 * @param buttonId - the id of the pressed button.
	 * @param button - the button that was pressed.
	 */
	@Override
	public boolean onButtonPressed(int buttonId, ButtonWidget button) {
		// set result
		boolean result = true;
    	// The loop runs once. break is used as an early exit, and only unknown ids reach result =
    	// false.
    	do {
    		if(buttonId == 1) {
    			// The click plays at the current sound volume before switching to screen 3.
    			GameApp.getInstance().clickSound.play(1f, GameApp.getInstance().soundVolume, false);
				ScreenManager.getInstance().showScreen(3);
    			break;
    		}
    		
    		result = false;
    		break;
    	} while(true);
    	
    	return result;
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#hide()
	 */
	@Override
	public final void hide() {
		// destroy backdrop
		ResourceManager.getInstance().release(backdrop);
		// call super
		super.hide();
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#onHide()
	 */
	@Override
	public final void onHide() {
		// return to menu screen
		GameApp.getInstance().clickSound.play(1f, GameApp.getInstance().soundVolume, false);
		// Hiding the screen behaves like the back button: a click, then screen 3.
		ScreenManager.getInstance().showScreen(3);
	}
}
