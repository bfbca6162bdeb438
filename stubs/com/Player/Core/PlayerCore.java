// Stand-in for the vendor SDK's device-settings client: reads and writes a camera's motion detection in the stand-in cloud data (CloudStore).
package com.Player.Core;

import android.content.Context;

import com.Player.Source.TAlarmMotionDetect;
import com.Player.web.websocket.CloudStore;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerCore {

	public PlayerCore(Context context) {
	}

	/** Fills out from the camera's motion detection: 0, or -1 when the camera or its motion settings are unknown. */
	public int CameraGetAlarmMotionEx(int channel, String umid, TAlarmMotionDetect out) {
		CloudStore store = CloudStore.get();
		synchronized (store) {
			JSONObject motion = motion(store, umid);
			if (motion == null)
				return -1;
			out.bIfEnable = (byte) motion.optInt("enable");
			out.iLevel = motion.optInt("level");
			return 0;
		}
	}

	/** Stores the camera's motion detection: 0, or -1 when the camera or its motion settings are unknown. */
	public int CameraSetAlarmMotion(String umid, TAlarmMotionDetect in) {
		CloudStore store = CloudStore.get();
		synchronized (store) {
			JSONObject motion = motion(store, umid);
			if (motion == null)
				return -1;
			try {
				motion.put("enable", in.bIfEnable);
				motion.put("level", in.iLevel);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return 0;
		}
	}

	private static JSONObject motion(CloudStore store, String umid) {
		JSONObject camera = store.findCamera(umid);
		return camera == null ? null : camera.optJSONObject("motion");
	}
}
