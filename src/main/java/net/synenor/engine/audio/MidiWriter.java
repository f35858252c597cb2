/*
 * Both overloads end in FileStore.writeFile with the source bytes unchanged; the stream overload
 * first buffers the whole stream in memory.
 */
package net.synenor.engine.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.synenor.engine.io.FileStore;
import net.synenor.engine.util.Log;

/**
 * Writes the game's music (XMI) out as a MIDI file. This is a stand-in: turning XMI into MIDI is
 * not done here, so the source bytes are written to the output file as they are.
 */
public final class MidiWriter {
	private MidiWriter() {}

	/**
	 * @param timing The conversion's timing value; the stand-in does not use it.
	 * @return False for a missing or empty source, else true once the file is written.
	 */
	public static boolean write(byte[] source, float timing, String path) throws IOException {
		if (source == null || source.length == 0) {
			return false;
		}
		// An IOException from writeFile passes to the caller here; only the stream overload turns
		// failures into false.
		return FileStore.getInstance().writeFile(path, source, false);
	}

	/** As write(byte[], float, String), from a stream it reads to the end and closes; false if that fails. */
	public static boolean write(InputStream source, float timing, String path) {
		if (source == null) {
			return false;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				// Reads in 4 KB chunks until the end of the stream. The finally closes the stream
				// even when a read fails, and that failure is still caught below.
				for (int n; (n = source.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				source.close();
			}
			return write(bytes.toByteArray(), timing, path);
		} catch (IOException e) {
			Log.error("MidiWriter - write", "Unable to write " + path + ": " + e.getMessage());
			return false;
		}
	}
}
