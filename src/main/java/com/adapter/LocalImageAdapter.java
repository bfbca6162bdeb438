package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.entity.MediaGridItem;

import java.util.List;

/**
 * One page per photo: an ImageView showing the file at MediaGridItem.path, decoded with a sample
 * size that suits the screen.
 */
public class LocalImageAdapter extends PagerAdapter {
	private Context context;
	private List<MediaGridItem> photos;

	public LocalImageAdapter(Context context, List<MediaGridItem> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setImageBitmap(decode(photos.get(position).path));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Decodes the picture, halved as long as it stays at least screen size (null if unreadable).
	 */
	private Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= dm.widthPixels
				&& opts.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
