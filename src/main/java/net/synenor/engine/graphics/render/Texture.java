/*
 * Holds a texture's source path, its filter setting, its decoded bitmap (which ResourceManager can
 * clear and refill) and its optional sheet regions.
 */
package net.synenor.engine.graphics.render;

import net.synenor.engine.util.Rect;

/**
 * An image the Renderer draws: the decoded bitmap, null when it could not be loaded or was
 * released, and the numbered regions of a sheet.
 */
public final class Texture {
	/**
	 * Kept so that uploadTexture can decode the image again after release.
	 */
	public final String path;
	/** 1 smooths the image when it is drawn scaled, 0 keeps its pixels sharp. */
	public final int filter;
	/**
	 * Not final, because release sets it to null and uploadTexture fills it again.
	 */
	public android.graphics.Bitmap bitmap;
	/** The frames of a sheet, drawn by number with Renderer.drawRegion, or null. */
	public Rect[] regions = null;

	public Texture(String path, int filter, android.graphics.Bitmap bitmap) {
		this.path = path;
		this.filter = filter;
		this.bitmap = bitmap;
	}
}
