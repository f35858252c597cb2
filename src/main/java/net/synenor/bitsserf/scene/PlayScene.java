/*
 * Plays a timed intro sequence driven by the state field, which updateWidgets moves from 0 to 7:
 * fade in, a short pause, the title animation, five enemy sprites moving right together, a panel
 * sliding left while the hero animates, then a fade out that switches to screen 11. The
 * constructor builds every sprite from fixed source rectangles on four texture sheets and
 * registers it. All but the title start disabled, so each stage only enables and starts what it
 * needs. drawWidgets uses state and fadeLevel to tint and clip the scene. hide and onHide stop the
 * tracks and release the assets loaded by the field initialisers.
 */
package net.synenor.bitsserf.scene;

import net.synenor.bitsserf.GameApp;
import net.synenor.engine.audio.Track;
import net.synenor.engine.audio.SoundManager;
import net.synenor.engine.core.ScreenManager;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.ui.BaseScreen;
import net.synenor.engine.ui.widget.FrameWidget;
import net.synenor.engine.util.Timer;

public final class PlayScene extends BaseScreen {

    /**
     * Current stage of the sequence; each block in updateWidgets runs only for its own value and
     * sets the next, and no block handles 7, so the sequence ends there.
     */
    private int state = 0;
    /**
     * Brightness from 0 to 1, applied as the renderer colour only in states 0 and 6; it rises in
     * state 0 and falls in state 6 at 1.5 per unit of timeSince.
     */
    private float fadeLevel = 0f;

    /**
     * Reset when the fade-in completes, read in state 1 to time the 1250 pause, then paused and
     * not read again.
     */
    private final Timer timer = new Timer();
    /**
     * Latch so the swoosh plays once per pass of leadEnemy through frame 0; it is cleared when
     * frame 1 is shown, ready for the next loop.
     */
    private boolean soundPlayed = false;
    private boolean flagReached = false;

    /**
     * Field initialisers run before the constructor body, so these tracks and sheets exist before
     * any widget below refers to them.
     */
    private final Track ambientLoop = GameApp.getInstance().loadSound(15, false);
    private final Track introSound = GameApp.getInstance().loadSound(7, true);
    private final Track tensionSound = GameApp.getInstance().loadSound(9, true);
    private final Track swooshSound = GameApp.getInstance().loadSound(10, true);
    private final Track victorySound = GameApp.getInstance().loadSound(14, true);

    /**
     * hide releases mainSheet, coverSheet and charSheet, while hudSheet is released in onHide.
     */
    private final Texture mainSheet = GameApp.getInstance().loadTexture(4, 0, true);
    private final Texture coverSheet = GameApp.getInstance().loadTexture(5, 0, true);
    private final Texture charSheet = GameApp.getInstance().loadTexture(6, 0, true);
    private final Texture hudSheet = GameApp.getInstance().loadTexture(9, 0, true);

    /**
     * Each is assigned once in the constructor and then only enabled, started, stopped or moved by
     * updateWidgets.
     */
    private final FrameWidget titleSprite, heroSprite, enemyOne, enemyTwo, enemyThree, enemyFour, leadEnemy, dropPanel;

    /**
     * Each sprite follows the same pattern: an array of source rectangles in play order, not sheet
     * order, then a widget with its screen position and size, its frame delay, and addWidget.
     */
    public PlayScene(int id) {
        super(id);

        // Prepare the title sprite
        RectBox[] titleFrames = new RectBox[12];
        // All 12 title frames are 96 by 60, the same size as the widget, so each is drawn at its
        // source size.
        titleFrames[0] = new RectBox(0, 384, 96, 60);
        titleFrames[1] = new RectBox(96, 384, 96, 60);
        titleFrames[2] = new RectBox(192, 384, 96, 60);
        titleFrames[3] = new RectBox(288, 384, 96, 60);
        titleFrames[4] = new RectBox(384, 384, 96, 60);
        titleFrames[5] = new RectBox(576, 288, 96, 60);
        titleFrames[6] = new RectBox(480, 384, 96, 60);
        titleFrames[7] = new RectBox(864, 0, 96, 60);
        titleFrames[8] = new RectBox(768, 96, 96, 60);
        titleFrames[9] = new RectBox(672, 192, 96, 60);
        titleFrames[10] = new RectBox(864, 60, 96, 60);
        titleFrames[11] = new RectBox(768, 156, 96, 60);
        titleSprite = new FrameWidget(222, 180, 96, 60, coverSheet, titleFrames);
        // Non-looping, and state 2 only moves on once titleSprite.isFinished() reports true.
        titleSprite.setLooping(false);
        titleSprite.frameDelay = 125;
        addWidget(titleSprite);

        // Add the main hero
        RectBox[] heroFrames = new RectBox[30];
        heroFrames[0] = new RectBox(0, 0, 96, 96);
        heroFrames[1] = new RectBox(96, 0, 96, 96);
        heroFrames[2] = new RectBox(0, 96, 96, 96);
        heroFrames[3] = new RectBox(96, 96, 96, 96);
        heroFrames[4] = new RectBox(192, 0, 96, 96);
        heroFrames[5] = new RectBox(192, 96, 96, 96);
        heroFrames[6] = new RectBox(288, 0, 96, 96);
        heroFrames[7] = new RectBox(384, 0, 96, 96);
        heroFrames[8] = new RectBox(288, 96, 96, 96);
        heroFrames[9] = new RectBox(384, 96, 96, 96);
        heroFrames[10] = new RectBox(0, 192, 96, 96);
        heroFrames[11] = new RectBox(96, 192, 96, 96);
        heroFrames[12] = new RectBox(0, 288, 96, 96);
        heroFrames[13] = new RectBox(192, 192, 96, 96);
        heroFrames[14] = new RectBox(96, 288, 96, 96);
        heroFrames[15] = new RectBox(288, 192, 96, 96);
        heroFrames[16] = new RectBox(192, 288, 96, 96);
        heroFrames[17] = new RectBox(288, 288, 96, 96);
        heroFrames[18] = new RectBox(384, 192, 96, 96);
        heroFrames[19] = new RectBox(384, 288, 96, 96);
        heroFrames[20] = new RectBox(480, 0, 96, 96);
        heroFrames[21] = new RectBox(576, 0, 96, 96);
        heroFrames[22] = new RectBox(480, 96, 96, 96);
        heroFrames[23] = new RectBox(576, 96, 96, 96);
        heroFrames[24] = new RectBox(480, 192, 96, 96);
        heroFrames[25] = new RectBox(672, 0, 96, 96);
        heroFrames[26] = new RectBox(672, 96, 96, 96);
        heroFrames[27] = new RectBox(576, 192, 96, 96);
        heroFrames[28] = new RectBox(480, 288, 96, 96);
        heroFrames[29] = new RectBox(768, 0, 96, 96);
        // Drawn from the same cover sheet as the title, at 96 by 96. It stays disabled until the
        // panel reaches x 600 in state 4.
        heroSprite = new FrameWidget(398, 142, 96, 96, coverSheet, heroFrames);
        heroSprite.setLooping(false);
        heroSprite.frameDelay = 125;
        heroSprite.enabled = false;
        addWidget(heroSprite);

        // Prepare the screen sprites
        RectBox[] enemy1Frames = new RectBox[10];
        enemy1Frames[0] = new RectBox(0, 658, 132, 154);
        enemy1Frames[1] = new RectBox(132, 658, 132, 154);
        enemy1Frames[2] = new RectBox(292, 498, 132, 154);
        enemy1Frames[3] = new RectBox(0, 812, 132, 154);
        enemy1Frames[4] = new RectBox(892, 0, 132, 154);
        enemy1Frames[5] = new RectBox(424, 498, 132, 154);
        enemy1Frames[6] = new RectBox(264, 658, 132, 154);
        enemy1Frames[7] = new RectBox(132, 812, 132, 154);
        enemy1Frames[8] = new RectBox(892, 154, 132, 154);
        enemy1Frames[9] = new RectBox(396, 652, 132, 154);
        // Starts at a negative x, left of the clip that begins at x 80, so it enters from off
        // screen. The five enemies start at x -70, -166, -412, -324 and -550.
        enemyOne = new FrameWidget(-70, 208, 132, 154, charSheet, enemy1Frames);
        enemyOne.frameDelay = 110;
        enemyOne.enabled = false;
        addWidget(enemyOne);

        RectBox[] enemy2Frames = new RectBox[10];
        enemy2Frames[0] = new RectBox(0, 0, 150, 166);
        enemy2Frames[1] = new RectBox(150, 0, 150, 166);
        enemy2Frames[2] = new RectBox(300, 0, 150, 166);
        enemy2Frames[3] = new RectBox(0, 166, 150, 166);
        enemy2Frames[4] = new RectBox(150, 166, 150, 166);
        enemy2Frames[5] = new RectBox(0, 332, 150, 166);
        enemy2Frames[6] = new RectBox(300, 166, 150, 166);
        enemy2Frames[7] = new RectBox(150, 332, 150, 166);
        enemy2Frames[8] = new RectBox(300, 332, 150, 166);
        enemy2Frames[9] = new RectBox(450, 0, 150, 166);
        enemyTwo = new FrameWidget(-166, 228, 150, 166, charSheet, enemy2Frames);
        enemyTwo.frameDelay = 110;
        enemyTwo.enabled = false;
        addWidget(enemyTwo);

        RectBox[] enemy3Frames = new RectBox[10];
        enemy3Frames[0] = new RectBox(600, 0, 146, 160);
        enemy3Frames[1] = new RectBox(450, 166, 146, 160);
        enemy3Frames[2] = new RectBox(746, 0, 146, 160);
        enemy3Frames[3] = new RectBox(600, 160, 146, 160);
        enemy3Frames[4] = new RectBox(450, 326, 146, 160);
        enemy3Frames[5] = new RectBox(746, 160, 146, 160);
        enemy3Frames[6] = new RectBox(596, 320, 146, 160);
        enemy3Frames[7] = new RectBox(742, 320, 146, 160);
        enemy3Frames[8] = new RectBox(0, 498, 146, 160);
        enemy3Frames[9] = new RectBox(146, 498, 146, 160);
        enemyThree = new FrameWidget(-412, 202, 146, 160, charSheet, enemy3Frames);
        enemyThree.frameDelay = 110;
        enemyThree.enabled = false;
        addWidget(enemyThree);

        RectBox[] enemy4Frames = new RectBox[10];
        enemy4Frames[0] = new RectBox(556, 486, 132, 154);
        enemy4Frames[1] = new RectBox(264, 812, 132, 154);
        enemy4Frames[2] = new RectBox(688, 480, 132, 154);
        enemy4Frames[3] = new RectBox(528, 652, 132, 154);
        enemy4Frames[4] = new RectBox(892, 308, 132, 154);
        enemy4Frames[5] = new RectBox(396, 806, 132, 154);
        enemy4Frames[6] = new RectBox(820, 480, 132, 154);
        enemy4Frames[7] = new RectBox(660, 640, 132, 154);
        enemy4Frames[8] = new RectBox(528, 806, 132, 154);
        enemy4Frames[9] = new RectBox(792, 634, 132, 154);
        enemyFour = new FrameWidget(-324, 254, 132, 154, charSheet, enemy4Frames);
        enemyFour.frameDelay = 110;
        enemyFour.enabled = false;
        addWidget(enemyFour);

        RectBox[] enemyFrames = new RectBox[10];
        enemyFrames[0] = new RectBox(640, 0, 108, 84);
        enemyFrames[1] = new RectBox(640, 84, 108, 84);
        enemyFrames[2] = new RectBox(748, 0, 108, 84);
        enemyFrames[3] = new RectBox(640, 168, 108, 84);
        enemyFrames[4] = new RectBox(748, 84, 108, 84);
        enemyFrames[5] = new RectBox(856, 0, 108, 84);
        enemyFrames[6] = new RectBox(640, 252, 108, 84);
        enemyFrames[7] = new RectBox(748, 168, 108, 84);
        enemyFrames[8] = new RectBox(856, 84, 108, 84);
        enemyFrames[9] = new RectBox(640, 336, 108, 84);
        // Taken from mainSheet, unlike the other four enemies. Its x alone decides when the group
        // stops: from -550 at 80 per unit of timeSince, it reaches 750 after 1300 / 80 = 16.25
        // units.
        leadEnemy = new FrameWidget(-550, 280, 108, 84, mainSheet, enemyFrames);
        leadEnemy.frameDelay = 110;
        leadEnemy.enabled = false;
        addWidget(leadEnemy);

        // Prepare the drop panel sprites
        RectBox[] dropFrames = new RectBox[6];
        dropFrames[0] = new RectBox(0, 0, 300, 380);
        dropFrames[1] = new RectBox(300, 0, 300, 380);
        dropFrames[2] = new RectBox(600, 0, 300, 380);
        dropFrames[3] = new RectBox(0, 380, 300, 380);
        dropFrames[4] = new RectBox(300, 380, 300, 380);
        dropFrames[5] = new RectBox(600, 380, 300, 380);
        // Starts at x 720, the right edge of the 640-wide clip at x 80, so it begins just outside
        // the view and slides left into it.
        dropPanel = new FrameWidget(720, 70, 300, 380,
                hudSheet, dropFrames);
        dropPanel.frameDelay = 110;
        dropPanel.enabled = false;
        addWidget(dropPanel);
    }

    @Override
    public final void show() {
        super.show();
    }

    @Override
    public final void updateWidgets(float timeSince) {

        // Animate the transition in
        if (this.state == 0) {
            // The clamp and the move to state 1 happen on the call after fadeLevel reaches 1. From
            // 0, that takes about 1 / 1.5 = 0.67 units of timeSince.
            if (this.fadeLevel < 1.0f) {
                this.fadeLevel += 1.5f * timeSince;
            } else {
                this.fadeLevel = 1.0f;
                this.state = 1;
                this.timer.reset();
            }
        }

        // Let the screen settle down a bit
        if (this.state == 1 && this.timer.elapsed() > 1250L) {
            this.state = 2;
            this.timer.pause();
            this.titleSprite.start();
            this.introSound.play(1.0f, GameApp.getInstance().musicVolume * 0.8f, false);
        }

        // Animate the title
        if (this.state == 2 && this.titleSprite.isFinished()) {
            this.titleSprite.stop();
            this.titleSprite.enabled = false;
            this.state = 3;
            this.leadEnemy.enabled = true;
            this.leadEnemy.start();
            this.enemyOne.enabled = true;
            this.enemyOne.start();
            this.enemyTwo.enabled = true;
            this.enemyTwo.start();
            this.enemyThree.enabled = true;
            this.enemyThree.start();
            this.enemyFour.enabled = true;
            this.enemyFour.start();
            this.tensionSound.play(1.0f, GameApp.getInstance().musicVolume * 0.8f, true);
        }

        // Animate the enemy zooming across the screen
        if (this.state == 3) {
            // Plays the swoosh once each time leadEnemy's animation comes back to frame 0, at 0.4
            // of the music volume.
            if (this.leadEnemy.frame == 0 && !this.soundPlayed) {
                this.swooshSound.play(1.0f, GameApp.getInstance().musicVolume * 0.4f, false);
                this.soundPlayed = true;
            }
            if (this.leadEnemy.frame == 1) {
                this.soundPlayed = false;
            }
            // All five move by the same amount each call, so their starting offsets are kept as
            // the group crosses.
            if (this.leadEnemy.position.x < 750) {
                this.leadEnemy.position.x += 80 * timeSince;
                this.enemyOne.position.x += 80 * timeSince;
                this.enemyTwo.position.x += 80 * timeSince;
                this.enemyThree.position.x += 80 * timeSince;
                this.enemyFour.position.x += 80 * timeSince;
            } else {
                // The group is stopped, hidden and replaced by the sliding panel. The tension and
                // swoosh tracks stop and the ambient loop starts, playing until the panel reaches
                // x 200.
                this.leadEnemy.stop();
                this.leadEnemy.enabled = false;
                this.enemyOne.stop();
                this.enemyOne.enabled = false;
                this.enemyTwo.stop();
                this.enemyTwo.enabled = false;
                this.enemyThree.stop();
                this.enemyThree.enabled = false;
                this.enemyFour.stop();
                this.enemyFour.enabled = false;
                this.state = 4;
                this.dropPanel.enabled = true;
                this.dropPanel.start();
                this.tensionSound.stop();
                this.swooshSound.stop();
                this.ambientLoop.play(1.0f, GameApp.getInstance().musicVolume * 0.5f, true);
            }
        }

        // Slide the drop panel across the screen
        if (this.state == 4) {
            // First leg, from 720 to 600 at 50 per unit: 120 / 50 = 2.4 units before the hero
            // appears.
            if (this.dropPanel.position.x > 600) {
                this.dropPanel.position.x -= 50 * timeSince;
            } else {
                this.heroSprite.enabled = true;
                this.heroSprite.start();
                this.state = 5;
                this.victorySound.play(1.0f, GameApp.getInstance().musicVolume * 0.75f, false);
            }
        }

        // Animate the hero while the panel keeps sliding
        if (this.state == 5) {
            // Set once, the first time the hero shows frame 26, and never cleared.
            if (this.heroSprite.frame == 26 && !this.flagReached) {
                this.flagReached = true;
            }
            // Second leg, from 600 to 200: 400 / 50 = 8 more units while the hero animates.
            if (this.dropPanel.position.x > 200) {
                this.dropPanel.position.x -= 50 * timeSince;
            } else {
                this.state = 6;
                this.dropPanel.stop();
                this.ambientLoop.stop();
            }
        }

        // Fade out and switch to the next screen
        if (this.state == 6) {
            // Fades out at the same rate as the fade-in. Moving to state 7 afterwards stops every
            // block, so the next screen is added and shown only once.
            if (this.fadeLevel > 0.0f) {
                this.fadeLevel -= 1.5f * timeSince;
            } else {
                this.fadeLevel = 0.0f;
                ScreenManager.getInstance().addScreen(new TitleScene2(11));
                ScreenManager.getInstance().showScreen(11);
                this.state = 7;
            }
        }

        super.updateWidgets(timeSince);
    }

    @Override
    public final void drawWidgets(Renderer batch) {
        batch.setBlendMode(1);

        // Tinting is applied only during the two fades.
        if (this.state == 0 || this.state == 6) {
            batch.setColor(this.fadeLevel, this.fadeLevel, this.fadeLevel, 1.0f);
        }
        // Widgets outside 80..720 by 40..440 are cut off, which hides the enemies at negative x
        // and the panel at 720.
        batch.setClip(80, 40, 640, 400);
        // The background is drawn before the widgets, and the small mainSheet region after them,
        // so that region covers any sprite passing beneath it.
        batch.drawTexture(this.mainSheet, 80, 40, 640, 400, 0, 0, 640, 400);
        super.drawWidgets(batch);
        batch.drawTexture(this.mainSheet, 84, 342, 74, 94, 748, 252, 74, 94);
        // The four uiTexture pieces below are drawn after reset, outside the clipped section.
        batch.reset();

        batch.drawRegion(GameApp.getInstance().uiTexture, 1, 55, 29, 29, 422);
        batch.drawRegion(GameApp.getInstance().uiTexture, 0, 84, 29, 632, 15);
        batch.drawRegion(GameApp.getInstance().uiTexture, 2, 716, 29, 29, 422);
        batch.drawRegion(GameApp.getInstance().uiTexture, 0, 84, 436, 632, 15);
    }

    @Override
    public final void hide() {
        super.hide();

        this.clearWidgets();
        this.ambientLoop.stop();
        this.introSound.stop();
        SoundManager.getInstance().release(this.introSound);
        this.tensionSound.stop();
        SoundManager.getInstance().release(this.tensionSound);
        this.swooshSound.stop();
        SoundManager.getInstance().release(this.swooshSound);
        this.victorySound.stop();
        SoundManager.getInstance().release(this.victorySound);
        ResourceManager.getInstance().release(this.mainSheet);
        ResourceManager.getInstance().release(this.coverSheet);
        ResourceManager.getInstance().release(this.charSheet);
        ScreenManager.getInstance().unload(10);
    }

    @Override
    public final void onHide() {
        this.ambientLoop.stop();
        SoundManager.getInstance().release(ambientLoop);
        ResourceManager.getInstance().release(this.hudSheet);
        GameApp.getInstance().setScene(1);
        ScreenManager.getInstance().showScreen(3);
    }
}
