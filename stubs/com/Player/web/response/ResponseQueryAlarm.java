// Stand-in for the vendor SDK's websocket response types: filled by ClientCore from the stand-in cloud data.
package com.Player.web.response;

public class ResponseQueryAlarm {
	public Header h;
	public Body b;

	public static class Body {
		public AlarmInfo[] alarms;
	}
}
