// Stand-in for the camera cloud behind the vendor SDK: the accounts, device trees, alarms and camera settings of the data file.
package com.Player.web.websocket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Loads the stand-in cloud data (system property {@code cloud.data}, default
 * {@code stubs/cloud.json}) once per run and keeps it in memory; changes are never written back.
 * Callers that read or change several values at once hold the store's lock.
 */
public class CloudStore {

	private static CloudStore instance;

	private JSONObject data;
	private JSONObject current;

	private CloudStore() {
		load();
	}

	public static synchronized CloudStore get() {
		if (instance == null)
			instance = new CloudStore();
		return instance;
	}

	/** Back to the file's state, with nobody logged in. */
	public static synchronized void reset() {
		get().load();
	}

	private synchronized void load() {
		String path = System.getProperty("cloud.data", "stubs/cloud.json");
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read cloud data " + path, e);
		}
		current = null;
	}

	public synchronized JSONObject account(String user) {
		JSONArray accounts = data.optJSONArray("accounts");
		for (int i = 0; accounts != null && i < accounts.length(); i++) {
			JSONObject account = accounts.optJSONObject(i);
			if (account.optString("user").equals(user))
				return account;
		}
		return null;
	}

	public synchronized JSONObject currentAccount() {
		return current;
	}

	/** Makes the given user's account the current one (null or unknown: nobody). */
	public synchronized void setCurrentUser(String user) {
		current = account(user);
	}

	/** The current account's nodes in file order, empty when nobody is logged in. */
	public synchronized JSONArray nodes() {
		JSONArray nodes = current == null ? null : current.optJSONArray("nodes");
		return nodes == null ? new JSONArray() : nodes;
	}

	public synchronized JSONObject findNode(int nodeId) {
		JSONArray nodes = nodes();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.optJSONObject(i);
			if (node.optInt("id") == nodeId)
				return node;
		}
		return null;
	}

	public synchronized JSONObject findCamera(String umid) {
		JSONArray accounts = data.optJSONArray("accounts");
		for (int i = 0; accounts != null && i < accounts.length(); i++) {
			JSONArray nodes = accounts.optJSONObject(i).optJSONArray("nodes");
			for (int j = 0; nodes != null && j < nodes.length(); j++) {
				JSONObject node = nodes.optJSONObject(j);
				if (node.optInt("type") == 2 && node.optString("umid").equals(umid))
					return node;
			}
		}
		return null;
	}
}
