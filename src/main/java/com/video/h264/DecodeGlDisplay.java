/*
 * Decodes video frames pulled from a PlayGlCore on a background thread with an LysH264Decode
 * decoder and pushes each decoded YUV picture to a GL surface. Along the way it tracks byte
 * totals, decode and display frame rates, and picture size for callers. SetParam must supply the
 * core and surface before Play starts the decode thread. Stop ends the loop, waits for the
 * thread's exit flag, then frees the decoders and the audio output. ChangeTootherMP4 rolls
 * recording over to a new timestamped MP4 file and asks the media scanner to index it. The
 * volatile ThreadisTrue and VideoThreadisExit flags are the handshake between the caller's thread
 * and the decode thread.
 */
package com.video.h264;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.Player.Core.PlayGlCore;
import com.Player.Source.TSourceFrame;
import com.audio.aacDecode;
import com.audio.adpcmdec;
import com.audio.amrnbdec;
import com.audio.amrwbdec;
import com.audio.g711adec;
import com.audio.junjiadpcmdec;
import com.mp4.maker.MP4Thread;
import com.mp4.maker.MP4make;
import com.video.VideoFrameInfor;
import com.video.mjpg.JpgDecode;
import com.yuv.glDisplay.GLFrameSurface;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DecodeGlDisplay {
	public static int H264Type = 2;// 视频解码方式
	static int index = 0;
	private PlayGlCore playercore;
	private int VideoWidth = 0;// 视频宽度
	private int VideoHeight = 0;// 视频高度
	private H264DecodeInterface myH264Decode = null;// 解码接口
	private JpgDecode myJpgDecode = null;// jpg解码接口
	private Handler DisplayHandler = null;// 显示handler
	private Bitmap bm = null;// 画图位图变量
	/**
	 * Play sets this true and Stop sets it false; the decode loop tests it once per pass.
	 */
	public volatile boolean ThreadisTrue = false;
	/**
	 * Play sets this false before starting the thread, and the thread sets it true on exit; Stop
	 * polls it before destroying the decoder.
	 */
	private volatile boolean VideoThreadisExit = true;
	private boolean AudioThreadisExit = true;
	private boolean Yuv2RgbThreadisExit = true;
	private int FrameRate = 15;
	private int DisplayFrameRate = 0;
	private int CurrentPlayTime = 0;// 当前播放时间
	private int CurrentTime = 0;// 当前播放时间

	private MP4Thread mp4Thread = null;
	private MP4make mp4make = null;

	// 音频流处理参数
	private AudioTrack audioTrack = null;
	private amrnbdec amrnb_dec = null;
	private amrwbdec amrwb_dec = null;
	private adpcmdec adpcm_dec = null;
	private junjiadpcmdec junjiadpcm_dec = null;
	private g711adec g711a_dec = null;
	private aacDecode aAcDecode = null;
	private ByteBuffer pPcmBuffer = ByteBuffer.allocate(320 * 180);
	private ByteBuffer pG711aBuffer = ByteBuffer.allocate(80 * 360);
	private boolean PPTisover = true;
	int iMinBufSize = 0;
	private boolean firstaudio = true;
	/**
	 * Running total of compressed bytes taken from the core, counted before decoding, so frames
	 * that fail to decode still add to it.
	 */
	long dataCount = 0;
	int decodeFailedTimes = 0;// 解码失败次数

	public boolean bHaveDisplay = true;// 是否画面刷新标识

	int lastvideoencode = 0;
	private ByteBuffer pYuvBuffer = null;
	GLFrameSurface glPlayView = null;

	/**
	 * 播放
	 */
	public void Play() {
		decodeFailedTimes = 0;
		dataCount = 0;
		FrameRate = 9;
		DisplayFrameRate = 0;
		ThreadisTrue = true;// 可以播放了
		
		// Any audio output left from an earlier session is released before the new one starts.
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}

		DisplayHandler = new Handler() {

		};
		// 视频
		// Marked running before the thread starts, so a Stop right after Play waits for it.
		VideoThreadisExit = false;
		Thread VideoThreadDecode = new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				Log.d("VideoThreadDecode", "VideoThreadDecode run");
				VideoDecode();
				// Set after VideoDecode returns, including its early return when decoder setup
				// fails, so Stop is not left waiting on that path.
				VideoThreadisExit = true;
				Log.d("VideoThreadDecode", "VideoThreadDecode exit");
			}
		});
		VideoThreadDecode.setPriority(Thread.NORM_PRIORITY - 1);
		VideoThreadDecode.start();
	}

	// 音频所需要的线程
	void AudioDecode() {

	}

	// 视频所需要的线程
	synchronized void VideoDecode() {
		CurrentPlayTime = 0;// 当前播放时间
		int decodeindex = 0;
		long decodetimeaverage = 0;

		long videoDecodeStarTime = System.currentTimeMillis();
		int onSecondFrame = 0;
		long onSecondTimeMiles = 0;

		// Stays false until the first frame decodes successfully.
		playercore.isHaveVideodata = false;
		// Loops until Stop clears ThreadisTrue; because the method is synchronized, the loop holds
		// this object's monitor, so a decode thread started by a second Play waits until this one
		// returns.
		while (ThreadisTrue) {
			try {
				isSnap();
				// While paused, polls every 20 ms without taking frames.
				if (playercore.IsPausing) {
					Thread.sleep(20);
					continue;
				}

				playercore.GetVideoFrameLeft();

				TSourceFrame mFrame = playercore.GetNextVideoFrame();
				// An empty queue is polled again after 5 ms.
				if (mFrame == null) {
					Thread.sleep(5);
					continue;
				}
				dataCount += mFrame.iLen;
				long videoStarTime = System.currentTimeMillis();
				ByteBuffer pInBuffer = ByteBuffer.wrap(mFrame.iData, 0,
						mFrame.iLen);
				pInBuffer.position(0);
				lastvideoencode = mFrame.EncodeType;
				// 首次解码时创建解码器
				if (myH264Decode == null) {
					myH264Decode = new LysH264Decode();
					int ret = myH264Decode.initEx(0);
					if (ret == -1) {
						return;
					}
				}
				if (myH264Decode != null) {
					synchronized (myH264Decode) {
						if (myH264Decode.DecodeOneFrameEx(pInBuffer,
								mFrame.iLen) > 0) {
							int tmpwidht = myH264Decode
									.GetPictureWidth();
							int tmpheight = myH264Decode
									.GetPictureHeight();
							// Sized once from the first decoded picture: a YUV420 picture takes
							// (w*h*3)>>1 bytes, so 640x480 gives 460800. Later size changes reuse this buffer.
							if (pYuvBuffer == null) {
								pYuvBuffer = ByteBuffer
										.allocate((tmpwidht
												* tmpheight * 3) >> 1);
							} else {
								pYuvBuffer.clear();
							}
							VideoFrameInfor videoFrameInfor = myH264Decode
									.GetYuv(pYuvBuffer);

							// A picture counts as failed if no frame info comes back, its height
							// is 0 or its decoded length is not positive; it is then logged and
							// not rendered.
							if (videoFrameInfor == null
									|| videoFrameInfor.VideoHeight == 0
									|| videoFrameInfor.DecodeLength <= 0) {
								Log.w("Decode statu GetYuv",
										"GetYuv Decode fail... mFrame.iLen is:"
												+ mFrame.iLen
												+ ",编码类型："
												+ mFrame.EncodeType);
							} else {
								// 显示视频
								if (glPlayView != null) {
									// Picture size is recorded only when a surface exists;
									// otherwise GetFrameWidth and GetFrameHeight keep their old
									// values.
									VideoWidth = videoFrameInfor.VideoWidth;
									VideoHeight = videoFrameInfor.VideoHeight;
								
									
										glPlayView.glRenderer.update(
												pYuvBuffer.array(), VideoWidth,
												VideoHeight);
									
								
								}
							}

							bHaveDisplay = false;
							decodeindex++;
							// A running sum of per-frame decode times; the log divides it by
							// decodeindex to give the mean, so 300 ms over 20 frames logs 15.
							decodetimeaverage += (System
									.currentTimeMillis() - videoStarTime);
							int leftvideoframe = playercore
									.GetVideoFrameLeft();
							if (decodeindex < 1) {
								Log.w("Decode",
										"decodeindex:"
												+ decodeindex
												+ "cost time:"
												+ decodetimeaverage
												/ decodeindex + " "
												+ VideoWidth + " X "
												+ VideoHeight + "FPS:"
												+ playercore.FrameRate
												+ "left:"
												+ leftvideoframe);
							} else {
								if (playercore.GetOpenLog())
									Log.w("Decode",
											"decodeindex:"
													+ decodeindex
													+ "cost time:"
													+ decodetimeaverage
													/ decodeindex + " "
													+ VideoWidth + " X "
													+ VideoHeight
													+ "FPS:"
													+ playercore.FrameRate
													+ "left:"
													+ leftvideoframe);
							}
							// In real-time mode the rate is the frames decoded since the loop
							// began over the elapsed milliseconds, so 30 frames in 2000 ms gives
							// 30*1000/2000 = 15.
							if (playercore.GetPlayModel() == 0) {
								if (playercore.GetOpenLog())
									Log.w("Decode", "实时模式");
								Thread.sleep(0);
								playercore.FrameRate = (int) (decodeindex * 1000 / (System
										.currentTimeMillis() - videoDecodeStarTime));

							}

							// Counts frames in a window of just over one second; the first frame
							// after the window ends is counted too, the total becomes
							// DisplayFrameRate, and a new window starts.
							onSecondFrame++;
							if (onSecondTimeMiles == 0) {
								onSecondTimeMiles = System
										.currentTimeMillis();
							} else if (System.currentTimeMillis()
									- onSecondTimeMiles > 1000) {
								onSecondTimeMiles = System
										.currentTimeMillis();
								DisplayFrameRate = onSecondFrame;
								onSecondFrame = 0;
							}
							playercore.isHaveVideodata = true;

						} else {
							
							Log.w("Decode statu",
									"Decode fail... mFrame.iLen is:"
											+ mFrame.iLen + ",编码类型："
											+ mFrame.EncodeType);
						
							}

					}
				}
			} catch (Exception e1) {
				// An exception skips only the rest of this pass, and the loop keeps going while
				// ThreadisTrue holds.
				e1.printStackTrace();
			}
		}
	}

	void isSnap() {

	}

	/**
	 * Together with setDataCount, this lets a caller read the byte total and reset it, for example
	 * to 0 to measure a new interval.
	 */
	public long getDataCount() {
		return this.dataCount;
	}

	public void setDataCount(long count) {
		this.dataCount = count;
	}

	/**
	 * 停止文件播放
	 * 
	 * @throws InterruptedException
	 */
	public void Stop() throws InterruptedException {
		ThreadisTrue = false;
		// 成员清空
		CurrentPlayTime = 0;// 当前播放时间
		FrameRate = 9;
		firstaudio = true;
		DisplayFrameRate = 0;
		// 等待线程结束

		try {
			// Polls every 30 ms; while a decode thread is running, this ends only after the loop
			// sees ThreadisTrue false and VideoDecode returns.
			while (VideoThreadisExit == false) {

				Thread.sleep(30);

			}
			while (AudioThreadisExit == false) {

				Thread.sleep(30);

			}
			while (Yuv2RgbThreadisExit == false) {

				Thread.sleep(30);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The decoder is destroyed only after the wait above, so the decode thread is no longer
		// calling into it.
		if (myH264Decode != null) {
			myH264Decode.destroy();
			myH264Decode = null;
		}
		if (myJpgDecode != null) {
			myJpgDecode.Cleanup();
			myJpgDecode = null;
		}
		if (aAcDecode != null) {
			synchronized (aAcDecode) {
				if (aAcDecode != null) {
					aAcDecode.Cleanup();
					aAcDecode = null;
				}
			}
		}
		if (amrnb_dec != null) {
			synchronized (amrnb_dec) {
				if (amrnb_dec != null) {
					amrnb_dec.Cleanup();
					amrnb_dec = null;
				}
			}
		}
		if (amrwb_dec != null) {
			synchronized (amrwb_dec) {
				amrwb_dec.Cleanup();
				amrwb_dec = null;
			}

		}
		if (audioTrack != null) {
			synchronized (audioTrack) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
		}

		playercore.isWriteMp4Data = false;
		bHaveDisplay = true;

		mp4Thread = null;

		// 释放内存
		RealeaseGC();
	}

	/**
	 * 获取当前播放时间
	 */
	public int GetCurrentPlayTime() {
		return CurrentPlayTime;
	}

	/**
	 * 设置当前播放时间
	 * 
	 * @param TempCurrentPlayTime
	 */
	public void SetCurrentPlayTime(int TempCurrentPlayTime) {
		CurrentPlayTime = TempCurrentPlayTime;
	}

	/**
	 * 获取当前时间
	 */
	public int getCurrentTime() {
		return CurrentTime;
	}

	/**
	 * 设置当前时间
	 * 
	 * @param currentTime
	 */
	public void setCurrentTime(int currentTime) {
		CurrentTime = currentTime;
	}

	/**
	 * 获得第N帧画面显示的时间
	 * 
	 * @param iRate
	 *            帧索引
	 * @param FrameRate
	 *            帧频
	 */
	public int GetFrameTime(int iRate, int FrameRate) {
		// Uses integer division throughout: frame 30 at 15 fps gives 30*1000/15/100 = 20, and a
		// FrameRate of 0 throws ArithmeticException.
		int iRet = (iRate * 1000) / FrameRate / 100;
		return iRet;
	}

	/**
	 * 获取播放帧频
	 */
	public int GetPlayFrameRate() {
		return DisplayFrameRate;
	}

	/*-- 参数获取 --*/
	// 视频高度
	public int GetFrameHeight() {
		return VideoHeight;
	}

	// 视频宽度
	public int GetFrameWidth() {
		return VideoWidth;
	}

	// 切换mp4
	public void ChangeTootherMP4() {
		// Acts only when the current recording has frames. It creates the directory if missing,
		// and the new file name is VIDEO_PATH, then FilenamePrefix, then a 17-digit timestamp to
		// the millisecond, then .mp4.
		try {
			if (mp4make != null) {
				Log.d("SaveVideRecord ", "" + mp4make.getMP4FrameSize());
				if (mp4make.getMP4FrameSize() > 0) {
					File dirFile = new File(playercore.VIDEO_PATH);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					Date currentTime = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					String dateString = formatter.format(currentTime);
					String VideoFilename = playercore.VIDEO_PATH
							+ playercore.FilenamePrefix + dateString + ".mp4";
					if (mp4make != null) {
						if (mp4make.getMP4FrameSize() <= 0) {
							return;
						}
						mp4make.ChangeTootherMP4(VideoFilename);
					}
					// A media-scan broadcast for the new file name lets other apps on the device
					// index the recording; it is skipped when the core has no context.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(VideoFilename));
					intent.setData(uri);
					if (playercore.mContext != null)
						playercore.mContext.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void RealeaseGC() {
		// The collection request runs on its own thread, so Stop returns without waiting for it.
		Thread ThreadRealeaseGC = new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				try {
					Log.e("ThreadRealeaseGC", "ThreadRealeaseGC run");
					System.gc();
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ThreadRealeaseGC.start();
	}

	/**
	 * @return the glPlayview
	 */
	public GLFrameSurface getGlPlayView() {
		return glPlayView;
	}

	/**
	 * @param glPlayview
	 *            the glPlayview to set
	 */
	public void SetParam(PlayGlCore playGlCore, GLFrameSurface glPlayview) {
		// Must run before Play, because the decode loop dereferences playercore on every pass.
		playercore = playGlCore;
		this.glPlayView = glPlayview;

	}

}
