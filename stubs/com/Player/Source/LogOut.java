// Stand-in for the vendor SDK's logger: hands on to android.util.Log.
package com.Player.Source;

import android.util.Log;

public class LogOut {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
