// Stand-in for the vendor SDK's AMR-NB audio decoder: DecodeGlDisplay only declares and releases it.
package com.audio;

public class amrnbdec {
	/** Releases the decoder; the stand-in holds nothing. */
	public void Cleanup() {
	}
}
