/*
 * Static helpers that open a zip with ZipFile and always close it in finally. hasEntry answers a
 * single lookup, and extract copies each entry out through an 8 KB buffer. Both turn any exception
 * into false.
 */
package net.synenor.engine.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.synenor.engine.util.Log;

/**
 * Reads zip files.
 */
public final class ZipUtil {
	private ZipUtil() {}

	/** True if the zip file can be read and holds an entry of that name. */
	public static boolean hasEntry(String zip, String name) {
		try {
			ZipFile file = new ZipFile(zip);
			try {
				// The name must match the entry's full path inside the zip, such as
				// "dir/file.txt".
				return file.getEntry(name) != null;
			} finally {
				file.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Unpacks every entry of the zip file into the folder; false if the zip or a file can't be read or written. */
	public static boolean extract(String zip, String folder) {
		try {
			ZipFile file = new ZipFile(zip);
			try {
				byte[] buffer = new byte[8192];
				for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					// Each entry's name is used as a path under the target folder.
					File target = new File(folder, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// A zip can list a file before, or without, its folder entry, so the parent
					// folders are made first.
					target.getParentFile().mkdirs();
					InputStream in = file.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					try {
						// read gives -1 at the end of the entry, which ends the copy.
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
				}
			} finally {
				file.close();
			}
			// A failure partway through leaves the files already written in place.
			return true;
		} catch (Exception e) {
			Log.error("ZipUtil - extract", "Unable to unpack " + zip + " into " + folder);
			return false;
		}
	}
}
