package net.synenor.graphics;

/** Packs the RGB part of a color together with an alpha value into ARGB. */
public final class ColorPacker {
	public static final int packColor(int color) {
		return ColorPacker.packColorWithAlpha(color, 0xFF);
	}

	/**
	 * Keeps bits 0-23 of color. For example, 0x123456 with alpha 0x80 gives 0x80123456.
	 */
	public static final int packColorWithAlpha(int color, int alpha) {
		return ((color >> 16) & 0xFF) << 16 |
				 (alpha << 24)       |
				 ((color >> 8) & 0xFF) << 8  |
				 color & 0xFF;
	}
}
