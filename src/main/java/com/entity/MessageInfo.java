package com.entity;

import android.content.Context;

import com.LantaDex.R;
import com.Player.web.response.AlarmInfo;

/**
 * One alarm of the alarm list.
 */
public class MessageInfo {

	/** Cloud-side device id (PlayNode.node.sDevId) */
	private String id;
	private String alarmId;
	private String name;
	private String message;
	private String time;
	private boolean isNew;

	/**
	 * A fetched alarm; it starts as new. The message is the alarm type in words.
	 */
	public MessageInfo(Context context, AlarmInfo alarm) {
		this(alarm.id, alarm.dev_id, null,
				context.getResources().getStringArray(R.array.alarm_type_names)[alarm.type - 1],
				alarm.time, true);
	}

	/**
	 * An alarm read back from the alarm record file.
	 */
	public MessageInfo(String alarmId, String id, String name, String message, String time,
			boolean isNew) {
		this.alarmId = alarmId;
		this.id = id;
		this.name = name;
		this.message = message;
		this.time = time;
		this.isNew = isNew;
	}

	public String getId() {
		return id;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
