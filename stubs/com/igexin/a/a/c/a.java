// Stand-in for the push SDK's logger.
package com.igexin.a.a.c;

import android.util.Log;

public class a {
	public static void b(String msg) {
		Log.w("PushSdk", msg);
	}
}
