package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LantaDex.R;
import com.entity.MediaGridItem;
import com.entity.MediaListItem;
import com.lorviVik.AcImageViewer;

import java.util.List;

/**
 * One row per month group ("yyyy-MM" title) holding the group's files: thumbnail, name and, in
 * edit mode, a check box bound to MediaGridItem.isSelected.
 */
public class LocalFileListViewAdapter extends BaseAdapter {
	private List<MediaListItem> data;
	private Context context;
	private LayoutInflater inflater;
	private boolean showCheck;

	/**
	 * Keeps the caller's list by reference.
	 */
	public LocalFileListViewAdapter(List<MediaListItem> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows or hides the check boxes (edit mode).
	 */
	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
		notifyDataSetChanged();
	}

	/**
	 * Refreshes the month group at groupIndex; the whole list is redrawn.
	 */
	public void notifyDataSetChanged(int groupIndex) {
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_file_group, parent, false);
		}
		MediaListItem group = data.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.group_title);
		title.setText(group.years + "-" + (group.months < 10 ? "0" : "") + group.months);
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.group_items);
		items.removeAllViews();
		if (group.gridsItems != null) {
			for (int i = 0; i < group.gridsItems.size(); i++) {
				items.addView(getItemView(group.gridsItems.get(i), items));
			}
		}
		return convertView;
	}

	/**
	 * A tap toggles the selection in edit mode; otherwise a photo opens in AcImageViewer and a
	 * video does nothing.
	 */
	private View getItemView(final MediaGridItem item, ViewGroup parent) {
		View view = inflater.inflate(R.layout.local_file_item, parent, false);
		((ImageView) view.findViewById(R.id.item_thumb)).setImageBitmap(item.bmp);
		((TextView) view.findViewById(R.id.item_name)).setText(item.deviceName);
		final CheckBox check = (CheckBox) view.findViewById(R.id.item_check);
		check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		check.setChecked(item.isSelected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showCheck) {
					item.isSelected = !item.isSelected;
					check.setChecked(item.isSelected);
				} else if (!item.isVideo) {
					context.startActivity(new Intent(context, AcImageViewer.class)
							.putExtra("position", item.index));
				}
			}
		});
		return view;
	}
}
