// Stand-in for the push SDK's connection owner: keeps what its listener g hands on.
package com.igexin.a.a.b.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A push connection. Its listener g hands on received data (kept in received), reports errors
 * as message 3 on o, and closes the connection (b()) on an exception.
 */
public class d {
	/** Log prefix of this connection. */
	static String logPrefix = "PushConnection";
	public Handler o = new Handler(Looper.getMainLooper());
	final g listener = new g(this);
	final List<k> received = new ArrayList<k>();
	boolean open = true;

	/** Closes the connection: it is no longer open and its received data is dropped. */
	void b() {
		open = false;
		received.clear();
	}

	/** Takes in data received on the connection. */
	static void receive(d owner, k data) {
		owner.received.add(data);
	}
}
