/*
 * Uses one canvas per target image. Draws land in call order, each later one over the earlier
 * ones.
 */
package net.synenor.engine.graphics.bitmap;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws images onto a Bitmap, over android.graphics.Canvas. Pixels are copied as they are, with
 * no smoothing.
 */
public final class BitmapCanvas {
	private final Canvas canvas;

	public BitmapCanvas(Bitmap target) {
		canvas = new Canvas(target.bitmap);
	}

	/** Draws the whole image with its top left corner at x, y. */
	public void drawBitmap(Bitmap image, float x, float y) {
		// A null paint means no filtering and full opacity.
		canvas.drawBitmap(image.bitmap, x, y, null);
	}

	/**
	 * Draws a part of an image: the destination rectangle first, then the source rectangle, each
	 * as x, y, width, height.
	 */
	public void drawBitmapRegion(Bitmap image, float x, float y, float width, float height, float srcX, float srcY,
			float srcWidth, float srcHeight) {
		// Source coordinates are cut to whole pixels: srcX 1.7 with width 2 spans x 1 up to 3,
		// exclusive. The destination keeps its fractions, and a size that differs from the
		// source's scales the part.
		canvas.drawBitmap(image.bitmap,
				new Rect((int) srcX, (int) srcY, (int) (srcX + srcWidth), (int) (srcY + srcHeight)),
				new RectF(x, y, x + width, y + height), null);
	}

	/** Ends the drawing: the canvas lets go of its image and can't be used afterwards. */
	public void finish() {
		canvas.setBitmap(null);
	}
}
