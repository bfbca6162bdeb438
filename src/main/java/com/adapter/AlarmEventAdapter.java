/*
 * Lists alarm messages; each row shows the device name, alarm type and time, plus a badge when the
 * message is unread. Tapping the badge or the play icon marks the alarm at that row as read in the
 * application's alarm list. It then saves that list to AlarmList.xml under the app's data folder
 * and rebinds the adapter to it. When the theme style is 0, the play icon also opens live view of
 * the matching camera, which needs the host Activity to be AcMain.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.LantaDex.R;
import com.entity.MessageInfo;
import com.entity.PlayNode;
import com.utils.SaveRecord;
import com.utils.SearchMsgThread;
import com.lorviVik.AcMain;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

public class AlarmEventAdapter extends BaseAdapter {
	private List<MessageInfo> nodeList = new ArrayList<MessageInfo>();
	Activity context;
	private LayoutInflater inflater;
	/**
	 * One holder field is reused by every getView call; it points at the current row's holder only
	 * during that call.
	 */
	ViewHolder vh = null;
	String tvName;
	String tvType;
	
	private AppMain appMain;
	
	public AlarmEventAdapter(Activity context) {
		this.context = context;
		appMain = (AppMain)context.getApplicationContext();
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
	 * Returns the position itself rather than the MessageInfo.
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
					.inflate(R.layout.layout_alarm_event_item, null);
			vh.view = (FrameLayout) convertView.findViewById(R.id.layout_view);
			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.img = (ImageView) convertView.findViewById(R.id.item_play);
			vh.tvTime = (TextView) convertView.findViewById(R.id.show_time);
			vh.newIcon = (ImageView)convertView.findViewById(R.id.item_new);
			vh.tvMessage = (TextView)convertView.findViewById(R.id.tv_message);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MessageInfo node = nodeList.get(position);
		if (node.isNew()) {
			vh.newIcon.setVisibility(View.VISIBLE);
			// The badge handler passes isPlay false, so it only marks the message read; the play
			// icon handler below is attached to every row.
			vh.newIcon.setOnClickListener(new PlayItem(position,node.getId(),false));
		}
		else {
			vh.newIcon.setVisibility(View.GONE);
		}
		vh.img.setOnClickListener(new PlayItem(position,node.getId(),true));
		vh.tv.setText(tvName +
				node.getName());
		vh.tvMessage.setText(tvType +
				 node.getMessage());
		vh.tvTime.setText(node.getTime());
		return convertView;
	}
	
	class PlayItem implements View.OnClickListener {
		String deviceId;
		int position = 0;
		boolean isPlay;
		
		public PlayItem(int position, String deviceId,boolean isPlay) {
			this.isPlay = isPlay;
			this.position = position;
			this.deviceId = deviceId;
		}
		
		@Override
		public void onClick(View v) {
			// Position indexes appMain's alarm list, not nodeList, so the two must be in the same
			// order; setNodeList below makes them the same list.
			appMain.getAlarmList().get(position).setNew(false);
			SearchMsgThread.ALARM_FILE_PATH = "//data//data//" + context.getPackageName() + "//AlarmList.xml";
			SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH, appMain.getAlarmList());
			setNodeList(appMain.getAlarmList());
			if (isPlay && appMain.getThemeStyle() == 0){
				AcMain acMain = (AcMain)context;
				String deviceId = nodeList.get(position).getId();
				// Looks up the camera by the message's device id; when none matches, nothing is
				// played.
				PlayNode tempNode = appMain.cameraMap.get(deviceId);
				if (tempNode!=null)
					acMain.toPlay(tempNode);
				
			}
		}
		
	}

	class ViewHolder {
		FrameLayout view;
		TextView tv;
		ImageView img;
		TextView tvTime;
		ImageView newIcon; 
		TextView tvMessage;
	};

}
