/*
 * touchDown starts a press only for pointer 0 inside the bar. While the press lasts, drags go
 * through slide, which turns x into a fraction of the width and clamps it through setValue before
 * the listener hears it. touchUp ends the press. setValue called on its own never reaches the
 * listener.
 */
package net.synenor.engine.ui.widget;

import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.ui.widget.listener.SliderListener;
import net.synenor.ui.Widget;

/**
 * A horizontal bar filled up to its value, from 0 at the left to 1 at the right. A touch sets the
 * value where it lands, and so does dragging while draggable is true; each change is passed to
 * the listener with the slider's id. An invisible slider is neither drawn nor touched.
 */
public class SliderWidget extends Widget {
	/** True if dragging changes the value, false if only touching does. */
	public boolean draggable = true;

	/** True to draw a white outline around the bar. */
	public boolean drawOutline = true;

	private final int sliderId;
	private float value = 0f;
	/**
	 * The fill colour as fractions from 0 to 1, white by default.
	 */
	private final float[] color = { 1f, 1f, 1f };
	private SliderListener listener = null;
	private boolean pressed = false;

	public SliderWidget(int sliderId, float x, float y, float width, float height) {
		this.sliderId = sliderId;
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;
	}

	public float getValue() {
		return value;
	}

	/** Sets the value, kept within 0 and 1, without telling the listener. */
	public void setValue(float newValue) {
		// 1.3 becomes 1 and -0.2 becomes 0.
		value = Math.max(0f, Math.min(1f, newValue));
	}

	/** Sets the bar's colour from red, green and blue values between 0 and 255. */
	public void setColor(int red, int green, int blue) {
		// A red of 128 becomes about 0.502.
		color[0] = red / 255f;
		color[1] = green / 255f;
		color[2] = blue / 255f;
	}

	public void setListener(SliderListener sliderListener) {
		listener = sliderListener;
	}

	private void slide(float x) {
		// With bounds.x 100 and width 200, x 150 gives 0.25, and dragging to x 350 gives 1.25,
		// clamped to 1.
		setValue((x - bounds.x) / bounds.width);
		if (listener != null) {
			// The listener is called on every touch or drag, even when the value did not change.
			listener.onValueChanged(sliderId, value);
		}
	}

	@Override
	public void draw(Renderer renderer) {
		if (!visible) {
			return;
		}
		if (drawOutline) {
			renderer.setColor(1f, 1f, 1f, 1f);
			// A white box 2 pixels larger on each side, then black over the bar itself, leaves a
			// 2-pixel white border that the fill is drawn inside.
			renderer.fillRect(bounds.x - 2f, bounds.y - 2f, bounds.width + 4f, bounds.height + 4f);
			renderer.setColor(0f, 0f, 0f, 1f);
			renderer.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		renderer.setColor(color[0], color[1], color[2], 1f);
		// With width 200 and value 0.25, the fill is 50 pixels wide.
		renderer.fillRect(bounds.x, bounds.y, bounds.width * value, bounds.height);
	}

	@Override
	public boolean touchDown(int pointer, float x, float y, Input input) {
		if (visible && pointer == 0 && bounds.contains(x, y)) {
			pressed = true;
			slide(x);
			return true;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input) {
		// Once pressed, drags outside the bar still slide it; the value is clamped.
		if (pressed && pointer == 0) {
			if (draggable) {
				slide(x);
			}
			// A slider that isn't draggable still consumes its drags, so they don't reach the
			// widgets behind.
			return true;
		}
		return false;
	}

	@Override
	public boolean touchUp(int pointer, float x, float y, Input input) {
		if (pressed && pointer == 0) {
			pressed = false;
			return true;
		}
		return false;
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRemoved() {
		// Clears the press so that later drags are not applied to a removed slider.
		pressed = false;
	}
}
