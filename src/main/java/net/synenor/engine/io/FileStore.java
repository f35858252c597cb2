/*
 * Wraps java.io.File and Android storage behind one shared instance. getDataPath picks the storage
 * folder on every call, preferring the external one only while it is mounted read-write. The list,
 * refresh and directory helpers build their paths from that folder or from BaseApp's app name and
 * context. Settings go to one SharedPreferences file per section. Each put commits before it
 * returns, and each get gives false, 0 or null for a missing key.
 */
package net.synenor.engine.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Environment;

import net.synenor.engine.app.BaseApp;
import net.synenor.engine.util.Log;

/**
 * The app's files and settings. Files live in the storage folder: the public one (a folder named
 * after the app on the external storage) while it can be written, else the app's private folder.
 * Settings are kept by section in SharedPreferences.
 */
public final class FileStore {
	private static final FileStore instance = new FileStore();

	private FileStore() {}

	public static FileStore getInstance() {
		return instance;
	}

	/**
	 * Counts a read-only mount as available. Only isPublicStorageWritable needs a read-write
	 * mount.
	 */
	public boolean isPublicStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public boolean isPublicStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getPublicDirectory() {
		// Only builds the path from BaseApp.appName; the folder itself is not created here.
		return new File(Environment.getExternalStorageDirectory(), BaseApp.appName).getAbsolutePath();
	}

	public String getPrivateDirectory() {
		return BaseApp.context.getFilesDir().getAbsolutePath();
	}

	/**
	 * The name may contain subfolders, since makeDirs creates missing parents.
	 */
	public boolean createPublicDirectory(String name) {
		return makeDirs(getPublicDirectory() + "/" + name);
	}

	public boolean createPrivateDirectory(String name) {
		return makeDirs(getPrivateDirectory() + "/" + name);
	}

	/** The storage folder, which holds mods/ and settlers/. */
	public String getDataPath() {
		// The choice is made on each call, so mounting or removing the card while the app runs
		// changes where later paths point.
		return isPublicStorageAvailable() && isPublicStorageWritable() ? getPublicDirectory() : getPrivateDirectory();
	}

	private SharedPreferences section(String name) {
		// Each section is its own preferences file, private to the app.
		return BaseApp.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String section, String key) {
		return section(section).getBoolean(key, false);
	}

	public float getFloat(String section, String key) {
		return section(section).getFloat(key, 0f);
	}

	/** The stored string, or null if none is stored. */
	public String getString(String section, String key) {
		return section(section).getString(key, null);
	}

	public void putBoolean(String section, String key, boolean value) {
		// commit writes the value before returning, so a get right after it sees the new value.
		section(section).edit().putBoolean(key, value).commit();
	}

	public void putFloat(String section, String key, float value) {
		section(section).edit().putFloat(key, value).commit();
	}

	public void putString(String section, String key, String value) {
		section(section).edit().putString(key, value).commit();
	}

	/**
	 * @param file True if only a file counts, false if a folder does too.
	 */
	public boolean exists(String path, boolean file) {
		File f = new File(path);
		// For a folder, this gives true when file is false and false when file is true.
		return file ? f.isFile() : f.exists();
	}

	public boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public boolean isFile(String path) {
		return new File(path).isFile();
	}

	/** Creates the folder and its parents; false if nothing was created. */
	public boolean makeDirs(String path) {
		// mkdirs also returns false when the folder already exists, so false does not mean the
		// folder is missing.
		return new File(path).mkdirs();
	}

	/** The names of the folders in a folder of the storage folder, or null if there is none. */
	public String[] listDirectory(String name) {
		// The name is taken relative to the storage folder. Files are skipped, and the names come
		// back in the order listFiles gives them.
		File[] files = new File(getDataPath(), name).listFiles();
		if (files == null) {
			return null;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (File f : files) {
			if (f.isDirectory()) {
				names.add(f.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** The names of the files in the folder that end with the extension, or null if there is no folder. */
	public String[] listFiles(String extension, String folder) {
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return null;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (File f : files) {
			// Only the file name is lowercased, so the extension must be given in lowercase:
			// ".zip" matches "A.ZIP", but ".ZIP" matches nothing.
			if (f.isFile() && f.getName().toLowerCase().endsWith(extension)) {
				names.add(f.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** Deletes the file; false if it is still there. */
	public boolean deleteFile(String path) {
		File f = new File(path);
		// A path that never existed counts as deleted.
		return f.delete() || !f.exists();
	}

	/** Deletes the folder, with everything in it when recursive is true. */
	public boolean deleteFolder(String path, boolean recursive) {
		File folder = new File(path);
		File[] files = folder.listFiles();
		if (recursive && files != null) {
			for (File f : files) {
				// Goes depth first and stops at the first entry that can't be deleted, so what was
				// removed before it stays removed. Without recursive, the final delete works only
				// on an empty folder.
				if (f.isDirectory() ? !deleteFolder(f.getPath(), true) : !f.delete()) {
					return false;
				}
			}
		}
		return folder.delete();
	}

	/** Has the media scanner look at a file of the storage folder again, so it shows over USB. */
	public void refresh(String name) {
		// The name is taken relative to the storage folder. Passing null for the MIME types and
		// the callback leaves both to the scanner.
		MediaScannerConnection.scanFile(BaseApp.context, new String[] { getDataPath() + "/" + name }, null, null);
	}

	/** Opens the file for reading, or gives null if it can't be opened. */
	public InputStream openStream(String path) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException and so is
			// caught here.
			return new FileInputStream(path);
		} catch (IOException e) {
			Log.error("FileStore - openStream", "Unable to open " + path);
			return null;
		}
	}

	/** Writes the bytes to the file, after what it holds when append is true. */
	public boolean writeFile(String path, byte[] data, boolean append) throws IOException {
		// A file that can't be opened throws to the caller rather than giving false. When the
		// method returns, it always returns true.
		FileOutputStream out = new FileOutputStream(path, append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return true;
	}
}
