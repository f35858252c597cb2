/*
 * Plays an animated book intro between two fades. Once fade-in ends, updateWidgets starts three
 * frame animations and two looping tracks, slides the cover upward and plays a page sound as the
 * right page flips. When the cover passes y = -100 it stops them all, fades out, registers a
 * PrologueScene as screen 12 and shows it. drawWidgets layers a small book piece, the cover, the
 * full book image, the page widgets and the borders, in that order. hide and onHide both stop and
 * release sounds, and hide also releases the three textures.
 */
package net.synenor.bitsserf.scene;

import net.synenor.ui.BaseScreen;
import net.synenor.engine.audio.Track;
import net.synenor.engine.audio.SoundManager;
import net.synenor.engine.core.ScreenManager;
import net.synenor.bitsserf.GameApp;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.engine.ui.widget.FrameWidget;

public final class TitleScene2 extends BaseScreen {

    // 0: fade in, 1: book animation, 2: fade out, 3: finished
    private int state = 0;
    private float fade = 0.0f;
    // makes the page sound play once per flip of the right page
    private int pageSoundState = 0;

    private final Track music = GameApp.getInstance().loadSound(15, false);
    private final Track pageSound = GameApp.getInstance().loadSound(20, true);
    private final Track loopSound = GameApp.getInstance().loadSound(13, true);

    private final Texture bookTexture = GameApp.getInstance().loadTexture(7, 0, true);
    private final Texture rightPageTexture = GameApp.getInstance().loadTexture(8, 0, true);
    private final Texture coverTexture = GameApp.getInstance().loadTexture(9, 0, true);
    /**
     * The cover is not added with addWidget, so updateWidgets updates it and drawWidgets draws it
     * by hand, which lets it sit between the two book draws.
     */
    private final FrameWidget coverSprite;
    private final FrameWidget leftPageSprite;
    private final FrameWidget rightPageSprite;

    public TitleScene2(int id) {
        super(id);

        // Six 300×380 frames laid out as three columns by two rows of the cover texture.
        final RectBox[] frames = new RectBox[] {
            new RectBox(0.0f, 0.0f, 300.0f, 380.0f),
            new RectBox(300.0f, 0.0f, 300.0f, 380.0f),
            new RectBox(600.0f, 0.0f, 300.0f, 380.0f),
            new RectBox(0.0f, 380.0f, 300.0f, 380.0f),
            new RectBox(300.0f, 380.0f, 300.0f, 380.0f),
            new RectBox(600.0f, 380.0f, 300.0f, 380.0f)
        };

        coverSprite = new FrameWidget(300.0f, 70.0f, 300.0f, 380.0f, coverTexture, frames);
        coverSprite.frameDelay = 110;

        // Unlike the other two sheets, these 236×304 frames are taken from scattered places in the
        // book texture rather than row by row.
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

        leftPageSprite = new FrameWidget(80.0f, 131.0f, 236.0f, 304.0f, bookTexture, leftFrames);
        leftPageSprite.frameDelay = 75;
        addWidget(leftPageSprite);

        final RectBox[] rightFrames = new RectBox[] {
            new RectBox(0.0f, 0.0f, 294.0f, 390.0f),
            new RectBox(294.0f, 0.0f, 294.0f, 390.0f),
            new RectBox(588.0f, 0.0f, 294.0f, 390.0f),
            new RectBox(0.0f, 390.0f, 294.0f, 390.0f),
            new RectBox(294.0f, 390.0f, 294.0f, 390.0f),
            new RectBox(588.0f, 390.0f, 294.0f, 390.0f)
        };

        // Both page sprites are widgets, so super.updateWidgets advances them and
        // super.drawWidgets draws them over the book image.
        rightPageSprite = new FrameWidget(428.0f, 4.0f, 294.0f, 390.0f, rightPageTexture, rightFrames);
        rightPageSprite.frameDelay = 125;
        addWidget(rightPageSprite);
    }

    @Override
    public final void show() { super.show(); }

    @Override
    public final void updateWidgets(final float delta) {
        if (state == 0) {
            if (fade < 1.0f) {
                fade += 1.5f * delta;
            }
            else {
                fade = 1.0f;
                state = 1;

                rightPageSprite.start();
                leftPageSprite.start();
                coverSprite.start();

                // Both tracks scale the game's musicVolume, by 0.4 and 0.75, and start together
                // with the animations.
                music.play(1.0f, GameApp.getInstance().musicVolume * 0.4f, true);
                loopSound.play(1.0f, GameApp.getInstance().musicVolume * 0.75f, true);
            }
        }

        if (state == 1) {
            // pageSoundState lets frame 3 fire the sound only once; frame 5 rearms it, so if the
            // animation reaches frame 3 again the sound plays again.
            if (rightPageSprite.frame == 3 && pageSoundState == 0) {
                pageSound.play(1.0f, GameApp.getInstance().musicVolume * 0.5f, false);
                pageSoundState = 1;
            }

            if (rightPageSprite.frame == 5 && pageSoundState == 1) {
                pageSoundState = 0;
            }

            // The cover starts at y = 70 and rises 30 × delta per update, so about 170 / 30 ≈ 5.7
            // units of summed delta pass before this state ends.
            if (coverSprite.position.y > -100.0f) {
                coverSprite.position.y -= 30.0f * delta;
            }
            else {
                // Stopping the animations and tracks here means the fade-out runs with no sound
                // and no page movement.
                state = 2;
                leftPageSprite.stop();
                rightPageSprite.stop();
                coverSprite.stop();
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
                // The screen is registered before showScreen looks up id 12. State 3 stops this
                // branch from building a new PrologueScene every frame once fade stays at 0.
                ScreenManager.getInstance().addScreen(new PrologueScene(12));
                ScreenManager.getInstance().showScreen(12);
                state = 3;
            }
        }

        // Runs in every state, unlike the widget updates, because the cover is not a registered
        // widget.
        coverSprite.update(delta);

        super.updateWidgets(delta);
    }

    @Override
    public final void drawWidgets(final Renderer renderer) {
        renderer.setBlendMode(1);

        if (state == 0 || state == 2) renderer.setColor(fade, fade, fade, 1.0f);

        renderer.setClip(80.0f, 40.0f, 640.0f, 400.0f);
            // This 80×84 piece from source (876, 84) is drawn first, so the cover and the full
            // book image land on top of it.
            renderer.drawTexture(bookTexture, 164.0f, 144.0f, 80.0f, 84.0f, 876.0f, 84.0f, 80.0f, 84.0f);

            coverSprite.draw(renderer);

            // The full 640×400 book image is drawn after the cover, so it lies over the cover.
            renderer.drawTexture(bookTexture, 80.0f, 40.0f, 640.0f, 400.0f, 0.0f, 0.0f, 640.0f, 400.0f);

        super.drawWidgets(renderer);

        renderer.reset();

        renderer.drawRegion(GameApp.getInstance().uiTexture, 1, 55.0f, 29.0f, 29.0f, 422.0f); // left border
        renderer.drawRegion(GameApp.getInstance().uiTexture, 0, 84.0f, 29.0f, 632.0f, 15.0f); // top border
        renderer.drawRegion(GameApp.getInstance().uiTexture, 2, 716.0f, 29.0f, 29.0f, 422.0f); // right border
        renderer.drawRegion(GameApp.getInstance().uiTexture, 0, 84.0f, 436.0f, 632.0f, 15.0f); // bottom border
    }

    @Override
    public final void hide() {
        super.hide();

        clearWidgets();

        // Only pageSound and loopSound are released here; music is stopped, and its release
        // happens in onHide.
        music.stop();
        pageSound.stop();
        SoundManager.getInstance().release(pageSound);
        loopSound.stop();
        SoundManager.getInstance().release(loopSound);

        // Releases the three textures loaded in the field initialisers, before screen 11 is
        // unloaded.
        ResourceManager.getInstance().release(bookTexture);
        ResourceManager.getInstance().release(rightPageTexture);
        ResourceManager.getInstance().release(coverTexture);

        ScreenManager.getInstance().unload(11);
    }

    @Override
    public final void onHide() {
        music.stop();
        loopSound.stop();
        SoundManager.getInstance().release(music);

        GameApp.getInstance().setScene(1);
        ScreenManager.getInstance().showScreen(3);
    }

}
