// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

import com.Player.web.response.DevAlarmSetting;

/** Server-side alarm push settings of one camera. */
public class TAlarmSetInfor {
	/** 1 when any phone gets this camera's alarms. */
	public int bIfSetAlarm;
	/** Push client ids of the phones that get this camera's alarms. */
	public String[] push_ids;

	public static TAlarmSetInfor toTAlarmSetInfor(DevAlarmSetting dev) {
		TAlarmSetInfor info = new TAlarmSetInfor();
		info.push_ids = dev.push_ids == null ? new String[0] : dev.push_ids;
		info.bIfSetAlarm = info.push_ids.length > 0 ? 1 : 0;
		return info;
	}
}
