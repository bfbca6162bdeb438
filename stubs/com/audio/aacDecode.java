// Stand-in for the vendor SDK's AAC audio decoder: DecodeGlDisplay only declares and releases it.
package com.audio;

public class aacDecode {
	/** Releases the decoder; the stand-in holds nothing. */
	public void Cleanup() {
	}
}
