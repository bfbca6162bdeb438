// Stand-in for the push SDK's received-data packet.
package com.igexin.a.a.b.a.a;

/**
 * Data received on the push connection.
 */
public class k {
	public final byte[] data;

	public k(byte[] data) {
		this.data = data;
	}
}
