/*
 * Wraps an Android bitmap. crop and scaled return new images and leave this one unchanged,
 * createCanvas draws onto it through BitmapCanvas, and savePng writes it to a file. After recycle
 * the wrapped bitmap is null, so any further call except recycle throws.
 */
package net.synenor.engine.graphics.bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An image in memory, over an android.graphics.Bitmap in ARGB.
 */
public final class Bitmap {
	public android.graphics.Bitmap bitmap;

	/**
	 * A new image of the given size.
	 *
	 * @param alpha 1 for an image with an alpha channel, which starts transparent; 0 for an opaque
	 *        image, which starts black and takes every pixel set on it as opaque.
	 */
	public Bitmap(int width, int height, int alpha) {
		bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		// 0 is fully transparent; 0xFF000000 is opaque black.
		bitmap.eraseColor(alpha != 0 ? 0 : 0xFF000000);
		bitmap.setHasAlpha(alpha != 0);
	}

	public Bitmap(android.graphics.Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** The ARGB colour of a pixel. */
	public int getPixel(int x, int y) {
		return bitmap.getPixel(x, y);
	}

	/** Sets a pixel to the ARGB colour; an opaque image ignores the colour's alpha. */
	public void setPixel(int x, int y, int color) {
		// Example: on an opaque image, 0x00FF0000 is stored as 0xFFFF0000.
		bitmap.setPixel(x, y, bitmap.hasAlpha() ? color : color | 0xFF000000);
	}

	/** A new image of the top left width x height pixels; filter smooths when it is scaled. */
	public Bitmap crop(int width, int height, boolean filter) {
		// The size must fit inside the image, or Android's createBitmap throws an
		// IllegalArgumentException.
		return new Bitmap(android.graphics.Bitmap.createBitmap(bitmap, 0, 0, width, height, null, filter));
	}

	/** A new image of the whole image resized to width x height; filter smooths, else pixels stay sharp. */
	public Bitmap scaled(int width, int height, boolean filter) {
		return new Bitmap(android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, filter));
	}

	/** A canvas that draws onto this image. */
	public BitmapCanvas createCanvas() {
		return new BitmapCanvas(this);
	}

	/**
	 * Writes the image to a PNG file.
	 *
	 * @param recycle True to free the image once it is written.
	 */
	public static void savePng(Bitmap image, String path, boolean recycle) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// PNG is lossless, so the quality value 100 has no effect; a false result becomes an
			// IOException.
			if (!image.bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("Unable to write " + path);
			}
		} finally {
			out.close();
		}
		// Recycling happens only after a successful write; a failed write throws first and leaves
		// the image usable.
		if (recycle) {
			image.recycle();
		}
	}

	/** Frees the pixels; the image can't be used afterwards. */
	public void recycle() {
		// The null check makes a second recycle do nothing.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
