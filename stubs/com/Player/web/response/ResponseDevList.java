// Stand-in for the vendor SDK's websocket response types: filled by ClientCore from the stand-in cloud data.
package com.Player.web.response;

import java.util.List;

public class ResponseDevList {
	public Header h;
	public Body b;

	public static class Body {
		public List<DevItemInfo> nodes;
	}
}
