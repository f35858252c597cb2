/*
 * Runs an opening cutscene as a state machine in updateWidgets. It fades in, walks the lower
 * sprite left, pauses on a chime and plays the center sprite's one-shot animation. It then walks
 * the lower sprite further, fades out and hands off to a new EpilogueScene under screen id 13. All
 * four sprites are widgets, so super.updateWidgets and super.drawWidgets advance and draw them,
 * while drawWidgets uses state and fadeLevel to tint the fades. hide() stops every track and
 * releases all but bgmTrack, which onHide releases.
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

public final class PrologueScene extends BaseScreen {
    // Current step of the cutscene; 0 fades in, 5 fades out, 6 is done
    private int state = 0;
    /**
     * Brightness used as the draw colour in states 0 and 5; it ramps from 0 to 1 on the way in and
     * back to 0 on the way out.
     */
    private float fadeLevel = 0;

    /**
     * Times the 1250 pause in state 2; it is reset as that state begins.
     */
    private final Timer timer = new Timer();
    private final Track bgmTrack;
    private final Track ambientTrack;
    private final Track sfxTrack;
    private final Track chimeTrack;
    private final Texture backgroundTexture;
    private final FrameWidget leftSprite, rightSprite, centerSprite, lowerSprite;

    public PrologueScene(int screenId) {
        super(screenId);

        // bgmTrack is loaded with false while the other three tracks use true; it is released in
        // onHide rather than in hide().
        bgmTrack = GameApp.getInstance().loadSound(15, false);
        ambientTrack = GameApp.getInstance().loadSound(18, true);
        sfxTrack = GameApp.getInstance().loadSound(5, true);
        chimeTrack = GameApp.getInstance().loadSound(17, true);
        backgroundTexture = GameApp.getInstance().loadTexture(10, 0, true);

        RectBox[] leftSpriteFrames = new RectBox[] {
                new RectBox(640, 0, 212, 206), new RectBox(640, 206, 212, 206),
                new RectBox(0, 400, 212, 206), new RectBox(0, 606, 212, 206)
        };
        leftSprite = new FrameWidget(194, 292, 212, 206, backgroundTexture, leftSpriteFrames);
        leftSprite.frameDelay = 125;
        addWidget(leftSprite);

        RectBox[] rightSpriteFrames = new RectBox[] {
                new RectBox(852, 0, 162, 178), new RectBox(852, 178, 162, 178),
                new RectBox(356, 808, 162, 178), new RectBox(568, 616, 162, 178)
        };
        rightSprite = new FrameWidget(290, 116, 162, 178, backgroundTexture, rightSpriteFrames);
        rightSprite.frameDelay = 125;
        addWidget(rightSprite);

        RectBox[] centerSpriteFrames = new RectBox[] {
                new RectBox(212, 400, 178, 204), new RectBox(390, 400, 178, 204),
                new RectBox(0, 812, 178, 204), new RectBox(212, 604, 178, 204),
                new RectBox(178, 812, 178, 204), new RectBox(390, 604, 178, 204),
                new RectBox(568, 412, 178, 204), new RectBox(746, 412, 178, 204)
        };
        // The center sprite runs its eight frames once and is kept disabled until state 2 ends;
        // isFinished() in state 3 then waits for that single run.
        centerSprite = new FrameWidget(228, 170, 178, 204, backgroundTexture, centerSpriteFrames);
        centerSprite.frameDelay = 125;
        centerSprite.setLooping(false);
        centerSprite.enabled = false;
        addWidget(centerSprite);

        RectBox[] lowerSpriteFrames = new RectBox[] {
                new RectBox(518, 808, 80, 96), new RectBox(924, 356, 80, 96),
                new RectBox(730, 616, 80, 96), new RectBox(924, 452, 80, 96),
                new RectBox(598, 794, 80, 96), new RectBox(518, 904, 80, 96)
        };
        // Starts at x 644 and is the only sprite that moves; its x position decides when states 1
        // and 4 end.
        lowerSprite = new FrameWidget(644, 306, 80, 96, backgroundTexture, lowerSpriteFrames);
        lowerSprite.frameDelay = 125;
        addWidget(lowerSprite);
    }

    @Override
    public final void show() { super.show(); }

    @Override
    public final void updateWidgets(float delta) {
        // Separate ifs let one call pass through several states; for example, finishing state 3
        // moves straight into the first step of state 4.
        if (state == 0) {
            if (fadeLevel < 1) fadeLevel += 1.5f * delta;
            else {
                fadeLevel = 1;
                state = 1;
                leftSprite.start();
                rightSprite.start();
                lowerSprite.start();
                bgmTrack.play(1.0f, 0.5f * GameApp.getInstance().musicVolume, true);
                ambientTrack.play(1.0f, 0.5f * GameApp.getInstance().musicVolume, true);
            }
        }

        if (state == 1) {
            // Walks left 20 per unit of delta from x 644 to 370, which takes 274 / 20 = 13.7
            // units. It starts rising 4 per unit only once x drops below 540, after 104 / 20 = 5.2
            // units.
            if (lowerSprite.position.x > 370) {
                lowerSprite.position.x -= 20.0f * delta;
                if (lowerSprite.position.x < 540) {
                    lowerSprite.position.y -= 4.0f * delta;
                }
            }
            else {
                // At the stop point the walk animation and the bgm stop and the chime plays, while
                // the ambient track keeps going until state 4 ends.
                lowerSprite.stop();
                timer.reset();
                state = 2;
                bgmTrack.stop();
                chimeTrack.play(1.0f, 0.5f * GameApp.getInstance().musicVolume, false);
            }
        }

        // After the timer passes 1250, the center sprite is enabled and started together with the
        // sound effect.
        if (state == 2 && timer.elapsed() > 1250L) {
            centerSprite.enabled = true;
            centerSprite.start();
            state = 3;
            sfxTrack.play(1.0f, 0.5f * GameApp.getInstance().musicVolume, false);
        }

        // Waits for the non-looping center animation to finish before the lower sprite walks again
        // and the bgm resumes.
        if (state == 3 && centerSprite.isFinished()) {
            state = 4;
            lowerSprite.start();
            bgmTrack.play(1.0f, 0.5f * GameApp.getInstance().musicVolume, true);
        }

        if (state == 4) {
            // Walks from about 370 to 300 at 20 per unit, which takes 3.5 units of delta, rising 8
            // per unit the whole way.
            if (lowerSprite.position.x > 300) {
                lowerSprite.position.x -= 20.0f * delta;
                lowerSprite.position.y -= 8.0f * delta;
            }
            else {
                state = 5;
                lowerSprite.stop();
                leftSprite.stop();
                rightSprite.stop();
                bgmTrack.stop();
                ambientTrack.stop();
            }
        }

        // Everything was stopped when state 4 ended, so only the fade remains before the hand-off.
        if (state == 5) {
            if (fadeLevel > 0) fadeLevel -= 1.5f * delta;
            else {
                fadeLevel = 0;
                // The next scene is pushed before showScreen(13) selects it. State 6 matches no
                // block, so this runs only once.
                ScreenManager.getInstance().addScreen(new EpilogueScene(13));
                ScreenManager.getInstance().showScreen(13);
                state = 6;
            }
        }

        super.updateWidgets(delta);
    }

    @Override
    public final void drawWidgets(Renderer batch) {
        batch.setBlendMode(1);

        // The tint covers the background and all sprites, since they are drawn after it.
        if (state == 0 || state == 5) {
            batch.setColor(fadeLevel, fadeLevel, fadeLevel, 1);
        }

        // The background and sprites are confined to the 640x400 area whose top-left corner is
        // (80, 40).
        batch.setClip(80, 40, 640, 400);
        batch.drawTexture(backgroundTexture, 80, 40, 640, 400, 0, 0, 640, 400);

        super.drawWidgets(batch);

        batch.reset();

        // The border pieces are drawn after reset(), around the 640x400 view.
        batch.drawRegion(GameApp.getInstance().uiTexture, 1, 55, 29, 29, 422);
        batch.drawRegion(GameApp.getInstance().uiTexture, 0, 84, 29, 632, 15);
        batch.drawRegion(GameApp.getInstance().uiTexture, 2, 716, 29, 29, 422);
        batch.drawRegion(GameApp.getInstance().uiTexture, 0, 84, 436, 632, 15);
    }

    @Override
    public final void hide() {
        super.hide();

        clearWidgets();

        // bgmTrack is only stopped here, since onHide releases it; the other three tracks are
        // stopped and released.
        bgmTrack.stop();
        ambientTrack.stop();
        SoundManager.getInstance().release(ambientTrack);
        chimeTrack.stop();
        SoundManager.getInstance().release(chimeTrack);
        sfxTrack.stop();
        SoundManager.getInstance().release(sfxTrack);

        ResourceManager.getInstance().release(backgroundTexture);

        ScreenManager.getInstance().unload(12);
    }

    @Override
    public final void onHide() {
        // Releases bgmTrack, the one track hide() leaves unreleased, before switching the app
        // scene and showing screen 3.
        bgmTrack.stop();
        SoundManager.getInstance().release(bgmTrack);

        GameApp.getInstance().setScene(1);

        ScreenManager.getInstance().showScreen(3);
    }
}
