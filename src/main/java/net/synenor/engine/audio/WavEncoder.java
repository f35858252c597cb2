/*
 * Writes the 44-byte header, then every sample widened to two bytes, all in little-endian order
 * through putShort and putInt. The header fields come from the caller unchecked, so they must
 * match the 16-bit data.
 */
package net.synenor.engine.audio;

/**
 * Turns raw 8-bit unsigned PCM samples into the bytes of a 16-bit PCM WAV file.
 */
public final class WavEncoder {
	private static final WavEncoder instance = new WavEncoder();

	private WavEncoder() {}

	public static WavEncoder getInstance() {
		return instance;
	}

	/**
	 * Encodes the samples. The other arguments are the WAV header's fields and describe the
	 * 16-bit output, e.g. 1 channel at 8000 Hz: byte rate 16000, block align 2, 16 bits.
	 *
	 * @param pcm 8-bit unsigned samples, 128 being silence.
	 * @return The whole WAV file.
	 */
	public byte[] encode(byte[] pcm, int channels, int sampleRate, int byteRate, int blockAlign, int bitsPerSample) {
		// Two output bytes per input sample: 1000 samples give 2000 data bytes and a 2044-byte
		// file.
		int dataSize = pcm.length * 2;
		byte[] wav = new byte[44 + dataSize];
		putText(wav, 0, "RIFF");
		// The RIFF size counts everything after these first 8 bytes.
		putInt(wav, 4, 36 + dataSize);
		putText(wav, 8, "WAVE");
		putText(wav, 12, "fmt ");
		putInt(wav, 16, 16);
		putShort(wav, 20, 1);
		putShort(wav, 22, channels);
		putInt(wav, 24, sampleRate);
		putInt(wav, 28, byteRate);
		putShort(wav, 32, blockAlign);
		putShort(wav, 34, bitsPerSample);
		putText(wav, 36, "data");
		putInt(wav, 40, dataSize);
		for (int i = 0; i < pcm.length; i++) {
			// Shifts the unsigned sample to signed and moves it into the high byte: 128 gives 0,
			// 255 gives 32512 and 0 gives -32768.
			putShort(wav, 44 + i * 2, ((pcm[i] & 0xFF) - 128) << 8);
		}
		return wav;
	}

	private static void putText(byte[] b, int at, String text) {
		for (int i = 0; i < text.length(); i++) {
			b[at + i] = (byte) text.charAt(i);
		}
	}

	private static void putShort(byte[] b, int at, int value) {
		b[at] = (byte) value;
		// Writes the low byte first; putInt writes the low 16 bits, then the high 16.
		b[at + 1] = (byte) (value >> 8);
	}

	private static void putInt(byte[] b, int at, int value) {
		putShort(b, at, value);
		putShort(b, at + 2, value >> 16);
	}
}
