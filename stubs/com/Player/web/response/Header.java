// Stand-in for the vendor SDK's websocket response types: filled by ClientCore from the stand-in cloud data.
package com.Player.web.response;

/** Response header: e is the result code (200 OK, 401 not logged in, 404 unknown id, 406 wrong user or password). */
public class Header {
	public int e;
}
