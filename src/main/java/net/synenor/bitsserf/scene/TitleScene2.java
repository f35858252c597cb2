package net.synenor.bitsserf.scene;

import net.synenor.ui.BaseScreen;
import net.synenor.framework.audio.AudioTrack;
import net.synenor.framework.audio.WavEncoder;
import net.synenor.framework.core.Engine;
import net.synenor.bitsserf.GameApp;
import net.synenor.graphics.font.RectBox;
import net.synenor.framework.graphics.render.Renderer;
import net.synenor.framework.graphics.render.Texture;
import net.synenor.framework.graphics.render.TextureCache;
import net.synenor.framework.ui.widget.SpriteWidget;

/**
 * Title screen: fades in, flips the book pages while the cover slides up, fades out once the cover
 * reaches -100, then hands over to PrologueScene as screen 12.
 */
public final class TitleScene2 extends BaseScreen {

    // 0: fade in, 1: book animation, 2: fade out, 3: finished
    private int state = 0;
    /**
     * Grey level for the fade. It moves 1.5 per unit of delta, so a full fade takes about 0.67
     * units. It can overshoot 1 or 0 for one frame until the else branch clamps it.
     */
    private float fade = 0.0f;
    // makes the page sound play once per flip of the right page
    private int pageSoundState = 0;

    private final AudioTrack music = GameApp.get().loadTrack(15, false);
    private final AudioTrack pageSound = GameApp.get().loadTrack(20, true);
    private final AudioTrack loopSound = GameApp.get().loadTrack(13, true);

    private final Texture bookTexture = GameApp.get().loadTexture(7, 0, true);
    private final Texture rightPageTexture = GameApp.get().loadTexture(8, 0, true);
    private final Texture coverTexture = GameApp.get().loadTexture(9, 0, true);
    private final SpriteWidget coverSprite;
    private final SpriteWidget leftPageSprite;
    private final SpriteWidget rightPageSprite;

    public TitleScene2(int id) {
        super(id);

        final RectBox[] frames = new RectBox[] {
            new RectBox(0.0f, 0.0f, 300.0f, 380.0f),
            new RectBox(300.0f, 0.0f, 300.0f, 380.0f),
            new RectBox(600.0f, 0.0f, 300.0f, 380.0f),
            new RectBox(0.0f, 380.0f, 300.0f, 380.0f),
            new RectBox(300.0f, 380.0f, 300.0f, 380.0f),
            new RectBox(600.0f, 380.0f, 300.0f, 380.0f)
        };

        // The cover is never passed to addWidget, so it is updated and drawn by hand. This lets it
        // be drawn between the two book layers.
        coverSprite = new SpriteWidget(300.0f, 70.0f, 300.0f, 380.0f, coverTexture, frames);
        coverSprite.layer = 110;

        final RectBox[] leftFrames = new RectBox[] {
            new RectBox(640.0f, 0.0f, 236.0f, 304.0f),
            new RectBox(0.0f, 400.0f, 236.0f, 304.0f),
            new RectBox(236.0f, 400.0f, 236.0f, 304.0f),
            new RectBox(0.0f, 704.0f, 236.0f, 304.0f),
            new RectBox(472.0f, 400.0f, 236.0f, 304.0f),
            new RectBox(236.0f, 704.0f, 236.0f, 304.0f),
            new RectBox(708.0f, 304.0f, 236.0f, 304.0f),
            new RectBox(472.0f, 704.0f, 236.0f, 304.0f)
        };

        leftPageSprite = new SpriteWidget(80.0f, 131.0f, 236.0f, 304.0f, bookTexture, leftFrames);
        leftPageSprite.layer = 75;
        addWidget(leftPageSprite);

        final RectBox[] rightFrames = new RectBox[] {
            new RectBox(0.0f, 0.0f, 294.0f, 390.0f),
            new RectBox(294.0f, 0.0f, 294.0f, 390.0f),
            new RectBox(588.0f, 0.0f, 294.0f, 390.0f),
            new RectBox(0.0f, 390.0f, 294.0f, 390.0f),
            new RectBox(294.0f, 390.0f, 294.0f, 390.0f),
            new RectBox(588.0f, 390.0f, 294.0f, 390.0f)
        };

        rightPageSprite = new SpriteWidget(428.0f, 4.0f, 294.0f, 390.0f, rightPageTexture, rightFrames);
        rightPageSprite.layer = 125;
        addWidget(rightPageSprite);
    }

    @Override
    public final void show() {}

    @Override
    public final void updateWidgets(final float delta) {
        if (state == 0) {
            if (fade < 1.0f) {
                fade += 1.5f * delta;
            }
            else {
                fade = 1.0f;
                state = 1;

                rightPageSprite.reveal();
                leftPageSprite.reveal();
                coverSprite.reveal();

                music.play(1.0f, GameApp.get().volume * 0.4f, true);
                loopSound.play(1.0f, GameApp.get().volume * 0.75f, true);
            }
        }

        if (state == 1) {
            // Frame 3 lasts several updates, so the sound plays once and is re-armed only at frame
            // 5. That gives one sound per page flip.
            if (rightPageSprite.frame == 3 && pageSoundState == 0) {
                pageSound.play(1.0f, GameApp.get().volume * 0.5f, false);
                pageSoundState = 1;
            }

            if (rightPageSprite.frame == 5 && pageSoundState == 1) {
                pageSoundState = 0;
            }

            // At 30 per unit of delta, moving 100 takes about 3.3 units, which sets how long the
            // animation runs.
            if (coverSprite.motion.y > -100.0f) {
                coverSprite.motion.y -= 30.0f * delta;
            }
            else {
                state = 2;
                leftPageSprite.conceal();
                rightPageSprite.conceal();
                coverSprite.conceal();
                // Audio stops as the fade-out begins, so the fade is silent.
                music.stop();
                loopSound.stop();
            }
        }

        if (state == 2) {
            if (fade > 0.0f) {
                fade -= 1.5f * delta;
            }
            else {
                fade = 0.0f;
                // The screen is registered before switchTo looks up id 12. State 3 stops this
                // branch from building a new PrologueScene every frame once fade stays at 0.
                Engine.get().setScreen(new PrologueScene(12));
                Engine.get().switchTo(12);
                state = 3;
            }
        }

        // Needed because the cover is not in the widget list that super.updateWidgets handles.
        coverSprite.update();

        super.updateWidgets(delta);
    }

    @Override
    public final void drawWidgets(final Renderer renderer) {
        renderer.setMode(1);

        if (state == 0 || state == 2) renderer.setColor(fade, fade, fade, 1.0f);

        renderer.setClip(80.0f, 40.0f, 640.0f, 400.0f);
            // The cover is drawn after this 80x84 piece of the book sheet and before the full book
            // image. It therefore sits over the piece but under the book.
            renderer.drawTexture(bookTexture, 164.0f, 144.0f, 80.0f, 84.0f, 876.0f, 84.0f, 80.0f, 84.0f);

            renderer.drawWidget(coverSprite);

            renderer.drawTexture(bookTexture, 80.0f, 40.0f, 640.0f, 400.0f, 0.0f, 0.0f, 640.0f, 400.0f);

        // The page sprites are widgets, so they are drawn here, above the book image.
        super.drawWidgets(renderer);

        // Flushing first puts the borders on top of everything drawn for the scene.
        renderer.flush();

        renderer.drawTextureFrame(GameApp.get().uiSheet, 1, 55.0f, 29.0f, 29.0f, 422.0f); // left border
        renderer.drawTextureFrame(GameApp.get().uiSheet, 0, 84.0f, 29.0f, 632.0f, 15.0f); // top border
        renderer.drawTextureFrame(GameApp.get().uiSheet, 2, 716.0f, 29.0f, 29.0f, 422.0f); // right border
        renderer.drawTextureFrame(GameApp.get().uiSheet, 0, 84.0f, 436.0f, 632.0f, 15.0f); // bottom border
    }

    @Override
    public final void hide() {
        super.hide();

        clearWidgets();

        music.stop();
        pageSound.stop();
        WavEncoder.get().release(pageSound);
        loopSound.stop();
        WavEncoder.get().release(loopSound);

        TextureCache.get().release(bookTexture);
        TextureCache.get().release(rightPageTexture);
        TextureCache.get().release(coverTexture);

        Engine.get().releaseScreen(11);
    }

    @Override
    public final void onHide() {
        music.stop();
        loopSound.stop();
        WavEncoder.get().release(music);

        GameApp.get().setScene(1);
        Engine.get().switchTo(3);
    }

}
