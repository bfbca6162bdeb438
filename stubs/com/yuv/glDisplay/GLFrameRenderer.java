// Stand-in for the vendor SDK's GL YUV renderer: keeps the last picture it was given.
package com.yuv.glDisplay;

import java.util.Arrays;

/**
 * Holds the last YUV420 picture given to update (a copy) and its size.
 */
public class GLFrameRenderer {
	private byte[] yuv = null;
	private int width = 0;
	private int height = 0;

	/**
	 * Keeps a copy of the picture: its (w*h*3)>>1 YUV420 bytes, or all of yuv if it is shorter.
	 */
	public synchronized void update(byte[] yuv, int w, int h) {
		this.yuv = Arrays.copyOf(yuv, Math.min(yuv.length, (w * h * 3) >> 1));
		width = w;
		height = h;
	}

	public synchronized byte[] getYuv() {
		return yuv;
	}

	public synchronized int getWidth() {
		return width;
	}

	public synchronized int getHeight() {
		return height;
	}
}
