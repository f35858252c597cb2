package net.synenor.bitsserf.screens;

import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.audio.MusicPlayer;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.io.FileStore;
import net.synenor.ui.BaseScreen;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.SliderWidget;
import net.synenor.engine.ui.widget.listener.ButtonListener;
import net.synenor.engine.ui.widget.listener.SliderListener;
import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;

/**
 * @class OptionsScreen
 *
 * Shows the music and sound volume settings.
 */
public final class OptionsScreen extends BaseScreen implements ButtonListener, SliderListener {	
	/* labels */
	private final String musicLabel = BitsSerf.context.getString(R.string.music);
	/**
	 * Labels come from BitsSerf.context during construction.
	 */
	private final String soundLabel = BitsSerf.context.getString(R.string.sound);
	private final String settingsTitle = BitsSerf.context.getString(R.string.settings_upper_space);
	
	/**
	 * Button id 1 carries the mods label and opens screen 5.
	 */
	private final ButtonWidget modsButton = new ButtonWidget(1, 35f, 420f, 150f, 40f);
	/**
	 * The constructor reads GameApp's font and button texture, so they must be loaded before this
	 * screen is built.
	 */
	private final ButtonWidget backButton;
	/**
	 * Slider ids 1 (music) and 2 (sound) must match onValueChanged.
	 */
	private final SliderWidget musicSlider;
	private final SliderWidget soundSlider;
	
	/**
	 * Create the screen.
	 */
	public OptionsScreen(int id) {
		// call super
		super(id);
		// add buttons
		this.modsButton.text = BitsSerf.context.getString(R.string.mods);
		// set button press colour
		this.modsButton.setPressedColor(0.5f, 0.5f, 0.5f, 1f);
		// set button listener
		this.modsButton.setListener(this);
		// set font
		this.modsButton.font = GameApp.getInstance().font;
		// set texture
		this.modsButton.texture = GameApp.getInstance().buttonTexture;
		// add button to screen
		this.addWidget(this.modsButton);
		// create back button
		this.backButton = new ButtonWidget(2, 615f, 420f, 150f, 40f);
		// set button text
		this.backButton.text = BitsSerf.context.getString(R.string.back);
		// set button press colour
		this.backButton.setPressedColor(0.5f, 0.5f, 0.5f, 1f);
		// set button listener
		this.backButton.setListener(this);
		// set font
		this.backButton.font = GameApp.getInstance().font;
		// set texture
		this.backButton.texture = GameApp.getInstance().buttonTexture;
		// add button to screen
		this.addWidget(this.backButton);
		// add slider
		this.musicSlider = new SliderWidget(1, 50f, 100f, 700f, 40f);
		// set no outline
		this.musicSlider.drawOutline = false;
		// set colour
		this.musicSlider.setColor(105, 170, 56);
		// set listener
		this.musicSlider.setListener(this);
		// add widget to screen
		this.addWidget(this.musicSlider);
		// add slider
		this.soundSlider = new SliderWidget(2, 50f, 180f, 700f, 40f);
		// set no outline
		this.soundSlider.drawOutline = false;
		// set colour
		this.soundSlider.setColor(105, 170, 56);
		// set listener
		this.soundSlider.setListener(this);
		// add widget to screen
		this.addWidget(this.soundSlider);
	}
	
	/**
	 * Reads the settings and sets the current state of music and sound.
	 */
	private final void loadVolumes() {
		// check if a music volume was saved
		if(FileStore.getInstance().getBoolean("settings", "setMusic") == false) {
			// set music to full volume
			this.musicSlider.setValue(1f);
		} else {
			// set music volume
			this.musicSlider.setValue(FileStore.getInstance().getFloat("settings", "musicvolume"));
		}
		
		// check if a sound volume was saved
		if(FileStore.getInstance().getBoolean("settings", "setSound") == false) {
			// set sound to full volume
			this.soundSlider.setValue(1f);
		} else {
			// set sound volume
			this.soundSlider.setValue(FileStore.getInstance().getFloat("settings", "soundvolume"));
		}
	}
	
	/**
	 * Writes the current state of music and sound.
	 */
	private final void saveVolumes() {
		// store volume for music
		FileStore.getInstance().putBoolean("settings", "setMusic", true);
		// Both flags are always set to true, so after the first save loadVolumes and onInitApp use
		// stored values instead of full volume 1. Saving happens on button presses, onResume and
		// onHide. Moving a slider only changes the live volumes.
		FileStore.getInstance().putFloat("settings", "musicvolume", this.musicSlider.getValue());
		// store volume for sound
		FileStore.getInstance().putBoolean("settings", "setSound", true);
		// The sound slider's value is stored under soundvolume.
		FileStore.getInstance().putFloat("settings", "soundvolume", this.soundSlider.getValue());
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#show()
	 */
	@Override
	public final void show() {
		// call super
		super.show();
		// load saved volumes
		this.loadVolumes();
	}
		
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#drawWidgets(net.synenor.engine.graphics.render.Renderer)
	 */
	@Override
	public final void drawWidgets(Renderer renderer) {
		// reset to full visible white colour
		renderer.setColor(1f, 1f, 1f, 1f);
		// draw background
		renderer.drawTexture(GameApp.getInstance().backgroundTexture, 32f, 16f, 736f, 448f);		
		// set
		renderer.setColor(0f, 0f, 0f, 0.75f);
		// draw
		renderer.fillRect(32f, 64f, 736f, 352f);
		// reset
		renderer.setColor(1f, 1f, 1f, 1f);
		// draw music label
		renderer.drawText(this.musicLabel+":", 400f, 90f);
		// draw sound label
		renderer.drawText(this.soundLabel+":", 400f, 170f);
		// draw the masks on top
		renderer.drawRegion(GameApp.getInstance().uiTexture, 1, 0f, 0f);
		
		// The backdrop spans x 32 to 768 and y 16 to 464. These masks frame its top, right and
		// bottom edges.
		renderer.drawRegion(GameApp.getInstance().uiTexture, 0, 32f, 0f);
		
		renderer.drawRegion(GameApp.getInstance().uiTexture, 2, 768f, 0f);
		
		renderer.drawRegion(GameApp.getInstance().uiTexture, 0, 32f, 464f);

		// WE'LL DRAW THESE TOP NOW
		// set lighterish blue colour
		renderer.setColor(0.472f, 0.828f, 1f, 1f);
		// draw title
		renderer.drawText(this.settingsTitle, 400f, 40f);
		
		// DRAW ALL WIDGETS
		super.drawWidgets(renderer);
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.ui.widget.listener.SliderListener#onValueChanged(int, float)
	 */
	@Override
	public final boolean onValueChanged(int sliderId, float newValue) { 
		// set result
		boolean result = true;
    	// The loop runs once. Only slider ids other than 1 and 2 return false.
    	do {
			if(sliderId == 1) {
				// Music volume is applied to the player at once. Sound volume is only stored and
				// takes effect on the next play.
				MusicPlayer.getInstance().setVolume(newValue);
				GameApp.getInstance().musicVolume = newValue;
				break;
			}
			
			if(sliderId == 2) {
				GameApp.getInstance().soundVolume = newValue;
				break;
			}
			
    		result = false;
    		break;
    	} while(true);
    	
    	return result;
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.engine.ui.widget.listener.ButtonListener#onButtonPressed(int, net.synenor.ui.widget.ButtonWidget)
	 */
	@Override
	public final boolean onButtonPressed(int buttonId, ButtonWidget button) {
		// set result
		boolean result = true;
    	do {
			// check if the mod button has been pressed
			if(buttonId == 1) {
				// The click plays before saving, at the sound volume the slider has just set.
				GameApp.getInstance().clickSound.play(1f, GameApp.getInstance().soundVolume, false);
				// save settings
				this.saveVolumes();
				// set active screen to mod screen
				ScreenManager.getInstance().showScreen(5);
    			break;
			}
			
    		// check if the back button has been pressed
    		if(buttonId == 2) {
				// Saves before leaving, so the menu and the next start see the new volumes.
				GameApp.getInstance().clickSound.play(1f, GameApp.getInstance().soundVolume, false);
				// save settings
				this.saveVolumes();
				// back out to menu
				ScreenManager.getInstance().showScreen(3);
    			break;
    		}
    		
    		// Unknown button ids are reported as not handled.
    		result = false;
    		break;
    	} while(true);
    	
    	return result;
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#onResume()
	 */
	@Override
	public final void onResume() {
		// save settings
		this.saveVolumes();
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#onShow()
	 */
	@Override
	public final void onShow() {
		// restore settings
		this.loadVolumes();
	}
	
	/* (non-Javadoc)
	 * @see net.synenor.ui.BaseScreen#hide()
	 */
	@Override
	public final void hide() {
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
		// save settings
		this.saveVolumes();
		// back out to menu
		ScreenManager.getInstance().showScreen(3);
	}
}
