// Stand-in for the vendor SDK's MP4 maker: DecodeGlDisplay declares it but never creates one.
package com.mp4.maker;

/**
 * The MP4 file being written and how many frames it holds. The stand-in writes no frames.
 */
public class MP4make {
	private String fileName = null;
	private int frameSize = 0;

	/** Frames in the current file. */
	public int getMP4FrameSize() {
		return frameSize;
	}

	/** Goes on in a new file; the new one starts empty. */
	public void ChangeTootherMP4(String file) {
		fileName = file;
		frameSize = 0;
	}
}
