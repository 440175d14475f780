/*
 * Static file helpers: an existence check, recursive deletion, a buffered copy, and a quiet close
 * that ImageUtils also uses. Failures are never thrown. copyFile logs them and returns false, and
 * deletion ignores anything it could not remove.
 */
package com.galsalia.SDK.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static boolean exist(String path) {
		return path != null && new File(path).exists();
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void delFile(String path) {
		if (path != null) delFile(new File(path));
	}

	private static void delFile(File f) {
		// listFiles is null for a plain file or an unreadable folder, so recursion stops there;
		// children go first because a folder must be empty before delete succeeds.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) delFile(c);
		}
		f.delete();
	}

	/** Copies from to to; false when it could not. */
	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dest = new File(to);
			// Creates missing parent folders, so a path such as a/b/c.txt works on a fresh tree.
			if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
			in = new FileInputStream(from);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			// A missing source arrives here too, since FileNotFoundException is an IOException;
			// SDLog.e prints even with debug logging off.
			SDLog.e("FileUtil", e.toString());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Closing errors are swallowed so cleanup in a finally block cannot replace the method's own
	 * result.
	 */
	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
