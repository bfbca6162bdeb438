// Stand-in for the vendor SDK's decoded-picture info: size and length of the YUV written by GetYuv.
package com.video;

/**
 * What H264DecodeInterface.GetYuv wrote: the picture size and the number of bytes.
 */
public class VideoFrameInfor {
	public int VideoWidth = 0;
	public int VideoHeight = 0;
	public int DecodeLength = 0;
}
