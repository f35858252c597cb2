/*
 * Runs the new-game setup screen, where the player picks a character and sets two rates, then
 * starts a game or goes back. This screen owns all the state: the character indices and the rates.
 * The two child panels, PlayerChooser and StatsPanel, only hold widgets whose events come back
 * here, so each panel is filled from this state just before it opens. show() loads the two sprite
 * sheets that hide() releases. Starting a game sets startRequested, which hide() reads to unload
 * the setup screens, and show() clears it again.
 */
package net.synenor.bitsserf.setup;

import net.synenor.engine.core.ScreenManager;
import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.GameApp;
import net.synenor.bitsserf.R;
import net.synenor.bitsserf.game.SceneChangeEvent;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.ui.BaseScreen;
import net.synenor.ui.widget.ButtonWidget;
import net.synenor.ui.widget.ImageSheetWidget;
import net.synenor.engine.ui.widget.listener.ButtonListener;
import net.synenor.engine.ui.widget.listener.SliderListener;

/**
 * Every button of this screen and its two panels reports to onButtonPressed with ids 1 to 14. The
 * stats sliders report to onValueChanged. Screen 3 is the back target and screen 15 is the game
 * screen.
 */
public final class NewGameScreen extends BaseScreen implements ButtonListener, SliderListener
{
	/**
	 * Character index being browsed in the player chooser, 0 to 12; it is reset from chosenIndex
	 * each time the chooser opens.
	 */
	private int selectedIndex = 0;
	/**
	 * Committed character, drawn on the screen. Only the chooser's OK (id 6) copies selectedIndex
	 * into it, so closing the chooser through onHide throws the browsing away.
	 */
	private int chosenIndex   = 0;
	
    /**
     * Written only by the stock slider through onValueChanged. drawWidgets scales a bar by it, so
     * 0.5 gives a bar 40 of 80 pixels tall.
     */
    private float stockRate   = 0.5f;
    private float growthRate  = 0.5f;
    
    /**
     * Tells hide() whether the screen is being left to start a game; show() clears it each time.
     */
    private boolean startRequested = false;
    
    /**
     * Player descriptions from a string-array resource, indexed by selectedIndex, so it needs at
     * least 13 entries.
     */
    private final String[] descriptions;

	/**
	 * The sheet stays null until show() loads it; drawWidgets draws only frame 0 of it, at four
	 * places.
	 */
	private final ImageSheetWidget rateIcons;
    /**
     * Used two ways: inside the chooser it shows frameIndex, the browsed player, while drawWidgets
     * draws frame chosenIndex at the first slot.
     */
    private final ImageSheetWidget playerSprite;

    private final ButtonWidget backButton;
    private final ButtonWidget startButton;
    private final ButtonWidget playerSlot;
    private final ButtonWidget statsButton;
    private final ButtonWidget playerSlot2;
    private final ButtonWidget detailSlot2;
    private final ButtonWidget playerSlot3;
    private final ButtonWidget detailSlot3;
    private final ButtonWidget playerSlot4;
    private final ButtonWidget detailSlot4;
    
    private final PlayerChooser playerChooser;
    private final StatsPanel statsPanel;
    
    public NewGameScreen(int id)
    {
        super(id);
    	
        descriptions = BitsSerf.context.getResources().getStringArray(R.array.player_descriptions);
        
        RectBox[] rateIconFrames = {
            new RectBox(  0.0f,   0.0f, 160.0f, 160.0f),
            new RectBox(  0.0f, 224.0f,  48.0f,  32.0f),
            new RectBox( 48.0f, 224.0f,  48.0f,  32.0f),
            new RectBox(160.0f,   0.0f,  64.0f,  64.0f),
            new RectBox(160.0f,  64.0f,  64.0f,  64.0f),
            new RectBox( 80.0f, 160.0f,  64.0f,  64.0f),
            new RectBox(160.0f, 128.0f,  64.0f,  64.0f),
            new RectBox(  0.0f, 160.0f,  64.0f,  64.0f),
            new RectBox(144.0f, 192.0f,  80.0f,  64.0f),
            new RectBox( 96.0f, 224.0f,  48.0f,  32.0f)
        };
        
	    rateIcons = new ImageSheetWidget(null, rateIconFrames);

        RectBox[] playerFrames = {
            new RectBox(  0.0f,   0.0f,  64.0f, 128.0f),
            new RectBox( 64.0f,   0.0f,  64.0f, 128.0f),
            new RectBox(128.0f,   0.0f,  64.0f, 128.0f),
            new RectBox(192.0f,   0.0f,  64.0f, 128.0f),
            new RectBox(  0.0f, 128.0f,  64.0f, 128.0f),
            new RectBox( 64.0f, 128.0f,  64.0f, 128.0f),
            new RectBox(128.0f, 128.0f,  64.0f, 128.0f),
            new RectBox(192.0f, 128.0f,  64.0f, 128.0f),
            new RectBox(256.0f,   0.0f,  64.0f, 128.0f),
            new RectBox(320.0f,   0.0f,  64.0f, 128.0f),
            new RectBox(256.0f, 128.0f,  64.0f, 128.0f),
            new RectBox(384.0f,   0.0f,  64.0f, 128.0f),
            new RectBox(320.0f, 128.0f,  64.0f, 128.0f)
        };

        // Frame n is the sprite for player index n. Adding or removing a player means changing
        // this array, the wrap limits in onButtonPressed and descriptions together.
        playerSprite = new ImageSheetWidget(122.0f, 115.0f, 90.0f, 200.0f, null, playerFrames);
        
        backButton = new ButtonWidget(1, 615.0f, 420.0f, 150.0f, 40.0f);
        backButton.text = BitsSerf.context.getString(R.string.back);
        backButton.setPressedColor(0.8f, 0.8f, 0.8f, 1.0f);
        backButton.setListener(this);
        backButton.font = GameApp.getInstance().font;
        backButton.texture = GameApp.getInstance().buttonTexture;
        addWidget(backButton);
        
        startButton = new ButtonWidget(14, 325.0f, 120.0f, 150.0f, 40.0f);
        startButton.text = BitsSerf.context.getString(R.string.start);
        startButton.setPressedColor(0.8f, 0.8f, 0.8f, 1.0f);
        startButton.setListener(this);
        startButton.font = GameApp.getInstance().font;
        startButton.texture = GameApp.getInstance().buttonTexture;
        addWidget(startButton);
        
        // Same spot and size where drawWidgets paints the chosen sprite, so tapping the sprite
        // opens the chooser.
        playerSlot = new ButtonWidget(2, 91.0f, 236.0f, 64.0f, 128.0f);
        playerSlot.setListener(this);
        addWidget(playerSlot);

        // Covers the three rate bars drawn at x 179 to 211 and y 276 to 356, so tapping the bars
        // opens the stats panel.
        statsButton = new ButtonWidget(10, 171.0f, 268.0f, 48.0f, 96.0f);
        statsButton.setListener(this);
        addWidget(statsButton);

        playerSlot2 = new ButtonWidget(3, 245.0f, 236.0f, 64.0f, 128.0f);
        playerSlot2.setListener(this);
        addWidget(playerSlot2);
        
        detailSlot2 = new ButtonWidget(11, 336.0f, 268.0f, 48.0f, 96.0f);
        detailSlot2.setListener(this);
        addWidget(detailSlot2);

        playerSlot3 = new ButtonWidget(4, 410.0f, 236.0f, 64.0f, 128.0f);
        playerSlot3.setListener(this);
        addWidget(playerSlot3);

        detailSlot3 = new ButtonWidget(12, 501.0f, 268.0f, 48.0f, 96.0f);
        detailSlot3.setListener(this);
        addWidget(detailSlot3);

        playerSlot4 = new ButtonWidget(5, 570.0f, 236.0f, 64.0f, 128.0f);
        playerSlot4.setListener(this);
        addWidget(playerSlot4);

        detailSlot4 = new ButtonWidget(13, 666.0f, 268.0f, 48.0f, 96.0f);
        detailSlot4.setListener(this);
        addWidget(detailSlot4);

        playerChooser = new PlayerChooser(this, 40.0f, 70.0f, 720.0f, 340f);
        // The sprite is a child of the chooser, so the chooser shows it at frameIndex inside the
        // panel.
        playerChooser.addWidget(playerSprite);
        addWidget(playerChooser);
        
        statsPanel = new StatsPanel(this, 40.0f, 40.0f, 720.0f, 400f);
        addWidget(statsPanel);
    }
    
    @Override
    public final void show()
    {
    	super.show();
    	
        // Unload the game screen in case we are coming back from it
        ScreenManager.getInstance().unload(15);
        
        startRequested = false;

        // Loaded on every show, paired with the release calls in hide().
        rateIcons.setSheet(GameApp.getInstance().loadTexture(17, 0, true));
        playerSprite.setSheet(GameApp.getInstance().loadTexture(12, 0, true));

        // Show a description of the selected player.
        playerChooser.descriptionPanel.setText(descriptions[selectedIndex]);
    }
    
    /**
     * Nothing changes per frame; all state changes arrive through the listener callbacks.
     */
    @Override
    public final void updateWidgets(float delta)
    {
    }

    @Override
    public final void drawWidgets(Renderer batch)
    {
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        batch.drawTexture(GameApp.getInstance().backgroundTexture, 32.0f, 16.0f, 736.0f, 448.0f);
        // Frame 0 of the rate sheet at four x positions 165 pixels apart, one above each player
        // slot.
        batch.drawRegion(rateIcons, 0, 75.0f, 220.0f);
        batch.drawRegion(rateIcons, 0, 240.0f, 220.0f);
        batch.drawRegion(rateIcons, 0, 405.0f, 220.0f);
        batch.drawRegion(rateIcons, 0, 570.0f, 220.0f);

        // Uses chosenIndex rather than frameIndex, so browsing in the chooser leaves this sprite
        // unchanged until OK.
        batch.drawRegion(playerSprite, chosenIndex, 91.0f, 236.0f);
        
        batch.setColor(111, 111, 255);
        // A negative height makes each bar grow upward from y 356: with stockRate 0.5 the height
        // is -40, covering y 316 to 356. The three bar colours match the stock, intelligence and
        // growth sliders in StatsPanel.
        batch.fillRect(179.0f, 356.0f, 8.0f, -80.0f * stockRate);
        batch.setColor(66, 111, 0);
        // The middle bar is always full height; its colour is that of the hidden intelligence
        // slider, which StatsPanel fixes at 1.0.
        batch.fillRect(191.0f, 356.0f, 8.0f, -80.0f);
        batch.setColor(170,38,38);
        batch.fillRect(203.0f, 356.0f, 8.0f, -80.0f * growthRate);
        
        // Back to opaque white after the bar colours, before the frame regions are drawn.
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        batch.drawRegion(GameApp.getInstance().uiTexture, 1,   0.0f,   0.0f);
        batch.drawRegion(GameApp.getInstance().uiTexture, 0,  32.0f,   0.0f);
        batch.drawRegion(GameApp.getInstance().uiTexture, 2, 768.0f,   0.0f);

        batch.drawRegion(GameApp.getInstance().uiTexture, 0,  32.0f, 464.0f);

        // Child widgets, both panels among them, are drawn after everything above, so they paint
        // over it.
        super.drawWidgets(batch);
    }
    
    @Override
    public final boolean onValueChanged(int id, float value)
    {
        // Slider ids share numbers with button ids but arrive through this separate callback. Id
        // 2, the hidden intelligence slider, is left unconsumed.
        boolean consumed = true;
        if (id == 1) {
            this.stockRate = value;
        } else if (id == 3) {
            this.growthRate = value;
        } else {
        	consumed = false;
        }
        return consumed;
    }

	@Override
    public final boolean onButtonPressed(int id, ButtonWidget button)
    {
		boolean consumed = true;
        if (id == 1) { // back
        	GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);
    		ScreenManager.getInstance().showScreen(3);

        } else if (id == 2) { // open the player chooser
        	GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);
            // Start browsing from the committed player, so a browse left over from closing the
            // chooser without OK is dropped.
            selectedIndex = chosenIndex;
            playerSprite.frameIndex = selectedIndex;

            playerChooser.descriptionPanel.setText(descriptions[selectedIndex]);
            playerChooser.onShow();

        } else if (id == 10) { // open the stats panel
        	GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);

            // Sync the sliders with the stored rates, since only onValueChanged writes back to
            // them.
            statsPanel.stockSlider.setValue(stockRate);
            statsPanel.growthSlider.setValue(growthRate);

            statsPanel.onShow();
            
        } else if (id == 9) { // stats panel OK
            GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);

            // Only closes the panel; the rates were already stored as each slider changed.
            statsPanel.hide();

        } else if (id >= 3 && id <= 5
                || id >= 11 && id <= 13) { // other player slots only play a sound
            GameApp.getInstance().selectSound.play(1.0f, GameApp.getInstance().soundVolume, false);

        } else if (id == 6) { // player chooser OK
            GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);

            // Commit the browsed player; drawWidgets shows it from now on.
            chosenIndex = selectedIndex;
            playerChooser.hide();

        } else if (id == 7) { // previous player
            GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);

        	selectedIndex--;
            // Thirteen players, indices 0 to 12 as in playerFrames, so going back from 0 wraps to
            // 12.
            if (selectedIndex < 0) {
                selectedIndex = 12;
            }
            playerSprite.frameIndex = selectedIndex;
            playerChooser.descriptionPanel.setText(descriptions[selectedIndex]);

        } else if (id == 8) { // next player
            GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);

            selectedIndex++;
            // Going forward from 12 wraps to 0.
            if (selectedIndex > 12) {
                selectedIndex = 0;
            }
            playerSprite.frameIndex = selectedIndex;
            playerChooser.descriptionPanel.setText(descriptions[selectedIndex]);

        } else if (id == 14) { // start
        	GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);

            // Set before showScreen so that hide() sees it when leaving for the game.
            startRequested = true;
    		// A new SceneChangeEvent for screen 15 is added on each start; show() unloads screen
    		// 15 again when the player returns here.
    		ScreenManager.getInstance().addScreen(new SceneChangeEvent(15));
    		ScreenManager.getInstance().showScreen(15);

        } else {
            consumed = false;
        }
        
        return consumed;
    }
    
	@Override
	public final void hide()
	{
		super.hide();
        // Pairs with the loadTexture calls in show().
        ResourceManager.getInstance().release(rateIcons.sheet);
        ResourceManager.getInstance().release(playerSprite.sheet);

        // Screens 2 to 6 are unloaded only when leaving to start a game; leaving by Back to screen
        // 3 keeps them.
        if (startRequested) {
	        ScreenManager.getInstance().unload(2);
	        ScreenManager.getInstance().unload(3);
	        ScreenManager.getInstance().unload(4);
	        ScreenManager.getInstance().unload(5);
	        ScreenManager.getInstance().unload(6);
        }
	}

	@Override
	public final void onHide()
	{
        // The click sound plays on every back, whichever branch follows.
        GameApp.getInstance().clickSound.play(1.0f, GameApp.getInstance().soundVolume, false);

        // Closes the top-most open layer: the chooser first, then the stats panel, else back to
        // screen 3. Closing the chooser here does not commit selectedIndex.
        if (playerChooser.shown) {
            playerChooser.hide();
        } else if (statsPanel.shown) {
            statsPanel.hide();
        } else {
    		ScreenManager.getInstance().showScreen(3);
        }
	}

}
