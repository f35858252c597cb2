package net.synenor.graphics.font;

import net.synenor.graphics.BitsSprite;
import net.synenor.engine.graphics.bitmap.Bitmap;

public final class BitmapFont extends BitsSprite {
	public int lastGlyph = -1;

	public Bitmap texture = null;
	public String name = null;
	public String text = null;
	
	public int lastChar = -1;
	public int lastIndex = -1;

	public int width = 0;
	public int height = 0;

	public final float [] glyphWidths = new float[96];
	public final RectBox [] glyphs = new RectBox[96];

	public float ascent = 0;
	public float descent = 0;
	public float lineHeight = 0;
	public float leading = 0;
	public float spacing = 0;
	public int pageCount = 0;
	public int pageIndex = 0;

	public BitmapFont() { super(1); }

	public final float measureWidth(String s) {
		final int nchars;
		final float [] w;

		float width = 0;
		int c, i;

		nchars = s.length();
		w = this.glyphWidths;

		for (i = 0; i < nchars; i++) {
			c = s.charAt(i);

			// Only chars in 0x20..0x7F have a glyph; 'A' (0x41) reads index 33. Any other char, such
			// as a newline or an accented letter, adds no width, as the renderer draws none for it.
			if (c < 0x20 || c - 0x20 >= w.length) {
				continue;
			}
			width += w[c - 0x20];
		}

		return width;
	}

	public final void reset() {
		lastGlyph = -1;
		lastIndex = -1;

		lineHeight = 0;

		text = null;
		lastChar = -1;

		dirty = false;
		flags = 0;

		height = 0;

		if (texture !=  null) {
			// The texture is released before its reference is dropped, and only when one is set.
			texture.recycle();

			texture = null;
		}

		name = null;
	}
}
