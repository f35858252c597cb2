/*
 * Writes a small set of data files into settlers/ under the store's data path, in the layouts that
 * the extraction tests read. write() builds each file in a little-endian buffer from buffer() and
 * fills it with relative and absolute puts. put() saves only the bytes before the buffer's
 * position, so every builder must leave its position at the end of the file. block() and archive()
 * return buffers positioned that way; with truncated set, archive() returns its buffer cut at
 * TABLE. Tests call write() before any extraction runs.
 */
package net.synenor.bitsserf.mods;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import net.synenor.engine.io.FileStore;

/**
 * Writes small files in the layouts IntroData and GameDataExtractor read into settlers/. .PAL n
 * holds (j + n) % 64 at colour byte j. Block images are 2x1 (indices 0, 5); cookie images are 4x1
 * rows: start x 1, a run of index 5, a gap of 1, a run of index 6. SPAE.PA's palette entries hold
 * j + 16 at byte j, entries 3900 on a 4-sample sound, entry 1 has no length and entry 2 no offset.
 */
final class OriginalData {
	/**
	 * TABLE is an 8-byte header plus 8 bytes per entry, each holding a length and an offset; entry
	 * e sits at 8 * e, so entry COUNT ends at 8 * 3998 + 8 = 31992 = TABLE.
	 */
	static final int COUNT = 3998, TABLE = 8 + 8 * COUNT;

	/** Writes all files; a truncated archive ends after its entry table. */
	static void write(boolean truncated) throws IOException {
		File dir = new File(FileStore.getInstance().getDataPath(), "settlers");
		dir.mkdirs();
		for (int p = 0; p < 8; p++) {
			// The first 4 bytes stay zero; the remaining 768 bytes are 256 colours of three bytes
			// each.
			ByteBuffer pal = buffer(772).position(4);
			// Values wrap at 64: in palette 2, byte 63 holds (63 + 2) % 64 = 1.
			for (int j = 0; j < 768; j++) pal.put((byte) ((j + p) % 64));
			put(dir, p + ".PAL", pal);
		}
		// Positive plan values write that many images and negative ones skip bytes, so this writes
		// 4 images, skips 8, writes 1, skips 0x16, writes 8, and so on.
		put(dir, "BLOCK1.PA", block(6, 4, -8, 1, -0x16, 8, -4, 78, -0x18, 6));
		put(dir, "BLOCK2.PA", block(0x0E, 4, -2, 1, -0xC4, 18, -4, 8));
		// Three shorts go at offset 6, then the image records start at 26.
		ByteBuffer c = buffer(8192).position(6).putShort((short) 4).putShort((short) 0).putShort((short) 1).position(26);
		for (int i = 0; i < 127; i++) {
			// Each of the 127 records first writes its row data, then a 4-byte zero.
			c.putShort((short) 1).putShort((short) 1).put((byte) 5).putShort((short) 1).putShort((short) 1).put((byte) 6).putInt(0);
			// Image 68 has 2 more bytes; each later header holds width and height in single bytes.
			c.position(c.position() + (i == 68 ? 4 : 2)).put((byte) 4).position(c.position() + 3).put((byte) 1).position(c.position() + 15);
		}
		put(dir, "COOKIE.PA", c);
		put(dir, "SOUNDS.PA", buffer(1).put((byte) 1));
		put(dir, "ADLINTRO.XMI", buffer(1).put((byte) 1));
		put(dir, "SPAE.PA", archive(truncated));
	}

	/** Images (plan > 0) and skipped bytes (plan < 0) from start on. */
	private static ByteBuffer block(int start, int... plan) {
		ByteBuffer b = buffer(4096).position(start);
		for (int n : plan) {
			// Each image takes 20 bytes, and the little-endian short 0x500 gives pixel bytes 0
			// then 5.
			for (int i = 0; i < n; i++) b.putShort((short) 2).putInt(0x10000).position(b.position() + 10).putShort((short) 0x500).putShort((short) 0);
			// Only negative plan values move the position; for an image count, max(0, -n) is 0.
			b.position(b.position() + Math.max(0, -n));
		}
		return b;
	}

	/** Image entries from each row's first entry on share one image of the row's size. */
	private static ByteBuffer archive(boolean truncated) {
		// Each row is {first entry, width, height}, and every entry from that first entry up to
		// the next row's first entry shares the row's image.
		int[][] rows = { { 1, 512, 256 }, { 600, 32, 480 }, { 602, 736, 16 }, { 660, 288, 16 }, { 662, 16, 288 }, { 664, 160, 128 } };
		// The entry count goes at offset 4, and the image headers start right after the table.
		ByteBuffer b = buffer(TABLE + 2048).putInt(4, COUNT).position(TABLE);
		int[] at = new int[rows.length];
		for (int r = 0; r < rows.length; r++) {
			// Records where each row's header starts, so that the table entries can point at it.
			at[r] = b.position();
			// Each header is 10 bytes: a zero short, the width, the height and a zero int.
			b.putShort((short) 0).putShort((short) rows[r][1]).putShort((short) rows[r][2]).putInt(0);
		}
		// The last image's pixels: indices 0 and 7, and 9 first on its second row.
		b.put((byte) 0).put((byte) 7).position(b.position() + 158).put((byte) 9);
		// The palette follows the pixel bytes, and the 4 sound samples follow its 768 bytes.
		int pal = b.position(), snd = pal + 768;
		for (int j = 0; j < 768; j++) b.put((byte) (j + 16));
		b.put(new byte[] { (byte) 0x80, (byte) 0xFF, 0, 0x40 });
		for (int e = 3; e <= COUNT; e++) {
			int r = rows.length - 1;
			while (rows[r][0] > e) r--;
			// Entries 3 and COUNT point at the palette, and 3900 to 3997 point at the 4-byte
			// sound.
			boolean p = e == 3 || e == COUNT, s = e >= 3900 && !p;
			b.putInt(8 * e, p ? 768 : s ? 4 : rows[r][1] * rows[r][2]).putInt(8 * e + 4, p ? pal : s ? snd : at[r]);
		}
		// Entries 1 and 2 lie outside the loop, so they are set here: entry 1 has length 0 and
		// entry 2 has offset 0.
		b.putInt(8, 0).putInt(12, pal).putInt(16, 5).putInt(20, 0);
		// A truncated file keeps only the header and the table, so every offset points past its
		// end.
		return truncated ? b.position(TABLE) : b;
	}

	static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void put(File dir, String name, ByteBuffer b) throws IOException {
		// Writes only up to the position, never the whole allocated array.
		Files.write(new File(dir, name).toPath(), Arrays.copyOf(b.array(), b.position()));
	}
}
