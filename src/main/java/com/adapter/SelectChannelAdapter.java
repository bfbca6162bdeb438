package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.LantaDex.R;
import com.entity.PlayNode;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree list of the channel picker. Row positions are the indices of the given list, which is
 * appMain's live node list. DVRs and directories show an expand marker; in multi-select mode
 * cameras carry a check box bound to PlayNode.selectState, and the start button counts the
 * selected cameras.
 */
public class SelectChannelAdapter extends BaseAdapter {
	private List<PlayNode> nodeList = new ArrayList<PlayNode>();
	private LayoutInflater inflater;
	private Context con;
	private AppMain appMain;
	private boolean isSingleSelect;
	private TextView btnAdd;

	public SelectChannelAdapter(Context con, boolean isSingleSelect) {
		this.con = con;
		this.isSingleSelect = isSingleSelect;
		inflater = LayoutInflater.from(con);
		appMain = (AppMain) con.getApplicationContext();
	}

	/**
	 * Keeps the list itself (not a copy), so rows follow the picker's expand and collapse.
	 */
	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	public void setBtnAdd(TextView btnAdd) {
		this.btnAdd = btnAdd;
		showSelectedCount();
	}

	public int getCount() {
		return nodeList.size();
	}

	public Object getItem(int position) {
		return nodeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final PlayNode node = nodeList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_channel_item, parent, false);
		}
		ImageView imgState = (ImageView) convertView.findViewById(R.id.select_state);
		TextView tvName = (TextView) convertView.findViewById(R.id.select_name);
		final CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.select_check);

		// Indents 60 px per level, as the device list does.
		convertView.setPadding(node.getLevel() * 60, 0, 0, 0);
		tvName.setText(node.getName());
		if (node.IsDvr() || node.IsDirectory()) {
			imgState.setVisibility(View.VISIBLE);
			imgState.setBackgroundResource(node.isExpand ? R.drawable.list_put_open
					: R.drawable.list_put_away);
		} else {
			// INVISIBLE keeps the marker's space, so names line up.
			imgState.setVisibility(View.INVISIBLE);
		}
		if (!isSingleSelect && node.isCamera()) {
			cbSelect.setVisibility(View.VISIBLE);
			cbSelect.setChecked(node.selectState == 1);
			// A click listener (not a checked-change one): binding a recycled row with setChecked
			// must not change any node.
			cbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					node.selectState = cbSelect.isChecked() ? 1 : 0;
					showSelectedCount();
				}
			});
		} else {
			cbSelect.setVisibility(View.GONE);
			cbSelect.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Counts the selected cameras over every group in appMain.chMap, as AcAddToPlay collects them.
	 */
	private void showSelectedCount() {
		if (btnAdd == null)
			return;
		int count = 0;
		for (List<PlayNode> list : appMain.chMap.values()) {
			for (PlayNode node : list) {
				if (node.isCamera() && node.selectState == 1)
					count++;
			}
		}
		btnAdd.setText(con.getString(R.string.kStartLiveView) + "(" + count + ")");
	}
}
