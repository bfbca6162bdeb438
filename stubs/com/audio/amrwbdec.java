// Stand-in for the vendor SDK's AMR-WB audio decoder: DecodeGlDisplay only declares and releases it.
package com.audio;

public class amrwbdec {
	/** Releases the decoder; the stand-in holds nothing. */
	public void Cleanup() {
	}
}
