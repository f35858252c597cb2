/*
 * Shows a spinner over the title image while the game's font and assets load, then builds the menu
 * screens and switches to the main menu. The work is a state machine stepped once per frame:
 * updateWidgets waits, loads font metrics and assets, and drains the ResourceManager's pending
 * queue; drawWidgets uploads the font through the Renderer; updateWidgets then creates the
 * screens. The state field is the only link between the two methods, so each step relies on the
 * step before it having run on an earlier call. The spinner texture is loaded in the constructor,
 * uploaded in show and released in hide.
 */
package net.synenor.bitsserf.screens;

import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.mods.ModsScreen;
import net.synenor.bitsserf.screens.menu.MainMenu;
import net.synenor.bitsserf.setup.NewGameScreen;
import net.synenor.engine.core.ScreenManager;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.ui.BaseScreen;
import net.synenor.engine.ui.widget.FrameWidget;
import net.synenor.engine.util.Timer;

public final class LoadingScreen extends BaseScreen {

	/**
	 * Spinner that cycles through the four 64 by 64 cells clipped from the loading texture.
	 */
	private final FrameWidget spinner;
	private Texture texture      = null;
	/**
	 * Steps through WAITING, GENERATE_FONT, BUILD_FONT, CREATE_SCREENS and DONE in that order; no
	 * branch matches DONE, so from then on the screen only draws.
	 */
	private int  state      = WAITING;
	private static final int WAITING                 = 0;
	private static final int GENERATE_FONT           = 1;
	private static final int BUILD_FONT              = 2;
	private static final int CREATE_SCREENS          = 3;
	private static final int DONE                    = 4;
	/**
	 * Screens created here get ids 3 to 7 (menu 3, credits 4, mods 5, settings 6, new game 7).
	 * MainMenu hardcodes 4, 6 and 7, so any change here must be matched there.
	 */
	private static final int AFTER_LOADING_SCREEN_ID = 3;
	
	private final Timer timer = new Timer();
	
	public LoadingScreen(int id) {
		super(id);
		// Four 64 by 64 cells of the loading image, read left to right then top to bottom: (0,0),
		// (64,0), (0,64), (64,64).
		RectBox clips[] = {
				new RectBox(  0.f,  0.f, 64.f, 64.f),
				new RectBox( 64.f,  0.f, 64.f, 64.f),
			    new RectBox(  0.f, 64.f, 64.f, 64.f),
			    new RectBox( 64.f, 64.f, 64.f, 64.f)
		};
		texture = ResourceManager.getInstance().loadTexture("?net/synenor/bitsengine/BitsEngineLoading.png", 0, false);
		// Create loading spinner
		spinner = new FrameWidget(368.f, 330.f, 64.f, 64.f, texture, clips);
		// The spinner above sits at x 368, so its centre is 368 + 64/2 = 400, half the 800-wide
		// frame that MainMenu draws.
		spinner.frameDelay = 100;
	}
	@Override
	public void show() {
		super.show();
		ScreenManager.getInstance().setMode(1);
		// Set clearing color for screen
		Renderer.setClearColor(0.f,0.f,0.f,1.f);
		// Load title image
		GameApp.getInstance().titleTexture = ResourceManager.getInstance().loadTexture("?net/synenor/bitsserf/res/title_text.png", 1, true);
		// Upload loading spinner texture
		ResourceManager.getInstance().uploadTexture(texture);
		// Add loading spinner to widgets
		addWidget(spinner);
		// The spinner is started only after its texture is uploaded and it is added as a widget;
		// the timer reset below begins the wait that updateWidgets measures.
		spinner.start();
		// Reset timer
		timer.reset();
	}
	@Override
	public final void updateWidgets(final float delta) {
		// Widgets are updated every frame, whatever the state.
		super.updateWidgets(delta);
		// Entered once the timer passes 2000. Font metrics are registered and assets loaded within
		// that single frame, and the state then moves on, so this branch is not entered again
		// until onShow resets it.
		if(state==WAITING && timer.elapsed()>2000){
			// Generate Celtic font
	        final float fontImageWidth = 512.0f;
	        // Glyph widths
	        final float glyphWidths[] = {
	                10.f,
	                10.f,
	                16.f,
	                20.f,
	                20.f,
	                16.f,
	                18.f,
	                10.f,
	                12.f,
	                12.f,
	        		16.f,
	                16.f,
	                10.f,
	                14.f,
	                08.f,
	                12.f,
	                18.f,
	                14.f,
	                16.f,
	                16.f,
	                18.f,
	                16.f,
	                16.f,
	                16.f,
	                16.f,
	                16.f,
	                08.f,
	                10.f,
	                14.f,
	                14.f,
	                14.f,
	                16.f,
	                20.f,
	                20.f,
	                18.f,
	                18.f,
	                18.f,
	                20.f,
	                18.f,
	                20.f,
	                18.f,
	                10.f,
	                10.f,
	                20.f,
	                18.f,
	                28.f,
	                18.f,
	                20.f,
	                20.f,
	                22.f,
	                20.f,
	                18.f,
	                22.f,
	                22.f,
	                20.f,
	                30.f,
	                22.f,
	                20.f,
	                20.f,
	                12.f,
	                12.f,
	                12.f,
	                16.f,
	                16.f,
	                10.f,
	                18.f,
	                20.f,
	                16.f,
	                20.f,
	                16.f,
	                16.f,
	        		18.f,
	        		20.f,
	                10.f,
	                10.f,
	                20.f,
	                14.f,
	                26.f,
	                20.f,
	                18.f,
	                20.f,
	                20.f,
	                18.f,
	                18.f,
	                16.f,
	                20.f,
	                20.f,
	                24.f,
	                20.f,
	                18.f,
	                18.f,
	                14.f,
	                08.f,
	                14.f,
	                20.f,
	                00.f
	        };
	        // Set font metrics to global font
	        GameApp.getInstance().font = ResourceManager.getInstance().loadFont("?net/synenor/bitsserf/res/celtic_font.png", (int)fontImageWidth, glyphWidths, 16 , 34 , 26 , 0 , 4 , 0, true);
	        // The font is stored on GameApp before loadAssets and initAssets run.
	        GameApp.getInstance().loadAssets();
	        GameApp.getInstance().initAssets();
			// Jump to font loading state
			state = GENERATE_FONT;
			// Reset timer
			timer.reset();
		}
		// This is a separate if, not an else-if, so the first drain of pending resources happens
		// in the same frame that left WAITING; later frames keep calling processPending until the
		// pending count reaches 0.
		if(state==GENERATE_FONT)
		{
			// Process pending resources
			ResourceManager.getInstance().processPending();
			// Verify that nothing is pending anymore
			if(ResourceManager.getInstance().getPendingCount()==0)
				state = BUILD_FONT;
		}
		// Reached only on a frame after drawWidgets has called uploadFont. The screens are
		// therefore built after the font upload, and setting DONE stops them from being added
		// twice.
		if(state==CREATE_SCREENS)
		{
			// Game main menu screen
			ScreenManager.getInstance().addScreen(new MainMenu(AFTER_LOADING_SCREEN_ID));
			// Screen: Credits
			ScreenManager.getInstance().addScreen(new CreditsScreen(AFTER_LOADING_SCREEN_ID+1));
			// Screen: Mods
			ScreenManager.getInstance().addScreen(new ModsScreen(AFTER_LOADING_SCREEN_ID+2));
			// Screen: Settings
			ScreenManager.getInstance().addScreen(new OptionsScreen(AFTER_LOADING_SCREEN_ID+3));
			// Screen: New game
			ScreenManager.getInstance().addScreen(new NewGameScreen(AFTER_LOADING_SCREEN_ID+4));
			// Jump to main menu
			ScreenManager.getInstance().showScreen(AFTER_LOADING_SCREEN_ID);
			// Done
			state = DONE;
		}
	}
	@Override
	public final void drawWidgets(Renderer g) {
		// BUILD_FONT is handled here because the upload needs the Renderer that only drawWidgets
		// receives; until a draw pass runs, the state stays BUILD_FONT.
		if(state==BUILD_FONT)
		{
			g.uploadFont(GameApp.getInstance().font);
			// Jump to state for creating the screens
			state = CREATE_SCREENS;
		}
		// Draw title picture layer
	    g.setColor(1.f, 1.f, 1.f, 1.f);
		// The title is drawn before super.drawWidgets, so the spinner is drawn after it.
		g.drawTexture(GameApp.getInstance().titleTexture, 131.f,137.f);
		super.drawWidgets(g);
	}
	@Override
	public final void onResume() {
		// Only the timer is touched and the state is kept, so a resumed screen carries on from its
		// current step.
		timer.resume();
	}
	/**
	 * Going back to WAITING makes every showing of this screen repeat the whole sequence,
	 * including the 2000 wait.
	 */
	@Override
	public final void onShow() {
		// Set default state
		state = WAITING;
		// Reset timer
		timer.reset();
	}
	/**
	 * Releases the spinner texture uploaded in show and drops the spinner widget before the base
	 * hide runs.
	 */
	@Override
	public final void hide() {
		// Release texture
		ResourceManager.getInstance().release(texture);
		// Clear widgets
		clearWidgets();
		// Hide all
		super.hide();
	}
	@Override
	public final void onHide() {
		// Exit
		ScreenManager.getInstance().exit();
	}

}
