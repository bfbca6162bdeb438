// Stand-in for the vendor SDK's H.264 decoder interface, as DecodeGlDisplay uses it.
package com.video.h264;

import com.video.VideoFrameInfor;

import java.nio.ByteBuffer;

/**
 * An H.264 decoder: feed it one frame at a time, then read the picture as planar YUV420.
 */
public interface H264DecodeInterface {
	/**
	 * Prepares the decoder. Answers 0, or -1 on failure.
	 */
	int initEx(int option);

	/**
	 * Decodes the first len bytes of in (Annex B NAL units). Answers > 0 when a picture came out.
	 */
	int DecodeOneFrameEx(ByteBuffer in, int len);

	int GetPictureWidth();

	int GetPictureHeight();

	/**
	 * Writes the last picture to out as Y, then U, then V ((w*h*3)>>1 bytes). Answers null when
	 * there is no picture or out is too small.
	 */
	VideoFrameInfor GetYuv(ByteBuffer out);

	void destroy();
}
