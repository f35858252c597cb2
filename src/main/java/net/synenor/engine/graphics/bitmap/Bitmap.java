package net.synenor.engine.graphics.bitmap;

/**
 * An image in memory, over an android.graphics.Bitmap in ARGB.
 */
public final class Bitmap {
	public android.graphics.Bitmap bitmap;

	/** A new image of the given size, filled with the ARGB colour. */
	public Bitmap(int width, int height, int color) {
		bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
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

	/** Frees the pixels; the image can't be used afterwards. */
	public void release() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
