/*
 * A widget that fills a box in one colour and draws white text over it in centred lines. setText
 * stores the text and empties the line cache. The first draw after that runs layout, which wraps
 * the text to the inner width and shrinks the scale when the lines would overflow the inner
 * height. Later draws reuse those lines and that scale until setText is called again. Bounds or
 * font changes made after a layout do not rewrap the text.
 */
package net.synenor.engine.ui.widget;

import java.util.ArrayList;

import net.synenor.engine.app.BaseApp;
import net.synenor.engine.core.Input;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.graphics.font.BitmapFont;
import net.synenor.ui.Widget;

/**
 * Shows text over a coloured box, each line centred. "/n" in the text starts a new line and
 * longer lines are wrapped at spaces.
 */
public class TextBox extends Widget {
	public BitmapFont font = null;

	/** How far the text keeps from the box's edges. */
	public float cornerRadius = 0f;

	/**
	 * Holds RGBA and starts as opaque black, so a box built with the four-float constructor is
	 * filled unless setColor gives it alpha 0.
	 */
	private final float[] color = { 0f, 0f, 0f, 1f };
	private String text = null;
	/**
	 * Holds the wrapped lines from the last layout. Empty means not laid out yet, and draw takes
	 * that as its cue to call layout.
	 */
	private final ArrayList<String> lines = new ArrayList<String>();
	/** The size the text is drawn at, 1 for the font's own. */
	private float scale = 1f;

	public TextBox(float x, float y, float width, float height) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;
	}

	/**
	 * A label: the text on a clear box that starts at x, y and keeps the same distance from the
	 * screen's right edge, so its lines are centred between the two.
	 */
	public TextBox(float x, float y, String newText, BitmapFont newFont) {
		this(x, y, BaseApp.virtualWidth - 2f * x, 0f);
		setColor(0f, 0f, 0f, 0f);
		font = newFont;
		setText(newText);
	}

	/** Sets the box's colour; an alpha of 0 leaves it out. */
	public void setColor(float red, float green, float blue, float alpha) {
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = alpha;
	}

	public void setText(String newText) {
		text = newText;
		// Emptying the cache makes the next draw wrap the new text. The old scale stays until
		// then.
		lines.clear();
	}

	/**
	 * Splits the text into the lines that fit the box. When they are more than the box holds at the
	 * font's size, the text is drawn smaller, and wrapped again at the width it then has.
	 */
	private void layout() {
		// This is the text area inside a cornerRadius margin on each side. Example: a 200 by 100
		// box with cornerRadius 10 and lineHeight 20 gives 180 by 80. Five lines need 100, so
		// scale becomes 80 / 100 = 0.8 and the text is rewrapped at 180 / 0.8 = 225 font units,
		// which covers 180 pixels once drawn at 0.8.
		float width = bounds.width - 2f * cornerRadius;
		float height = bounds.height - 2f * cornerRadius;
		// Reset here so a shrink from an earlier layout does not carry over.
		scale = 1f;
		wrap(width);
		if (lines.size() * font.lineHeight > height) {
			scale = height / (lines.size() * font.lineHeight);
			// wrap only appends, so the first pass's lines must go before the second.
			lines.clear();
			wrap(width / scale);
		}
	}

	/** Splits the text into lines no wider than width at the font's size. */
	private void wrap(float width) {
		// Each "/n" part is wrapped on its own and ends in a line of its own. An empty text gives
		// one empty line.
		for (String paragraph : text.split("/n")) {
			String line = "";
			for (String word : paragraph.trim().split(" ")) {
				String longer = line.length() == 0 ? word : line + " " + word;
				// A word moves down only when the line already holds one, so a word wider than
				// width still gets a line to itself and is never broken. Example: if "hello world"
				// fits but "hello world foo" does not, the line ends at "hello world" and "foo"
				// starts the next one.
				if (line.length() > 0 && font.measureWidth(longer) > width) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			// This adds the last, unfinished line of the part.
			lines.add(line);
		}
	}

	@Override
	public void draw(Renderer renderer) {
		// The box is filled before the text checks, so a box with no text or font still shows its
		// colour.
		if (color[3] > 0f) {
			renderer.setColor(color[0], color[1], color[2], color[3]);
			renderer.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		if (text == null || font == null) {
			return;
		}
		// Only the first draw after setText lays out. Later draws reuse lines and scale.
		if (lines.isEmpty()) {
			layout();
		}
		renderer.setColor(1f, 1f, 1f, 1f);
		renderer.setFont(font);
		float spacing = font.lineHeight * scale;
		// y starts half a scaled line below the top margin and steps one scaled line per row. x is
		// always the box's horizontal centre, whatever the box colour, and the text is always
		// white.
		float y = bounds.y + cornerRadius + spacing / 2f;
		for (int i = 0; i < lines.size(); i++) {
			renderer.drawText(lines.get(i), bounds.x + bounds.width / 2f, y, scale);
			y += spacing;
		}
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRemoved() {
	}

	/**
	 * The touch handlers always return false, so the box reacts to no touch.
	 */
	@Override
	public boolean touchDown(int pointer, float x, float y, Input input) {
		return false;
	}

	@Override
	public boolean touchDragged(int pointer, float x, float y, float deltaX, float deltaY, Input input) {
		return false;
	}

	@Override
	public boolean touchUp(int pointer, float x, float y, Input input) {
		return false;
	}
}
