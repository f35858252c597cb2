/*
 * Every load goes through decode, which reads from the class path or a file and gives null on any
 * failure. loadTexture and loadFont add the decoded Android bitmap to one shared pending list when
 * upload is true. processPending calls prepareToDraw on each queued bitmap and then empties the
 * list. release takes a bitmap out of that list before recycling it, so processPending never
 * reaches a recycled bitmap. uploadTexture works without the list and decodes again from the
 * texture's stored path.
 */
package net.synenor.engine.graphics.render;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import android.graphics.BitmapFactory;

import net.synenor.engine.graphics.bitmap.Bitmap;
import net.synenor.engine.util.Log;
import net.synenor.graphics.font.BitmapFont;
import net.synenor.graphics.font.RectBox;

/**
 * Loads textures and fonts from a file path, or from the class path for a path starting with
 * "?", and releases them. Images loaded with upload true wait in the pending list until
 * processPending readies them for drawing.
 */
public final class ResourceManager {
	/**
	 * Created eagerly and reached through getInstance, so every caller shares one pending list.
	 */
	private static final ResourceManager instance = new ResourceManager();

	private final ArrayList<android.graphics.Bitmap> pending = new ArrayList<android.graphics.Bitmap>();

	private ResourceManager() {}

	public static ResourceManager getInstance() {
		return instance;
	}

	/**
	 * Loads a texture. A missing or unreadable image gives a texture without a bitmap, which draws
	 * nothing.
	 *
	 * @param filter 1 to smooth the image when it is drawn scaled, 0 to keep its pixels sharp.
	 * @param upload True to queue the texture for processPending, false if the caller uploads it.
	 */
	public Texture loadTexture(String path, int filter, boolean upload) {
		Texture texture = new Texture(path, filter, decode(path));
		// A failed decode leaves bitmap null, and the null check keeps null out of the pending
		// list.
		if (upload && texture.bitmap != null) {
			pending.add(texture.bitmap);
		}
		return texture;
	}

	/** Readies the texture's image for drawing, loading it again if it was released. */
	public void uploadTexture(Texture texture) {
		// release leaves bitmap null, so the image is decoded again from the path kept on the
		// texture. If that decode fails too, bitmap stays null and nothing is prepared.
		if (texture.bitmap == null) {
			texture.bitmap = decode(texture.path);
		}
		if (texture.bitmap != null) {
			texture.bitmap.prepareToDraw();
		}
	}

	/** Frees the texture's image; it draws nothing until it is uploaded again. */
	public void release(Texture texture) {
		if (texture != null && texture.bitmap != null) {
			// Removing the bitmap before recycling it keeps processPending from preparing a
			// recycled bitmap. A null texture, or one already released, is left alone.
			pending.remove(texture.bitmap);
			texture.bitmap.recycle();
			texture.bitmap = null;
		}
	}

	/**
	 * Builds a bitmap font from a grid image: glyphs 0x20 to 0x7F, left to right and top to
	 * bottom, in cells of size / columns by cellHeight pixels.
	 */
	public BitmapFont loadFont(String path, int size, float[] widths, int columns, int cellHeight,
			int ascent, int descent, int spacing, int leading, boolean upload) {
		BitmapFont font = new BitmapFont();
		android.graphics.Bitmap image = decode(path);
		font.name = path;
		font.width = size;
		// A missing image gives height 0 and no texture, but the glyph rectangles are still built
		// below.
		font.height = image == null ? 0 : image.getHeight();
		font.lineHeight = cellHeight;
		font.ascent = ascent;
		font.descent = descent;
		font.spacing = spacing;
		font.leading = leading;
		// Integer division, so columns must be above 0. With size 256 and columns 16, cellWidth is
		// 16, and glyph 17 sits at x = (17 % 16) * 16 = 16, y = (17 / 16) * cellHeight =
		// cellHeight.
		int cellWidth = size / columns;
		// Stops at the shorter of glyphs and widths, so a short widths array leaves the later
		// glyphs unset.
		for (int i = 0; i < font.glyphs.length && i < widths.length; i++) {
			font.glyphWidths[i] = widths[i];
			font.glyphs[i] = new RectBox((i % columns) * cellWidth, (i / columns) * cellHeight, widths[i], cellHeight);
		}
		if (image != null) {
			font.texture = new Bitmap(image);
			if (upload) {
				pending.add(image);
			}
		}
		return font;
	}

	/** Readies every queued image for drawing. */
	public void processPending() {
		// Prepares every bitmap queued since the last call; clear then drops them all at once.
		for (int i = 0; i < pending.size(); i++) {
			pending.get(i).prepareToDraw();
		}
		pending.clear();
	}

	public int getPendingCount() {
		return pending.size();
	}

	private android.graphics.Bitmap decode(String path) {
		android.graphics.Bitmap bitmap = null;
		try {
			// A leading "?" is stripped before the class-path lookup, so "?img/a.png" looks up
			// "img/a.png".
			InputStream in = path.startsWith("?")
					? ResourceManager.class.getClassLoader().getResourceAsStream(path.substring(1))
					: new FileInputStream(path);
			// getResourceAsStream gives null for a missing resource, while FileInputStream throws
			// instead; the catch below covers that case.
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			bitmap = null;
		}
		// Every failure path ends here, so each failed load is logged once.
		if (bitmap == null) {
			Log.error("ResourceManager - decode", "Unable to load the image " + path);
		}
		return bitmap;
	}
}
