/*
 * One shared instance; load decodes the whole file at once and wraps the result in an engine
 * Bitmap.
 */
package net.synenor.engine.graphics.loader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.BitmapFactory;

import net.synenor.engine.graphics.bitmap.Bitmap;

/**
 * Reads image files (PNG and the other formats Android decodes) into Bitmaps.
 */
public final class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	private ImageLoader() {}

	public static ImageLoader getInstance() {
		return instance;
	}

	/** The image in the file, or null if it can't be read. */
	public Bitmap load(String path) {
		android.graphics.Bitmap bitmap = null;
		try {
			InputStream in = new FileInputStream(path);
			try {
				// decodeStream returns null for data it can't decode, so an undecodable file and a
				// missing one both end as null; the stream is closed either way.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			bitmap = null;
		}
		return bitmap != null ? new Bitmap(bitmap) : null;
	}
}
