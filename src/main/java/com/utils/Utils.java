package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Player.Source.TAlarmSetInfor;
import com.entity.PlayNode;
import com.igexin.sdk.PushManager;
import com.lorviVik.AppMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Utils {

	/** Orders nodes by name, ignoring case */
	private static final Comparator<PlayNode> BY_NAME = new Comparator<PlayNode>() {
		@Override
		public int compare(PlayNode lhs, PlayNode rhs) {
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
	};

	/**
	 * The phone's subscriber id. When the phone refuses it or has none, the install's
	 * ANDROID_ID, and failing that a random id kept in the preferences.
	 */
	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			// Not allowed to read it; fall back below.
		}
		if (TextUtils.isEmpty(imsi)) {
			imsi = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(imsi)) {
			SharedPreferences sp = context.getSharedPreferences("INSTALL_INFO",
					Context.MODE_PRIVATE);
			imsi = sp.getString("INSTALL_ID", null);
			if (imsi == null) {
				imsi = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("INSTALL_ID", imsi).commit();
			}
		}
		return imsi;
	}

	/** @return the app's version name, "" if the package is unknown */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Reads the alert option saved as a number in the settings file; 0 when the file is missing
	 * or holds no number.
	 */
	public static int readAlertOption(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				return Integer.parseInt(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Sorts the nodes by name and groups them in appMain.chMap by parent id ("0" = root level,
	 * always present). Each node's channels are put in the same order.
	 */
	public static void sortList(AppMain appMain, List<PlayNode> nodeList) {
		Collections.sort(nodeList, BY_NAME);
		Map<String, List<PlayNode>> chMap = new HashMap<String, List<PlayNode>>();
		chMap.put("0", new ArrayList<PlayNode>());
		for (PlayNode node : nodeList) {
			String key = String.valueOf(node.getParentId());
			List<PlayNode> children = chMap.get(key);
			if (children == null) {
				children = new ArrayList<PlayNode>();
				chMap.put(key, children);
			}
			children.add(node);
			if (node.channels != null) {
				Collections.sort(node.channels, BY_NAME);
			}
		}
		appMain.chMap = chMap;
	}

	/**
	 * @return true when this phone's push client id is among the device's push ids
	 */
	public static boolean showIfNotify(Context context, TAlarmSetInfor info) {
		String clientId = PushManager.getInstance().getClientid(context);
		if (TextUtils.isEmpty(clientId) || info.push_ids == null) {
			return false;
		}
		for (String pushId : info.push_ids) {
			if (clientId.equals(pushId)) {
				return true;
			}
		}
		return false;
	}
}
