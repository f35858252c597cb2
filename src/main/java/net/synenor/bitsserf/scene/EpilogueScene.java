/*
 * Plays a short cutscene as a state machine driven by updateWidgets. It fades in, starts the three
 * sprite animations and the music, and shrinks the main sprite in two stretches with a pause
 * between them. It then fades out and hands off to a newly added SplashScene. drawWidgets reads
 * the same state and fadeLevel fields each frame to pick the tint, and the main sprite is updated
 * and drawn here directly rather than through the widget list. hide() releases the music and both
 * textures and unloads screen 13.
 */
package net.synenor.bitsserf.scene;

import net.synenor.bitsserf.GameApp;
import net.synenor.engine.audio.Track;
import net.synenor.engine.audio.SoundManager;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.ui.BaseScreen;
import net.synenor.engine.ui.widget.FrameWidget;
import net.synenor.engine.util.Timer;

public final class EpilogueScene extends BaseScreen {
    // Current step of the cutscene; 0 fades in, 5 fades out, 6 is done
    private int state = 0;
    /**
     * Brightness multiplier used as the draw colour in states 0 and 5; it climbs from 0 to 1 while
     * fading in and falls back to 0 while fading out.
     */
    private float fadeLevel = 0;

    /**
     * Measures the pause in state 2; it is reset when that state begins.
     */
    private final Timer timer = new Timer();
    private final Track bgmTrack;
    private final Texture backgroundTexture;
    private final Texture foregroundTexture;
    private final FrameWidget leftSprite, rightSprite, mainSprite;

    public EpilogueScene(int screenId) {
        super(screenId);

        bgmTrack = GameApp.getInstance().loadSound(15, false);
        backgroundTexture = GameApp.getInstance().loadTexture(11, 0, true);
        foregroundTexture = GameApp.getInstance().loadTexture(3, 0, true);

        RectBox[] leftSpriteFrames = new RectBox[] {
                new RectBox(640, 240, 96, 64), new RectBox( 736, 160, 96, 64),
                new RectBox(832, 80, 96, 64), new RectBox(928, 0, 96, 64),
                new RectBox(640, 304, 96, 64), new RectBox(736, 224, 96, 64)
        };
        // Added as a widget, so super.updateWidgets and super.drawWidgets advance and draw it; the
        // left and right sprites take frames from the background texture, while the main sprite
        // uses the foreground texture.
        leftSprite = new FrameWidget(80, 364, 96, 64, backgroundTexture, leftSpriteFrames);
        leftSprite.frameDelay = 125;
        addWidget(leftSprite);

        RectBox[] rightSpriteFrames = new RectBox[] {
                new RectBox(640, 0, 96, 80), new RectBox(640, 80, 96, 80),
                new RectBox(736, 0, 96, 80), new RectBox(640, 160, 96, 80),
                new RectBox(736, 80, 96, 80), new RectBox(832, 0, 96, 80)
        };
        rightSprite = new FrameWidget(624, 342, 96, 80, backgroundTexture, rightSpriteFrames);
        rightSprite.frameDelay = 125;
        addWidget(rightSprite);

        RectBox[] mainSpriteFrames = new RectBox[] {
                new RectBox(0, 94, 160, 304), new RectBox(200, 0, 160, 304),
                new RectBox(360, 0, 160, 304), new RectBox(520, 0, 160, 304),
                new RectBox(680, 0, 160, 304), new RectBox(840, 0, 160, 304)
        };
        // Not added as a widget; updated and drawn by this scene so it can be dimmed
        mainSprite = new FrameWidget(340, 86, 160, 304, foregroundTexture, mainSpriteFrames);
        mainSprite.frameDelay = 125;
        mainSprite.visible = false;
    }

    @Override
    public final void show() { super.show(); }

    @Override
    public final void updateWidgets(float delta) {
        // The state blocks are separate ifs rather than an else-if chain, so a state set in one
        // block is handled by the next block in the same call; for example, leaving state 3 runs
        // the state 4 check at once.
        if (state == 0) {
            // At 1.5 per unit of delta the fade from 0 to 1 takes about 0.67 units; fadeLevel can
            // overshoot 1 by one step, and the next call clamps it here.
            if (fadeLevel < 1) fadeLevel += 1.5f * delta;
            else {
                fadeLevel = 1;
                mainSprite.start();
                leftSprite.start();
                rightSprite.start();
                state = 1;
                bgmTrack.play(1.0f, 0.5f * GameApp.getInstance().musicVolume, true);
            }
        }

        if (state == 1) {
            if (mainSprite.position.height > 188) {
                // Width drops by twice the x shift, so the horizontal centre stays fixed: x +
                // width/2 starts at 340 + 80 = 420, and (x+4d) + (width-8d)/2 is still 420. Height
                // falls 16 per unit, so going from 304 to 188 takes 116 / 16 = 7.25 units of
                // delta.
                mainSprite.position.width -= 8.0f * delta;
                mainSprite.position.height -= 16.0f * delta;
                mainSprite.position.x += 4.0f * delta;
                mainSprite.position.y += 4.0f * delta;
            }
            else {
                // Entering the pause stops the main sprite's animation and the music; state 3
                // resumes both.
                state = 2;
                mainSprite.stop();
                timer.reset();
                bgmTrack.stop();
            }
        }

        // Once the timer passes 2000, the main sprite and the music resume.
        if (state == 2 && timer.elapsed() > 2000L) {
            mainSprite.start();
            state = 3;
            bgmTrack.play(1.0f, 0.5f * GameApp.getInstance().musicVolume, true);
        }

        if (state == 3) {
            // Same centred shrink at half the speed: height 188 to 160 takes 28 / 8 = 3.5 units of
            // delta. State 4 continues it to 130 at the same rates but without the dimming that
            // drawWidgets applies in states 2 and 3.
            if (mainSprite.position.height > 160) {
                mainSprite.position.width -= 4.0f * delta;
                mainSprite.position.height -= 8.0f * delta;
                mainSprite.position.x += 2.0f * delta;
                mainSprite.position.y += 5.0f * delta;
            }
            else {
                state = 4;
            }
        }

        if (state == 4) {
            if (mainSprite.position.height > 130) {
                mainSprite.position.width -= 4.0f * delta;
                mainSprite.position.height -= 8.0f * delta;
                mainSprite.position.x += 2.0f * delta;
                mainSprite.position.y += 5.0f * delta;
            }
            else {
                state = 5;
                mainSprite.stop();
                leftSprite.stop();
                rightSprite.stop();
                bgmTrack.stop();
            }
        }

        // The fade-out mirrors the fade-in; all animations and music were already stopped when
        // state 4 ended.
        if (state == 5) {
            if (fadeLevel > 0) fadeLevel -= 1.5f * delta;
            else {
                fadeLevel = 0;
                // The splash scene is pushed before showScreen(14) selects it. State 6 matches no
                // block, so this happens only once.
                ScreenManager.getInstance().addScreen(new SplashScene(14));
                ScreenManager.getInstance().showScreen(14);
                state = 6;
            }
        }

        // mainSprite is not in the widget list, so this call is what advances its frames.
        mainSprite.update(delta);

        super.updateWidgets(delta);
    }

    @Override
    public final void drawWidgets(Renderer batch) {
        batch.setBlendMode(1);

        // The fade tint is set before the background and widgets are drawn, so they darken
        // together; in state 5 the tint also reaches the main sprite, because nothing changes the
        // colour before it is drawn.
        if (state == 0 || state == 5) {
            batch.setColor(fadeLevel, fadeLevel, fadeLevel, 1);
        }

        // The background and sprites are clipped to the 640x400 area at (80, 40).
        batch.setClip(80, 40, 640, 400);
        batch.drawTexture(backgroundTexture, 80, 40, 640, 400, 0, 0, 640, 400);

        super.drawWidgets(batch);

        // The main sprite is drawn after the other widgets so it appears on top, and only it is
        // dimmed to 0.4 during the pause and the shrink that follows; the colour returns to white
        // right after it is drawn.
        if (state == 2 || state == 3) {
            batch.setColor(0.4f, 0.4f, 0.4f, 1);
        }

        mainSprite.draw(batch);

        if (state == 2 || state == 3) {
            batch.setColor(1, 1, 1, 1);
        }

        batch.reset();

        // The border pieces come from GameApp's shared uiTexture, which this scene does not
        // release in hide().
        batch.drawRegion(GameApp.getInstance().uiTexture, 1, 55, 29, 29, 422);
        batch.drawRegion(GameApp.getInstance().uiTexture, 0, 84, 29, 632, 15);
        batch.drawRegion(GameApp.getInstance().uiTexture, 2, 716, 29, 29, 422);
        batch.drawRegion(GameApp.getInstance().uiTexture, 0, 84, 436, 632, 15);
    }

    @Override
    public final void hide() {
        super.hide();

        // Widgets are cleared before the music and textures they draw from are released.
        clearWidgets();

        bgmTrack.stop();
        SoundManager.getInstance().release(bgmTrack);

        ResourceManager.getInstance().release(backgroundTexture);
        ResourceManager.getInstance().release(foregroundTexture);

        // Screen 13 is the id that PrologueScene adds this scene under.
        ScreenManager.getInstance().unload(13);
    }

    @Override
    public final void onHide() {
        GameApp.getInstance().setScene(1);

        ScreenManager.getInstance().showScreen(3);
    }
}
