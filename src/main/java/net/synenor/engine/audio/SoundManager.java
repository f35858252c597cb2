/*
 * Every clip shares one pool that plays at most eight streams at once. Each load returns a Track
 * holding the pool and the clip's id, and release stops the Track's stream before it unloads the
 * id.
 */
package net.synenor.engine.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import net.synenor.engine.app.BaseApp;
import net.synenor.engine.util.Log;

/**
 * Loads sound clips into one SoundPool, from a file or, for a path starting with "?", from the
 * class path, and releases them.
 */
public final class SoundManager {
	private static final SoundManager instance = new SoundManager();

	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(8)
			.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();

	private SoundManager() {}

	public static SoundManager getInstance() {
		return instance;
	}

	/** Loads a clip; a missing file gives a clip that plays silence. */
	public Track load(String path) {
		String file = path;
		if (path.startsWith("?")) {
			// The pool loads from a file path, so a class path clip is first copied to the cache
			// folder, with slashes turned into underscores: "?sounds/21.wav" becomes
			// "sounds_21.wav" there.
			file = BaseApp.context.getCacheDir() + "/" + path.substring(1).replace('/', '_');
			try {
				InputStream in = SoundManager.class.getClassLoader().getResourceAsStream(path.substring(1));
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// A missing resource (in is null) leaves an empty file behind, which then passes
				// the isFile check.
				for (int n; in != null && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				Log.error("SoundManager - load", "Unable to read " + path);
			}
		}
		// Only logged: the clip is still handed to the pool, and a Track is returned.
		if (!new File(file).isFile()) {
			Log.error("SoundManager - load", "No sound at " + path);
		}
		return new Track(pool, pool.load(file, 1));
	}

	/** Stops the clip and frees it. */
	public void release(Track track) {
		// Only the Track's last played stream is stopped before the id is unloaded.
		track.stop();
		pool.unload(track.soundId);
	}

	/** Plays the system's key click at a volume between 0 and 100. */
	public void playClick(int volume) {
		AudioManager audio = (AudioManager) BaseApp.context.getSystemService(Context.AUDIO_SERVICE);
		// Example: a volume of 50 plays the click at 0.5.
		audio.playSoundEffect(AudioManager.FX_KEY_CLICK, volume / 100f);
	}
}
