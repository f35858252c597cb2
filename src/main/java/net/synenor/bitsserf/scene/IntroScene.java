/*
 * Runs a timed intro: updateWidgets moves a state counter from a fade-in, through moving, dropping
 * and shrinking the door widget, to a fade-out, and then adds and shows a PlayScene with id 10.
 * The states are tested in order by separate if blocks, so a state entered during a frame starts
 * its own work in that same frame. drawWidgets reads state and fadeAlpha to tint the scene and to
 * decide when the fixed logo image appears. hide and onHide share the cleanup of the tracks and
 * textures that the field initializers load.
 */
package net.synenor.bitsserf.scene;

import net.synenor.engine.graphics.render.Renderer;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.engine.audio.Track;
import net.synenor.engine.audio.SoundManager;
import net.synenor.engine.core.ScreenManager;
import net.synenor.bitsserf.GameApp;
import net.synenor.ui.BaseScreen;
import net.synenor.engine.ui.widget.FrameWidget;

public final class IntroScene extends BaseScreen {

    /**
     * <p>Intro scene state
     * 0 - fade in
     * 1 - logo moves up
     * 2 - logo drops and shrinks
     * 3 - logo keeps shrinking
     * 4 - fade out
     * 5 - finished
     */
    private int state = 0;

    /**
     * Used for screen's transition animations
     */
    private float fadeAlpha = 0.0f;

    // sounds
    private final Track introMusic = GameApp.getInstance().loadSound(0, false);
    /**
     * Java runs field initializers right after super(id), so constructing an IntroScene already
     * loads both tracks and both textures.
     */
    private final Track ambientSound = GameApp.getInstance().loadSound(15, false);

    // textures
    private final Texture backdropTexture = GameApp.getInstance().loadTexture(2, 0, true);
    /**
     * logoTexture supplies the door's frames and also the fixed logo image that drawWidgets draws
     * once state passes 1.
     */
    private final Texture logoTexture = GameApp.getInstance().loadTexture(3, 0, true);

    // widgets
    private final FrameWidget orb, spark, badge;
    /**
     * door starts at x 293, y 135 with height 304, and states 1 to 3 edit its position directly;
     * the other three widgets only animate in place.
     */
    private final FrameWidget door;

    /**
     * Class constructor
     *
     * @param id scene ID
     */
    public IntroScene(final int id) {
        super(id);

        //-------------------------//
        // Create icons widget
        //-------------------------//
        RectBox[] orbFrames = {
            new RectBox(640.0f,   0.0f, 64.0f, 64.0f),
            new RectBox(640.0f,  64.0f, 64.0f, 64.0f),
            new RectBox(704.0f,   0.0f, 64.0f, 64.0f),
            new RectBox(704.0f,  64.0f, 64.0f, 64.0f),
            new RectBox(768.0f,   0.0f, 64.0f, 64.0f),
            new RectBox(640.0f, 128.0f, 64.0f, 64.0f),
            new RectBox(704.0f, 128.0f, 64.0f, 64.0f),
            new RectBox(640.0f, 192.0f, 64.0f, 64.0f),
            new RectBox(832.0f,   0.0f, 64.0f, 64.0f),
            new RectBox(768.0f,  64.0f, 64.0f, 64.0f),
            new RectBox(832.0f,  64.0f, 64.0f, 64.0f),
            new RectBox(768.0f, 128.0f, 64.0f, 64.0f),
            new RectBox(640.0f, 256.0f, 64.0f, 64.0f),
            new RectBox(896.0f,   0.0f, 64.0f, 64.0f),
            new RectBox(704.0f, 192.0f, 64.0f, 64.0f),
            new RectBox(704.0f, 256.0f, 64.0f, 64.0f),
            new RectBox(768.0f, 192.0f, 64.0f, 64.0f),
            new RectBox(640.0f, 320.0f, 64.0f, 64.0f),
            new RectBox(960.0f,   0.0f, 64.0f, 64.0f),
            new RectBox(896.0f,  64.0f, 64.0f, 64.0f)
        };
        // orb, spark and badge take their frames from backdropTexture. None of them is started
        // here, so their animations begin only when the fade-in ends.
        orb = new FrameWidget(429.0f, 116.0f, 64.0f, 64.0f, backdropTexture, orbFrames);
        orb.frameDelay = 125;
        addWidget(orb);

        RectBox[] sparkFrames = {
            new RectBox(  0.0f, 400.0f, 56.0f, 56.0f),
            new RectBox( 56.0f, 400.0f, 56.0f, 56.0f),
            new RectBox(112.0f, 400.0f, 56.0f, 56.0f),
            new RectBox(168.0f, 400.0f, 56.0f, 56.0f),
            new RectBox(224.0f, 400.0f, 56.0f, 56.0f),
            new RectBox(280.0f, 400.0f, 56.0f, 56.0f),
            new RectBox(336.0f, 400.0f, 56.0f, 56.0f),
            new RectBox(392.0f, 400.0f, 56.0f, 56.0f)
        };
        spark = new FrameWidget(299.0f, 233.0f, 56.0f, 56.0f, backdropTexture, sparkFrames);
        spark.frameDelay = 125;
        addWidget(spark);

        RectBox[] badgeFrames = {
            new RectBox(448.0f, 400.0f, 16.0f, 56.0f),
            new RectBox(464.0f, 400.0f, 16.0f, 56.0f),
            new RectBox(480.0f, 400.0f, 16.0f, 56.0f),
            new RectBox(496.0f, 400.0f, 16.0f, 56.0f),
            new RectBox(512.0f, 400.0f, 16.0f, 56.0f),
            new RectBox(528.0f, 400.0f, 16.0f, 56.0f),
            new RectBox(544.0f, 400.0f, 16.0f, 56.0f),
            new RectBox(832.0f, 128.0f, 16.0f, 56.0f)
        };
        badge = new FrameWidget(419.0f, 222.0f, 16.0f, 56.0f, backdropTexture, badgeFrames);
        badge.frameDelay = 125;
        addWidget(badge);

        //-------------------------//
        // Create logo (door) widget
        //-------------------------//
        RectBox[] doorFrames = {
            new RectBox(  0.0f,  94.0f, 160.0f, 304.0f),
            new RectBox(200.0f,   0.0f, 160.0f, 304.0f),
            new RectBox(360.0f,   0.0f, 160.0f, 304.0f),
            new RectBox(520.0f,   0.0f, 160.0f, 304.0f),
            new RectBox(680.0f,   0.0f, 160.0f, 304.0f),
            new RectBox(840.0f,   0.0f, 160.0f, 304.0f)
        };
        door = new FrameWidget(293.0f, 135.0f, 160.0f, 304.0f, logoTexture, doorFrames);
        door.frameDelay = 125;
        addWidget(door);
    }

    //===================================================================
    // BaseScreen implementation
    //===================================================================

    @Override
    public final void show() { super.show(); }

    /** Frees the scene's widgets, sounds and textures */
    @Override
    public final void hide() {
        super.hide();
        clearWidgets();

        // The fields still hold the widgets after clearWidgets, so each one can be stopped here.
        orb.stop();
        spark.stop();
        badge.stop();
        door.stop();

        // introMusic is released here, while ambientSound is only stopped here and is released in
        // onHide.
        introMusic.stop();
        SoundManager.getInstance().release(introMusic);
        ambientSound.stop();

        ResourceManager.getInstance().release(backdropTexture);
        ResourceManager.getInstance().release(logoTexture);

        // Screen id 9 is the id that TitleScene gives this scene when it adds it.
        ScreenManager.getInstance().unload(9);
    }

    /** Frees the ambient sound and switches to scene 3 */
    @Override
    public final void onHide() {
        ambientSound.stop();
        SoundManager.getInstance().release(ambientSound);
        GameApp.getInstance().setScene(1);
        ScreenManager.getInstance().showScreen(3);
    }

    @Override
    public final void updateWidgets(final float delta) {
        //-------------------------//
        // Fade in, show background image
        //-------------------------//
        if (state == 0) {
            // fadeAlpha is tested before it is raised, so it can pass 1 for one frame before the
            // else branch clamps it. At 1.5 per delta unit the fade takes about 0.67 units,
            // roughly 40 updates at a delta of 1/60.
            if (fadeAlpha < 1.0f) {
                fadeAlpha += delta * 1.5f;
            } else {
                // activate logo widget, switch to fade out state later
                fadeAlpha = 1.0f;
                // Setting state here lets the state 1 block below run in this same update.
                state = 1;

                door.start();
                orb.start();
                spark.start();
                badge.start();

                // The volumes scale musicVolume, for example 0.15 and 0.25 when musicVolume is
                // 0.5.
                introMusic.play(1.0f, GameApp.getInstance().musicVolume * 0.30f, true);
                ambientSound.play(1.0f, GameApp.getInstance().musicVolume * 0.50f, true);
            }
        }

        //-------------------------//
        // Logo scroll animation
        //-------------------------//
        if (state == 1) {
            // y falls from 135 at 20 per unit until it is 49 or less, which takes about 4.3 units
            // (86 / 20).
            if (door.position.y > 49.0f) {
                door.position.y -= delta * 20.0f;
            } else {
                state = 2;
            }
        }

        if (state == 2) {
            // Going from about 49 to 255 at 40 per unit takes about 5.15 units. Over that span x
            // drops about 82, height drops about 165 (from 304 to roughly 139) and angle rises
            // about 41.
            if (door.position.y < 255.0f) {
                // start logo animation
                door.position.y += delta * 40.0f;
                door.position.x -= delta * 16.0f;
                door.position.height -= delta * 32.0f;
                door.position.angle += delta * 8.0f;
            } else {
                // Only y is clamped; x and height carry into state 3 as they stand.
                door.position.y = 255.0f;
                state = 3;
            }
        }

        if (state == 3) {
            // shrink the door further
            if (door.position.height > 100.0f) {
                // Shrinking from roughly 139 to 100 at 16 per unit takes about 2.45 more units,
                // moves x about 20 further and adds about 10 to angle.
                door.position.x -= delta * 8.0f;
                door.position.height -= delta * 16.0f;
                door.position.angle += delta * 4.0f;
            } else {
                state = 4;
                door.stop();

                orb.stop();
                spark.stop();
                badge.stop();

                ambientSound.stop();
                introMusic.stop();
            }
        }

        if (state == 4) {
            // end transition
            if (fadeAlpha > 0.0f) {
                // The fade-out uses the same 1.5 rate, about 0.67 units from 1 down to 0.
                fadeAlpha -= delta * 1.5f;
            } else {
                fadeAlpha = 0.0f;

                // go on to the next scene
                ScreenManager.getInstance().addScreen(new PlayScene(10));
                // PlayScene is built only when the fade ends. State 5 has no block, so later
                // updates only run super.updateWidgets.
                ScreenManager.getInstance().showScreen(10);
                state = 5;
            }
        }

        super.updateWidgets(delta);
    }

    @Override
    public final void drawWidgets(final Renderer g) {
        g.setBlendMode(1);

        // fade in, fade out effects
        if (state == 0 || state == 4) {
            // fadeAlpha scales the three colour channels while alpha stays at 1. Outside states 0
            // and 4 no colour is set here.
            g.setColor(fadeAlpha, fadeAlpha, fadeAlpha, 1.0f);
        }

        // The 640 by 400 backdrop is drawn at y 40 inside a clip from x 80 to 720, so any part of
        // the moving door outside that clip is cut off.
        g.setClip(80.0f, 0.0f, 640.0f, 480.0f);
        g.drawTexture(backdropTexture, 80.0f, 40.0f, 640.0f, 400.0f, 0.0f, 0.0f, 640.0f, 400.0f);

        // draw logo widget when needed
        super.drawWidgets(g);
        // The logo image is drawn once the door starts its drop, and it comes after
        // super.drawWidgets so it lies on top of the widgets.
        if (state > 1) {
            g.drawTexture(logoTexture, 280.0f, 348.0f, 200.0f, 94.0f, 0.0f, 0.0f, 200.0f, 94.0f);
        }
        // The banners drawn after the reset frame the area: side pieces 29 wide at x 55 and 716,
        // and 632-wide strips at y 29 and 436 running from x 84.
        g.reset();

        // draw banners
        g.drawRegion(GameApp.getInstance().uiTexture, 1, 55.0f, 29.0f, 29.0f, 422.0f);
        g.drawRegion(GameApp.getInstance().uiTexture, 0, 84.0f, 29.0f, 632.0f,  15.0f);
        g.drawRegion(GameApp.getInstance().uiTexture, 2, 716.0f, 29.0f, 29.0f, 422.0f);
        g.drawRegion(GameApp.getInstance().uiTexture, 0, 84.0f, 436.0f, 632.0f,  15.0f);
    }
}
