package net.synenor.bitsserf.ui;

import net.synenor.engine.app.BaseApp;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.ui.BaseScreen;
import net.synenor.ui.Widget;
import net.synenor.engine.ui.widget.Panel;
import net.synenor.bitsserf.GameApp;

/**
 * @class ShadedPanel
 * 
 * A framed panel that darkens the whole screen behind it.
 */
public class ShadedPanel extends Panel {
	/**
	 * Alpha of the black shade over the whole screen. A value of 0 or less skips the shade.
	 */
	public float alpha = 0.75f;
	
	/**
	 * Creates a new ShadedPanel.
	 * 
	 * @param newOwner
	 *            The screen this panel belongs to.
	 * 
	 * @param x
	 *            The left hand side of the panel.
	 * 
	 * @param y
	 *            The top of the panel.
	 * 
	 * @param width
	 *            The width of the panel.
	 * 
	 * @param height
	 *            The height of the panel.
	 */
	public ShadedPanel(BaseScreen newOwner, float x, float y, float width, float height) {
		// call super
		super(newOwner, x, y, width, height);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see net.synenor.engine.ui.widget.Panel#update(float)
	 */
	@Override
	public final void update(float deltaTime) {
		/*
		 * CHILD WIDGETS UPDATE
		 */
		if (super.children.size() > 0) {
			// loop through all widgets
			for (int w = 0, size = super.children.size(); w < size; ++w) {
				// get the widget
				Widget widget = (Widget) super.children.get(w);
				// if not null
				if(widget != null) {
					// update the widget
					widget.update(deltaTime);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.synenor.engine.ui.widget.Panel#draw(net.synenor.engine.graphics.render.Renderer)
	 */
	@Override
	public final void draw(Renderer renderer) {
		// check if widget is enabled
		if(super.enabled == false) {
			// A disabled panel draws nothing, neither the shade nor its children.
			return;
		}
		
		// The shade is drawn before the clip is set, so it covers the full virtual screen. The
		// frame uses 16-pixel pieces and the fill is inset by 16 on each side. A 200x100 panel at
		// (10,20) gets a fill at (26,36) sized 168x68. Panels under 32 pixels across give the fill
		// a negative size. Children draw inside the clip, which is cleared at the end.
		renderer.setBlendMode(43);
		
		// if alpha is above zero shade the screen
		if(this.alpha > 0f) {
			// set dark colour with specific alpha
			renderer.setColor(0f, 0f, 0f, this.alpha);
			// fill screen with blackness
			renderer.fillRect(0f, 0f, BaseApp.virtualWidth, BaseApp.virtualHeight);
		}

		// clip drawing to the panel bounds
		renderer.setClip(this.bounds);
		// reset to full visible white colour
		renderer.setColor(1f, 1f, 1f, 1f);
		// now fill the area with our background
		renderer.drawTexture(GameApp.getInstance().panelFill, super.bounds.x+16f, super.bounds.y+16f, super.bounds.width-32f, super.bounds.height-32f);
		// draw topleft corner
		renderer.drawRegion(GameApp.getInstance().uiTexture, 31, super.bounds.x, super.bounds.y);
		// draw top line
		renderer.drawRegion(GameApp.getInstance().uiTexture, 35, super.bounds.x+16f, super.bounds.y, super.bounds.width-32f, 16f);
		// draw topright corner
		renderer.drawRegion(GameApp.getInstance().uiTexture, 32, (super.bounds.x+super.bounds.width)-16f, super.bounds.y);
		// draw left line
		renderer.drawRegion(GameApp.getInstance().uiTexture, 36, super.bounds.x, super.bounds.y+16f, 16f, super.bounds.height-32f);
		// draw right line
		renderer.drawRegion(GameApp.getInstance().uiTexture, 36, super.bounds.x+super.bounds.width-16f, super.bounds.y+16f, 16f, super.bounds.height-32f);
		// draw bottomleft corner
		renderer.drawRegion(GameApp.getInstance().uiTexture, 33, super.bounds.x, super.bounds.y+super.bounds.height-16f);
		// draw bottom line
		renderer.drawRegion(GameApp.getInstance().uiTexture, 35, super.bounds.x+16f, super.bounds.y+super.bounds.height-16f, super.bounds.width-32f, 16f);
		// draw bottomright corner
		renderer.drawRegion(GameApp.getInstance().uiTexture, 34, (super.bounds.x+super.bounds.width)-16f, super.bounds.y+super.bounds.height-16f);
		
		// DRAW ALL WIDGETS
		super.draw(renderer);
		
		// restore clipping
		renderer.reset();
	}
}
