/*
 * Converts intro assets from a data directory into files under the data path. Sound samples become
 * WAV files, a music file becomes MIDI, and palette-indexed images become PNG sprite sheets.
 * extract is the only public entry: it creates the three output directories, runs extractSounds,
 * loads eight palettes into fields, then runs extractBlock1, extractBlock2 and extractCookie,
 * which write numbered PNGs. It converts the music next, and last calls buildSpriteSheets, which
 * reads those PNGs back, packs them into twelve sheets and deletes them. The palette fields are
 * shared state that every image read depends on, so the palettes must be loaded before any
 * extraction.
 */
package net.synenor.bitsserf.gamedata;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.synenor.engine.io.FileStore;
import net.synenor.engine.audio.MidiWriter;
import net.synenor.engine.audio.WavEncoder;
import net.synenor.engine.util.Log;
import net.synenor.engine.util.LittleEndian;
import net.synenor.bitsserf.buffer.ByteChunk;
import net.synenor.bitsserf.table.CellTable;
import net.synenor.engine.graphics.bitmap.Bitmap;
import net.synenor.engine.graphics.bitmap.BitmapCanvas;
import net.synenor.graphics.ColorPacker;
import net.synenor.engine.graphics.loader.ImageLoader;

/**
 * The Intro graphics data to be extracted and normalized.
 */
public class IntroData {
    /**
     * End offsets of the 21 samples, counted from the start of SOUNDS.PA, that extractSounds cuts
     * out. Each sample runs from the previous entry, or from 0 for the first, up to its own entry,
     * so the values must stay ascending. For example, sample 0 is 16129 bytes long and sample 1 is
     * 17920 - 16129 = 1791 bytes long.
     */
    private final int[] soundOffsets = { 16129, 17920, 18690, 19971, 22790, 36628, 39940, 48640, 75264, 112897,
	    117763, 118532, 120320, 132400, 138021, 146689, 155906, 166914, 187926, 191234, 192768 };
    /**
     * The eight palettes are set by extract from 0.PAL through 7.PAL and stay null until then, so
     * none of the image extraction methods may run before extract has loaded them.
     */
    private CellTable palette0 = null;
    private CellTable palette1 = null;
    private CellTable palette2 = null;
    private CellTable palette3 = null;
    private CellTable palette4 = null;
    private CellTable palette5 = null;
    private CellTable palette6 = null;
    private CellTable palette7 = null;
    /**
     * Output directory for the numbered PNGs and the finished sheets; like the other paths, it is
     * built once at construction from the FileStore data path.
     */
    private final String graphicsDir = FileStore.getInstance().getDataPath() + "/mods/settlers-original/graphics";
    /**
     * Receives 0.wav through 20.wav, one file per soundOffsets entry.
     */
    private final String soundsDir = FileStore.getInstance().getDataPath() + "/mods/settlers-original/sounds";
    /**
     * Receives intro.mid from the music conversion in extract.
     */
    private final String musicDir = FileStore.getInstance().getDataPath() + "/mods/settlers-original/music";
    /**
     * Source directory holding the .PA files, the .PAL palettes and the .XMI music files; every
     * caller appends a further "/" before the file name.
     */
    private final String dataDir = FileStore.getInstance().getDataPath() + "/settlers/";

    /**
     * Reads an image (of the PA file format) from the provided RandomAccessFile
     * with the given CellTable as its palette.
     * 
     * @param dataFile
     * @param palette
     * 
     * @return Bitmap
     * 
     * @throws IOException
     */
    private final Bitmap readImage(final RandomAccessFile dataFile, final CellTable palette) throws IOException {
	Bitmap bitmap = null;
	// The chunk carries width, height and raw indices from this reader into decodeImage.
	ByteChunk chunk = new ByteChunk();

	// RandomAccessFile.readShort reads big-endian, so each field goes through
	// LittleEndian.fromShort.
	chunk.width = LittleEndian.fromShort(dataFile.readShort());
	dataFile.skipBytes(2);
	chunk.height = LittleEndian.fromShort(dataFile.readShort());
	// Ten more header bytes precede the pixels, so with the width, two skipped bytes and the
	// height, each image header is 16 bytes long.
	dataFile.skipBytes(10);

	// One byte per pixel, row by row, each a palette index. For a 100 by 50 image this reads 5000
	// bytes, and with the 16-byte header and the 2 trailing bytes the file pointer advances by
	// 5018.
	byte[] bytes = new byte[chunk.width * chunk.height];
	dataFile.read(bytes);
	// Consumes the two bytes after the pixel data so that the pointer lands on the next image's
	// header; the extract methods chain readImage calls and rely on this.
	dataFile.skipBytes(2);
	chunk.data = bytes;

	// Passes false, so the pixel bytes are read as a plain width-by-height grid of indices rather
	// than as runs.
	bitmap = decodeImage(chunk, palette, false);

	return bitmap;
    }

    /**
     * Decodes a given image to the target Bitmap object with the given
     * CellTable as its palette.
     * 
     * @param chunk
     * @param palette
     * @param transparent
     * 
     * @return Bitmap
     */
    private final Bitmap decodeImage(ByteChunk chunk, final CellTable palette, boolean transparent) {
	Bitmap bitmap = null;

	// A null chunk or a zero or negative dimension returns null without reading anything. The
	// extract methods call scaled on readImage's result, so a null there becomes a
	// NullPointerException that extract catches and logs.
	if (chunk != null && chunk.width > 0 && chunk.height > 0) {
	    // Scratch index buffer, used only by the transparent path; it is filled with 0xFF first,
	    // and that value marks "no pixel".
	    byte[] image = new byte[chunk.width * chunk.height];

	    for (int i = 0; i < image.length; ++i) {
		image[i] = (byte) 0xFF;
	    }

	    // In transparent mode the chunk data holds runs; otherwise it is a plain width times
	    // height grid of palette indices.
	    if (transparent) {
		bitmap = new Bitmap(chunk.width, chunk.height, 1);

		// targetIndex is the next free position in image, and sourceIndex is the next unread byte
		// of chunk.data.
		int targetIndex = 0;
		int sourceIndex = 0;

		// Decoding stops at the first exception, such as reading past the end of chunk.data or
		// writing past the end of image. Every run decoded before that point is kept, and the rest
		// of image keeps its 0xFF marker.
		try {
		    // Read the entire image
		    do {
			// Each run starts with two header bytes: a skip added to the current position, then
			// the number of literal indices that follow. For data beginning 3, 2, a, b with
			// targetIndex 0, the run starts at 3, writes a and b to image[3] and image[4], and
			// leaves targetIndex at 5 and sourceIndex at 4.
			int runStart = (chunk.data[sourceIndex] & 0xFF) + targetIndex;
			int runLength = chunk.data[sourceIndex + 1] & 0xFF;

			// Copy possible image data to the target color array
			if (runLength >= 0) {
			    for (int i = 0; i < runLength; ++i) {
				image[runStart + i] = chunk.data[sourceIndex + 0x02 + i];
			    }
			}

			targetIndex = runStart + runLength;
			// Steps over the two header bytes and the copied literals to reach the next run
			// header.
			sourceIndex = sourceIndex + runLength + 0x02;
		    } while (targetIndex < image.length);
		} catch (Exception suppressed) {
		    // Nothing to do...
		}

		// Set the pixels of the bitmap
		for (int i = 0; i < chunk.height; ++i) {
		    for (int j = 0; j < chunk.width; ++j) {
			int pos = j + (i * chunk.width);

			// A failing lookup or setPixel skips only this one pixel.
			try {
			    // Index 0xFF is the transparent marker, so palette entry 255 is never drawn in
			    // this mode, and the pixel is left unset.
			    if (image[pos] != (byte) 0xFF) {
				int r = palette.cells[image[pos] & 0xFF].red;
				int g = palette.cells[image[pos] & 0xFF].green;
				int b = palette.cells[image[pos] & 0xFF].blue;

				// Packs the palette entry as opaque ARGB; red 0x12, green 0x34 and blue 0x56 give
				// 0xFF123456.
				int color = (0xFF000000 | (r << 16) | (g << 8) | b);

				bitmap.setPixel(j, i, color);
			    }
			} catch (Exception suppressed) {
			    // Nothing happens here...
			}
		    }
		}
	    } else {
		// Create the bitmap object
		bitmap = new Bitmap(chunk.width, chunk.height, 0);

		// Set the pixels of the bitmap
		for (int i = 0; i < chunk.height; ++i) {
		    for (int j = 0; j < chunk.width; ++j) {
			try {
			    // Row-major position: pixel (j, i) is byte j + i * width, so in a 100-wide image
			    // pixel (3, 2) reads byte 203.
			    int pos = j + (i * chunk.width);

			    int r = palette.cells[chunk.data[pos] & 0xFF].red;
			    int g = palette.cells[chunk.data[pos] & 0xFF].green;
			    int b = palette.cells[chunk.data[pos] & 0xFF].blue;

			    // Unlike the transparent path, no alpha bits are set here; red 0x12, green 0x34
			    // and blue 0x56 give 0x00123456.
			    int color = ((r << 16) | (g << 8) | b);

			    bitmap.setPixel(j, i, color);
			} catch (Exception suppressed) {
			    // Nothing happens here...
			}
		    }
		}
	    }
	}

	// Null when the guard failed; otherwise the filled bitmap, with any pixel whose lookup threw
	// left unset.
	return bitmap;
    }

    /**
     * Loads a palette from a file.
     * 
     * @param source
     * 
     * @return CellTable
     * 
     * @throws IOException
     */
    private final CellTable loadPalette(final String source) throws IOException {
	// The file is closed in the finally block even if seek or read throws, and that exception
	// still propagates to extract.
	RandomAccessFile dataFile = new RandomAccessFile(source, "r");
	// Three bytes per entry, red then green then blue, for 256 entries.
	byte[] bytes = new byte[0x03 * 256];
	try {
	    // The colour bytes start after a four-byte header.
	    dataFile.seek(0x04);
	    dataFile.read(bytes);
	} finally {
	    dataFile.close();
	}

	// 256 cells match the 0 to 255 range that the decoders produce with & 0xFF.
	CellTable table = new CellTable(256);

	for (int i = 0; i < 256; ++i) {
	    // Entry i reads bytes 3i to 3i + 2, and each byte is multiplied by 4, so a stored 63
	    // becomes 252 and a stored 16 becomes 64.
	    table.cells[i].red = (bytes[(i * 3) + 0] & 0xFF) * 4;
	    table.cells[i].green = (bytes[(i * 3) + 1] & 0xFF) * 4;
	    table.cells[i].blue = (bytes[(i * 3) + 2] & 0xFF) * 4;
	}

	return table;
    }

    /**
     * Generates the sprite sheets from the images extracted from the PA data
     * files.
     * 
     * @throws IOException
     */
    private final void buildSpriteSheets() throws IOException {
	// Every sheet follows the same steps: create the sheet and its canvas, load each numbered PNG
	// and draw it at a fixed spot, delete the inputs, finish the canvas, and save. Sheets are
	// saved under low numbers that earlier sheets have already read and deleted, so the build
	// order matters. For example, sheet 1 reads 5.png; building sheet 5 first would overwrite that
	// 328-by-120 image with a whole sheet.
	Bitmap sheet = null;
	BitmapCanvas canvas = null;
	Bitmap temp = null;

	// Create sprite sheet 0.
	sheet = new Bitmap(1024, 1024, 1);
	canvas = sheet.createCanvas();

	// 0.png and 1.png are the two 640-by-480 screens from extractBlock1, stacked at y 0 and y 480,
	// which fills the sheet down to row 960.
	temp = ImageLoader.getInstance().load(graphicsDir + "/0.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/1.png");
	canvas.drawBitmap(temp, 0.0f, 480.0f);
	temp.recycle();

	// 180.png and 204.png through 240.png come from extractCookie, where file number minus 121 is
	// the image's position in COOKIE.PA. All of them are placed at x 640 or beyond, right of the
	// screens.
	temp = ImageLoader.getInstance().load(graphicsDir + "/180.png");
	canvas.drawBitmap(temp, 640.0f, 492.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/204.png");
	canvas.drawBitmap(temp, 768.0f, 756.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/205.png");
	canvas.drawBitmap(temp, 704.0f, 822.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/206.png");
	canvas.drawBitmap(temp, 952.0f, 594.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/207.png");
	canvas.drawBitmap(temp, 880.0f, 690.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/208.png");
	canvas.drawBitmap(temp, 640.0f, 574.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/209.png");
	canvas.drawBitmap(temp, 640.0f, 618.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/210.png");
	canvas.drawBitmap(temp, 776.0f, 492.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/211.png");
	canvas.drawBitmap(temp, 640.0f, 662.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/212.png");
	canvas.drawBitmap(temp, 776.0f, 536.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/213.png");
	canvas.drawBitmap(temp, 640.0f, 706.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/214.png");
	canvas.drawBitmap(temp, 752.0f, 580.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/215.png");
	canvas.drawBitmap(temp, 960.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/216.png");
	canvas.drawBitmap(temp, 960.0f, 66.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/217.png");
	canvas.drawBitmap(temp, 960.0f, 132.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/218.png");
	canvas.drawBitmap(temp, 960.0f, 198.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/219.png");
	canvas.drawBitmap(temp, 960.0f, 264.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/220.png");
	canvas.drawBitmap(temp, 960.0f, 330.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/221.png");
	canvas.drawBitmap(temp, 960.0f, 396.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/222.png");
	canvas.drawBitmap(temp, 752.0f, 624.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/223.png");
	canvas.drawBitmap(temp, 888.0f, 492.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/224.png");
	canvas.drawBitmap(temp, 640.0f, 750.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/225.png");
	canvas.drawBitmap(temp, 960.0f, 462.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/226.png");
	canvas.drawBitmap(temp, 816.0f, 624.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/227.png");
	canvas.drawBitmap(temp, 752.0f, 690.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/228.png");
	canvas.drawBitmap(temp, 888.0f, 558.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/229.png");
	canvas.drawBitmap(temp, 640.0f, 816.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/230.png");
	canvas.drawBitmap(temp, 952.0f, 528.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/231.png");
	canvas.drawBitmap(temp, 880.0f, 624.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/232.png");
	canvas.drawBitmap(temp, 816.0f, 690.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/233.png");
	canvas.drawBitmap(temp, 704.0f, 756.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/234.png");
	canvas.drawBitmap(temp, 640.0f, 882.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/235.png");
	canvas.drawBitmap(temp, 640.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/236.png");
	canvas.drawBitmap(temp, 800.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/237.png");
	canvas.drawBitmap(temp, 640.0f, 164.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/238.png");
	canvas.drawBitmap(temp, 800.0f, 164.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/239.png");
	canvas.drawBitmap(temp, 640.0f, 328.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/240.png");
	canvas.drawBitmap(temp, 800.0f, 328.0f);
	temp.recycle();

	// The inputs are deleted before the sheet is saved as 0.png, which is one of those inputs.
	FileStore.getInstance().deleteFile(graphicsDir + "/0.png");
	FileStore.getInstance().deleteFile(graphicsDir + "/1.png");
	FileStore.getInstance().deleteFile(graphicsDir + "/180.png");
	// Deletes the same range, 204 to 240, that was drawn above.
	for (int i = 204; i <= 240; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	// The canvas is finished before saving, and the sheet takes the name 0.png, which was just
	// deleted.
	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/0.png", true);

	// Create sprite sheet 1.
	sheet = new Bitmap(1024, 512, 0);
	canvas = sheet.createCanvas();

	// The eight 328-by-120 images from extractBlock1, 4.png to 11.png, form a grid with columns at
	// x 0, 328 and 656 and rows at y 0, 120 and 240.
	temp = ImageLoader.getInstance().load(graphicsDir + "/10.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/11.png");
	canvas.drawBitmap(temp, 0.0f, 120.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/4.png");
	canvas.drawBitmap(temp, 0.0f, 240.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/5.png");
	canvas.drawBitmap(temp, 328.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/6.png");
	canvas.drawBitmap(temp, 328.0f, 120.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/7.png");
	canvas.drawBitmap(temp, 328.0f, 240.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/8.png");
	canvas.drawBitmap(temp, 656.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/9.png");
	canvas.drawBitmap(temp, 656.0f, 120.0f);
	temp.recycle();

	// Deleting 4.png through 11.png frees every one of those names, and later sheets are saved
	// under each of them.
	for (int i = 4; i <= 11; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/1.png", true);

	// Create sprite sheet 2.
	sheet = new Bitmap(1024, 512, 0);
	canvas = sheet.createCanvas();

	// 2.png is the 640-by-400 screen from extractBlock1, so every smaller image on this sheet sits
	// right of x 640 or below y 400.
	temp = ImageLoader.getInstance().load(graphicsDir + "/2.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	// 54.png to 73.png are 64-by-64 tiles on a 64-pixel grid right of the screen; for example,
	// 59.png is at column 640, row 128.
	temp = ImageLoader.getInstance().load(graphicsDir + "/54.png");
	canvas.drawBitmap(temp, 640.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/55.png");
	canvas.drawBitmap(temp, 640.0f, 64.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/56.png");
	canvas.drawBitmap(temp, 704.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/57.png");
	canvas.drawBitmap(temp, 704.0f, 64.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/58.png");
	canvas.drawBitmap(temp, 768.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/59.png");
	canvas.drawBitmap(temp, 640.0f, 128.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/60.png");
	canvas.drawBitmap(temp, 704.0f, 128.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/61.png");
	canvas.drawBitmap(temp, 640.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/62.png");
	canvas.drawBitmap(temp, 832.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/63.png");
	canvas.drawBitmap(temp, 768.0f, 64.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/64.png");
	canvas.drawBitmap(temp, 832.0f, 64.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/65.png");
	canvas.drawBitmap(temp, 768.0f, 128.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/66.png");
	canvas.drawBitmap(temp, 640.0f, 256.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/67.png");
	canvas.drawBitmap(temp, 896.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/68.png");
	canvas.drawBitmap(temp, 704.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/69.png");
	canvas.drawBitmap(temp, 704.0f, 256.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/70.png");
	canvas.drawBitmap(temp, 768.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/71.png");
	canvas.drawBitmap(temp, 640.0f, 320.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/72.png");
	canvas.drawBitmap(temp, 960.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/73.png");
	canvas.drawBitmap(temp, 896.0f, 64.0f);
	temp.recycle();

	// 74.png to 81.png are 56 by 56 and share the row at y 400, 56 pixels apart from x 0 to 392.
	// 82.png to 88.png are 16 wide and continue at 448, 464 and so on up to 544.
	temp = ImageLoader.getInstance().load(graphicsDir + "/74.png");
	canvas.drawBitmap(temp, 0.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/75.png");
	canvas.drawBitmap(temp, 56.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/76.png");
	canvas.drawBitmap(temp, 112.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/77.png");
	canvas.drawBitmap(temp, 168.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/78.png");
	canvas.drawBitmap(temp, 224.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/79.png");
	canvas.drawBitmap(temp, 280.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/80.png");
	canvas.drawBitmap(temp, 336.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/81.png");
	canvas.drawBitmap(temp, 392.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/82.png");
	canvas.drawBitmap(temp, 448.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/83.png");
	canvas.drawBitmap(temp, 464.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/84.png");
	canvas.drawBitmap(temp, 480.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/85.png");
	canvas.drawBitmap(temp, 496.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/86.png");
	canvas.drawBitmap(temp, 512.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/87.png");
	canvas.drawBitmap(temp, 528.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/88.png");
	canvas.drawBitmap(temp, 544.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/89.png");
	canvas.drawBitmap(temp, 832.0f, 128.0f);
	temp.recycle();

	// 2.png is deleted before this sheet is saved under the same name.
	FileStore.getInstance().deleteFile(graphicsDir + "/2.png");
	for (int i = 54; i <= 89; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/2.png", true);

	// Create sprite sheet 3.
	sheet = new Bitmap(1024, 512, 1);
	// Sheet 3 is saved as 4.png and sheet 4 as 3.png. Both names are free at that point, because
	// sheet 1 deleted 4.png and this sheet deletes 3.png.
	canvas = sheet.createCanvas();

	// Cookie images 161.png to 170.png and 179.png sit in columns 108 pixels apart (640, 748, 856)
	// and rows 84 pixels apart.
	temp = ImageLoader.getInstance().load(graphicsDir + "/161.png");
	canvas.drawBitmap(temp, 640.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/162.png");
	canvas.drawBitmap(temp, 640.0f, 84.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/163.png");
	canvas.drawBitmap(temp, 748.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/164.png");
	canvas.drawBitmap(temp, 640.0f, 168.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/165.png");
	canvas.drawBitmap(temp, 748.0f, 84.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/166.png");
	canvas.drawBitmap(temp, 856.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/167.png");
	canvas.drawBitmap(temp, 640.0f, 252.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/168.png");
	canvas.drawBitmap(temp, 748.0f, 168.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/169.png");
	canvas.drawBitmap(temp, 856.0f, 84.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/170.png");
	canvas.drawBitmap(temp, 640.0f, 336.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/179.png");
	canvas.drawBitmap(temp, 748.0f, 252.0f);
	temp.recycle();

	// The 640-by-400 screen 3.png is drawn last, at the origin; every image drawn before it starts
	// at x 640 or beyond, so they do not overlap.
	temp = ImageLoader.getInstance().load(graphicsDir + "/3.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	FileStore.getInstance().deleteFile(graphicsDir + "/3.png");
	FileStore.getInstance().deleteFile(graphicsDir + "/179.png");
	for (int i = 161; i <= 170; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/4.png", true);

	// Create sprite sheet 4.
	sheet = new Bitmap(1024, 512, 1);
	canvas = sheet.createCanvas();

	// 189.png is a cookie image, and 90.png to 95.png are the 160-by-304 colour-keyed images from
	// extractBlock1. 90.png goes below 189.png at y 94, ending at 398, and the other five fill one
	// row at x 200 + 160k, from 200 to 840.
	temp = ImageLoader.getInstance().load(graphicsDir + "/189.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/90.png");
	canvas.drawBitmap(temp, 0.0f, 94.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/91.png");
	canvas.drawBitmap(temp, 200.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/92.png");
	canvas.drawBitmap(temp, 360.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/93.png");
	canvas.drawBitmap(temp, 520.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/94.png");
	canvas.drawBitmap(temp, 680.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/95.png");
	canvas.drawBitmap(temp, 840.0f, 0.0f);
	temp.recycle();

	FileStore.getInstance().deleteFile(graphicsDir + "/189.png");
	for (int i = 90; i <= 95; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	// Saved as 3.png, the name deleted while sheet 3 was built.
	Bitmap.savePng(sheet, graphicsDir + "/3.png", true);

	// Create sprite sheet 5.
	sheet = new Bitmap(1024, 512, 0);
	canvas = sheet.createCanvas();

	// 12.png to 41.png are 96 by 96 and 42.png to 53.png are 96 by 60, all on a 96-pixel grid. Two
	// 60-high images can share a column, as 49.png at (864, 0) with 52.png at (864, 60), and
	// 50.png at (768, 96) with 53.png at (768, 156).
	temp = ImageLoader.getInstance().load(graphicsDir + "/12.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/13.png");
	canvas.drawBitmap(temp, 96.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/14.png");
	canvas.drawBitmap(temp, 0.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/15.png");
	canvas.drawBitmap(temp, 96.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/16.png");
	canvas.drawBitmap(temp, 192.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/17.png");
	canvas.drawBitmap(temp, 192.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/18.png");
	canvas.drawBitmap(temp, 288.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/19.png");
	canvas.drawBitmap(temp, 384.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/20.png");
	canvas.drawBitmap(temp, 288.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/21.png");
	canvas.drawBitmap(temp, 384.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/22.png");
	canvas.drawBitmap(temp, 0.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/23.png");
	canvas.drawBitmap(temp, 96.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/24.png");
	canvas.drawBitmap(temp, 0.0f, 288.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/25.png");
	canvas.drawBitmap(temp, 192.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/26.png");
	canvas.drawBitmap(temp, 96.0f, 288.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/27.png");
	canvas.drawBitmap(temp, 288.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/28.png");
	canvas.drawBitmap(temp, 192.0f, 288.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/29.png");
	canvas.drawBitmap(temp, 288.0f, 288.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/30.png");
	canvas.drawBitmap(temp, 384.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/31.png");
	canvas.drawBitmap(temp, 384.0f, 288.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/32.png");
	canvas.drawBitmap(temp, 480.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/33.png");
	canvas.drawBitmap(temp, 576.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/34.png");
	canvas.drawBitmap(temp, 480.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/35.png");
	canvas.drawBitmap(temp, 576.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/36.png");
	canvas.drawBitmap(temp, 480.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/37.png");
	canvas.drawBitmap(temp, 672.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/38.png");
	canvas.drawBitmap(temp, 672.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/39.png");
	canvas.drawBitmap(temp, 576.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/40.png");
	canvas.drawBitmap(temp, 480.0f, 288.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/41.png");
	canvas.drawBitmap(temp, 768.0f, 0.0f);
	temp.recycle();

	// 42.png to 46.png are 60 high and fill the bottom row at y 384, ending at 444 inside the
	// 512-pixel sheet.
	temp = ImageLoader.getInstance().load(graphicsDir + "/42.png");
	canvas.drawBitmap(temp, 0.0f, 384.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/43.png");
	canvas.drawBitmap(temp, 96.0f, 384.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/44.png");
	canvas.drawBitmap(temp, 192.0f, 384.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/45.png");
	canvas.drawBitmap(temp, 288.0f, 384.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/46.png");
	canvas.drawBitmap(temp, 384.0f, 384.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/47.png");
	canvas.drawBitmap(temp, 576.0f, 288.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/48.png");
	canvas.drawBitmap(temp, 480.0f, 384.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/49.png");
	canvas.drawBitmap(temp, 864.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/50.png");
	canvas.drawBitmap(temp, 768.0f, 96.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/51.png");
	canvas.drawBitmap(temp, 672.0f, 192.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/52.png");
	canvas.drawBitmap(temp, 864.0f, 60.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/53.png");
	canvas.drawBitmap(temp, 768.0f, 156.0f);
	temp.recycle();

	for (int i = 12; i <= 53; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/5.png", true);

	// Create sprite sheet 6.
	sheet = new Bitmap(1024, 1024, 1);
	canvas = sheet.createCanvas();

	// 121.png to 160.png are the first 40 cookie images, saved at twice their stored size. Their
	// offsets follow from those sizes, which come from each image's header in COOKIE.PA.
	temp = ImageLoader.getInstance().load(graphicsDir + "/121.png");
	canvas.drawBitmap(temp, 0.0f, 658.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/122.png");
	canvas.drawBitmap(temp, 132.0f, 658.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/123.png");
	canvas.drawBitmap(temp, 292.0f, 498.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/124.png");
	canvas.drawBitmap(temp, 0.0f, 812.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/125.png");
	canvas.drawBitmap(temp, 892.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/126.png");
	canvas.drawBitmap(temp, 424.0f, 498.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/127.png");
	canvas.drawBitmap(temp, 264.0f, 658.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/128.png");
	canvas.drawBitmap(temp, 132.0f, 812.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/129.png");
	canvas.drawBitmap(temp, 892.0f, 154.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/130.png");
	canvas.drawBitmap(temp, 396.0f, 652.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/131.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/132.png");
	canvas.drawBitmap(temp, 150.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/133.png");
	canvas.drawBitmap(temp, 300.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/134.png");
	canvas.drawBitmap(temp, 0.0f, 166.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/135.png");
	canvas.drawBitmap(temp, 150.0f, 166.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/136.png");
	canvas.drawBitmap(temp, 0.0f, 332.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/137.png");
	canvas.drawBitmap(temp, 300.0f, 166.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/138.png");
	canvas.drawBitmap(temp, 150.0f, 332.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/139.png");
	canvas.drawBitmap(temp, 300.0f, 332.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/140.png");
	canvas.drawBitmap(temp, 450.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/141.png");
	canvas.drawBitmap(temp, 600.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/142.png");
	canvas.drawBitmap(temp, 450.0f, 166.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/143.png");
	canvas.drawBitmap(temp, 746.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/144.png");
	canvas.drawBitmap(temp, 600.0f, 160.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/145.png");
	canvas.drawBitmap(temp, 450.0f, 326.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/146.png");
	canvas.drawBitmap(temp, 746.0f, 160.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/147.png");
	canvas.drawBitmap(temp, 596.0f, 320.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/148.png");
	canvas.drawBitmap(temp, 742.0f, 320.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/149.png");
	canvas.drawBitmap(temp, 0.0f, 498.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/150.png");
	canvas.drawBitmap(temp, 146.0f, 498.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/151.png");
	canvas.drawBitmap(temp, 556.0f, 486.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/152.png");
	canvas.drawBitmap(temp, 264.0f, 812.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/153.png");
	canvas.drawBitmap(temp, 688.0f, 480.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/154.png");
	canvas.drawBitmap(temp, 528.0f, 652.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/155.png");
	canvas.drawBitmap(temp, 892.0f, 308.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/156.png");
	canvas.drawBitmap(temp, 396.0f, 806.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/157.png");
	canvas.drawBitmap(temp, 820.0f, 480.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/158.png");
	canvas.drawBitmap(temp, 660.0f, 640.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/159.png");
	canvas.drawBitmap(temp, 528.0f, 806.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/160.png");
	canvas.drawBitmap(temp, 792.0f, 634.0f);
	temp.recycle();

	for (int i = 121; i <= 160; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/6.png", true);

	// Create sprite sheet 7.
	sheet = new Bitmap(1024, 1024, 1);
	canvas = sheet.createCanvas();

	// 113.png to 120.png are the 262-by-346 images from extractBlock2 with their blank block;
	// drawBitmapRegion copies a region of each image rather than the whole one.
	temp = ImageLoader.getInstance().load(graphicsDir + "/113.png");
	canvas.drawBitmapRegion(temp, 640.0f, 0.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/114.png");
	canvas.drawBitmapRegion(temp, 0.0f, 400.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/115.png");
	canvas.drawBitmapRegion(temp, 236.0f, 400.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/116.png");
	canvas.drawBitmapRegion(temp, 0.0f, 704.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/117.png");
	canvas.drawBitmapRegion(temp, 472.0f, 400.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/118.png");
	canvas.drawBitmapRegion(temp, 236.0f, 704.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/119.png");
	canvas.drawBitmapRegion(temp, 708.0f, 304.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/120.png");
	canvas.drawBitmapRegion(temp, 472.0f, 704.0f, 236.0f, 304.0f, 0.0f, 42.0f, 236.0f, 304.0f);
	temp.recycle();

	// 247.png, the last cookie image, and 97.png, the 80-by-84 block cut from the first
	// extractBlock2 screen, share column 876 with 97.png at y 84. 96.png, the screen with that
	// block left empty, takes the origin.
	temp = ImageLoader.getInstance().load(graphicsDir + "/247.png");
	canvas.drawBitmap(temp, 876.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/96.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/97.png");
	canvas.drawBitmap(temp, 876.0f, 84.0f);
	temp.recycle();

	for (int i = 113; i <= 120; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	FileStore.getInstance().deleteFile(graphicsDir + "/247.png");
	FileStore.getInstance().deleteFile(graphicsDir + "/96.png");
	FileStore.getInstance().deleteFile(graphicsDir + "/97.png");

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/7.png", true);

	// Create sprite sheet 8.
	sheet = new Bitmap(1024, 1024, 1);
	canvas = sheet.createCanvas();

	// Six cookie images form a three-by-two grid with columns 294 apart and rows 390 apart.
	temp = ImageLoader.getInstance().load(graphicsDir + "/171.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/172.png");
	canvas.drawBitmap(temp, 294.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/173.png");
	canvas.drawBitmap(temp, 588.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/174.png");
	canvas.drawBitmap(temp, 0.0f, 390.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/175.png");
	canvas.drawBitmap(temp, 294.0f, 390.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/178.png");
	canvas.drawBitmap(temp, 588.0f, 390.0f);
	temp.recycle();

	for (int i = 171; i <= 178; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/8.png", true);

	// Create sprite sheet 9.
	sheet = new Bitmap(1024, 1024, 1);
	canvas = sheet.createCanvas();

	// 198.png to 203.png use the same three-by-two layout, with columns 300 apart and rows 380
	// apart.
	temp = ImageLoader.getInstance().load(graphicsDir + "/198.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/199.png");
	canvas.drawBitmap(temp, 300.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/200.png");
	canvas.drawBitmap(temp, 600.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/201.png");
	canvas.drawBitmap(temp, 0.0f, 380.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/202.png");
	canvas.drawBitmap(temp, 300.0f, 380.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/203.png");
	canvas.drawBitmap(temp, 600.0f, 380.0f);
	temp.recycle();

	for (int i = 198; i <= 203; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/9.png", true);

	// Create sprite sheet 10.
	sheet = new Bitmap(1024, 1024, 1);
	canvas = sheet.createCanvas();

	// Sheet 10 combines cookie images 181 to 188, 190 to 197 and 241 to 246 with the 640-by-400
	// screen 98.png. Each cookie image sits at y 400 or below, or at x 640 or beyond, and 98.png
	// is drawn last at the origin.
	temp = ImageLoader.getInstance().load(graphicsDir + "/181.png");
	canvas.drawBitmap(temp, 212.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/182.png");
	canvas.drawBitmap(temp, 390.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/183.png");
	canvas.drawBitmap(temp, 0.0f, 812.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/184.png");
	canvas.drawBitmap(temp, 212.0f, 604.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/185.png");
	canvas.drawBitmap(temp, 178.0f, 812.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/186.png");
	canvas.drawBitmap(temp, 390.0f, 604.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/187.png");
	canvas.drawBitmap(temp, 568.0f, 412.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/188.png");
	canvas.drawBitmap(temp, 746.0f, 412.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/190.png");
	canvas.drawBitmap(temp, 852.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/191.png");
	canvas.drawBitmap(temp, 852.0f, 178.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/192.png");
	canvas.drawBitmap(temp, 356.0f, 808.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/193.png");
	canvas.drawBitmap(temp, 568.0f, 616.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/194.png");
	canvas.drawBitmap(temp, 640.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/195.png");
	canvas.drawBitmap(temp, 640.0f, 206.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/196.png");
	canvas.drawBitmap(temp, 0.0f, 400.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/197.png");
	canvas.drawBitmap(temp, 0.0f, 606.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/241.png");
	canvas.drawBitmap(temp, 518.0f, 808.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/242.png");
	canvas.drawBitmap(temp, 924.0f, 356.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/243.png");
	canvas.drawBitmap(temp, 730.0f, 616.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/244.png");
	canvas.drawBitmap(temp, 924.0f, 452.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/245.png");
	canvas.drawBitmap(temp, 598.0f, 794.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/246.png");
	canvas.drawBitmap(temp, 518.0f, 904.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/98.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	// These ranges leave out 189.png, which sheet 4 has already read and deleted.
	for (int i = 181; i <= 188; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	for (int i = 190; i <= 197; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	for (int i = 241; i <= 246; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	FileStore.getInstance().deleteFile(graphicsDir + "/98.png");

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/10.png", true);

	// Create sprite sheet 11.
	sheet = new Bitmap(1024, 512, 0);
	canvas = sheet.createCanvas();

	// 101.png to 106.png are 96 by 64 and 107.png to 112.png are 96 by 80, all placed right of the
	// 640-by-400 screen 99.png. In column 640, 107.png, 108.png and 110.png stack at y 0, 80 and
	// 160, then 101.png at 240 and 105.png at 240 + 64 = 304.
	temp = ImageLoader.getInstance().load(graphicsDir + "/101.png");
	canvas.drawBitmap(temp, 640.0f, 240.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/102.png");
	canvas.drawBitmap(temp, 736.0f, 160.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/103.png");
	canvas.drawBitmap(temp, 832.0f, 80.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/104.png");
	canvas.drawBitmap(temp, 928.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/105.png");
	canvas.drawBitmap(temp, 640.0f, 304.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/106.png");
	canvas.drawBitmap(temp, 736.0f, 224.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/107.png");
	canvas.drawBitmap(temp, 640.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/108.png");
	canvas.drawBitmap(temp, 640.0f, 80.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/109.png");
	canvas.drawBitmap(temp, 736.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/110.png");
	canvas.drawBitmap(temp, 640.0f, 160.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/111.png");
	canvas.drawBitmap(temp, 736.0f, 80.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/112.png");
	canvas.drawBitmap(temp, 832.0f, 0.0f);
	temp.recycle();

	temp = ImageLoader.getInstance().load(graphicsDir + "/99.png");
	canvas.drawBitmap(temp, 0.0f, 0.0f);
	temp.recycle();

	for (int i = 101; i <= 112; ++i) {
	    FileStore.getInstance().deleteFile(graphicsDir + "/" + i + ".png");
	}

	FileStore.getInstance().deleteFile(graphicsDir + "/99.png");

	canvas.finish();
	Bitmap.savePng(sheet, graphicsDir + "/11.png", true);
    }

    /**
     * Extracts the game data from the block file 1.
     * 
     * @throws IOException
     */
    private final void extractBlock1() throws IOException {
	// Every read below is sequential from the current position, so the skips and loop counts must
	// match the file layout exactly; one wrong count shifts every later image. The finally block
	// closes the file on both success and failure.
	RandomAccessFile dataFile = new RandomAccessFile(dataDir + "/BLOCK1.PA", "r");
	try {
	// The first image header starts six bytes into the file.
	dataFile.seek(0x06);

	// The first two screens use palette0 and are scaled to 640 by 480; the next two are scaled to
	// 640 by 400, with palette1 for 2.png and palette2 for 3.png.
	Bitmap.savePng(readImage(dataFile, palette0).scaled(640, 480, false), graphicsDir + "/0.png", true);

	Bitmap.savePng(readImage(dataFile, palette0).scaled(640, 480, false), graphicsDir + "/1.png", true);

	Bitmap.savePng(readImage(dataFile, palette1).scaled(640, 400, false), graphicsDir + "/2.png", true);

	Bitmap.savePng(readImage(dataFile, palette2).scaled(640, 400, false), graphicsDir + "/3.png", true);

	// One image between two gaps is read only to move the file pointer forward, and its bitmap is
	// discarded.
	dataFile.skipBytes(0x08);
	readImage(dataFile, palette0);
	dataFile.skipBytes(0x16);

	// Output numbers continue from 4 without gaps: 8 images at 328 by 120 with palette0; 30 at 96
	// by 96 and 12 at 96 by 60 with palette2; then 20 at 64 by 64, 8 at 56 by 56 and 8 at 16 by 56
	// with palette1.
	for (int i = 4; i < 12; ++i) {
	    Bitmap image = readImage(dataFile, palette0);

	    Bitmap.savePng(image.scaled(328, 120, false), graphicsDir + "/" + i + ".png", true);
	}

	// Four bytes separate the 328-by-120 group from the palette2 images.
	dataFile.skipBytes(0x04);

	for (int i = 12; i < 42; ++i) {
	    Bitmap image = readImage(dataFile, palette2);

	    Bitmap.savePng(image.scaled(96, 96, false), graphicsDir + "/" + i + ".png", true);
	}

	for (int i = 42; i < 54; ++i) {
	    Bitmap image = readImage(dataFile, palette2);

	    Bitmap.savePng(image.scaled(96, 60, false), graphicsDir + "/" + i + ".png", true);
	}

	for (int i = 54; i < 74; ++i) {
	    Bitmap image = readImage(dataFile, palette1);

	    Bitmap.savePng(image.scaled(64, 64, false), graphicsDir + "/" + i + ".png", true);
	}

	for (int i = 74; i < 82; ++i) {
	    Bitmap image = readImage(dataFile, palette1);

	    Bitmap.savePng(image.scaled(56, 56, false), graphicsDir + "/" + i + ".png", true);
	}

	for (int i = 82; i < 90; ++i) {
	    Bitmap image = readImage(dataFile, palette1);

	    Bitmap.savePng(image.scaled(16, 56, false), graphicsDir + "/" + i + ".png", true);
	}

	// A 24-byte gap precedes the last group of this file.
	dataFile.skipBytes(0x18);

	for (int i = 90; i < 96; ++i) {
	    // 90.png to 95.png use palette4 and are scaled to 160 by 304 before the colour key is
	    // applied, so the key is tested on the scaled pixels.
	    Bitmap src = readImage(dataFile, palette4).scaled(160, 304, false);
	    Bitmap dst = new Bitmap(src.getWidth(), src.getHeight(), 1);

	    int w = src.getWidth();
	    int h = src.getHeight();

	    // Copy all pixels except the opaque black ones, which stay transparent
	    for (int x = 0; x < w; ++x) {
		for (int y = 0; y < h; ++y) {
		    int color = src.getPixel(x, y);

		    // Only the exact value 0xFF000000 is dropped; a near-black such as 0xFF010000 is still
		    // copied.
		    if (color != 0xFF000000) {
			dst.setPixel(x, y, color);
		    }
		}
	    }

	    // The scaled source is recycled once all of its pixels have been copied into dst.
	    src.recycle();

	    Bitmap.savePng(dst, graphicsDir + "/" + i + ".png", true);
	}

	} finally {
	    dataFile.close();
	}
    }

    /**
     * Extracts the game data from the block file 2.
     * 
     * @throws IOException
     */
    private final void extractBlock2() throws IOException {
	// As in extractBlock1, every read is sequential, and the finally block closes the file on
	// every path.
	RandomAccessFile dataFile = new RandomAccessFile(dataDir + "/BLOCK2.PA", "r");
	try {
	// The first image header starts 14 bytes into the file.
	dataFile.seek(0x0E);

	Bitmap bitmap = readImage(dataFile, palette3).scaled(640, 400, false);
	int width = bitmap.getWidth();
	int height = bitmap.getHeight();
	// The first screen is split into two files: withoutFlag, the whole screen with one block left
	// empty, and mainFlag, that block alone.
	Bitmap withoutFlag = new Bitmap(width, height, 1);
	Bitmap mainFlag = new Bitmap(80, 84, 0);

	for (int x = 0; x < width; ++x) {
	    for (int y = 0; y < height; ++y) {
		// The block spans rows 104 to 186 and columns 84 to 162, shifted to the origin in
		// mainFlag, so pixel (84, 104) lands at (0, 0) and (100, 150) at (16, 46).
		if (y >= 104 && y <= 186) {
		    if (x >= 84 && x <= 162) {
			// Block pixels are copied exactly as read, while every other pixel goes through
			// ColorPacker.packColor before it is stored in withoutFlag.
			mainFlag.setPixel(x - 84, y - 104, bitmap.getPixel(x, y));
		    } else {
			withoutFlag.setPixel(x, y, ColorPacker.packColor(bitmap.getPixel(x, y)));
		    }
		} else {
		    withoutFlag.setPixel(x, y, ColorPacker.packColor(bitmap.getPixel(x, y)));
		}
	    }
	}

	// The source screen is recycled once it has been split, before the two parts are saved.
	bitmap.recycle();

	Bitmap.savePng(withoutFlag, graphicsDir + "/96.png", true);
	Bitmap.savePng(mainFlag, graphicsDir + "/97.png", true);

	// The next two screens are saved whole: 98.png with palette4 and 99.png with palette5.
	Bitmap.savePng(readImage(dataFile, palette4).scaled(640, 400, false), graphicsDir + "/98.png", true);

	Bitmap.savePng(readImage(dataFile, palette5).scaled(640, 400, false), graphicsDir + "/99.png", true);

	// This 64-by-64 image is saved as mod.png in the parent of the graphics directory, not under a
	// number.
	Bitmap.savePng(readImage(dataFile, palette6).scaled(64, 64, false),
		FileStore.getInstance().getDataPath() + "/mods/settlers-original/mod.png", true);

	// One image read with palette7, between two gaps, serves only to move the file pointer
	// forward.
	dataFile.skipBytes(0x02);
	readImage(dataFile, palette7);
	dataFile.skipBytes(0xC4);

	// The hex bounds give 101.png to 106.png at 96 by 64 and 107.png to 112.png at 96 by 80, all
	// with palette6.
	for (int i = 0x65; i < 0x6B; ++i) {
	    Bitmap.savePng(readImage(dataFile, palette6).scaled(96, 64, false), graphicsDir + "/" + i + ".png", true);
	}

	for (int i = 0x6B; i < 0x71; ++i) {
	    Bitmap.savePng(readImage(dataFile, palette6).scaled(96, 80, false), graphicsDir + "/" + i + ".png", true);
	}

	// Six more images are read and discarded to reach the last group.
	readImage(dataFile, palette3);
	readImage(dataFile, palette3);
	readImage(dataFile, palette3);
	readImage(dataFile, palette3);
	readImage(dataFile, palette3);
	readImage(dataFile, palette3);
	dataFile.skipBytes(0x04);

	// 113.png to 120.png are scaled to 262 by 346. In each one the block at columns 84 to 162 and
	// rows 56 to 138 is left unset, and the remaining pixels are packed as in withoutFlag.
	for (int i = 0x71; i < 0x79; ++i) {
	    Bitmap image = readImage(dataFile, palette3).scaled(262, 346, false);
	    int w = image.getWidth();
	    int h = image.getHeight();
	    // bitmap is reused for every output in this loop; the first screen it held was recycled
	    // earlier.
	    bitmap = new Bitmap(w, h, 1);

	    for (int x = 0; x < w; ++x) {
		for (int y = 0; y < h; ++y) {
		    if (y >= 56 && y <= 138) {
			if (x < 84 || x > 162) {
			    bitmap.setPixel(x, y, ColorPacker.packColor(image.getPixel(x, y)));
			}
		    } else {
			bitmap.setPixel(x, y, ColorPacker.packColor(image.getPixel(x, y)));
		    }
		}
	    }

	    image.recycle();

	    Bitmap.savePng(bitmap, graphicsDir + "/" + i + ".png", true);
	}

	} finally {
	    dataFile.close();
	}
    }

    /**
     * Extracts the game data from the cookie file.
     * 
     * @throws IOException
     */
    private final void extractCookie() throws IOException {
	RandomAccessFile dataFile = new RandomAccessFile(dataDir + "/COOKIE.PA", "r");
	try {
	int h;
	int w;

	// The first header starts six bytes in and stores width and height as 16-bit fields; every
	// later header stores them as single bytes, read at the end of each pass.
	dataFile.seek(0x06);

	w = LittleEndian.fromShort(dataFile.readShort());
	dataFile.skipBytes(2);
	h = LittleEndian.fromShort(dataFile.readShort());
	// Fourteen more bytes lead to the first image's line data.
	dataFile.skipBytes(14);

	// Output names run from 121.png for i = 0 to 247.png for i = 126, the numbers
	// buildSpriteSheets expects.
	int imgIndex = 121;
	CellTable palette = null;

	// The 127 images are decoded in file order, and each pass leaves the file pointer just past
	// the next image's header.
	for (int i = 0; i < 127; ++i) {
	    Bitmap img = new Bitmap(w, h, 1);

	    // The palette depends on the image's position in the file; every index matches one test.
	    if (i < 50) {
		palette = palette2;
	    }

	    if (i >= 50 && i <= 57) {
		palette = palette3;
	    }

	    if (i == 58) {
		palette = palette2;
	    }

	    if (i == 59) {
		palette = palette0;
	    }

	    if (i >= 60 && i <= 67) {
		palette = palette6;
	    }

	    if (i == 68) {
		palette = palette1;
	    }

	    if (i >= 69 && i <= 76) {
		palette = palette6;
	    }

	    if (i >= 77) {
		palette = palette2;
	    }

	    // line is the output row and always equals y; x restarts at the first value read for each
	    // line.
	    int line = 0;

	    for (int y = 0; y < h; ++y) {
		// Each line is a 16-bit start x, then pairs of a pixel count and that many palette
		// indices, each pair followed by a 16-bit gap added to x, until a count of zero. With
		// start 5, count 3, three indices, gap 2 and count 0, pixels 5, 6 and 7 are set and x ends
		// at 10.
		int x = LittleEndian.fromShort(dataFile.readShort());

		while (true) {
		    int pixelCount = LittleEndian.fromShort(dataFile.readShort());

		    // A zero pixel count ends the line
		    if (pixelCount == 0) {
			break;
		    }

		    for (int k = 0; k < pixelCount; ++k) {
			int paletteIndex = dataFile.readByte() & 0xFF;

			int r = palette.cells[paletteIndex].red;
			int g = palette.cells[paletteIndex].green;
			int b = palette.cells[paletteIndex].blue;

			// Pixels are opaque ARGB; any position that no run reaches stays unset in img.
			img.setPixel(x, line, (0xFF000000 | (r << 16) | (g << 8) | b));

			++x;
		    }

		    x = x + LittleEndian.fromShort(dataFile.readShort());
		}

		++line;
	    }

	    // Doubles both dimensions, so a stored 40-by-30 image is saved at 80 by 60.
	    img = img.scaled(img.getWidth() * 2, img.getHeight() * 2, false);

	    Bitmap.savePng(img, graphicsDir + "/" + (imgIndex) + ".png", true);

	    ++imgIndex;

	    // After image 68 the gap before the next header is two bytes longer than usual.
	    if (i == 68) {
		dataFile.skipBytes(2);
	    }

	    // Reads the next header: two skipped bytes, a one-byte width, three skipped bytes, a
	    // one-byte height and fifteen more bytes. From here on, widths and heights can only range
	    // from 0 to 255.
	    dataFile.skipBytes(2);
	    w = dataFile.readByte() & 0xFF;
	    dataFile.skipBytes(3);
	    h = dataFile.readByte() & 0xFF;
	    dataFile.skipBytes(15);
	}

	} finally {
	    dataFile.close();
	}
    }

    /**
     * Extracts the intro sounds from the sound data file.
     * 
     * @throws IOException
     */
    private final void extractSounds() throws IOException {
	RandomAccessFile dataFile = new RandomAccessFile(dataDir + "/SOUNDS.PA", "r");
	try {
	final int sampleRate = 8000;
	final int sampleResolution = 16;
	final int sampleChannels = 1;
	final int bytesPerSample = 2;
	// offset holds where the previous sample ended. No seek is made, so the reads depend on the
	// pointer already standing at offset, which holds because each read follows the last.
	int offset = 0;

	for (int i = 0; i < soundOffsets.length; ++i) {
	    // Sample i spans from the previous end offset to soundOffsets[i]; for i = 0 this reads
	    // 16129 bytes starting at position 0.
	    byte[] inData = new byte[soundOffsets[i] - offset];

	    dataFile.read(inData);

	    // Each sample becomes i.wav, with 1 channel, 8000 as the sample rate, 8000 * 2 = 16000 as
	    // the byte rate, 2 bytes per sample and 16 bits per sample; the bytes read are passed to
	    // WavEncoder as they are.
	    FileStore.getInstance().writeFile(soundsDir + "/" + i + ".wav", WavEncoder.getInstance().encode(inData, sampleChannels,
		    sampleRate, sampleRate * bytesPerSample, bytesPerSample, sampleResolution), false);

	    offset = soundOffsets[i];
	}

	} finally {
	    dataFile.close();
	}
    }

    /**
     * The process to extract the data of the intro data file.
     * 
     * @return boolean
     */
    public final boolean extract() {
	// result stays false on every early return and when the sprite sheets fail; it becomes true
	// only after buildSpriteSheets completes.
	boolean result = false;

	// A directory that already exists counts as success through isDirectory.
	if (FileStore.getInstance().makeDirs(graphicsDir) || FileStore.getInstance().isDirectory(graphicsDir)) {
	    if (FileStore.getInstance().makeDirs(soundsDir) || FileStore.getInstance().isDirectory(soundsDir)) {
		if (FileStore.getInstance().makeDirs(musicDir) || FileStore.getInstance().isDirectory(musicDir)) {
		    try {
			// Sounds come first because they need no palettes; a failure here returns before any
			// image is written.
			extractSounds();
		    } catch (Exception e) {
			Log.error("IntroData - extract", "Unable to extract the intro sound data: " + e.getMessage());
			e.printStackTrace();

			return result;
		    }

		    try {
			// All eight palettes are loaded before any image extraction, since the extract methods
			// read them from these fields.
			palette0 = loadPalette(dataDir + "/0.PAL");
			palette1 = loadPalette(dataDir + "/1.PAL");
			palette2 = loadPalette(dataDir + "/2.PAL");
			palette3 = loadPalette(dataDir + "/3.PAL");
			palette4 = loadPalette(dataDir + "/4.PAL");
			palette5 = loadPalette(dataDir + "/5.PAL");
			palette6 = loadPalette(dataDir + "/6.PAL");
			palette7 = loadPalette(dataDir + "/7.PAL");
		    } catch (Exception e) {
			Log.error("IntroData - extract", "Unable to load the intro color palettes: " + e.getMessage());
			e.printStackTrace();

			return result;
		    }

		    try {
			// The three image extractions run in order, and a failure in any of them ends the
			// whole process; files written by earlier steps remain on disk.
			extractBlock1();
		    } catch (Exception e) {
			Log.error("IntroData - extract", "Unable to extract the intro graphics data (BLOCK1.PA): " + e.getMessage());
			e.printStackTrace();

			return result;
		    }

		    try {
			extractBlock2();
		    } catch (Exception e) {
			Log.error("IntroData - extract", "Unable to extract the intro graphics data (BLOCK2.PA): " + e.getMessage());
			e.printStackTrace();

			return result;
		    }

		    try {
			extractCookie();
		    } catch (Exception e) {
			Log.error("IntroData - extract", "Unable to extract the intro graphics data (COOKIE.PA): " + e.getMessage());
			e.printStackTrace();

			return result;
		    }

		    // A false return from the ADLINTRO.XMI conversion triggers a second try with
		    // MPUINTRO.XMI. If that also fails, extract returns false before any sprite sheet is
		    // built.
		    if (!MidiWriter.write(FileStore.getInstance().openStream(dataDir + "/ADLINTRO.XMI"), 15.0f,
			    musicDir + "/intro.mid")) {
			Log.warn("IntroData - extract", "ADLINTRO.XMI not found. Trying MPUINTRO.XMI file...");

			if (!MidiWriter.write(FileStore.getInstance().openStream(dataDir + "/MPUINTRO.XMI"), 15.0f,
				musicDir + "/intro.mid")) {
			    Log.error("IntroData - extract", "Unable to find ADLINTRO.XMI and MPUINTRO.XMI.");

			    return result;
			}
		    }

		    try {
			// buildSpriteSheets runs last because it reads, deletes and replaces the numbered PNGs
			// that the three extract methods wrote.
			buildSpriteSheets();

			result = true;
		    } catch (Exception e) {
			Log.error("Intro - extract", "Unable to create the sprite sheets: " + e.getMessage());
			e.printStackTrace();
		    }
		} else {
		    Log.error("IntroData - extract", "Unable to create intro musics directory.");
		}
	    } else {
		Log.error("IntroData - extract", "Unable to create intro sounds directory.");
	    }
	} else {
	    Log.error("IntroData - extract", "Unable to create intro graphics directory.");
	}

	// Every failure is logged and reported as false; only the full run through buildSpriteSheets
	// returns true.
	return result;
    }
}
