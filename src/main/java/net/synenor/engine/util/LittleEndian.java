/*
 * Static helpers that reverse byte order. Example: the bytes 01 00 00 00 read big-endian give
 * 0x01000000, which comes back as 1.
 */
package net.synenor.engine.util;

/**
 * Turns values read big-endian (as java.io reads them) from little-endian data into their real
 * value, by swapping their bytes.
 */
public final class LittleEndian {
	private LittleEndian() {}

	public static int fromLittleEndian(int value) {
		return Integer.reverseBytes(value);
	}

	/** The unsigned 16-bit value, from 0 to 65535. */
	public static int fromLittleEndianChar(char value) {
		// char is unsigned, so the result widens with no sign extension, unlike fromShort.
		return Character.reverseBytes(value);
	}

	public static short fromShort(short value) {
		return Short.reverseBytes(value);
	}
}
