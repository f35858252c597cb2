/*
 * Keeps its child widgets in a raw list. They are drawn in the order they were added, and touches
 * go to them in reverse, so the last one added, drawn on top, gets the first chance. Each touch
 * loop stops at the first child that consumes the touch. enabled follows shown: the constructor
 * disables the panel, and onShow and hide set both fields together.
 */
package net.synenor.engine.ui.widget;

import java.util.ArrayList;

import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.ui.BaseScreen;
import net.synenor.ui.Widget;

/**
 * A container of widgets in screen coordinates. It starts hidden; while it is shown it takes every
 * touch, handing it to its widgets first.
 */
public abstract class Panel extends Widget {
	/**
	 * A raw list, cast back to Widget at each read; only addWidget fills it, so every element is a
	 * Widget.
	 */
	protected final ArrayList children = new ArrayList();

	/** True while the panel is shown. */
	public boolean shown = false;

	protected Panel(BaseScreen owner, float x, float y, float width, float height) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;
		enabled = false;
	}

	public final void addWidget(Widget widget) {
		// onAdded runs before the widget joins the list.
		widget.onAdded();
		children.add(widget);
	}

	public void onShow() {
		shown = true;
		enabled = true;
	}

	public void hide() {
		shown = false;
		enabled = false;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRemoved() {
	}

	/** Draws the enabled widgets in the order they were added. */
	@Override
	public void draw(Renderer renderer) {
		for (int i = 0; i < children.size(); i++) {
			Widget widget = (Widget) children.get(i);
			if (widget.enabled) {
				widget.draw(renderer);
			}
		}
	}

	@Override
	public boolean touchDown(int pointer, float x, float y, Input input) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget widget = (Widget) children.get(i);
			if (widget.enabled && widget.touchDown(pointer, x, y, input)) {
				break;
			}
		}
		// Returns true whether or not a child took the touch, so nothing behind the panel receives
		// it.
		return true;
	}

	@Override
	public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget widget = (Widget) children.get(i);
			if (widget.enabled && widget.touchDragged(pointer, x, y, deltaX, deltaY, input)) {
				break;
			}
		}
		return true;
	}

	@Override
	public boolean touchUp(int pointer, float x, float y, Input input) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget widget = (Widget) children.get(i);
			if (widget.enabled && widget.touchUp(pointer, x, y, input)) {
				break;
			}
		}
		return true;
	}
}
