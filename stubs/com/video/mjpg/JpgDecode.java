// Stand-in for the vendor SDK's MJPEG decoder: DecodeGlDisplay only declares and releases it.
package com.video.mjpg;

public class JpgDecode {
	/** Releases the decoder; the stand-in holds nothing. */
	public void Cleanup() {
	}
}
