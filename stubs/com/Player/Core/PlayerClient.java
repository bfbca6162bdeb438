// Stand-in for the vendor SDK's older media-server client: walks the device tree and changes passwords in the stand-in cloud (CloudStore).
package com.Player.Core;

import com.Player.Source.LogOut;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.websocket.CloudStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on the account logged in through ClientCore. Writes one log line per call it serves;
 * while setWriteLocal(true) is on, the lines are also appended to LOG_FILE.
 */
public class PlayerClient {

	public static final int NO_INTERNET = -1001;

	public static String LOG_FILE = new File(System.getProperty("java.io.tmpdir"), "playerclient.log").getPath();

	private boolean writeLocal;
	private int nextHandle = 1;
	private final Map<Integer, DevList> devLists = new HashMap<Integer, DevList>();

	/** An open device-list query: the children of one node and the read position. */
	private static class DevList {
		List<TFileListNode> nodes = new ArrayList<TFileListNode>();
		int next;
	}

	public synchronized void CLTSetNetState(int state) {
		log("net state " + state);
	}

	public synchronized void CLTStartClient(String host, int port) {
		log("start client " + host + ":" + port);
	}

	public synchronized void CLTStopClient() {
		devLists.clear();
		log("stop client");
	}

	public synchronized void RealseClient() {
		devLists.clear();
		log("release client");
	}

	public synchronized void setWriteLocal(boolean on) {
		writeLocal = on;
		log("write local " + on);
	}

	/**
	 * Opens a list of the children of nodeId (0 = root) in the logged-in account. Returns its
	 * handle, or 0 when nobody is logged in or the node is unknown.
	 */
	public synchronized int DevListQuery(int nodeId) {
		CloudStore store = CloudStore.get();
		DevList list = new DevList();
		synchronized (store) {
			if (store.currentAccount() == null || (nodeId != 0 && store.findNode(nodeId) == null)) {
				log("device list " + nodeId + " failed");
				return 0;
			}
			JSONArray nodes = store.nodes();
			for (int i = 0; i < nodes.length(); i++) {
				JSONObject n = nodes.optJSONObject(i);
				if (n.optInt("parent") != nodeId)
					continue;
				TFileListNode node = new TFileListNode();
				node.dwNodeId = n.optInt("id");
				node.dwParentNodeId = nodeId;
				node.iNodeType = n.optInt("type");
				node.iDevState = n.optBoolean("online") ? 1 : 0;
				node.sNodeName = n.optString("name");
				node.sDevId = n.optString("umid");
				list.nodes.add(node);
			}
		}
		int handle = nextHandle++;
		devLists.put(handle, list);
		log("device list " + nodeId + ": " + list.nodes.size() + " nodes, handle " + handle);
		return handle;
	}

	public synchronized void DevListMoveFirst(int handle) {
		DevList list = devLists.get(handle);
		if (list != null)
			list.next = 0;
	}

	/** The next node of the list, or null at its end (or for an unknown handle). */
	public synchronized TFileListNode DevListGetNextNode(int handle) {
		DevList list = devLists.get(handle);
		if (list == null || list.next >= list.nodes.size())
			return null;
		return list.nodes.get(list.next++);
	}

	public synchronized void DevListRelease(int handle) {
		devLists.remove(handle);
	}

	/** 1 when the password was changed, 0 for an unknown user or a wrong old password. */
	public synchronized int ModifyUserPwd(String user, String oldPwd, String newPwd) {
		CloudStore store = CloudStore.get();
		synchronized (store) {
			JSONObject account = store.account(user);
			if (account == null || !account.optString("password").equals(oldPwd)) {
				log("modify password of " + user + " refused");
				return 0;
			}
			try {
				account.put("password", newPwd);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		log("modify password of " + user);
		return 1;
	}

	/** The logged-in account's node with info.dwNodeId, or null when there is none. */
	public synchronized TDevNodeInfor QueryDevNodeInfo(TDevNodeInfor info) {
		CloudStore store = CloudStore.get();
		TDevNodeInfor result = null;
		synchronized (store) {
			JSONObject n = store.findNode(info.dwNodeId);
			if (n != null) {
				result = new TDevNodeInfor();
				result.dwNodeId = n.optInt("id");
				result.sDevId = String.valueOf(result.dwNodeId);
				result.sNodeName = n.optString("name");
				result.devicetype = n.optInt("type");
				result.pDevId = n.optString("umid");
				result.pDevUser = "";
				result.pAddress = "";
			}
		}
		log("query node " + info.dwNodeId + (result == null ? " failed" : ""));
		return result;
	}

	private void log(String line) {
		LogOut.d("PlayerClient", line);
		if (!writeLocal)
			return;
		try {
			FileWriter out = new FileWriter(LOG_FILE, true);
			out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + "\n");
			out.close();
		} catch (IOException e) {
			LogOut.e("PlayerClient", "cannot write " + LOG_FILE + ": " + e);
		}
	}
}
