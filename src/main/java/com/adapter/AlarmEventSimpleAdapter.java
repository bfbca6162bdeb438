/*
 * Read-only list of alarm messages showing device name, alarm type and time, each label prefixed
 * with a localized caption. It has no unread badge and no click handling, and it never writes the
 * alarm list back. setNodeList swaps in a new list and refreshes the rows.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LantaDex.R;
import com.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmEventSimpleAdapter extends BaseAdapter{
	private List<MessageInfo> nodeList = new ArrayList<MessageInfo>();
	Activity context;
	private LayoutInflater inflater;
	/**
	 * Shared holder field; during each getView call it refers to the row being bound.
	 */
	ViewHolder vh = null;
	String tvName;
	String tvType;
	
	public AlarmEventSimpleAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);	
		tvName = context.getString(R.string.modify_device_name);
		tvType = context.getString(R.string.alarm_type);
	}

	public List<MessageInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<MessageInfo> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return nodeList.size();
	}

	/**
	 * Gives back the position rather than the MessageInfo at it, so callers needing the message
	 * must read getNodeList.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.layout_alarm_event_simple_item, null);
			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.tvTime = (TextView) convertView.findViewById(R.id.show_time);
			vh.tvMessage = (TextView)convertView.findViewById(R.id.tv_message);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageInfo node = nodeList.get(position);
		// Both captions are read once in the constructor and placed in front of each row's value.
		vh.tv.setText(tvName +
				node.getName());
		vh.tvMessage.setText(tvType +
				 node.getMessage());
		vh.tvTime.setText(node.getTime());
		return convertView;
	}
	
	class ViewHolder {
		TextView tv;
		TextView tvTime;
		TextView tvMessage;
	};

}
