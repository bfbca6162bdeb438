// Stand-in for the push SDK's connection listener interface (implemented by g).
package com.igexin.a.a.b.a.a.a;

import com.igexin.a.a.b.a.a.k;

/**
 * Callbacks of a push connection: data received, an error, an exception.
 */
public interface c {
	void a(k data);

	void a(com.igexin.a.a.b.e e);

	void a(Exception ex);
}
