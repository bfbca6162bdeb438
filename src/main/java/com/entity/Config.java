package com.entity;

import android.os.Environment;

/**
 * Paths and settings of the app.
 */
public class Config {

	/** Root of the app's files on external storage */
	private static final String APP_DIR = Environment.getExternalStorageDirectory() + "/LantaDex/";

	/** Settings file; holds the alert option */
	public static String SETTING_PATH = APP_DIR + "setting.dat";
	public static int alertOption;
	/** Local recordings of the current user */
	public static String UserVideoDir;
	/** Local snapshots of the current user */
	public static String UserImageDir;

	/**
	 * Points the video and image directories at the user's folder:
	 * &lt;external storage&gt;/LantaDex/&lt;server&gt;/&lt;user&gt;/video/ and .../image/.
	 */
	public static void InitUserDir(String server, String user, String unused) {
		String userDir = APP_DIR + server + "/" + user + "/";
		UserVideoDir = userDir + "video/";
		UserImageDir = userDir + "image/";
	}
}
