// Stand-in for the vendor SDK's websocket response types: filled by ClientCore from the stand-in cloud data.
package com.Player.web.response;

/** One alarm; dev_id is the camera's node id as a string, type 1..6. */
public class AlarmInfo {
	public String id;
	public String dev_id;
	public int type;
	public String time;
}
