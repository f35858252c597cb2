/*
 * Plays the title sequence. After a short wait it fades in, scrolls a two-part backdrop and three
 * widgets by 480, steps a menu label and an options box through their animations, moves the figure
 * out, and then fades out and hands off to an IntroScene with id 9. updateWidgets drives all of
 * this with state and, within state 1, with the step counter and two one-shot flags; the single
 * Timer serves both the starting wait and the scroll delay. drawWidgets reads state, fadeAlpha and
 * scrollY to decide which backdrop halves to draw and where.
 */
package net.synenor.bitsserf.scene;

import net.synenor.engine.graphics.render.Renderer;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.graphics.render.ResourceManager;
import net.synenor.engine.audio.Track;
import net.synenor.engine.audio.SoundManager;
import net.synenor.engine.util.Timer;
import net.synenor.engine.core.ScreenManager;
import net.synenor.bitsserf.GameApp;
import net.synenor.ui.BaseScreen;
import net.synenor.engine.ui.widget.FrameWidget;

public final class TitleScene extends BaseScreen {

    /**
     * Scene state
     * Initializing : -1
     * Fade in : 0
     * Animation sequence : 1
     * Fade out : 6
     * Finished : 7
     */
    private int state = -1;

    /**
     * Backdrop image scroll up offset, contains value
     * only when state is 1
     */
    private float scrollY = 0.0f;

    /**
     * Used for screen's fade in and fade out transition.
     */
    private float fadeAlpha = 0.0f;

    /**
     * Progress of the figure's exit movement
     */
    private float figureExitOffset = 204.0f;

    /**
     * Menu label activation sequence
     */
    private int step;
    /**
     * Both flags are set only once and never cleared, so the scroll delay and startButton.start()
     * each happen only once.
     */
    private boolean slideStarted;
    private boolean buttonShown;

    /**
     * The timer is reset in the constructor, so the state -1 wait counts from construction. It is
     * reset again after the fade-in and again when the scroll delay passes.
     */
    private final Timer timer = new Timer();

    /**
     * Custom music
     */
    private final Track titleMusic = GameApp.getInstance().loadSound(0, true);
    /**
     * All three tracks load at construction. hide releases only chimeSound, and onHide releases
     * titleMusic and windSound.
     */
    private final Track windSound  = GameApp.getInstance().loadSound(15, true);
    private final Track chimeSound = GameApp.getInstance().loadSound(18, true);

    // Textures
    private final Texture backdropTexture = GameApp.getInstance().loadTexture(0, 0, true);
    private final Texture menuTexture = GameApp.getInstance().loadTexture(1, 0, true);

    // Widgets
    private final FrameWidget backdrop;
    private final FrameWidget startButton;
    private final FrameWidget figure;
    private final FrameWidget menuLabel;
    private final FrameWidget optionsBox;

    /**
     * Class constructor
     *
     * @param id scene ID
     */
    public TitleScene(final int id) {
        super(id);

        //-------------------------//
        // Create background widget
        //-------------------------//
        RectBox[] backdropFrames = {
            new RectBox(  0.0f, 240.0f, 328.0f, 120.0f),
            new RectBox(328.0f,   0.0f, 328.0f, 120.0f),
            new RectBox(328.0f, 120.0f, 328.0f, 120.0f),
            new RectBox(328.0f, 240.0f, 328.0f, 120.0f),
            new RectBox(656.0f,   0.0f, 328.0f, 120.0f),
            new RectBox(656.0f, 120.0f, 328.0f, 120.0f),
            new RectBox(  0.0f,   0.0f, 328.0f, 120.0f),
            new RectBox(  0.0f, 120.0f, 328.0f, 120.0f)
        };
        // backdrop starts at once at y 754, below the 480-high clip; the 480 scroll brings it to
        // 274.
        backdrop = new FrameWidget(84.0f, 754.0f, 328.0f, 120.0f, menuTexture, backdropFrames);
        backdrop.start();
        addWidget(backdrop);

        //-------------------------//
        // Create main menu actor
        //-------------------------//
        RectBox[] startButtonFrames = {
            new RectBox(768.0f, 756.0f, 48.0f, 48.0f),
            new RectBox(704.0f, 822.0f, 48.0f, 48.0f),
            new RectBox(952.0f, 594.0f, 48.0f, 48.0f),
            new RectBox(880.0f, 690.0f, 48.0f, 48.0f)
        };
        // startButton plays its four frames once and is started only when buttonShown is set. Its
        // y goes from 782 to 302 over the scroll.
        startButton = new FrameWidget(120.0f, 782.0f, 48.0f, 48.0f, backdropTexture, startButtonFrames);
        startButton.frameDelay = 125;
        startButton.setLooping(false);
        addWidget(startButton);

        RectBox[] figureFrames = {
            new RectBox(640.0f,   0.0f, 160.0f, 164.0f),
            new RectBox(800.0f,   0.0f, 160.0f, 164.0f),
            new RectBox(640.0f, 164.0f, 160.0f, 164.0f),
            new RectBox(800.0f, 164.0f, 160.0f, 164.0f),
            new RectBox(640.0f, 328.0f, 160.0f, 164.0f),
            new RectBox(800.0f, 328.0f, 160.0f, 164.0f)
        };
        figure = new FrameWidget(354.0f, 684.0f, 160.0f, 164.0f, backdropTexture, figureFrames);
        figure.frameDelay = 125;
        figure.start();
        addWidget(figure);

        // main menu
        RectBox[] nodeRegion = {
            new RectBox(640.0f, 574.0f, 112.0f, 44.0f),
            new RectBox(640.0f, 618.0f, 112.0f, 44.0f),
            new RectBox(776.0f, 492.0f, 112.0f, 44.0f),
            new RectBox(640.0f, 662.0f, 112.0f, 44.0f),
            new RectBox(776.0f, 536.0f, 112.0f, 44.0f),
            new RectBox(640.0f, 706.0f, 112.0f, 44.0f),
            new RectBox(752.0f, 580.0f, 112.0f, 44.0f)
        };
        // menuLabel and optionsBox start disabled and non-looping. The step sequence enables,
        // places and starts them, and it uses isFinished() to advance.
        menuLabel = new FrameWidget(370.0f, 418.0f, 112.0f, 44.0f, backdropTexture, nodeRegion);
        menuLabel.setLooping(false);
        menuLabel.enabled = false;
        addWidget(menuLabel);

        // top menu button animation
        RectBox[] iconRegion = {
            new RectBox(960.0f,   0.0f, 64.0f, 66.0f),
            new RectBox(960.0f,  66.0f, 64.0f, 66.0f),
            new RectBox(960.0f, 132.0f, 64.0f, 66.0f),
            new RectBox(960.0f, 198.0f, 64.0f, 66.0f),
            new RectBox(960.0f, 264.0f, 64.0f, 66.0f),
            new RectBox(960.0f, 330.0f, 64.0f, 66.0f),
            new RectBox(960.0f, 396.0f, 64.0f, 66.0f),
            new RectBox(752.0f, 624.0f, 64.0f, 66.0f),
            new RectBox(888.0f, 492.0f, 64.0f, 66.0f),
            new RectBox(640.0f, 750.0f, 64.0f, 66.0f),
            new RectBox(960.0f, 462.0f, 64.0f, 66.0f),
            new RectBox(816.0f, 624.0f, 64.0f, 66.0f),
            new RectBox(752.0f, 690.0f, 64.0f, 66.0f),
            new RectBox(888.0f, 558.0f, 64.0f, 66.0f),
            new RectBox(640.0f, 816.0f, 64.0f, 66.0f),
            new RectBox(952.0f, 528.0f, 64.0f, 66.0f),
            new RectBox(880.0f, 624.0f, 64.0f, 66.0f),
            new RectBox(816.0f, 690.0f, 64.0f, 66.0f),
            new RectBox(704.0f, 756.0f, 64.0f, 66.0f),
            new RectBox(640.0f, 882.0f, 64.0f, 66.0f)
        };
        optionsBox = new FrameWidget(299.0f, 402.0f, 64.0f, 66.0f, backdropTexture, iconRegion);
        optionsBox.setLooping(false);
        optionsBox.enabled = false;
        addWidget(optionsBox);

        timer.reset();
    }

    //===================================================================
    // Screen implementation
    //===================================================================

    @Override
    public final void show() { super.show(); }

    /** Frees the scene's widgets, sounds and textures */
    @Override
    public final void hide() {
        super.hide();
        clearWidgets();

        backdrop.stop();
        figure.stop();

        // stop sounds, free the chime sound and the textures
        titleMusic.stop();
        windSound.stop();
        chimeSound.stop();
        // chimeSound is the only track released here; the other two tracks are released in onHide.
        SoundManager.getInstance().release(chimeSound);

        ResourceManager.getInstance().release(backdropTexture);
        ResourceManager.getInstance().release(menuTexture);

        ScreenManager.getInstance().unload(8);
    }

    /** Frees the music and wind sound and switches to scene 3 */
    @Override
    public final void onHide() {
        titleMusic.stop();
        SoundManager.getInstance().release(titleMusic);
        windSound.stop();
        SoundManager.getInstance().release(windSound);
        GameApp.getInstance().setScene(1);
        ScreenManager.getInstance().showScreen(3);
    }

    @Override
    public final void updateWidgets(final float delta) {
        //-------------------------//
        // Wait, switch to fade in
        // state when timer triggers
        //-------------------------//
        if (state == -1) {
            // initial delay for the fade in animation
            if (timer.elapsed() > 750) {
                state = 0;
            }
        }

        // start fade in animation
        if (state == 0) {
            // At 1.5 per delta unit the fade-in takes about 0.67 units. fadeAlpha is tested before
            // it is raised, so it may exceed 1 for one frame before the clamp.
            if (fadeAlpha < 1.0f) {
                fadeAlpha += delta * 1.5f;
            } else {
                // start scene music streaming
                titleMusic.play(1.0f, GameApp.getInstance().musicVolume * 0.30f, true);
                windSound.play(1.0f, GameApp.getInstance().musicVolume * 0.50f, true);
                chimeSound.play(1.0f, GameApp.getInstance().musicVolume * 0.50f, true);

                // clamp transparency level, switch to fade out state later
                fadeAlpha = 1.0f;
                state = 1;

                // Resetting here makes the two-second scroll delay count from the end of the
                // fade-in.
                timer.reset();
            }
        }

        // -----------------------/
        // Run the animation sequence
        // -----------------------/
        if (state == 1) {
            // Steps are tested from 5 down to 1, so a step set in this update is handled only in
            // the next one; the sequence advances at most one step per frame.
            if (step == 5) {
                // Moving from y 428 to 480 at 50 per unit takes about 1.04 units.
                if (menuLabel.position.y < 480.f) {
                    menuLabel.position.y += delta * 50.0f;
                } else {
                    // step is set to 1 only when the scroll finishes, which happens once, so
                    // returning to 0 ends the sequence for good.
                    step = 0;
                    menuLabel.stop();
                    menuLabel.enabled = false;
                }
            }

            // activate main menu animation
            if (step == 4 && optionsBox.isFinished()) {
                optionsBox.stop();
                optionsBox.enabled = false;

                // This is the final pass: the label is placed at y 428 with angle 235, and step 5
                // then raises its y to 480.
                menuLabel.position.angle = 235.0f;
                menuLabel.position.y = 428.0f;
                menuLabel.enabled = true;
                step = 5;

                menuLabel.start();
            }
            // Once optionsBox finishes going forward it is stopped and reversed, and step 4 waits
            // on isFinished() again.
            if (step == 3 && optionsBox.isFinished()) {
                optionsBox.stop();
                step = 4;

                optionsBox.setReversed(true);
            }

            // activate options box widget
            if (step == 2 && menuLabel.isFinished()) {
                menuLabel.stop();
                menuLabel.enabled = false;
                step = 3;

                optionsBox.start();
                optionsBox.enabled = true;
            }
            // For the second pass the label stays enabled and is only moved to y 424 at angle 304
            // and restarted.
            if (step == 1 && menuLabel.isFinished()) {
                menuLabel.stop();

                menuLabel.position.angle = 304.0f;
                menuLabel.position.y = 424.0f;
                step = 2;

                menuLabel.start();
            }

            // show/update menu button widget
            if (!buttonShown && figure.position.angle <= 190.0f) {
                buttonShown = true;
                startButton.start();
            }

            // backdrop image scroll up animation
            if (!slideStarted) {
                // Waits at least 2 seconds after the fade-in before the scroll starts.
                if (timer.getElapsedSeconds() >= 2) {
                    timer.reset();
                    slideStarted = true;
                }
            } else if (scrollY > -480.0f) {
                // At 120 per unit the 480 scroll takes 4 units. The three widgets move by the same
                // amount, so they stay aligned with the drawn backdrop halves.
                scrollY -= delta * 120.0f;

                backdrop.position.y -= delta * 120.0f;
                startButton.position.y -= delta * 120.0f;
                figure.position.y -= delta * 120.0f;

                if (scrollY <= -480.0f) {
                    // This corrects the last step's overshoot. For example, if scrollY is -470 and
                    // delta is 0.1, scrollY reaches -482 and offset is 2; scrollY becomes -480 and
                    // each widget moves back by 2, so the total move is exactly 480.
                    final float offset = -(scrollY + 480.0f);
                    scrollY = -480.0f;

                    backdrop.position.y += offset;
                    startButton.position.y += offset;
                    figure.position.y += offset;

                    // start the menu label sequence
                    step = 1;
                    menuLabel.enabled = true;

                    menuLabel.start();
                }
            }

            // move the figure out, then switch to fade out
            if (scrollY <= -260.0f) {
                // The exit begins once scrollY reaches -260, overlapping the rest of the scroll.
                // figureExitOffset goes from 204 to 247 at 20 per unit, taking 2.15 units and turning
                // the figure about 60.2. After that the figure spins at 36 per unit until its
                // angle is below -80.
                if (figureExitOffset < 247.0f) {
                    // The exit starts about 2.17 units into the 4-unit scroll. Until the scroll
                    // ends, the figure's y changes by 20 - 120 = -100 per unit.
                    figureExitOffset += delta * 20.0f;
                    figure.position.y += delta * 20.0f;
                    figure.position.angle -= delta * 28.0f;
                } else {
                    figure.position.angle -= delta * 36.0f;

                    if (figure.position.angle < -80.0f) {
                        // The step sequence runs only inside state 1, so any unfinished step stays
                        // as it is from here on.
                        state = 6;
                        backdrop.stop();
                    }
                }
            }
        }

        // -----------------------/
        // Fade out and switch to the next scene
        // -----------------------/

        if (state == 6) {
            // fade out and launch requested scene
            if (fadeAlpha > 0.0f) {
                fadeAlpha -= delta * 1.5f;
            } else {
                fadeAlpha = 0.0f;

                // switch to the intro scene
                ScreenManager.getInstance().addScreen(new IntroScene(9));
                // Constructing IntroScene here loads its tracks and textures at this point. State
                // 7 has no update block afterwards.
                ScreenManager.getInstance().showScreen(9);
                state = 7;
            }
        }

        super.updateWidgets(delta);
    }

    @Override
    public final void drawWidgets(final Renderer g) {
        g.setBlendMode(1);

        // fade in, fade out effects
        if (state == -1) {
            // During the wait the colour is all zeros, and the full backdrop below is drawn with
            // it.
            g.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        }
        if (state == 0 || state == 6) {
            g.setColor(fadeAlpha, fadeAlpha, fadeAlpha, 1.0f);
        }

        g.setClip(80.0f, 0.0f, 640.0f, 480.0f);
        // States -1 and 0 draw the top half of backdropTexture (source y 0) over the whole clip.
        if (state < 1) {
            g.drawTexture(backdropTexture, 80.0f, 0.0f, 640.0f, 480.0f, 0.0f, 0.0f, 640.0f, 480.0f);
        }

        // draw scrolling backdrop
        if (state == 1) {
            // The top half is drawn at scrollY and the lower half (source y 480) directly beneath
            // it. At scrollY -200 they sit at y -200 and 280. The top half is skipped once scrollY
            // reaches -480.
            if (scrollY > -480.0f) {
                g.drawTexture(backdropTexture, 80.0f, scrollY, 640.0f, 480.0f, 0.0f, 0.0f, 640.0f, 480.0f);
            }
            g.drawTexture(backdropTexture, 80.0f, 480.0f + scrollY, 640.0f, 480.0f, 0.0f, 480.0f, 640.0f, 480.0f);
            // Before the widgets are drawn, the clip is narrowed to x 84 and upward and to y below
            // 476.
            g.setClip(84.0f, 0.0f, 640.0f, 476.0f);

            super.drawWidgets(g);
        }
        if (state == 6) {
            // scrollY is always -480 by state 6, because the exit reaches its spin only about 4.3
            // units into the scroll, after the 4-unit scroll has ended. The widgets here use the
            // wider clip.
            g.drawTexture(backdropTexture, 80.0f, 480.0f + scrollY, 640.0f, 480.0f, 0.0f, 480.0f, 640.0f, 480.0f);
            super.drawWidgets(g);
        }

        // draw the corner overlay, moving with the backdrop
        g.drawTexture(backdropTexture, 84.0f, 396.0f + (scrollY + 480.0f), 136.0f, 82.0f, 640.0f, 492.0f, 136.0f, 82.0f);
        // The corner overlay above has y = 396 + scrollY + 480: 876, outside the clip, before
        // scrolling, and 396 at the end. It is drawn in every state, including 7, which draws no
        // backdrop or widgets.
        g.reset();

        // border frames
        g.drawRegion(GameApp.getInstance().uiTexture, 1,  55.0f,  0.0f);
        // The side pieces at x 55 and 716 use the shorter drawRegion form; the 632-wide strips at
        // y 0 and 465 start at x 84.
        g.drawRegion(GameApp.getInstance().uiTexture, 0,  84.0f,  0.0f, 632.0f,  15.0f);
        g.drawRegion(GameApp.getInstance().uiTexture, 2, 716.0f,  0.0f);
        g.drawRegion(GameApp.getInstance().uiTexture, 0,  84.0f, 465.0f, 632.0f,  15.0f);
    }
}
