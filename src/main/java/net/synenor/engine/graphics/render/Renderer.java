/*
 * A frame runs beginFrame, then any number of draws, and BaseApp shows it afterwards. Every image
 * draw goes through draw or drawTriangle: tint first sets up the paint from the current colour,
 * then begin saves the canvas and applies the clip, and the draw restores the canvas, so rotation
 * and clip never build up across draws. The colour, rotation and font live only here and are not
 * part of the state that pushState saves and popState restores.
 */
package net.synenor.engine.graphics.render;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import net.synenor.engine.render.state.BitsRenderState;
import net.synenor.engine.util.Rect;
import net.synenor.graphics.BitsGraphics;
import net.synenor.graphics.BitsSprite;
import net.synenor.graphics.font.BitmapFont;
import net.synenor.graphics.font.RectBox;
import net.synenor.ui.widget.ImageSheetWidget;

/**
 * Draws a frame into the virtual screen through an android.graphics.Canvas. The colour set
 * tints textures and text and fills rectangles; a clip limits every draw until reset.
 */
public final class Renderer extends BitsGraphics {
	/** The clip rectangle, kept as the clip region of the graphics state. */
	private static final class Clip extends BitsSprite {
		/**
		 * Kept as a float rectangle so begin can pass it straight to clipRect.
		 */
		final RectF rect;

		Clip(float x, float y, float width, float height) {
			super(0);
			rect = new RectF(x, y, x + width, y + height);
		}
	}

	/**
	 * The last Renderer built. setClearColor writes through it, so a Renderer must exist first;
	 * BaseApp makes one as a field.
	 */
	private static Renderer instance = null;

	private Canvas canvas = null;
	private final Paint paint = new Paint();
	/**
	 * Red, green, blue and alpha, each between 0 and 1; opaque white means no tint.
	 */
	private final float[] rgba = { 1f, 1f, 1f, 1f };
	private final android.graphics.Rect src = new android.graphics.Rect();
	private final RectF dst = new RectF();
	private BitmapFont font = null;
	private float rotation = 0f;
	/** The shader drawTriangle fills with, made for the last bitmap it drew. */
	private android.graphics.Bitmap shaderBitmap = null;
	/**
	 * Rebuilt only when drawTriangle gets a different bitmap, so many triangles from one texture
	 * share one shader.
	 */
	private BitmapShader shader = null;

	public Renderer() {
		instance = this;
	}

	/** Sets the colour the screen is cleared with before each frame. */
	public static void setClearColor(float red, float green, float blue, float alpha) {
		instance.clearColor[0] = red;
		instance.clearColor[1] = green;
		instance.clearColor[2] = blue;
		instance.clearColor[3] = alpha;
	}

	/** Starts a frame on the canvas: clears it (black while no clear colour is set) and resets the state. */
	public void beginFrame(Canvas frameCanvas) {
		canvas = frameCanvas;
		// Any negative red clears to black. Otherwise, for example, 1, 0.5, 0, 1 clears to
		// 0xFFFF8000.
		if (clearColor[0] < 0f) {
			canvas.drawColor(0xff000000);
		} else {
			canvas.drawColor(argb(clearColor[0], clearColor[1], clearColor[2], clearColor[3]));
		}
		reset();
		// Each frame starts untinted, opaque and unrotated, whatever the last frame left.
		setColor(1f, 1f, 1f, 1f);
		rotation = 0f;
	}

	public void setColor(float red, float green, float blue, float alpha) {
		rgba[0] = red;
		rgba[1] = green;
		rgba[2] = blue;
		rgba[3] = alpha;
	}

	/** Sets an opaque colour from red, green and blue values between 0 and 255. */
	public void setColor(int red, int green, int blue) {
		// Example: 255, 128, 0 becomes 1, about 0.502, 0.
		setColor(red / 255f, green / 255f, blue / 255f, 1f);
	}

	/** Canvas always blends by alpha, so every mode draws the same. */
	public void setBlendMode(int mode) {
	}

	/** Rotation in degrees around the centre of each texture drawn. */
	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public void setFont(BitmapFont newFont) {
		font = newFont;
	}

	/** Readies the font's image for drawing and makes it the font drawText uses. */
	public void uploadFont(BitmapFont newFont) {
		if (newFont != null && newFont.texture != null && newFont.texture.bitmap != null) {
			// prepareToDraw builds the bitmap's drawing caches ahead of its first draw.
			newFont.texture.bitmap.prepareToDraw();
		}
		font = newFont;
	}

	public void setClip(Rect rect) {
		setClip(rect.x, rect.y, rect.width, rect.height);
	}

	public void setClip(float x, float y, float width, float height) {
		// Replaces the clip rather than narrowing the one already set.
		clipRegion = new Clip(x, y, width, height);
	}

	/** Saves the parts of the state that flags selects (see BitsGraphics.saveStates). */
	public void pushState(int flags) {
		saveStates(flags);
	}

	/** Restores the parts of the state saved by the matching pushState. */
	public void popState() {
		BitsRenderState s = renderState.pop();
		// An empty stack (pop returns null) makes this do nothing.
		if (s == null) {
			return;
		}
		// Each bit restores one part: 2 the clear colour, 4 the translation, 8 and 16 the two
		// scales, 32 the clip and 64 the offset; other bits are ignored here.
		if ((s.flags & 2) == 2) {
			System.arraycopy(s.clearColor, 0, clearColor, 0, 4);
		}
		if ((s.flags & 4) == 4) {
			System.arraycopy(s.translation, 0, translation, 0, 3);
		}
		if ((s.flags & 8) == 8) {
			scaleX = s.scaleX;
		}
		if ((s.flags & 16) == 16) {
			scaleY = s.scaleY;
		}
		if ((s.flags & 32) == 32) {
			clipRegion = s.clipRegion;
		}
		if ((s.flags & 64) == 64) {
			offset[0] = s.offset[0];
			offset[1] = s.offset[1];
		}
	}

	public void fillRect(float x, float y, float width, float height) {
		// reset clears any shader or filter left by an image draw, so the rectangle is a flat fill
		// of the current colour, alpha included; rotation is not applied.
		paint.reset();
		paint.setColor(argb(rgba[0], rgba[1], rgba[2], rgba[3]));
		begin();
		canvas.drawRect(x, y, x + width, y + height, paint);
		canvas.restore();
	}

	/** Draws the whole texture at its own size. */
	public void drawTexture(Texture texture, float x, float y) {
		if (texture != null && texture.bitmap != null) {
			// Hands on to the rectangle overload with the bitmap's own size, which in turn passes
			// the whole bitmap as the source.
			drawTexture(texture, x, y, texture.bitmap.getWidth(), texture.bitmap.getHeight());
		}
	}

	/** Draws the whole texture into the rectangle. */
	public void drawTexture(Texture texture, float x, float y, float width, float height) {
		if (texture != null && texture.bitmap != null) {
			drawTexture(texture, x, y, width, height, 0f, 0f, texture.bitmap.getWidth(), texture.bitmap.getHeight());
		}
	}

	/** Draws the source rectangle of the texture into the destination rectangle. */
	public void drawTexture(Texture texture, float x, float y, float width, float height,
			float srcX, float srcY, float srcWidth, float srcHeight) {
		if (texture == null || texture.bitmap == null || texture.bitmap.isRecycled()) {
			return;
		}
		// Only a filter value of 1 smooths when scaling; any other value draws sharp pixels.
		draw(texture.bitmap, texture.filter == 1, x, y, width, height, srcX, srcY, srcWidth, srcHeight);
	}

	/** Draws the numbered region of a sheet at its own size. */
	public void drawRegion(Texture texture, int region, float x, float y) {
		if (texture != null && texture.regions != null) {
			// An index outside the sheet's regions throws ArrayIndexOutOfBoundsException; a sheet
			// without regions draws nothing.
			Rect r = texture.regions[region];
			drawTexture(texture, x, y, r.width, r.height, r.x, r.y, r.width, r.height);
		}
	}

	/** Draws the numbered region of a sheet into the rectangle. */
	public void drawRegion(Texture texture, int region, float x, float y, float width, float height) {
		if (texture != null && texture.regions != null) {
			Rect r = texture.regions[region];
			drawTexture(texture, x, y, width, height, r.x, r.y, r.width, r.height);
		}
	}

	/** Draws frame number frame of an image sheet widget's sheet at its own size. */
	public void drawRegion(ImageSheetWidget sheet, int frame, float x, float y) {
		// No null checks here; the frame's rect gives both the source and the drawn size.
		Rect r = sheet.frames[frame].rect;
		drawTexture(sheet.sheet, x, y, r.width, r.height, r.x, r.y, r.width, r.height);
	}

	/**
	 * Draws a triangle cut from the texture: the texture points (u, v), in pixels, are mapped onto
	 * the screen points (x, y). A texture without a bitmap draws nothing.
	 */
	public void drawTriangle(Texture texture, float x1, float y1, float x2, float y2, float x3, float y3,
			float u1, float v1, float u2, float v2, float u3, float v3) {
		if (texture == null || texture.bitmap == null || texture.bitmap.isRecycled()) {
			return;
		}
		if (shaderBitmap != texture.bitmap) {
			shaderBitmap = texture.bitmap;
			// CLAMP repeats the edge pixels when texture points fall outside the bitmap. With no
			// shader matrix set, u and v are bitmap pixels.
			shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		float[] vertices = { x1, y1, x2, y2, x3, y3 };
		float[] texels = { u1, v1, u2, v2, u3, v3 };
		tint(texture.filter == 1);
		paint.setShader(shader);
		begin();
		// 6 is the number of floats in vertices, which holds three points. The triangle is tinted
		// and clipped like other draws but not rotated.
		canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 6, vertices, 0, texels, 0, null, 0, null, 0, 0, paint);
		canvas.restore();
	}

	/** Draws the text in the current font, centred on x, y. */
	public void drawText(String text, float x, float y) {
		drawText(text, x, y, 1f);
	}

	/** Draws the text in the current font at scale times its size, centred on x, y. */
	public void drawText(String text, float x, float y, float scale) {
		if (text == null || font == null || font.texture == null || font.texture.bitmap == null) {
			return;
		}
		// Centring example: text 40 wide at scale 2 on x 100 starts at 60. The top sits half a
		// scaled line height above y.
		float penX = x - font.measureWidth(text) * scale / 2f;
		float top = y - font.lineHeight * scale / 2f;
		for (int i = 0; i < text.length(); i++) {
			// Glyphs start at the space, so 'A' (65) is glyph 33. Characters outside the table are
			// skipped and don't advance the pen; a glyph with no box still advances by its width.
			int glyph = text.charAt(i) - 0x20;
			if (glyph < 0 || glyph >= font.glyphs.length) {
				continue;
			}
			RectBox box = font.glyphs[glyph];
			if (box != null) {
				Rect r = box.rect;
				draw(font.texture.bitmap, true, penX, top, r.width * scale, r.height * scale, r.x, r.y, r.width, r.height);
			}
			penX += font.glyphWidths[glyph] * scale;
		}
	}

	private void draw(android.graphics.Bitmap bitmap, boolean smooth, float x, float y, float width, float height,
			float srcX, float srcY, float srcWidth, float srcHeight) {
		tint(smooth);
		// Source edges are cut to whole pixels; the destination keeps its fractions.
		src.set((int) srcX, (int) srcY, (int) (srcX + srcWidth), (int) (srcY + srcHeight));
		dst.set(x, y, x + width, y + height);
		begin();
		if (rotation != 0f) {
			// Turns around the destination's centre; the restore below undoes the turn, so the
			// next draw is not affected.
			canvas.rotate(rotation, dst.centerX(), dst.centerY());
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
		canvas.restore();
	}

	/** Sets up the paint for an image: the colour's alpha, and its red, green and blue as a tint. */
	private void tint(boolean smooth) {
		paint.reset();
		paint.setFilterBitmap(smooth);
		// Alpha is clamped first: 0.5 gives 128 and 1.5 gives 255.
		paint.setAlpha(Math.round(clamp(rgba[3]) * 255f));
		// The filter is added only when a channel is under 1, so white draws take the plain path.
		if (rgba[0] < 1f || rgba[1] < 1f || rgba[2] < 1f) {
			// Multiplies each pixel's channels by the colour: red 0.5 with green and blue at 1
			// gives 0x80FFFF, which halves red. Channels above 1 are clamped, so the tint only
			// darkens.
			paint.setColorFilter(new LightingColorFilter(argb(rgba[0], rgba[1], rgba[2], 1f) & 0xffffff, 0));
		}
	}

	/** Saves the canvas and applies the clip; every draw restores the canvas after it. */
	private void begin() {
		canvas.save();
		// Clip regions of any other type are ignored.
		if (clipRegion instanceof Clip) {
			canvas.clipRect(((Clip) clipRegion).rect);
		}
	}

	private static float clamp(float value) {
		return value < 0f ? 0f : (value > 1f ? 1f : value);
	}

	private static int argb(float red, float green, float blue, float alpha) {
		// Each channel is clamped to 0 to 1, rounded to 0 to 255, then packed as alpha, red, green
		// and blue from the high byte down.
		return Math.round(clamp(alpha) * 255f) << 24 | Math.round(clamp(red) * 255f) << 16
				| Math.round(clamp(green) * 255f) << 8 | Math.round(clamp(blue) * 255f);
	}
}
