/*
 * Row i is placed at padding + i * itemHeight from the box's top, moved up by scroll. touchDown
 * starts a press, touchDragged scrolls and adds up how far the finger moved, and touchUp maps the
 * finger's y back to a row with the same formula. maxScroll is never derived from the entry count
 * here; the owner sets it.
 */
package net.synenor.engine.ui.widget;

import java.util.ArrayList;

import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.ui.widget.listener.ListListener;
import net.synenor.graphics.font.BitmapFont;
import net.synenor.ui.Widget;
import net.synenor.ui.widget.AtlasEntry;

/**
 * A list of entries, each its picture and its name in one row of itemHeight, over a coloured
 * box. Dragging scrolls it between 0 and maxScroll; touching an entry without dragging tells the
 * listener its index.
 */
public class ListWidget extends Widget {
	public BitmapFont font = null;

	/** The height of a row, its picture a square of itemHeight - padding. */
	public int itemHeight = 40;

	/** Space around the rows and between picture and name. */
	public float padding = 0f;

	/** How far the list can be scrolled down. */
	public float maxScroll = 0f;

	private final ArrayList<AtlasEntry> entries = new ArrayList<AtlasEntry>();
	/**
	 * The box defaults to opaque black.
	 */
	private final float[] color = { 0f, 0f, 0f, 1f };
	private ListListener listener = null;
	private float scroll = 0f;
	private float dragged = 0f;
	/**
	 * Only pointer 0 is tracked, from touchDown to touchUp.
	 */
	private boolean pressed = false;

	public ListWidget(float x, float y, float width, float height) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;
	}

	/** Sets the box's colour; an alpha of 0 leaves it out. */
	public void setColor(float red, float green, float blue, float alpha) {
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = alpha;
	}

	public void setListener(ListListener listListener) {
		listener = listListener;
	}

	public void addEntry(AtlasEntry entry) {
		entries.add(entry);
	}

	public void clearEntries() {
		entries.clear();
		// Resetting scroll makes new entries start from the top.
		scroll = 0f;
	}

	@Override
	public void draw(Renderer renderer) {
		if (color[3] > 0f) {
			renderer.setColor(color[0], color[1], color[2], color[3]);
			renderer.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		renderer.pushState(32);
		// Rows scrolled past the box's edges are drawn under the clip set here, until popState.
		renderer.setClip(bounds);
		renderer.setFont(font);
		// With itemHeight 40 and padding 4, each picture is a 36-pixel square.
		float size = itemHeight - padding;
		for (int i = 0; i < entries.size(); i++) {
			AtlasEntry entry = entries.get(i);
			float top = bounds.y + padding + i * itemHeight - scroll;
			renderer.setColor(1f, 1f, 1f, 1f);
			renderer.drawTexture(entry.texture, bounds.x + padding, top, size, size);
			if (font != null && entry.name != null) {
				// With bounds.x 0, padding 4, size 36 and a name 60 pixels wide, the name is drawn
				// at x = 0 + 8 + 36 + 30 = 74.
				renderer.drawText(entry.name, bounds.x + 2f * padding + size + font.measureWidth(entry.name) / 2f, top + size / 2f);
			}
		}
		renderer.popState();
	}

	@Override
	public boolean touchDown(int pointer, float x, float y, Input input) {
		if (pointer == 0 && bounds.contains(x, y)) {
			pressed = true;
			// Each press starts counting the drag distance from zero.
			dragged = 0f;
			return true;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input) {
		if (pressed && pointer == 0) {
			dragged += Math.abs(deltaY);
			// Dragging up gives a negative deltaY and raises scroll. With scroll 10, deltaY -30
			// and maxScroll 20, the result is 40, clamped to 20.
			scroll = Math.max(0f, Math.min(maxScroll, scroll - deltaY));
			return true;
		}
		return false;
	}

	@Override
	public boolean touchUp(int pointer, float x, float y, Input input) {
		if (!pressed || pointer != 0) {
			return false;
		}
		pressed = false;
		// With bounds.y 100, padding 4, scroll 40, itemHeight 40 and y 150, this gives floor(86 /
		// 40) = 2. Math.floor makes a point above the first row give -1 rather than 0, which a
		// plain cast would give.
		int index = (int) Math.floor((y - bounds.y - padding + scroll) / itemHeight);
		// Under 10 pixels of total drag counts as a tap, not a scroll. The listener's answer
		// becomes the return value.
		if (dragged < 10f && bounds.contains(x, y) && index >= 0 && index < entries.size() && listener != null) {
			return listener.onItemSelected(index, entries.get(index));
		}
		// A release that selects nothing is still consumed, because this widget owned the press.
		return true;
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRemoved() {
		// Clears the press so that a release arriving after removal selects nothing.
		pressed = false;
	}
}
