// Stand-in for the vendor SDK's native H.264 decoder: hands on to JCodec's H264Decoder.
package com.video.h264;

import com.video.VideoFrameInfor;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes H.264 frames with JCodec. The picture buffer is sized from the stream's SPS, so no
 * picture comes out before the first key frame.
 */
public class LysH264Decode implements H264DecodeInterface {
	private H264Decoder decoder = null;
	private byte[][] buffer = null;// JCodec's planes, sized in whole macroblocks
	private Picture picture = null;// last decoded picture

	/**
	 * @param option
	 *            not used by JCodec
	 */
	@Override
	public int initEx(int option) {
		try {
			decoder = new H264Decoder();
			return 0;
		} catch (Throwable e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public int DecodeOneFrameEx(ByteBuffer in, int len) {
		ByteBuffer data = in.duplicate();
		data.limit(data.position() + len);
		List<ByteBuffer> sps = H264Utils.getRawSPS(data.duplicate());
		if (!sps.isEmpty()) {
			SeqParameterSet s = H264Utils.readSPS(sps.get(0));
			int size = (s.picWidthInMbsMinus1 + 1) * 16
					* SeqParameterSet.getPicHeightInMbs(s) * 16;
			if (buffer == null || buffer[0].length < size) {
				buffer = new byte[3][size];
			}
		}
		if (buffer == null) {
			return 0;
		}
		try {
			Picture p = decoder.decodeFrame(data, buffer);
			if (p == null) {
				return 0;
			}
			picture = p;
			return 1;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int GetPictureWidth() {
		return picture == null ? 0 : picture.getCroppedWidth();
	}

	@Override
	public int GetPictureHeight() {
		return picture == null ? 0 : picture.getCroppedHeight();
	}

	@Override
	public VideoFrameInfor GetYuv(ByteBuffer out) {
		if (picture == null) {
			return null;
		}
		int w = picture.getCroppedWidth();
		int h = picture.getCroppedHeight();
		int length = (w * h * 3) >> 1;
		if (out.remaining() < length) {
			return null;
		}
		putPlane(out, 0, w, h);
		putPlane(out, 1, w >> 1, h >> 1);
		putPlane(out, 2, w >> 1, h >> 1);
		VideoFrameInfor infor = new VideoFrameInfor();
		infor.VideoWidth = w;
		infor.VideoHeight = h;
		infor.DecodeLength = length;
		return infor;
	}

	/** Copies the visible part of one plane; JCodec keeps samples minus 128. */
	private void putPlane(ByteBuffer out, int plane, int w, int h) {
		byte[] src = picture.getPlaneData(plane);
		int stride = picture.getPlaneWidth(plane);
		int shift = plane == 0 ? 0 : 1;
		int x0 = picture.getStartX() >> shift;
		int y0 = picture.getStartY() >> shift;
		for (int y = 0; y < h; y++) {
			int offset = (y0 + y) * stride + x0;
			for (int x = 0; x < w; x++) {
				out.put((byte) (src[offset + x] + 128));
			}
		}
	}

	@Override
	public void destroy() {
		decoder = null;
		buffer = null;
		picture = null;
	}
}
