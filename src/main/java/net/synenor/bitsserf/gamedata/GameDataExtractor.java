/*
 * Unpacks an archive of game resources, found in a folder under the app's data path, into PNG, WAV
 * and MIDI files and a mod.ini inside a mod folder. loadArchive reads the archive's index into a
 * map from entry number to length and offset. readResource seeks to one entry and returns its
 * bytes, plus a width and height for image reads. Palettes built from two entries turn indexed
 * pixels into colors in renderImage, and the extract methods crop those images and paste them onto
 * fixed-size sheets. extractAll runs the steps in order: check the output folders, open the
 * archive, write mod.ini, build the palettes, then write sounds, music and graphics, stopping at
 * the first failure and closing the archive at the end.
 */
package net.synenor.bitsserf.gamedata;

import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.synenor.engine.io.FileStore;
import net.synenor.engine.audio.MidiWriter;
import net.synenor.engine.audio.WavEncoder;
import net.synenor.engine.util.Log;
import net.synenor.engine.util.LittleEndian;
import net.synenor.bitsserf.buffer.ByteChunk;
import net.synenor.bitsserf.buffer.IntPair;
import net.synenor.bitsserf.table.CellTable;
import net.synenor.engine.graphics.bitmap.Bitmap;
import net.synenor.engine.graphics.bitmap.BitmapCanvas;

/**
 * Holds one open archive at a time. The extract methods read gamePalette and altPalette, and only
 * extractAll sets these, so the extract methods rely on being called from extractAll after the
 * palettes are built.
 */
public class GameDataExtractor {
    /**
     * Open handle on the archive. readResource seeks before every read, so no call depends on
     * where the previous read left the file position.
     */
    private RandomAccessFile dataFile;

    /**
     * Stays -1 until loadArchive runs. It is then the header count plus one, the exclusive upper
     * bound of the 1-based index loop.
     */
    private int entryCount = -1;
    /**
     * Maps a 1-based entry number to an IntPair holding the length in first and the file offset in
     * second. Records with a zero length or zero offset are never put here, so lookups for them
     * return null.
     */
    private final SparseArray entries = new SparseArray();

    /**
     * extractAll fills this with all-white cells and blackPalette with all-black cells, rebuilding
     * both on every call.
     */
    private CellTable whitePalette = null;
    private CellTable blackPalette = null;

    /**
     * Built from entry 3. Every image uses it except the credits image.
     */
    private CellTable gamePalette = null;
    /**
     * Built from entry 3998. Only extractCreditsGraphics uses it.
     */
    private CellTable altPalette = null;

    /**
     * Output folders under the data path. extractAll returns false unless the graphics, sounds and
     * music paths already exist, and none of them is created here.
     */
    private final String graphicsDir = FileStore.getInstance().getDataPath() + "/mods/settlers-original/graphics";
    private final String soundsDir = FileStore.getInstance().getDataPath() + "/mods/settlers-original/sounds";
    private final String musicDir = FileStore.getInstance().getDataPath() + "/mods/settlers-original/music";
    /**
     * Folder searched for the archive. extractAll tries four file names in it.
     */
    private final String settlersDir = FileStore.getInstance().getDataPath() + "/settlers";

    /**
     * Always reads with type 1, so the chunk carries the width and height from the entry header. A
     * missing entry gives a null chunk and renderImage then returns null, so the caller's next
     * crop call throws a NullPointerException that extractAll catches and logs.
     */
    private final Bitmap loadImage(int entry, CellTable palette, boolean transparent) throws IOException {
        return renderImage(readResource(entry, 1), palette, transparent);
    }

    /**
     * Turns an image chunk into a bitmap. Width and height are those readResource fills in for
     * non-raw reads. It returns null when the chunk is null or either dimension is zero. With
     * transparent set, the data is run-length coded.
     * Otherwise it is one palette index per pixel, row by row.
     */
    private final Bitmap renderImage(ByteChunk chunk, CellTable palette, boolean transparent) {
        Bitmap bitmap = null;

        // A zero width or height skips all allocation and returns null, the same as a missing
        // chunk.
        if ((chunk != null) && (chunk.width > 0) && (chunk.height > 0)) {
            int p = 0;
            int runLength;
            // One byte per pixel, row-major: a 32 x 32 image needs 1024 bytes.
            byte[] pixels = new byte[(chunk.width * chunk.height)];
            // Every pixel starts as 255, which the transparent path treats as empty. A decoded
            // index of 255 is therefore also left empty.
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (byte) 255;
            }

            if (transparent) {
                bitmap = new Bitmap(chunk.width, chunk.height, 1);

                try {
                    // Decode RLE compressed data: each run is a pixel skip, a run length and the run's bytes
                    int i = 0;
                    // The loop ends once p reaches the pixel count. It can also end early when an
                    // index runs past chunk.data or pixels; that exception lands in the catch
                    // below, and the pixels decoded up to then are kept.
                    while (p < pixels.length) {
                        // Example: the runs [3, 2, 10, 11] move p to 3, store index 10 at pixel 3
                        // and 11 at pixel 4, then set i to 4 and p to 5. The skipped pixels 0 to 2
                        // keep 255.
                        p = p + (chunk.data[i] & 0xFF);
                        runLength = chunk.data[i + 1] & 0xFF;
                        if (runLength >= 0) {
                            for (int n = 0; n < runLength; n++) {
                                pixels[p + n] = chunk.data[i + 2 + n];
                            }
                        }

                        // Step past the skip byte, the count byte and the runLength data bytes
                        // of this run.
                        i = i + (2 + runLength);
                        p = p + runLength;
                    }
                } catch (Exception e) {
                    // Ignore end of pixel array
                }

                // Render the pixel data
                for (int y = 0; y < chunk.height; y++) {
                    for (int x = 0; x < chunk.width; x++ ){
                        // Pixel (x, y) is at y times width plus x. With width 32, pixel (5, 2) is
                        // index 69.
                        p = (y * chunk.width) + x;

                        try {
                            // Pixels still holding 255 are not set, so those positions keep
                            // whatever the new bitmap holds.
                            if (pixels[p] != ((byte) 255)) {
                                // Full alpha is ORed in, then red goes in bits 16-23, green in
                                // 8-15 and blue in 0-7. Masking with 0xFF turns the signed byte
                                // into a palette index from 0 to 255.
                                bitmap.setPixel(x, y, 0xFF000000 | (palette.cells[pixels[p] & 0xFF].red << 16) |
                                        (palette.cells[pixels[p] & 0xFF].green << 8) |
                                        palette.cells[pixels[p] & 0xFF].blue);
                            }
                        } catch (Exception e2) {
                            // Ignore end of pixel array
                        }
                    }
                }
            } else {
                bitmap = new Bitmap(chunk.width, chunk.height, 0);

                // Render the pixel data directly
                for (int y = 0; y < chunk.height; y++) {
                    for (int x = 0; x < chunk.width; x++ ) {
                        // If chunk.data is shorter than width times height, each remaining pixel
                        // throws and is skipped one by one, so the rows before the end of the data
                        // still render.
                        try {
                            // Here chunk.data is read directly as one index per pixel. No value
                            // counts as empty, and the color is built without the alpha bits the
                            // transparent path adds.
                            p = (y * chunk.width) + x;
                            bitmap.setPixel(x, y, (palette.cells[chunk.data[p] & 0xFF].red << 16) |
                                    (palette.cells[chunk.data[p] & 0xFF].green << 8) |
                                    palette.cells[chunk.data[p] & 0xFF].blue);
                        } catch (Exception e) {
                            // Ignore end of pixel array
                        }
                    }
                }
            }
        }

        // Null when the chunk was absent or had a zero dimension.
        return bitmap;
    }

    /**
     * Reads 256 RGB triples, three bytes each, from the start of the chunk, so it needs at least
     * 768 bytes. A shorter chunk throws ArrayIndexOutOfBoundsException and a null chunk throws
     * NullPointerException; extractAll catches both and logs a palette failure.
     */
    private final CellTable buildPalette(ByteChunk chunk) {
        CellTable tempTable = new CellTable(256);
        for(int i = 0; i < 256; i++) {
            // Cell i takes bytes 3i, 3i + 1 and 3i + 2; cell 2 reads bytes 6, 7 and 8.
            tempTable.cells[i].red = (chunk.data[i * 3 + 0] & 0xFF);
            tempTable.cells[i].green = (chunk.data[i * 3 + 1] & 0xFF);
            tempTable.cells[i].blue = (chunk.data[i * 3 + 2] & 0xFF);
        }

        // Cell 0 is forced to black whatever the data holds.
        tempTable.cells[0].red = 0;
        tempTable.cells[0].green = 0;
        tempTable.cells[0].blue = 0;

        return tempTable;
    }

    /**
     * Builds one 1024 x 512 sheet from many entries. Each entry is rendered with gamePalette,
     * cropped to a fixed size and drawn at a fixed position. The sheet is saved as 13.png, and a
     * separate 32 x 32 image is saved as 14.png. The method returns true whenever it finishes; any
     * missing entry shows up as an exception that extractAll logs.
     */
    private boolean extractWindowGraphics() throws IOException {
        Bitmap windowGraphics = new Bitmap(1024, 512, 0);
        BitmapCanvas screen = windowGraphics.createCanvas();
        Bitmap img;

        Bitmap t = loadImage(602, gamePalette, false);
        // Each block does load, crop, draw and then recycle. The crop is what gets drawn, so it
        // must not be recycled until every draw that uses it is done.
        img = t.crop(736, 16, false);
        screen.drawBitmap(img, 0.0f, 80.0f);
        img.recycle();

        t = loadImage(600, gamePalette, false);
        img = t.crop(32, 480, false);
        screen.drawBitmap(img, 864.0f, 0.0f);
        img.recycle();

        t = loadImage(601, gamePalette, false);
        img = t.crop(32, 480, false);
        screen.drawBitmap(img, 896.0f, 0.0f);
        img.recycle();

        t = loadImage(1786, gamePalette, false);
        // This 80 x 80 crop is drawn twice, at x 48 and x 672, before it is recycled. Recycling it
        // between the two draws would lose the second copy.
        img = t.crop(80, 80, false);
        screen.drawBitmap(img, 48.0f, 0.0f);
        screen.drawBitmap(img, 672.0f, 0.0f);
        img.recycle();

        t = loadImage(1780, gamePalette, false);
        img = t.crop(16, 80, false);
        screen.drawBitmap(img, 128.0f, 0.0f);
        img.recycle();

        // From x 144 to x 624 the sheet alternates a 32 x 80 piece with a pair of 64 x 8 pieces at
        // y 0 and y 72. Each group spans 96 pixels (32 + 64), so the 32 x 80 pieces sit at x 144,
        // 240, 336, 432, 528 and 624.
        t = loadImage(1800, gamePalette, false);
        img = t.crop(32, 80, false);
        screen.drawBitmap(img, 144.0f, 0.0f);
        img.recycle();

        t = loadImage(1787, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 176.0f, 0.0f);
        img.recycle();

        t = loadImage(1788, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 176.0f, 72.0f);
        img.recycle();

        t = loadImage(1801, gamePalette, false);
        img = t.crop(32, 80, false);
        screen.drawBitmap(img, 240.0f, 0.0f);
        img.recycle();

        t = loadImage(1789, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 272.0f, 0.0f);
        img.recycle();

        t = loadImage(1790, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 272.0f, 72.0f);
        img.recycle();

        t = loadImage(1802, gamePalette, false);
        img = t.crop(32, 80, false);
        screen.drawBitmap(img, 336.0f, 0.0f);
        img.recycle();

        t = loadImage(1791, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 368.0f, 0.0f);
        img.recycle();

        t = loadImage(1792, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 368.0f, 72.0f);
        img.recycle();

        t = loadImage(1803, gamePalette, false);
        img = t.crop(32, 80, false);
        screen.drawBitmap(img, 432.0f, 0.0f);
        img.recycle();

        t = loadImage(1793, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 464.0f, 0.0f);
        img.recycle();

        t = loadImage(1794, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 464.0f, 72.0f);
        img.recycle();

        t = loadImage(1804, gamePalette, false);
        img = t.crop(32, 80, false);
        screen.drawBitmap(img, 528.0f, 0.0f);
        img.recycle();

        t = loadImage(1795, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 560.0f, 0.0f);
        img.recycle();

        t = loadImage(1796, gamePalette, false);
        img = t.crop(64, 8, false);
        screen.drawBitmap(img, 560.0f, 72.0f);
        img.recycle();

        t = loadImage(1805, gamePalette, false);
        img = t.crop(32, 80, false);
        screen.drawBitmap(img, 624.0f, 0.0f);
        img.recycle();

        t = loadImage(1781, gamePalette, false);
        img = t.crop(16, 80, false);
        screen.drawBitmap(img, 656.0f, 0.0f);
        img.recycle();

        // Two 48 x 80 pieces are placed at x 0 and x 752 on the top row.
        t = loadImage(3882, gamePalette, false);
        img = t.crop(48, 80, false);
        screen.drawBitmap(img, 0.0f, 0.0f);
        img.recycle();

        t = loadImage(3880, gamePalette, false);
        img = t.crop(48, 80, false);
        screen.drawBitmap(img, 752.0f, 0.0f);
        img.recycle();

        // Entries 1750 to 1774 are all 64 x 64 tiles placed one by one. Their positions follow no
        // single formula, so a move has to be edited per block.
        t = loadImage(1750, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 448.0f, 96.0f);
        img.recycle();

        t = loadImage(1751, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 384.0f, 160.0f);
        img.recycle();

        t = loadImage(1752, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 320.0f, 224.0f);
        img.recycle();

        t = loadImage(1753, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 256.0f, 288.0f);
        img.recycle();

        t = loadImage(1754, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 192.0f, 368.0f);
        img.recycle();

        t = loadImage(1755, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 128.0f, 432.0f);
        img.recycle();

        t = loadImage(1756, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 256.0f, 352.0f);
        img.recycle();

        t = loadImage(1757, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 448.0f, 160.0f);
        img.recycle();

        t = loadImage(1758, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 384.0f, 224.0f);
        img.recycle();

        t = loadImage(1759, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 320.0f, 288.0f);
        img.recycle();

        t = loadImage(1760, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 512.0f, 96.0f);
        img.recycle();

        t = loadImage(1761, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 192.0f, 432.0f);
        img.recycle();

        t = loadImage(1762, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 512.0f, 160.0f);
        img.recycle();

        t = loadImage(1763, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 576.0f, 96.0f);
        img.recycle();

        t = loadImage(1764, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 448.0f, 224.0f);
        img.recycle();

        t = loadImage(1765, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 384.0f, 288.0f);
        img.recycle();

        t = loadImage(1766, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 320.0f, 352.0f);
        img.recycle();

        t = loadImage(1767, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 256.0f, 416.0f);
        img.recycle();

        t = loadImage(1768, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 320.0f, 416.0f);
        img.recycle();

        t = loadImage(1769, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 512.0f, 224.0f);
        img.recycle();

        t = loadImage(1770, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 448.0f, 288.0f);
        img.recycle();

        t = loadImage(1771, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 384.0f, 352.0f);
        img.recycle();

        t = loadImage(1772, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 640.0f, 96.0f);
        img.recycle();

        t = loadImage(1773, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 576.0f, 160.0f);
        img.recycle();

        t = loadImage(1774, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 448.0f, 352.0f);
        img.recycle();

        // These two pieces are cropped to 16 x 24 and 16 x 20, narrower than the tiles around
        // them.
        t = loadImage(1782, gamePalette, false);
        img = t.crop(16, 24, false);
        screen.drawBitmap(img, 800.0f, 256.0f);
        img.recycle();

        t = loadImage(1784, gamePalette, false);
        img = t.crop(16, 20, false);
        screen.drawBitmap(img, 672.0f, 384.0f);
        img.recycle();

        // The 288-wide strip is a 16-pixel left cap, a 256-pixel middle and a 16-pixel right cap
        // (16 + 256 + 16 = 288). drawBitmapRegion takes the destination rectangle first and the
        // source rectangle second. This call copies the left cap into cap, a 16 x 16 bitmap.
        t = loadImage(660, gamePalette, false);
        // The middle of this strip is not used; only its two caps are drawn.
        img = t.crop(288, 16, false);
        Bitmap cap = new Bitmap(16, 16, 0);
        BitmapCanvas capCanvas = cap.createCanvas();
        capCanvas.drawBitmapRegion(img, 0.0f, 0.0f, 16.0f, 16.0f, 0.0f, 0.0f, 16.0f, 16.0f);
        // cap is reused for both ends. Each copy must be drawn onto the sheet before the next
        // drawBitmapRegion overwrites cap.
        screen.drawBitmap(cap, 0.0f, 480.0f);
        // Source x 272 is the right cap, since 288 - 16 = 272. It lands beside the left cap at
        // (16, 480).
        capCanvas.drawBitmapRegion(img, 0.0f, 0.0f, 16.0f, 16.0f, 272.0f, 0.0f, 16.0f, 16.0f);
        screen.drawBitmap(cap, 16.0f, 480.0f);

        cap.recycle();
        capCanvas.finish();
        img.recycle();

        // Entry 661 gets the same split, with its caps at x 32 and x 48 on row 480. A fresh 16 x
        // 16 bitmap is needed because cap was recycled above.
        t = loadImage(661, gamePalette, false);
        img = t.crop(288, 16, false);
        Bitmap secondCap = new Bitmap(16, 16, 0);
        BitmapCanvas secondCapCanvas = secondCap.createCanvas();
        secondCapCanvas.drawBitmapRegion(img, 0.0f, 0.0f, 16.0f, 16.0f, 0.0f, 0.0f, 16.0f, 16.0f);
        screen.drawBitmap(secondCap, 32.0f, 480.0f);
        secondCapCanvas.drawBitmapRegion(img, 0.0f, 0.0f, 16.0f, 16.0f, 272.0f, 0.0f, 16.0f, 16.0f);
        screen.drawBitmap(secondCap, 48.0f, 480.0f);

        secondCapCanvas.finish();
        secondCap.recycle();

        // Only entry 661's crop supplies the 256-pixel middle. It is copied from source x 16, just
        // past the left cap, and drawn at (0, 96).
        Bitmap middle = new Bitmap(256, 16, 0);
        BitmapCanvas middleCanvas = middle.createCanvas();
        middleCanvas.drawBitmapRegion(img, 0.0f, 0.0f, 256.0f, 16.0f, 16.0f, 0.0f, 256.0f, 16.0f);
        screen.drawBitmap(middle, 0.0f, 96.0f);

        middle.recycle();
        middleCanvas.finish();
        // img is recycled only now because both the second pair of caps and the middle read from
        // it.
        img.recycle();

        t = loadImage(662, gamePalette, false);
        // Entries 662 and 663 are 16 x 288 vertical strips, drawn at x 992 and x 960.
        img = t.crop(16, 288, false);
        screen.drawBitmap(img, 992.0f, 64.0f);
        img.recycle();

        t = loadImage(663, gamePalette, false);
        img = t.crop(16, 288, false);

        screen.drawBitmap(img, 960.0f, 96.0f);
        img.recycle();

        // Entries 870 to 876 are 64 x 32 crops. From entry 877 the crops are 32 x 32, up to entry
        // 934, and entries 930 and 931 are not loaded.
        t = loadImage(870, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 384.0f, 416.0f);
        img.recycle();

        t = loadImage(871, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 704.0f, 96.0f);
        img.recycle();

        t = loadImage(872, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 640.0f, 160.0f);
        img.recycle();

        t = loadImage(873, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 576.0f, 224.0f);
        img.recycle();

        t = loadImage(874, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 512.0f, 288.0f);
        img.recycle();

        t = loadImage(875, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 800.0f, 0.0f);
        img.recycle();

        t = loadImage(876, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 704.0f, 128.0f);
        img.recycle();

        t = loadImage(877, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 512.0f, 320.0f);
        img.recycle();

        t = loadImage(878, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 384.0f, 448.0f);
        img.recycle();

        t = loadImage(879, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 704.0f, 160.0f);
        img.recycle();

        t = loadImage(880, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 544.0f, 320.0f);
        img.recycle();

        t = loadImage(881, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 512.0f, 352.0f);
        img.recycle();

        t = loadImage(882, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 416.0f, 448.0f);
        img.recycle();

        t = loadImage(883, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 640.0f, 224.0f);
        img.recycle();

        t = loadImage(884, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 800.0f, 64.0f);
        img.recycle();

        t = loadImage(885, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 576.0f, 288.0f);
        img.recycle();

        t = loadImage(886, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 448.0f, 416.0f);
        img.recycle();

        t = loadImage(887, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 768.0f, 80.0f);
        img.recycle();

        t = loadImage(888, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 768.0f, 112.0f);
        img.recycle();

        t = loadImage(889, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 608.0f, 288.0f);
        img.recycle();

        t = loadImage(890, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 576.0f, 320.0f);
        img.recycle();

        t = loadImage(891, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 448.0f, 448.0f);
        img.recycle();

        t = loadImage(892, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 480.0f, 416.0f);
        img.recycle();

        t = loadImage(893, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 544.0f, 352.0f);
        img.recycle();

        t = loadImage(894, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 512.0f, 384.0f);
        img.recycle();

        t = loadImage(895, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 672.0f, 224.0f);
        img.recycle();

        t = loadImage(896, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 640.0f, 256.0f);
        img.recycle();

        t = loadImage(897, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 832.0f, 64.0f);
        img.recycle();

        t = loadImage(898, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 800.0f, 96.0f);
        img.recycle();

        t = loadImage(899, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 704.0f, 192.0f);
        img.recycle();

        t = loadImage(900, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 736.0f, 160.0f);
        img.recycle();

        t = loadImage(901, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 768.0f, 144.0f);
        img.recycle();

        t = loadImage(902, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 736.0f, 192.0f);
        img.recycle();

        t = loadImage(903, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 704.0f, 224.0f);
        img.recycle();

        t = loadImage(904, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 576.0f, 352.0f);
        img.recycle();

        t = loadImage(905, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 544.0f, 384.0f);
        img.recycle();

        t = loadImage(906, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 512.0f, 416.0f);
        img.recycle();

        t = loadImage(907, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 672.0f, 256.0f);
        img.recycle();

        t = loadImage(908, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 640.0f, 288.0f);
        img.recycle();

        t = loadImage(909, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 832.0f, 96.0f);
        img.recycle();

        t = loadImage(910, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 800.0f, 128.0f);
        img.recycle();

        t = loadImage(911, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 480.0f, 448.0f);
        img.recycle();

        t = loadImage(912, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 608.0f, 320.0f);
        img.recycle();

        t = loadImage(913, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 928.0f, 0.0f);
        img.recycle();

        t = loadImage(914, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 768.0f, 176.0f);
        img.recycle();

        t = loadImage(915, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 672.0f, 288.0f);
        img.recycle();

        t = loadImage(916, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 640.0f, 320.0f);
        img.recycle();

        t = loadImage(917, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 832.0f, 128.0f);
        img.recycle();

        t = loadImage(918, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 800.0f, 160.0f);
        img.recycle();

        t = loadImage(919, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 512.0f, 448.0f);
        img.recycle();

        t = loadImage(920, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 608.0f, 352.0f);
        img.recycle();

        t = loadImage(921, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 960.0f, 0.0f);
        img.recycle();

        t = loadImage(922, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 928.0f, 32.0f);
        img.recycle();

        t = loadImage(923, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 576.0f, 384.0f);
        img.recycle();

        t = loadImage(924, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 544.0f, 416.0f);
        img.recycle();

        t = loadImage(925, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 704.0f, 256.0f);
        img.recycle();

        t = loadImage(926, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 736.0f, 224.0f);
        img.recycle();

        t = loadImage(927, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 768.0f, 208.0f);
        img.recycle();

        t = loadImage(928, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 992.0f, 0.0f);
        img.recycle();

        t = loadImage(929, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 960.0f, 32.0f);
        img.recycle();

        t = loadImage(932, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 928.0f, 64.0f);
        img.recycle();

        t = loadImage(933, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 608.0f, 384.0f);
        img.recycle();

        t = loadImage(934, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 576.0f, 416.0f);
        img.recycle();

        // Entries 940 to 947 are 64 x 64 tiles packed into the left part of the sheet, in columns
        // at x 0, 64, 128 and 192.
        t = loadImage(940, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 0.0f, 224.0f);
        img.recycle();

        t = loadImage(941, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 128.0f, 112.0f);
        img.recycle();

        t = loadImage(942, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 64.0f, 224.0f);
        img.recycle();

        t = loadImage(943, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 0.0f, 288.0f);
        img.recycle();

        t = loadImage(944, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 128.0f, 176.0f);
        img.recycle();

        t = loadImage(945, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 192.0f, 112.0f);
        img.recycle();

        t = loadImage(946, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 0.0f, 352.0f);
        img.recycle();

        t = loadImage(947, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 64.0f, 288.0f);
        img.recycle();

        // Entries 961 to 963, 1000 and 1086 to 1092 are 32 x 32 tiles.
        t = loadImage(961, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 544.0f, 448.0f);
        img.recycle();

        t = loadImage(962, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 736.0f, 256.0f);
        img.recycle();

        t = loadImage(963, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 704.0f, 288.0f);
        img.recycle();

        t = loadImage(1000, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 832.0f, 160.0f);
        img.recycle();

        t = loadImage(1086, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 800.0f, 192.0f);
        img.recycle();

        t = loadImage(1087, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 640.0f, 352.0f);
        img.recycle();

        t = loadImage(1088, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 672.0f, 320.0f);
        img.recycle();

        t = loadImage(1089, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 768.0f, 240.0f);
        img.recycle();

        t = loadImage(1090, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 736.0f, 288.0f);
        img.recycle();

        t = loadImage(1091, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 704.0f, 320.0f);
        img.recycle();

        t = loadImage(1092, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 832.0f, 192.0f);
        img.recycle();

        // Entries 1096 to 1105 are 64 x 64 tiles.
        t = loadImage(1096, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 256.0f, 96.0f);
        img.recycle();

        t = loadImage(1097, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 128.0f, 240.0f);
        img.recycle();

        t = loadImage(1098, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 192.0f, 176.0f);
        img.recycle();

        t = loadImage(1099, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 64.0f, 352.0f);
        img.recycle();

        t = loadImage(1100, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 320.0f, 96.0f);
        img.recycle();

        t = loadImage(1101, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 256.0f, 160.0f);
        img.recycle();

        t = loadImage(1102, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 0.0f, 416.0f);
        img.recycle();

        t = loadImage(1103, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 192.0f, 240.0f);
        img.recycle();

        t = loadImage(1104, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 128.0f, 304.0f);
        img.recycle();

        t = loadImage(1105, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 320.0f, 160.0f);
        img.recycle();

        // A single 128 x 16 strip is drawn at (0, 112).
        t = loadImage(1106, gamePalette, false);
        img = t.crop(128, 16, false);
        screen.drawBitmap(img, 0.0f, 112.0f);
        img.recycle();

        t = loadImage(1107, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 800.0f, 224.0f);
        img.recycle();

        t = loadImage(1108, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 640.0f, 384.0f);
        img.recycle();

        t = loadImage(1109, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 672.0f, 352.0f);
        img.recycle();

        t = loadImage(1110, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 608.0f, 416.0f);
        img.recycle();

        t = loadImage(1158, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 576.0f, 448.0f);
        img.recycle();

        t = loadImage(1159, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 800.0f, 32.0f);
        img.recycle();

        t = loadImage(1165, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 992.0f, 32.0f);
        img.recycle();

        // Entries 1166 and 1167 are the only 64 x 96 crops, placed side by side at x 0 and x 64.
        t = loadImage(1166, gamePalette, false);
        img = t.crop(64, 96, false);
        screen.drawBitmap(img, 0.0f, 128.0f);
        img.recycle();

        t = loadImage(1167, gamePalette, false);
        img = t.crop(64, 96, false);
        screen.drawBitmap(img, 64.0f, 128.0f);
        img.recycle();

        t = loadImage(1168, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 256.0f, 224.0f);
        img.recycle();

        t = loadImage(1169, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 64.0f, 416.0f);
        img.recycle();

        t = loadImage(1170, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 384.0f, 96.0f);
        img.recycle();

        t = loadImage(1171, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 192.0f, 304.0f);
        img.recycle();

        t = loadImage(1172, gamePalette, false);
        img = t.crop(64, 64, false);
        screen.drawBitmap(img, 128.0f, 368.0f);
        img.recycle();

        t = loadImage(1173, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 960.0f, 64.0f);
        img.recycle();

        t = loadImage(1174, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 928.0f, 96.0f);
        img.recycle();

        t = loadImage(1175, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 576.0f, 256.0f);
        img.recycle();

        t = loadImage(1176, gamePalette, false);
        img = t.crop(64, 32, false);
        screen.drawBitmap(img, 640.0f, 192.0f);
        img.recycle();

        t = loadImage(1177, gamePalette, false);
        img = t.crop(32, 32, false);
        screen.drawBitmap(img, 768.0f, 272.0f);
        img.recycle();

        // The last piece is 16 x 32, drawn at (928, 128).
        t = loadImage(1178, gamePalette, false);
        img = t.crop(16, 32, false);
        screen.drawBitmap(img, 928.0f, 128.0f);
        img.recycle();

        // Every draw onto the sheet has to come before this finish call. The sheet is then written
        // out as 13.png.
        screen.finish();
        Bitmap.savePng(windowGraphics, graphicsDir + "/13.png", true);

        // Entry 999 is not part of the sheet. mars is reassigned to its 32 x 32 crop, which is
        // saved alone as 14.png.
        Bitmap mars = loadImage(999, gamePalette, false);
        mars = mars.crop(32, 32, false);
        Bitmap.savePng(mars, graphicsDir + "/14.png", true);

        return true;
    }

    /**
     * Saves entry 40, rendered with altPalette and cropped to 512 x 256, as 16.png. It is the only
     * image that does not use gamePalette.
     */
    private boolean extractCreditsGraphics() throws IOException {
        Bitmap img;

        Bitmap t = loadImage(40, altPalette, false);
        img = t.crop(512, 256, false);
        Bitmap.savePng(img, graphicsDir + "/16.png", true);

        return true;
    }

    /**
     * Produces three PNGs, each a sheet of tiles rendered with gamePalette: a 64 x 64 stack of
     * five strips as 15.png, a 256 x 256 sheet as 17.png, and a 512 x 256 grid as 12.png. Each
     * sheet has its own canvas. Any missing entry throws, and extractAll logs it as a main menu
     * failure.
     */
    private boolean extractMenuGraphics() throws IOException {
        Bitmap main = new Bitmap(64, 64, 0);
        BitmapCanvas mainC = main.createCanvas();

        // Five 64 x 13 strips are stacked at y 0, 13, 26, 39 and 52, with entry 1160 last. The
        // last strip covers rows 52 to 64, so its bottom row falls outside the 64-pixel bitmap.
        Bitmap cloud = loadImage(1161, gamePalette, false);
        cloud = cloud.crop(64, 13, false);
        mainC.drawBitmap(cloud, 0.0f, 0.0f);
        cloud.recycle();

        cloud = loadImage(1162, gamePalette, false);
        cloud = cloud.crop(64, 13, false);
        mainC.drawBitmap(cloud, 0.0f, 13.0f);
        cloud.recycle();

        cloud = loadImage(1163, gamePalette, false);
        cloud = cloud.crop(64, 13, false);
        mainC.drawBitmap(cloud, 0.0f, 26.0f);
        cloud.recycle();

        cloud = loadImage(1164, gamePalette, false);
        cloud = cloud.crop(64, 13, false);
        mainC.drawBitmap(cloud, 0.0f, 39.0f);
        cloud.recycle();

        cloud = loadImage(1160, gamePalette, false);
        cloud = cloud.crop(64, 13, false);
        mainC.drawBitmap(cloud, 0.0f, 52.0f);
        cloud.recycle();

        Bitmap.savePng(main, graphicsDir + "/15.png", true);
        mainC.finish();

        // Layout of the 256 x 256 sheet: 160 x 16 bars at y 0 and y 144, and 16 x 128 side pieces
        // between them at x 0, 80 and 144. A 64 x 128 piece at x 16 and a 48 x 128 piece at x 96
        // fill the gaps, since 16 + 128 = 144.
        Bitmap menu = new Bitmap(256, 256, 0);
        BitmapCanvas menuC = menu.createCanvas();

        Bitmap img = loadImage(1121, gamePalette, false);
        img = img.crop(160, 16, false);
        menuC.drawBitmap(img, 0.0f, 0.0f);
        img.recycle();

        img = loadImage(1123, gamePalette, false);
        img = img.crop(16, 128, false);
        menuC.drawBitmap(img, 0.0f, 16.0f);
        img.recycle();

        img = loadImage(1125, gamePalette, false);
        img = img.crop(16, 128, false);
        menuC.drawBitmap(img, 144.0f, 16.0f);
        img.recycle();

        img = loadImage(1122, gamePalette, false);
        img = img.crop(160, 16, false);
        menuC.drawBitmap(img, 0.0f, 144.0f);
        img.recycle();

        img = loadImage(1151, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 16.0f, 16.0f);
        img.recycle();

        img = loadImage(1124, gamePalette, false);
        img = img.crop(16, 128, false);
        menuC.drawBitmap(img, 80.0f, 16.0f);
        img.recycle();

        img = loadImage(1152, gamePalette, false);
        img = img.crop(48, 128, false);
        menuC.drawBitmap(img, 96.0f, 16.0f);
        img.recycle();

        // The 48 x 32 pieces from entries 1127, 1129 and 1157 fill the bottom band at y 224, at x
        // 0, 48 and 96.
        img = loadImage(1127, gamePalette, false);
        img = img.crop(48, 32, false);
        menuC.drawBitmap(img, 0.0f, 224.0f);
        img.recycle();

        img = loadImage(1129, gamePalette, false);
        img = img.crop(48, 32, false);
        menuC.drawBitmap(img, 48.0f, 224.0f);
        img.recycle();

        // The 64 x 64 tiles take the column from x 160 and the lower left area. With the 80 x 64
        // piece at (0, 160), they make up the rest of the sheet.
        img = loadImage(1130, gamePalette, false);
        img = img.crop(64, 64, false);
        menuC.drawBitmap(img, 160.0f, 0.0f);
        img.recycle();

        img = loadImage(1131, gamePalette, false);
        img = img.crop(64, 64, false);
        menuC.drawBitmap(img, 160.0f, 64.0f);
        img.recycle();

        img = loadImage(1132, gamePalette, false);
        img = img.crop(64, 64, false);
        menuC.drawBitmap(img, 80.0f, 160.0f);
        img.recycle();

        img = loadImage(1134, gamePalette, false);
        img = img.crop(64, 64, false);
        menuC.drawBitmap(img, 160.0f, 128.0f);
        img.recycle();

        img = loadImage(1135, gamePalette, false);
        img = img.crop(80, 64, false);
        menuC.drawBitmap(img, 0.0f, 160.0f);
        img.recycle();

        img = loadImage(1137, gamePalette, false);
        img = img.crop(64, 64, false);
        menuC.drawBitmap(img, 144.0f, 192.0f);
        img.recycle();

        img = loadImage(1157, gamePalette, false);
        img = img.crop(48, 32, false);
        menuC.drawBitmap(img, 96.0f, 224.0f);
        img.recycle();

        menuC.finish();
        Bitmap.savePng(menu, graphicsDir + "/17.png", true);

        // A new 512 x 256 sheet replaces menu. Its 64 x 128 tiles sit in columns 64 pixels apart
        // and in rows at y 0 and y 128, in the entry order 1149, 1150, then 1138 to 1148. The slot
        // at (384, 128) and the column at x 448 stay undrawn.
        menu = new Bitmap(512, 256, 0);
        menuC = menu.createCanvas();

        img = loadImage(1149, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 0.0f, 0.0f);
        img.recycle();

        img = loadImage(1150, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 64.0f, 0.0f);
        img.recycle();

        img = loadImage(1138, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 128.0f, 0.0f);
        img.recycle();

        img = loadImage(1139, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 192.0f, 0.0f);
        img.recycle();

        img = loadImage(1140, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 0.0f, 128.0f);
        img.recycle();

        img = loadImage(1141, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 64.0f, 128.0f);
        img.recycle();

        img = loadImage(1142, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 128.0f, 128.0f);
        img.recycle();

        img = loadImage(1143, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 192.0f, 128.0f);
        img.recycle();

        img = loadImage(1144, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 256.0f, 0.0f);
        img.recycle();

        img = loadImage(1145, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 320.0f, 0.0f);
        img.recycle();

        img = loadImage(1146, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 256.0f, 128.0f);
        img.recycle();

        img = loadImage(1147, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 384.0f, 0.0f);
        img.recycle();

        img = loadImage(1148, gamePalette, false);
        img = img.crop(64, 128, false);
        menuC.drawBitmap(img, 320.0f, 128.0f);
        img.recycle();

        menuC.finish();
        Bitmap.savePng(menu, graphicsDir + "/12.png", true);

        return true;
    }

    /**
     * Writes 40 WAV files, 21.wav to 60.wav. Each comes from one entry read raw (type 0, no
     * header) and is passed to WavEncoder with the same fixed arguments. Entry numbers are listed
     * by hand and skip values, so a file number cannot be derived from its entry number. A missing
     * entry gives a null chunk whose data access throws, which ends the method with the earlier
     * files already written.
     */
    private boolean extractSounds() throws IOException {
        FileStore.getInstance().writeFile(soundsDir + "/21.wav",
                WavEncoder.getInstance().encode(readResource(3901, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/22.wav",
                WavEncoder.getInstance().encode(readResource(3902, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/23.wav",
                WavEncoder.getInstance().encode(readResource(3904, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/24.wav",
                WavEncoder.getInstance().encode(readResource(3906, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/25.wav",
                WavEncoder.getInstance().encode(readResource(3908, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/26.wav",
                WavEncoder.getInstance().encode(readResource(3910, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/27.wav",
                WavEncoder.getInstance().encode(readResource(3914, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/28.wav",
                WavEncoder.getInstance().encode(readResource(3918, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/29.wav",
                WavEncoder.getInstance().encode(readResource(3922, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/30.wav",
                WavEncoder.getInstance().encode(readResource(3926, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/31.wav",
                WavEncoder.getInstance().encode(readResource(3928, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/32.wav",
                WavEncoder.getInstance().encode(readResource(3930, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/33.wav",
                WavEncoder.getInstance().encode(readResource(3932, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/34.wav",
                WavEncoder.getInstance().encode(readResource(3934, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/35.wav",
                WavEncoder.getInstance().encode(readResource(3936, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/36.wav",
                WavEncoder.getInstance().encode(readResource(3938, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/37.wav",
                WavEncoder.getInstance().encode(readResource(3940, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/38.wav",
                WavEncoder.getInstance().encode(readResource(3942, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/39.wav",
                WavEncoder.getInstance().encode(readResource(3943, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/40.wav",
                WavEncoder.getInstance().encode(readResource(3944, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/41.wav",
                WavEncoder.getInstance().encode(readResource(3946, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/42.wav",
                WavEncoder.getInstance().encode(readResource(3948, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/43.wav",
                WavEncoder.getInstance().encode(readResource(3950, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/44.wav",
                WavEncoder.getInstance().encode(readResource(3952, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/45.wav",
                WavEncoder.getInstance().encode(readResource(3954, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/46.wav",
                WavEncoder.getInstance().encode(readResource(3958, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/47.wav",
                WavEncoder.getInstance().encode(readResource(3960, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/48.wav",
                WavEncoder.getInstance().encode(readResource(3962, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/49.wav",
                WavEncoder.getInstance().encode(readResource(3964, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/50.wav",
                WavEncoder.getInstance().encode(readResource(3966, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/51.wav",
                WavEncoder.getInstance().encode(readResource(3969, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/52.wav",
                WavEncoder.getInstance().encode(readResource(3970, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/53.wav",
                WavEncoder.getInstance().encode(readResource(3974, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/54.wav",
                WavEncoder.getInstance().encode(readResource(3976, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/55.wav",
                WavEncoder.getInstance().encode(readResource(3978, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/56.wav",
                WavEncoder.getInstance().encode(readResource(3982, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/57.wav",
                WavEncoder.getInstance().encode(readResource(3984, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/58.wav",
                WavEncoder.getInstance().encode(readResource(3986, 0).data, 1, 8000, 16000, 2, 16), false);
        FileStore.getInstance().writeFile(soundsDir + "/59.wav",
                WavEncoder.getInstance().encode(readResource(3988, 0).data, 1, 8000, 16000, 2, 16), false);
        // 60.wav is encoded from entry 3901, the same entry as 21.wav.
        FileStore.getInstance().writeFile(soundsDir + "/60.wav",
                WavEncoder.getInstance().encode(readResource(3901, 0).data, 1, 8000, 16000, 2, 16), false);

        return true;
    }

    /**
     * Returns null for numbers never put into the map: 0, numbers beyond the header count, and
     * records with a zero length or offset. The cast is needed because entries is a raw
     * SparseArray.
     */
    public final IntPair getEntry(int entry) {
        return (IntPair) entries.get(entry);
    }

    /**
     * Returns null only when the entry is absent. Type 0 reads the stored length of bytes from the
     * entry's offset. Any other type first reads width and height from the header, then reads the
     * same length of bytes from offset + 10.
     */
    public final ByteChunk readResource(int entry, int type) throws IOException {
        IntPair pair = getEntry(entry);
        if(pair == null)
            return null;

        // The buffer size is the stored length whatever the type, so a header read returns as many
        // bytes as a raw read does.
        byte[] tempBuffer = new byte[pair.first];
        ByteChunk result = new ByteChunk();
        result.entry = entry;

        if (type == 0) {
            dataFile.seek(pair.second);
        } else {
            dataFile.seek(pair.second + 2);
            // RandomAccessFile.readChar reads big-endian, so both 16-bit header fields are swapped
            // from little-endian. The value 2 bytes in becomes the width, and the next value
            // becomes the height.
            result.width = LittleEndian.fromLittleEndianChar(dataFile.readChar());
            result.height = LittleEndian.fromLittleEndianChar(dataFile.readChar());

            // Data starts 10 bytes past the offset, so bytes offset + 6 to offset + 9 are skipped.
            // For offset 1000, width comes from bytes 1002-1003, height from 1004-1005, and data
            // starts at 1010.
            dataFile.seek(pair.second + 10);
        }

        dataFile.read(tempBuffer);
        result.data = tempBuffer;

        return result;
    }

    public final void loadArchive(String filename) throws IOException {
        // A handle left by an earlier call is closed before the next archive opens.
        if (dataFile != null) {
            dataFile.close();
        }
        // The archive is opened read-only. The handle stays open for readResource until the next
        // loadArchive call or extractAll's finally closes it.
        dataFile = new RandomAccessFile(filename, "r");
        // The first 4 bytes are skipped. The little-endian int after them is the entry count.
        dataFile.skipBytes(4);
        // One is added so the loop can run over 1-based numbers: a count of 3 gives entryCount 4,
        // and entries 1, 2 and 3 are read.
        entryCount = LittleEndian.fromLittleEndian(dataFile.readInt()) + 1;

        for (int i = 1; i < entryCount; i++) {
            // Each index record is 8 bytes, length then offset, and the records follow one another
            // from byte 8. The record for entry i starts at 8 + 8 * (i - 1), so entry 3's record
            // starts at byte 24.
            int length = LittleEndian.fromLittleEndian(dataFile.readInt());
            int offset = LittleEndian.fromLittleEndian(dataFile.readInt());

            // Records with a zero length or zero offset are left out, so readResource returns null
            // for them.
            if ((length != 0) && (offset != 0)) {
                entries.put(i, new IntPair(length, offset));
            }
        }
    }

    /**
     * Runs the whole extraction and returns true only when every step succeeds. Each step has its
     * own try, so the log message names the stage that failed. A false result or an exception
     * stops all later steps.
     */
    public boolean extractAll() {
        // The archive is closed in the finally at the end, however the extraction ends.
        try {
        // Each output path must already exist as a folder or a file. None is created, so a missing
        // path returns false before the archive is opened.
        if (!FileStore.getInstance().isDirectory(graphicsDir) && !FileStore.getInstance().isFile(graphicsDir)) {
            return false;
        }

        if (!FileStore.getInstance().isDirectory(soundsDir) && !FileStore.getInstance().isFile(soundsDir)) {
            return false;
        }

        if (!FileStore.getInstance().isDirectory(musicDir) && !FileStore.getInstance().isFile(musicDir)) {
            return false;
        }

        try {
            // The four archive names are tried in this order, and the first one found is loaded.
            if (FileStore.getInstance().exists(settlersDir + "/SPAD.PA", true)) {
                loadArchive(settlersDir + "/SPAD.PA");
            } else if (FileStore.getInstance().exists(settlersDir + "/SPAE.PA", true)) {
                loadArchive(settlersDir + "/SPAE.PA");
            } else if (FileStore.getInstance().exists(settlersDir + "/SPAF.PA", true)) {
                loadArchive(settlersDir + "/SPAF.PA");
            } else if (FileStore.getInstance().exists(settlersDir + "/SPAU.PA", true)) {
                loadArchive(settlersDir + "/SPAU.PA");
            } else {
                Log.error("GameData - extract", "Unable to find SPAE.PA, SPAD.PA, SPAF.PA or SPAU.PA file.");
                return false;
            }

            // mod.ini is written into the mod folder that holds the three output folders.
            // FileWriter without append replaces any earlier file, and the inner finally closes
            // the writer even when a write throws.
            BufferedWriter infoFile = new BufferedWriter(new FileWriter(FileStore.getInstance().getDataPath() + "/mods/settlers-original/mod.ini"));
            try {
            infoFile.write("[mod]");
            infoFile.newLine();
            infoFile.write("name=The Settlers - Original");
            infoFile.newLine();
            infoFile.write("folder=settlers-original");
            infoFile.newLine();
            infoFile.write("author=BlueByte, Jordan Sample");
            infoFile.newLine();
            infoFile.write("version=1994");
            infoFile.newLine();
            infoFile.write("graphic=Casey Example");
            infoFile.newLine();
            infoFile.write("sound=Robin Placeholder");
            infoFile.newLine();
            infoFile.write("music=Taylor Demo");
            infoFile.newLine();

            infoFile.flush();
            } finally {
                infoFile.close();
            }
        } catch (Exception e) {
            // An archive read failure and a mod.ini write failure both end here with the same
            // message.
            Log.error("GameData - extract", "Unable to read the SPAD.PA / SPAE.PA / SPAF.PA / SPAU.PA file: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        whitePalette = new CellTable(256);
        for (int i = 0; i < 256; i++) {
            whitePalette.cells[i].red = 255;
            whitePalette.cells[i].green = 255;
            whitePalette.cells[i].blue = 255;
        }

        blackPalette =  new CellTable(256);
        for (int i = 0; i < 256; i++) {
            blackPalette.cells[i].red = 0;
            blackPalette.cells[i].green = 0;
            blackPalette.cells[i].blue = 0;
        }

        try {
            // The palettes must exist before any image step, because renderImage looks up
            // palette.cells for every pixel it draws.
            gamePalette = buildPalette(readResource(3, 0));
            altPalette = buildPalette(readResource(3998, 0));
        } catch (Exception e) {
            Log.error("GameData - extract", "Unable to load the game color palettes: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        try {
            // Sounds come first after the palettes. A sound failure means no music or graphics are
            // written.
            if (!extractSounds())
                return false;
        } catch (Exception e) {
            Log.error("GameData - extract", "Unable to extract the game sounds: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        try {
            // Entry 3990 is read raw and written as ingame.mid. If MidiWriter returns false, the
            // run ends without a log line.
            if (!MidiWriter.write(readResource(3990, 0).data, 15.0f, musicDir + "/ingame.mid"))
                return false;
        } catch (Exception e) {
            Log.error("GameData - extract", "Unable to extract the game music: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        try {
            // Entry 3992 is handled the same way and written as outro.mid.
            if (!MidiWriter.write(readResource(3992, 0).data, 15.0f, musicDir + "/outro.mid"))
                return false;
        } catch (Exception e) {
            Log.error("GameData - extract", "Unable to extract the game outro music: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        try {
            if (!extractMenuGraphics())
                return false;
        } catch (Exception e) {
            Log.error("GameData - extract", "Unable to extract the main menu graphics: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        try {
            if (!extractCreditsGraphics())
                return false;
        } catch (Exception e) {
            Log.error("GameData - extract", "Unable to extract the credits graphics: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        try {
            // Window graphics is the last step, so its result is the method's result.
            return extractWindowGraphics();
        } catch (Exception e) {
            Log.error("GameData - extract", "Unable to extract the window graphics: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        } finally {
            // Runs after every return above, including the early returns before any archive is
            // opened, where dataFile can still be null on a first run.
            try {
                if (dataFile != null) {
                    // A failure to close is swallowed so it cannot replace the method's return
                    // value with an exception.
                    dataFile.close();
                }
            } catch (IOException suppressed) {
                // Nothing to do...
            }
        }
    }
}
