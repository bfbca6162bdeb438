package com.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Folder helpers for the local video and photo files.
 */
public class LocalFile {

	/**
	 * Creates the folder with its parents; true when it exists as a folder afterwards.
	 */
	public static boolean CreateDirectory(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir.isDirectory();
	}

	/**
	 * The files in dir whose name ends with "." + ext, ignoring case. Empty when there are none
	 * or the folder cannot be read.
	 */
	public static List<File> GetMatchExtFiles(String dir, String ext) {
		List<File> result = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return result;
		}
		String suffix = ("." + ext).toLowerCase(Locale.US);
		for (File f : files) {
			if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(suffix)) {
				result.add(f);
			}
		}
		return result;
	}
}
