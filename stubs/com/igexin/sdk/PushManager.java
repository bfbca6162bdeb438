// Stand-in for the push SDK's PushManager: gives this install a client id that lasts across runs.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The push client. initialize makes this install's client id once (kept in SharedPreferences)
 * and reads it back on later runs.
 */
public class PushManager {
	private static final String PREFS = "push_sdk";
	private static final String KEY_CLIENT_ID = "clientid";
	private static PushManager instance = null;
	private String clientId = null;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public synchronized void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_CLIENT_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_CLIENT_ID, id).commit();
		}
		clientId = id;
	}

	/** This install's client id, or null before initialize. */
	public synchronized String getClientid(Context context) {
		return clientId;
	}
}
