/*
 * Shows the title texture on a splash screen: updateWidgets moves state from fade-in through a
 * timed hold and fade-out, and when fade reaches 0 it shows screen 3. drawWidgets reads state and
 * fade to tint the title inside a clipped area, then draws four border regions from the UI
 * texture.
 */
package net.synenor.bitsserf.scene;

import net.synenor.ui.BaseScreen;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.util.Timer;
import net.synenor.bitsserf.GameApp;
import net.synenor.engine.graphics.render.Renderer;

public final class SplashScene extends BaseScreen {

    // 0: fade in, 1: hold, 2: fade out, 3: finished
    private int state = 0;
    private float fade = 0.0f;

    private final Timer timer = new Timer();

    public SplashScene(int id) {
        super(id);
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
                // Clamps the overshoot; for example, 0.9 + 1.5 × 0.1 would leave fade at 1.05.
                fade = 1.0f;
                // The timer restarts only once full brightness is reached, so the hold lasts until
                // elapsed() passes 3000 counted from that moment, not from construction.
                timer.reset();
                state = 1;
            }
        }

        // These are separate ifs, not else-ifs, so a state set earlier in the same frame is
        // handled in that same frame.
        if (state == 1) {
            if ((timer.elapsed() > 3000L)) {
                state = 2;
            }
        }

        if (state == 2) {
            if (fade > 0.0f) {
                fade -= 1.5f * delta;
            }
            else {
                fade = 0.0f;
                ScreenManager.getInstance().showScreen(3);
                // Moving to state 3 stops showScreen from being called again on later frames while
                // fade stays at 0.
                state = 3;
            }
        }

        super.updateWidgets(delta);
    }

    @Override
    public final void drawWidgets(final Renderer renderer) {
        renderer.setBlendMode(1);

        // States 1 and 3 set no color here, so the title keeps whatever color the renderer already
        // has.
        if (state == 0 || state == 2) renderer.setColor(fade, fade, fade, 1.0f);

        renderer.setClip(80.0f, 40.0f, 640.0f, 400.0f);
            renderer.drawTexture(GameApp.getInstance().titleTexture, 131.0f, 167.0f, 512.0f, 146.0f, 0.0f, 0.0f, 512.0f, 146.0f);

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
        ScreenManager.getInstance().unload(14);

        GameApp.getInstance().setScene(1);
    }

    @Override
    public final void onHide() {
        GameApp.getInstance().setScene(1);
        ScreenManager.getInstance().showScreen(3);
    }

}
