// Stand-in for the vendor SDK's websocket client: answers from the stand-in cloud data (CloudStore).
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevAlarmSetting;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.Header;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call computes its answer at once and delivers it later through the given Handler:
 * msg.what = the header code, msg.obj = the response.
 */
public class ClientCore {

	private static final int OK = 200, NOT_LOGGED_IN = 401, NOT_FOUND = 404, WRONG_USER_PWD = 406;

	private static ClientCore instance;

	private String serverAddress;

	/** Answer of getCurrentBestServer: the server address given to setupHost. */
	public static class ResponseServer extends ResponseCommon {
		public String server;
	}

	public static synchronized ClientCore getInstance() {
		if (instance == null)
			instance = new ClientCore();
		return instance;
	}

	public void setupHost(Context context, String serverAddress, int port, String imsi, int lang,
			String customName, String versionName, String unused) {
		this.serverAddress = serverAddress;
	}

	public void getCurrentBestServer(Context context, Handler handler) {
		ResponseServer res = new ResponseServer();
		res.server = serverAddress;
		res.h = header(serverAddress == null ? NOT_FOUND : OK);
		answer(handler, res.h, res);
	}

	public void loginServerAtUserId(String user, String pwd, Handler handler) {
		CloudStore store = CloudStore.get();
		ResponseCommon res = new ResponseCommon();
		synchronized (store) {
			JSONObject account = store.account(user);
			if (account != null && account.optString("password").equals(pwd)) {
				store.setCurrentUser(user);
				res.h = header(OK);
			} else {
				res.h = header(WRONG_USER_PWD);
			}
		}
		answer(handler, res.h, res);
	}

	/** The logged-in account's whole device tree, parents before children as in the data. */
	public void getNodeList(boolean unused, int unused1, int unused2, int unused3, Handler handler) {
		CloudStore store = CloudStore.get();
		ResponseDevList res = new ResponseDevList();
		synchronized (store) {
			res.h = header(store.currentAccount() == null ? NOT_LOGGED_IN : OK);
			if (res.h.e == OK) {
				res.b = new ResponseDevList.Body();
				res.b.nodes = new ArrayList<DevItemInfo>();
				JSONArray nodes = store.nodes();
				for (int i = 0; i < nodes.length(); i++) {
					JSONObject n = nodes.optJSONObject(i);
					DevItemInfo item = FileUtils.toDevItemInfo(n.optString("name"), n.optInt("parent"),
							n.optInt("type"), 0, 0, n.optInt("id"), n.optString("umid"), "", 0, "", "", 0, 0, 0);
					item.dev_state = n.optBoolean("online") ? 1 : 0;
					res.b.nodes.add(item);
				}
			}
		}
		answer(handler, res.h, res);
	}

	/** Keeps the phone's push client id with the logged-in account ("push_client"). */
	public void setUserPush(int unused, int lang, String pushClientId, int unused1, int unused2,
			Handler handler) {
		CloudStore store = CloudStore.get();
		ResponseCommon res = new ResponseCommon();
		synchronized (store) {
			JSONObject account = store.currentAccount();
			res.h = header(account == null ? NOT_LOGGED_IN : OK);
			if (account != null)
				put(account, "push_client", pushClientId);
		}
		answer(handler, res.h, res);
	}

	public void queryAlarmList(Handler handler) {
		CloudStore store = CloudStore.get();
		ResponseQueryAlarm res = new ResponseQueryAlarm();
		synchronized (store) {
			JSONArray alarms = alarms(store);
			res.h = header(alarms == null ? NOT_LOGGED_IN : OK);
			if (alarms != null) {
				res.b = new ResponseQueryAlarm.Body();
				res.b.alarms = new AlarmInfo[alarms.length()];
				for (int i = 0; i < alarms.length(); i++) {
					JSONObject a = alarms.optJSONObject(i);
					AlarmInfo info = new AlarmInfo();
					info.id = a.optString("id");
					info.dev_id = String.valueOf(a.optInt("node"));
					info.type = a.optInt("type");
					info.time = a.optString("time");
					res.b.alarms[i] = info;
				}
			}
		}
		answer(handler, res.h, res);
	}

	public void deleteAlarm(String alarmId, Handler handler) {
		CloudStore store = CloudStore.get();
		ResponseCommon res = new ResponseCommon();
		synchronized (store) {
			JSONArray alarms = alarms(store);
			res.h = header(alarms == null ? NOT_LOGGED_IN : NOT_FOUND);
			for (int i = 0; alarms != null && i < alarms.length(); i++) {
				if (alarms.optJSONObject(i).optString("id").equals(alarmId)) {
					alarms.remove(i);
					res.h.e = OK;
					break;
				}
			}
		}
		answer(handler, res.h, res);
	}

	public void deleteAllAlarm(Handler handler) {
		CloudStore store = CloudStore.get();
		ResponseCommon res = new ResponseCommon();
		synchronized (store) {
			JSONObject account = store.currentAccount();
			res.h = header(account == null ? NOT_LOGGED_IN : OK);
			if (account != null)
				put(account, "alarms", new JSONArray());
		}
		answer(handler, res.h, res);
	}

	/**
	 * Mode 1 adds, mode 2 removes the push client id on each camera of devIds (node ids as
	 * strings); an unknown camera answers 404 and changes nothing. The events are not kept.
	 */
	public void alarmSettings(int mode, String pushClientId, int[] events, Handler handler,
			String[] devIds) {
		CloudStore store = CloudStore.get();
		ResponseCommon res = new ResponseCommon();
		synchronized (store) {
			res.h = header(store.currentAccount() == null ? NOT_LOGGED_IN : OK);
			List<JSONArray> pushLists = new ArrayList<JSONArray>();
			for (int i = 0; res.h.e == OK && i < devIds.length; i++) {
				JSONObject camera = camera(store, devIds[i]);
				if (camera == null)
					res.h.e = NOT_FOUND;
				else
					pushLists.add(pushIds(camera));
			}
			for (int i = 0; res.h.e == OK && i < pushLists.size(); i++) {
				JSONArray push = pushLists.get(i);
				boolean found = false;
				for (int j = push.length() - 1; j >= 0; j--) {
					if (push.optString(j).equals(pushClientId)) {
						found = true;
						if (mode == 2)
							push.remove(j);
					}
				}
				if (mode == 1 && !found)
					push.put(pushClientId);
			}
		}
		answer(handler, res.h, res);
	}

	public void queryAlarmSettings(String sDevId, Handler handler) {
		CloudStore store = CloudStore.get();
		ResponseQueryAlarmSettings res = new ResponseQueryAlarmSettings();
		synchronized (store) {
			JSONObject camera = camera(store, sDevId);
			res.h = header(store.currentAccount() == null ? NOT_LOGGED_IN
					: camera == null ? NOT_FOUND : OK);
			if (camera != null) {
				DevAlarmSetting dev = new DevAlarmSetting();
				dev.dev_id = sDevId;
				JSONArray push = pushIds(camera);
				dev.push_ids = new String[push.length()];
				for (int i = 0; i < push.length(); i++)
					dev.push_ids[i] = push.optString(i);
				res.b = new ResponseQueryAlarmSettings.Body();
				res.b.devs = new DevAlarmSetting[] { dev };
			}
		}
		answer(handler, res.h, res);
	}

	/** The logged-in account's alarms, or null when nobody is logged in. */
	private static JSONArray alarms(CloudStore store) {
		JSONObject account = store.currentAccount();
		if (account == null)
			return null;
		if (account.optJSONArray("alarms") == null)
			put(account, "alarms", new JSONArray());
		return account.optJSONArray("alarms");
	}

	/** The camera of the logged-in account with this node id (as a string), or null. */
	private static JSONObject camera(CloudStore store, String sDevId) {
		try {
			JSONObject node = store.findNode(Integer.parseInt(sDevId));
			return node != null && node.optInt("type") == 2 ? node : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static JSONArray pushIds(JSONObject camera) {
		if (camera.optJSONArray("push") == null)
			put(camera, "push", new JSONArray());
		return camera.optJSONArray("push");
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Header header(int code) {
		Header h = new Header();
		h.e = code;
		return h;
	}

	private static void answer(Handler handler, Header h, Object response) {
		Message.obtain(handler, h.e, response).sendToTarget();
	}
}
