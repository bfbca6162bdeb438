// Stand-in for the vendor SDK's camera player: the stand-in camera (CloudStore "picture") sends H.264 encoded with JCodec.
package com.Player.Core;

import android.content.Context;
import android.util.Log;

import com.Player.Source.TSourceFrame;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.CloudStore;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedList;

/**
 * Frame source of DecodeGlDisplay. Play starts the camera on its own thread: it draws the
 * camera's picture (a solid colour), encodes it to H.264 and queues one frame per tick.
 * GetNextVideoFrame hands the frames out in order. While the queue is full the camera skips
 * its ticks, so the stream stays whole.
 */
public class PlayGlCore {
	private static final String TAG = "PlayGlCore";
	/** Frames per second the stand-in camera sends. */
	public static final int CAMERA_FRAME_RATE = 10;
	/** Most frames waiting to be taken. */
	public static final int MAX_FRAMES = 30;
	/** EncodeType of the frames: H.264 (the only kind this camera sends). */
	public static final int ENCODE_H264 = 0;

	public boolean isHaveVideodata = false;
	public boolean IsPausing = false;
	public int FrameRate = CAMERA_FRAME_RATE;
	public boolean isWriteMp4Data = false;
	public String VIDEO_PATH = null;// folder of recorded mp4 files
	public String FilenamePrefix = "";
	public Context mContext;

	private final LinkedList<TSourceFrame> frames = new LinkedList<TSourceFrame>();
	private int playModel = 0;// 0 live, 1 recording
	private Thread cameraThread = null;
	private volatile boolean running = false;

	public PlayGlCore(Context context) {
		mContext = context;
	}

	/**
	 * Plays a camera live (file null) or one of its recordings. A camera the cloud data lacks
	 * sends no frames.
	 */
	public void Play(String umid, TVideoFile file) {
		Stop();
		playModel = file == null ? 0 : 1;
		FrameRate = CAMERA_FRAME_RATE;
		FilenamePrefix = umid + "_";
		JSONObject camera = CloudStore.get().findCamera(umid);
		JSONObject picture = camera == null ? null : camera.optJSONObject("picture");
		if (picture == null) {
			Log.w(TAG, "no camera " + umid);
			return;
		}
		final int width = picture.optInt("width");
		final int height = picture.optInt("height");
		final int rgb = Integer.parseInt(picture.optString("color").substring(1), 16);
		// A recording lasts from its start to its end; live runs until Stop.
		final long ticks = file == null ? -1 : recordSeconds(file) * CAMERA_FRAME_RATE;
		running = true;
		cameraThread = new Thread(new Runnable() {

			@Override
			public void run() {
				sendFrames(width, height, rgb, ticks);
			}
		}, TAG + " " + umid);
		cameraThread.start();
	}

	/** Ends the stream: stops the camera thread and drops the waiting frames. */
	public void Stop() {
		running = false;
		if (cameraThread != null) {
			cameraThread.interrupt();
			try {
				cameraThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			cameraThread = null;
		}
		synchronized (frames) {
			frames.clear();
		}
	}

	private void sendFrames(int width, int height, int rgb, long ticks) {
		Picture picture = drawPicture(width, height, rgb);
		H264Encoder encoder = H264Encoder.createH264Encoder();
		// A key frame each second, so a decoder started late soon finds one.
		encoder.setKeyInterval(CAMERA_FRAME_RATE);
		long next = System.currentTimeMillis();
		for (long tick = 0; running && (ticks < 0 || tick < ticks); tick++) {
			if (GetVideoFrameLeft() < MAX_FRAMES) {
				ByteBuffer out = ByteBuffer.allocate(encoder
						.estimateBufferSize(picture));
				ByteBuffer data = encoder.encodeFrame(picture, out).getData();
				TSourceFrame frame = new TSourceFrame();
				frame.iData = new byte[data.remaining()];
				data.get(frame.iData);
				frame.iLen = frame.iData.length;
				frame.EncodeType = ENCODE_H264;
				synchronized (frames) {
					frames.add(frame);
				}
			}
			next += 1000 / CAMERA_FRAME_RATE;
			try {
				Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A solid picture of the colour, in full-range YUV420 (JCodec keeps samples minus 128). */
	static Picture drawPicture(int width, int height, int rgb) {
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		int y = Math.round(0.299f * r + 0.587f * g + 0.114f * b);
		int u = Math.round(-0.168736f * r - 0.331264f * g + 0.5f * b + 128);
		int v = Math.round(0.5f * r - 0.418688f * g - 0.081312f * b + 128);
		Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
		Arrays.fill(picture.getPlaneData(0), (byte) (clip(y) - 128));
		Arrays.fill(picture.getPlaneData(1), (byte) (clip(u) - 128));
		Arrays.fill(picture.getPlaneData(2), (byte) (clip(v) - 128));
		return picture;
	}

	private static int clip(int value) {
		return Math.max(0, Math.min(255, value));
	}

	private static long recordSeconds(TVideoFile file) {
		long start = new GregorianCalendar(file.syear, file.smonth - 1, file.sday,
				file.shour, file.sminute, file.ssecond).getTimeInMillis();
		long end = new GregorianCalendar(file.eyear, file.emonth - 1, file.eday,
				file.ehour, file.eminute, file.esecond).getTimeInMillis();
		return (end - start) / 1000;
	}

	/** The number of frames waiting. */
	public int GetVideoFrameLeft() {
		synchronized (frames) {
			return frames.size();
		}
	}

	/** The oldest waiting frame, or null while none waits. */
	public TSourceFrame GetNextVideoFrame() {
		synchronized (frames) {
			return frames.poll();
		}
	}

	/** 0 live, 1 recording. */
	public int GetPlayModel() {
		return playModel;
	}

	/** Per-frame logging, on when this tag logs at DEBUG (setprop log.tag.PlayGlCore DEBUG). */
	public boolean GetOpenLog() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}
}
