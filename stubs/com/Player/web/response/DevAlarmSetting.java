// Stand-in for the vendor SDK's websocket response types: filled by ClientCore from the stand-in cloud data.
package com.Player.web.response;

/** Alarm push settings of one camera: the push client ids of the phones that get its alarms. */
public class DevAlarmSetting {
	public String dev_id;
	public String[] push_ids;
}
