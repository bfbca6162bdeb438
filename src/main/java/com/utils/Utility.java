package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

	/** Edge of a thumbnail in pixels */
	private static final int THUMB_SIZE = 96;

	/** @return true when the app runs in Chinese */
	public static boolean isZh(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage().equals("zh");
	}

	/**
	 * Records today's start and answers whether it is the first start of the day (a new month
	 * always starts a new day).
	 */
	public static boolean isDayOrMonthFirstStart(Context context) {
		SharedPreferences sp = context.getSharedPreferences("START_INFO", Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String lastDay = sp.getString("LAST_START_DAY", "");
		sp.edit().putString("LAST_START_DAY", today).commit();
		return !today.equals(lastDay);
	}

	/**
	 * A small square thumbnail of the picture file, decoded at a reduced size; null when the file
	 * cannot be decoded.
	 */
	public static Bitmap GetThumbImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE
				&& options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
