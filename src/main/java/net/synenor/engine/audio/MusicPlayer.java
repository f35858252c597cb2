/*
 * Holds one MediaPlayer at a time: load replaces it, and play and stop act on it and do nothing
 * while none is loaded. stop pauses rather than stops, so play resumes from the same position.
 */
package net.synenor.engine.audio;

import android.media.MediaPlayer;

import net.synenor.engine.util.Log;

/**
 * Plays one music file in a loop.
 */
public final class MusicPlayer {
	private static final MusicPlayer instance = new MusicPlayer();

	private MediaPlayer player = null;
	/**
	 * Kept apart from the player, so a volume set before load applies to the next track.
	 */
	private float volume = 1f;

	private MusicPlayer() {}

	public static MusicPlayer getInstance() {
		return instance;
	}

	/** Loads the music file in place of the one before; a file that can't be played leaves no music. */
	public void load(String path) {
		// Frees any previous track first, so a failed load also leaves the old music gone.
		release();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setLooping(true);
			// prepare runs synchronously, so load blocks until the file is ready.
			player.prepare();
			player.setVolume(volume, volume);
		} catch (Exception e) {
			Log.warn("MusicPlayer - load", "No music at " + path);
			release();
		}
	}

	public void play() {
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	public void stop() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void setVolume(float newVolume) {
		volume = newVolume;
		if (player != null) {
			player.setVolume(volume, volume);
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
