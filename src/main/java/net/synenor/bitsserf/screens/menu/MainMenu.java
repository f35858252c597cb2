/*
 * Draws the framed main menu and turns button presses into screen switches, the intro scene or an
 * exit. The constructor builds six buttons in one column plus an info box. show then gives the
 * buttons the font and button texture from GameApp, and opens the info box only while
 * BitsSerf.infoBoxShown is false, setting the flag first so later shows skip the box.
 * onButtonPressed plays a sound and calls ScreenManager for the chosen button id, and onHide
 * either closes an open info box or exits.
 */
package net.synenor.bitsserf.screens.menu;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.scene.TitleScene;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.ui.BaseScreen;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.engine.ui.widget.listener.ButtonListener;

/**
 * Main menu. Button ids go to onButtonPressed, which maps them to the screen ids created in
 * LoadingScreen.
 */
public final class MainMenu extends BaseScreen implements ButtonListener {

	private final ButtonWidget singleplayerButton;
	private final ButtonWidget multiplayerButton, settingsButton, introButton, creditsButton, exitButton;
	private final InfoBox infoBox;
	
	// Position constants
	private final static float BUTTON_X      = 250.f; 
	/**
	 * Rows sit BUTTON_Y_GAP apart starting from BUTTON_Y_BASE: 180, 225, 270, 315, 360, and 405
	 * for the exit button, which computes its 5 * 45 offset inline.
	 */
	private final static float BUTTON_Y_BASE = 180.f; 
	private final static float BUTTON_Y_GAP  = 45.f; 
	private final static float BUTTON_Y0     = (BUTTON_Y_BASE);
	private final static float BUTTON_Y1     = (BUTTON_Y_BASE+(1.f*BUTTON_Y_GAP)); 
	private final static float BUTTON_Y2     = (BUTTON_Y_BASE+(2.f*BUTTON_Y_GAP));
	private final static float BUTTON_Y3     = (BUTTON_Y_BASE+(3.f*BUTTON_Y_GAP));
	private final static float BUTTON_Y4     = (BUTTON_Y_BASE+(4.f*BUTTON_Y_GAP));
	
	// Constants
	private final static int    ID_SINGLEPLAYER       = 1;
	/**
	 * Button ids are separate from the screen ids below, and the same number can appear in both: 4
	 * is ID_CREDITS and also ID_CREDITS_SCREEN.
	 */
	private final static int    ID_SETTINGS           = 2;
	private final static int    ID_INTRO              = 3;
	private final static int    ID_CREDITS            = 4;
	private final static int    ID_EXIT               = 5;
	/**
	 * Package-private so that InfoBox can give its OK button this id.
	 */
	final static int            ID_BUTTON_OK             = 6;
	/**
	 * No branch in onButtonPressed handles this id, so clicks on it return false.
	 */
	private final static int    ID_MULTIPLAYER        = 99;
	/**
	 * These match LoadingScreen's offsets from AFTER_LOADING_SCREEN_ID: 7 = 3 + 4 is
	 * NewGameScreen, 6 = 3 + 3 is OptionsScreen, 4 = 3 + 1 is CreditsScreen.
	 */
	private final static int    ID_SINGLEPLAYER_SCREEN = 7;
	private final static int    ID_SETTINGS_SCREEN     = 6;
	private final static int    ID_CREDITS_SCREEN      = 4;
	public MainMenu(int screenId) {
		super(screenId);
		
		// Single player
		singleplayerButton = new ButtonWidget(ID_SINGLEPLAYER,
											  BUTTON_X,
											  BUTTON_Y0,
											  300.f,
											  40.f);
		singleplayerButton.text = BitsSerf.context.getString(R.string.singleplayer);
		singleplayerButton.setPressedColor(0.8f,0.8f,0.8f,1.f);
		singleplayerButton.setListener(this);
		addWidget(singleplayerButton);
		
		// Multiplayer button
		multiplayerButton = new ButtonWidget(ID_MULTIPLAYER,
									BUTTON_X,
									BUTTON_Y1,
									300.f,
									40.f);
		// Hidden and given no pressed colour, yet it still holds row BUTTON_Y1, which leaves a
		// 90-unit step between the single player and settings rows.
		multiplayerButton.visible = false;
		multiplayerButton.text = BitsSerf.context.getString(R.string.multiplayer);
		multiplayerButton.setListener(this);
		addWidget(multiplayerButton);
		
		// Settings button
		settingsButton = new ButtonWidget(ID_SETTINGS,
			  	  				BUTTON_X,
			  	  				BUTTON_Y2,
			  	  				300.f,
			  	  				40.f);
		settingsButton.text = BitsSerf.context.getString(R.string.settings);
		settingsButton.setPressedColor(0.8f,0.8f,0.8f,1.f);
		settingsButton.setListener(this);
		addWidget(settingsButton);
		
		// Introduction button
		introButton = new ButtonWidget(ID_INTRO,
						BUTTON_X,
						BUTTON_Y3,
						300.f,
						40.f);
		introButton.setPressedColor(0.8f,0.8f,0.8f,1.f);
		introButton.text = BitsSerf.context.getString(R.string.intro);
		introButton.setListener(this);
		addWidget(introButton);
		
		// Credits button
		creditsButton = new ButtonWidget(ID_CREDITS,
						BUTTON_X,
						BUTTON_Y4,
						300.f,
						40.f);
		creditsButton.text = BitsSerf.context.getString(R.string.credits);
		creditsButton.setPressedColor(0.8f,0.8f,0.8f,1.f);
		creditsButton.setListener(this);
		addWidget(creditsButton);
		
		// Exit button
		exitButton = new ButtonWidget(ID_EXIT,
						BUTTON_X,
						BUTTON_Y_BASE+(5.f*BUTTON_Y_GAP),
						300.f,
						40.f);
		exitButton.text = BitsSerf.context.getString(R.string.exit);
		exitButton.setPressedColor(0.8f,0.8f,0.8f,1.f);
		exitButton.setListener(this);
		addWidget(exitButton);
		
		// Info box
		infoBox = new InfoBox(this,144.f,72.f,512.f,336.f);
		addWidget(infoBox);
	}
	@Override
	public final void show() {
		super.show();
		// Default background color is black
		Renderer.setClearColor(0.f,0.f,0.f,1.f);
		// Load font on to buttons
		singleplayerButton.font = GameApp.getInstance().font;
		singleplayerButton.texture = GameApp.getInstance().buttonTexture;
		multiplayerButton.font = GameApp.getInstance().font;
		multiplayerButton.texture = GameApp.getInstance().buttonTexture;
		settingsButton.font = GameApp.getInstance().font;
		settingsButton.texture = GameApp.getInstance().buttonTexture;
		introButton.font = GameApp.getInstance().font;
		introButton.texture = GameApp.getInstance().buttonTexture;
		creditsButton.font = GameApp.getInstance().font;
		creditsButton.texture = GameApp.getInstance().buttonTexture;
		exitButton.font = GameApp.getInstance().font;
		exitButton.texture = GameApp.getInstance().buttonTexture;
		// Show info box?
		if(!BitsSerf.infoBoxShown)
		{
			// The flag is static on BitsSerf and is set before the box opens, so later shows of
			// any MainMenu skip the box.
			BitsSerf.infoBoxShown = true;
			infoBox.okButton.texture = GameApp.getInstance().buttonTexture;
			infoBox.panel.setText(BitsSerf.context.getString(R.string.info_box));
			// Show info
			infoBox.onShow();
		}
	}
	@Override
	public final void drawWidgets(Renderer g) {
	    // Draw background layer
		g.setColor(1.f, 1.f, 1.f, 1.f);
		// The 736 by 448 background at (32,16) fills the inside of the frame: 32 + 736 = 768 = 800
		// - 32, and 16 + 448 = 464 = 480 - 16.
		g.drawTexture(GameApp.getInstance().backgroundTexture,32.f,16.f,736.f,448.f);
		// Draw title picture layer 
		g.drawTexture(GameApp.getInstance().titleTexture, 131.f,20.f,512.f,146.f,0.f,0.f,512.f,146.f);
		// Frame layer
		g.drawRegion(GameApp.getInstance().uiTexture, 1, 0.f, 0.f);
		// Along with region 1 at x 0 above, region 0 is drawn at x 32 on the top edge and again at
		// y 464 on the bottom edge, and region 2 at x 768.
		g.drawRegion(GameApp.getInstance().uiTexture, 0, 32.f,0.f);
		g.drawRegion(GameApp.getInstance().uiTexture, 2, 800.f-32.f, 0.f);
		g.drawRegion(GameApp.getInstance().uiTexture, 0, 32.f, 480.f-16.f);
		super.drawWidgets(g);
	}
	@Override
	public final boolean onButtonPressed(int id, ButtonWidget widget) {
		// ret tells the caller whether the id was handled; every matched branch leaves it true.
		boolean ret = true;
		if(id == ID_SINGLEPLAYER)
		{
			GameApp.getInstance().clickSound.play(1.f,GameApp.getInstance().soundVolume,false);
			ScreenManager.getInstance().showScreen(ID_SINGLEPLAYER_SCREEN);
		}else
		if(id == ID_SETTINGS)
		{
			GameApp.getInstance().clickSound.play(1.f,GameApp.getInstance().soundVolume,false);
			ScreenManager.getInstance().showScreen(ID_SETTINGS_SCREEN);
		}else
		if(id == ID_INTRO)
		{
			GameApp.getInstance().clickSound.play(1.f,GameApp.getInstance().soundVolume,false);
			// Scene 0 is set on GameApp, then a new TitleScene is built on every press and given
			// id 8, one past the ids 3 to 7 that LoadingScreen uses.
			GameApp.getInstance().setScene(0);
			ScreenManager.getInstance().addScreen(new TitleScene(8));
			ScreenManager.getInstance().showScreen(8);
		}else
		if(id == ID_CREDITS)
		{
			GameApp.getInstance().clickSound.play(1.f,GameApp.getInstance().soundVolume,false);
			ScreenManager.getInstance().showScreen(ID_CREDITS_SCREEN);
		}else
		if(id == ID_EXIT)
		{
			// Exit plays exitSound rather than clickSound before calling exit.
			GameApp.getInstance().exitSound.play(1.f,GameApp.getInstance().soundVolume,false);
			ScreenManager.getInstance().exit();
		}else
		if(id == ID_BUTTON_OK)
		{
			GameApp.getInstance().clickSound.play(1.f,GameApp.getInstance().soundVolume,false);
			// The box is hidden and then removed from the widgets; since BitsSerf.infoBoxShown is
			// already true, show will not open it again.
			infoBox.hide();
			removeWidget(infoBox);
		}else ret = false;
		return ret;
	}
	@Override
	public final void hide() {
		super.hide();
	}
	/**
	 * After the click sound, an open info box is only hidden, so exiting takes a later onHide.
	 */
	@Override
	public final void onHide() {
		// Click sound
		GameApp.getInstance().clickSound.play(1.f,GameApp.getInstance().soundVolume,false);
		// Is info box active?
		if(infoBox.shown)
			infoBox.hide();
		else
			// Back button? Exit game
			ScreenManager.getInstance().exit();
	}
}
