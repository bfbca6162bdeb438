// Stand-in for the vendor SDK's websocket response types: filled by ClientCore from the stand-in cloud data.
package com.Player.web.response;

/** One node of an account's device tree (node_type 0 directory, 1 DVR, 2 camera; dev_state 1 = online). */
public class DevItemInfo {
	public int conn_mode;
	public int parent_node_id;
	public int node_type;
	public int vendor_id;
	public int node_id;
	public int dev_state;
	public String node_name;
	public ConnParams conn_params;

	public static ConnParams toConnectParams(int vendorId, String umid, String addr, int port,
			String user, String passwd, int chNum, int chNo, int streamNo) {
		ConnParams p = new ConnParams();
		p.vendor_id = vendorId;
		p.umid = umid;
		p.addr = addr;
		p.port = port;
		p.user = user;
		p.passwd = passwd;
		p.ch_num = chNum;
		p.ch_no = chNo;
		p.stream_no = streamNo;
		return p;
	}

	/** How to reach the device: umid is its device-side id. */
	public static class ConnParams {
		public int vendor_id;
		public String umid;
		public String addr;
		public int port;
		public String user;
		public String passwd;
		public int ch_num;
		public int ch_no;
		public int stream_no;
	}
}
