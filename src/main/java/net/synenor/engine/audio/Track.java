/*
 * Remembers the stream of its last play so that stop can end it.
 */
package net.synenor.engine.audio;

import android.media.SoundPool;

/**
 * A sound clip loaded into the SoundManager's pool.
 */
public final class Track {
	final SoundPool pool;
	final int soundId;
	/**
	 * 0 means there is no stream to stop; a SoundPool play that fails also returns 0.
	 */
	private int streamId = 0;

	Track(SoundPool pool, int soundId) {
		this.pool = pool;
		this.soundId = soundId;
	}

	/**
	 * Plays the clip.
	 *
	 * @param rate The playback rate, 1 for normal speed.
	 * @param volume Between 0 and 1.
	 * @param loop True to repeat until stop.
	 */
	public void play(float rate, float volume, boolean loop) {
		// Each play overwrites the stream id, so stop only ends the latest play. A loop count of
		// -1 repeats until stopped; 0 plays once.
		streamId = pool.play(soundId, volume, volume, 1, loop ? -1 : 0, rate);
	}

	public void stop() {
		if (streamId != 0) {
			pool.stop(streamId);
			streamId = 0;
		}
	}
}
