/*
 * Lists the files that LocalFile.GetMatchExtFiles returns for "jpeg" in Config.UserImageDir,
 * grouped by the month they were last modified, newest first. onCreateView builds the view,
 * adapter and handler once and starts LoadDataThread. LoadMediaData scans and groups the files off
 * the UI thread and sends the result to MyHandler, which copies it into data on the UI thread and
 * starts ImageLoadTask to fill in thumbnails. delete and selectAll walk the same two-level list of
 * groups and grid items, then request a redraw with REFRESH_FILE.
 */
package com.quarevex;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.LantaDex.R;
import com.adapter.LocalFileListViewAdapter;
import com.entity.Config;
import com.entity.MediaGridItem;
import com.entity.MediaListItem;
import com.utils.LocalFile;
import com.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FgLocalPhoto extends Fragment {

	private View view;

	private ListView list;
	/**
	 * Static, so one list is shared by every instance of this fragment; an instance's first
	 * onCreateView replaces it, and the adapter, MyHandler, ImageLoadTask, delete and selectAll
	 * all work on the list it then holds.
	 */
	public static List<MediaListItem> data = null;
	private LocalFileListViewAdapter mListViewAdapter;

	private Handler handler;
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;
	private final int REFRESH_FILE = 8887;
	public static Boolean isRefresh = true;
	public static Boolean isDelete = false;
	public EditText input;
	private boolean isEdit = false;
	/**
	 * False here, so LoadMediaData reads Config.UserImageDir and marks every grid item as not
	 * video, which sends ImageLoadTask down the Utility.GetThumbImage branch.
	 */
	private boolean isVideo = false;

	public static Boolean getIsRefresh() {
		return isRefresh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, so inflating, creating data and the adapter, and starting the load
		// happen only on this instance's first call; later calls return the same view with its
		// current list.
		if (view == null) {
			view = inflater.inflate(R.layout.video_list, container, false);
			data = new ArrayList<MediaListItem>();
			findView();
			mListViewAdapter = new LocalFileListViewAdapter(data, getActivity());
			list.setAdapter(mListViewAdapter);
			// The handler must exist before the thread starts, because LoadMediaData sends its
			// result through it; it is created here on the UI thread, so its messages are handled
			// there.
			handler = new MyHandler();
			new LoadDataThread().start();
		}
		// A cached view may still be attached to the container from an earlier call, and a View
		// can have only one parent, so adding it again without this step would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void findView() {
		list = (ListView) view.findViewById(R.id.listView);
	}

	public void AddPicture(final Bitmap bmp, final String name, final String fileName, final String des) {

	}

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// Thumbnails are loaded once the whole month grouping exists, as for videos.
			if (msg.what == INIT_LIST) {
				data.clear();
				data.addAll((List<MediaListItem>) msg.obj);
				mListViewAdapter.notifyDataSetChanged();
				new ImageLoadTask().execute();
			} else if (msg.what == REFRESH_FILE) {
				mListViewAdapter.notifyDataSetChanged();
			} else if (msg.what == CREATE_FAILE) {
				Toast.makeText(getActivity(), R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Returns true as soon as the deletion is posted to the UI thread, which the list also reads,
	 * not when the files are gone. Returns false only when data is null.
	 */
	public boolean delete() {
		boolean isSuccess = false;
		if (data == null) {
			isSuccess = false;
		} else {
			// The walk runs later on the handler's thread, so delete returns before any file is
			// removed. Iterator.remove lets items be dropped mid-walk without a
			// ConcurrentModificationException. A selected item whose File.delete returns false
			// stays in the list and stays selected.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Iterator<MediaListItem> sListIterator = data.iterator();
					while (sListIterator.hasNext()) {
						MediaListItem mediaListItem = sListIterator.next();
						if (mediaListItem.gridsItems != null) {
							Iterator<MediaGridItem> sListItemIt = mediaListItem.gridsItems.iterator();
							while (sListItemIt.hasNext()) {
								MediaGridItem mediaGridItem = sListItemIt.next();
								if (mediaGridItem.isSelected) {
									File file = new File(mediaGridItem.path);
									boolean isDelete = file.delete();
									if (isDelete) {
										sListItemIt.remove();
									}
								}
							}
							// A group is dropped only when it is left empty; a group of three with
							// two selected, one of which fails to delete, keeps two items and
							// stays. A group whose gridsItems is null is kept.
							if (mediaListItem.gridsItems.size() == 0) {
								sListIterator.remove();
							}
						}
					}
					handler.sendEmptyMessage(REFRESH_FILE);
				}
			});
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Sets every item's flag on the calling thread and requests one redraw. It returns isEdit,
	 * which is private and assigned only at its declaration, so the result is false with or
	 * without data.
	 */
	public boolean selectAll(boolean isSelectedAll) {
		if (data != null) {
			Iterator<MediaListItem> sListIterator = data.iterator();
			while (sListIterator.hasNext()) {
				MediaListItem mediaListItem = sListIterator.next();
				if (mediaListItem.gridsItems != null) {
					Iterator<MediaGridItem> sListItemIt = mediaListItem.gridsItems.iterator();
					while (sListItemIt.hasNext()) {
						MediaGridItem mediaGridItem = sListItemIt.next();
						mediaGridItem.isSelected = isSelectedAll;
					}
				}
			}
			handler.sendEmptyMessage(REFRESH_FILE);
			return isEdit;
		}
		return false;
	}

	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

	}

	/**
	 * doInBackground reads data by index on a worker thread and sets each item's bmp.
	 * onProgressUpdate runs on the UI thread and redraws the group at the published index.
	 */
	public class ImageLoadTask extends AsyncTask<Void, Integer, Integer> {
		Bitmap tempBitmap;

		@Override
		protected Integer doInBackground(Void... params) {
			for (int index = 0; index < data.size(); index++) {
				MediaListItem mediaListItem = data.get(index);
				if (mediaListItem.gridsItems != null) {
					for (int girdIndex = 0; girdIndex < mediaListItem.gridsItems.size(); girdIndex++) {
						MediaGridItem mediaGridItem = mediaListItem.gridsItems.get(girdIndex);
						if (mediaGridItem.isVideo) {
							File file = new File(mediaGridItem.path);
							if (file.exists()) {
								Bitmap getThumbBmp = ThumbnailUtils.createVideoThumbnail(mediaGridItem.path, MediaStore.Video.Thumbnails.MICRO_KIND);
								if (getThumbBmp == null) {
									mediaGridItem.bmp = tempBitmap;
								} else {
									mediaGridItem.bmp = getThumbBmp;
								}
							}
						} else {
							mediaGridItem.bmp = Utility.GetThumbImage(mediaGridItem.path);
						}
						// Published once per item with its group's index, so a group of four items
						// is redrawn four times, each time with one more thumbnail set.
						this.publishProgress(index);
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mListViewAdapter.notifyDataSetChanged(values[0]);
		}
	}

	class LoadDataThread extends Thread {

		@Override
		public void run() {
			LoadMediaData();
		}

	}

	/**
	 * Runs on LoadDataThread. It builds the month groups from the image directory and posts them
	 * with INIT_LIST, whose handler puts them into data on the UI thread, or posts CREATE_FAILE if
	 * the directory cannot be created.
	 */
	public void LoadMediaData() {
		List<MediaListItem> groups = new ArrayList<MediaListItem>();
		String dirPath = "";
		if (isVideo) {
			dirPath = Config.UserVideoDir;
		} else {
			dirPath = Config.UserImageDir;
		}

		boolean isSuccess = LocalFile.CreateDirectory(dirPath);
		if (isSuccess) {
			List<File> fileList = LocalFile.GetMatchExtFiles(dirPath, "jpeg");
			Collections.sort(fileList, new SortByTime());
			MediaListItem mediaItem = null;
			for (int i = 0; i < fileList.size(); i++) {
				// A placeholder gives the month check below fields to compare on the first pass.
				// It is never added to groups; only the groups created inside that check are.
				if (mediaItem == null) {
					mediaItem = new MediaListItem();
				}

				File f = fileList.get(i);
				String name = f.getPath();
				Date d = new Date(f.lastModified());
				// Date.getMonth counts from 0 and getYear counts years since 1900, so getMonth 0
				// is stored as month 1, and 1900 is added back to get the full year.
				int mouth = d.getMonth() + 1;
				int year = d.getYear() + 1900;
				Log.d("MediaListItem", "year:" + year + ",mouth :" + mouth);
				// Files are sorted newest first, so a new group starts whenever the month changes
				if (year != mediaItem.years || mouth != mediaItem.months) {
					mediaItem = new MediaListItem();
					mediaItem.months = mouth;
					mediaItem.years = year;
					groups.add(mediaItem);
				}
				if (mediaItem.gridsItems == null) {
					mediaItem.gridsItems = new ArrayList<MediaGridItem>();
				}
				MediaGridItem mediaItemGird = new MediaGridItem();
				mediaItemGird.path = name;
				name = name.substring(name.lastIndexOf("/") + 1);
				mediaItemGird.deviceName = name;
				mediaItemGird.isVideo = isVideo;
				// i counts across all groups in sorted order, so it is the item's position in the
				// whole newest-first list. For example, the first item of a group that follows a
				// five-item group gets 5.
				mediaItemGird.index = i;
				mediaItem.gridsItems.add(mediaItemGird);
			}
			Message msg = Message.obtain();
			msg.what = INIT_LIST;
			msg.obj = groups;
			handler.sendMessage(msg);

		} else {
			handler.sendEmptyMessage(CREATE_FAILE);
		}

	}

	public void showCheck(boolean isChecked) {
		if (mListViewAdapter != null) {
			mListViewAdapter.setShowCheck(isChecked);
		}
	}

	// Orders files newest first
	class SortByTime implements Comparator {
		public int compare(Object o1, Object o2) {
			File s1 = (File) o1;
			File s2 = (File) o2;
			// Comparing rather than subtracting avoids casting a long difference to int. Equal
			// times give 0, and Collections.sort is stable, so files with equal times keep their
			// listing order.
			if (s1.lastModified() > s2.lastModified())
				return -1;
			if (s1.lastModified() < s2.lastModified())
				return 1;
			return 0;
		}
	}

	/**
	 * Returns the path up to, but not including, its last '/'; "/a/b/c.jpeg" gives "/a/b". An
	 * input with no '/' makes this substring(0, -1), which throws StringIndexOutOfBoundsException.
	 */
	public String subDeviceName(String input) {
		return input.substring(0, input.lastIndexOf("/"));
	}
}
