/*
 * Shows a tree of PlayNode devices as a flat list, indenting each row by its level and choosing
 * its icon and controls by whether the node is a DVR, a directory or a channel. Tapping a channel
 * row's settings button passes the node to AcAlertSettings. A worker thread and a Handler form a
 * second path: GetDeviceinfoList queries the node's parameters through the app's PlayerClient,
 * stores them in the static info field and posts GET_OK or GET_FAIL. The handler then opens
 * AcAlertSettings with the node's name and id, or shows a failure toast.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.LantaDex.R;
import com.entity.OnClickItemToAddListener;
import com.entity.PlayNode;
import com.entity.Show;
import com.ui.component.ShowProgress;
import com.lorviVik.AcAlertSettings;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAdapterNew extends BaseAdapter {
	private List<PlayNode> nodeList;
	private LayoutInflater inflater;
	private Context con;
	/**
	 * Reassigned on each getView call; it is valid only for the row being bound.
	 */
	private ViewHolder vh = new ViewHolder();
	private boolean showSelecter = false;
	private Drawable defaultImg, offLineDvrImg, onLineDvrImg, directoryImg;
	private Drawable online, offline;
	/**
	 * Stored only; setParentIsDvr does not refresh the rows, unlike setShowSelecter.
	 */
	public boolean parentIsDvr = false;
	
	public static final int MODIFY_DIR_SUCCESS = 4; //修改成功
	public static final int MODIFY_DIR_FIALED = 5;
	public TextView txtName, txtParameters, txtDelete;
	/**
	 * Static, so the last query result is shared by every adapter instance.
	 */
	public static TDevNodeInfor info;
	
	public DeviceManagerAdapterNew(Context con) {
		this.con = con;
		inflater = LayoutInflater.from(con);
		nodeList = new ArrayList<PlayNode>();
		defaultImg = con.getResources().getDrawable(R.drawable.list_channel);
		offLineDvrImg = con.getResources().getDrawable(R.drawable.list_equipment_dis);
		onLineDvrImg = con.getResources().getDrawable(R.drawable.list_equipment);
		directoryImg = con.getResources().getDrawable(R.drawable.list_body_group_n);
		appMain = (AppMain)con.getApplicationContext();
		
		//初始化图片
		Resources resources = con.getResources();
		online = resources.getDrawable(R.drawable.camera_online);
		offline = resources.getDrawable(R.drawable.camera_offline);
		
		online.setBounds(0, 0, online.getIntrinsicWidth(), online.getIntrinsicHeight());
		offline.setBounds(0, 0, offline.getIntrinsicWidth(), offline.getIntrinsicHeight());
	}

	OnClickItemToAddListener onClickItemToAddListener;

	public void setOnClickItemToAddListener(
			OnClickItemToAddListener onClickItemToAddListener) {
		this.onClickItemToAddListener = onClickItemToAddListener;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}
	
	public boolean isShowSelecter() {
		return showSelecter;
	}

	public void setShowSelecter(boolean showSelecter) {
		this.showSelecter = showSelecter;
		notifyDataSetChanged();
	}
	
	public boolean isParentIsDvr() {
		return parentIsDvr;
	}

	public void setParentIsDvr(boolean parentIsDvr) {
		this.parentIsDvr = parentIsDvr;
	}

	public int getCount() {
		return nodeList.size();
	}

	/**
	 * Returns null for every position, so callers cannot fetch a PlayNode through the AdapterView
	 * and must use getNodeList.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlayNode node = nodeList.get(position);

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.device_manage_item_new,null);
			vh.rlContainer = (RelativeLayout) convertView
					.findViewById(R.id.rlContainer);
			vh.tvName = (TextView) convertView.findViewById(R.id.show_name);
			vh.btnSetting = (Button) convertView.findViewById(R.id.item_stting);
			vh.imgThumb = (ImageView) convertView.findViewById(R.id.item_img);
			vh.imgState = (ImageView) convertView.findViewById(R.id.item_img1);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on each bind, so a recycled row never keeps the node from its
		// earlier position.
		vh.btnSetting.setOnClickListener(new OnClickListstener(node));
		stateSetting(convertView,  node, vh.rlContainer, vh.tvName, vh.imgThumb, vh.imgState, vh.btnSetting, position);

		return convertView;

	}

	void stateSetting(View parentView, PlayNode node, RelativeLayout rlContainer, TextView name, ImageView imgThumb, ImageView imgState, final Button btnSetting, int position) { 
		// The indent is 60 pixels per level: a level-2 node gets 120 px of left padding and
		// size-14 text, while a level-0 node gets no padding and size 18.
		rlContainer.setPadding(node.getLevel() * 60, 0, 0, 0);
		if(node.getLevel() > 0) {
			name.setTextSize(14.0f);
		} else{
			name.setTextSize(18.0f);
		}
			
		name.setText(node.getName() + "");
		// DVRs and directories show the expand arrow and hide the settings button; the arrow
		// follows isExpand, and a DVR icon also reflects its online state.
		if (node.IsDvr() || node.IsDirectory()) {
			imgState.setVisibility(View.VISIBLE);
			btnSetting.setVisibility(View.GONE);
			
			if(node.isExpand)
				imgState.setBackgroundResource(R.drawable.list_put_open);
			else 
				imgState.setBackgroundResource(R.drawable.list_put_away);
			
			if (node.IsDvr()) {
				if (node.isOnline())
					imgThumb.setImageDrawable(onLineDvrImg);
				else
					imgThumb.setImageDrawable(offLineDvrImg);
			}else{
				imgThumb.setImageDrawable(directoryImg);
			}
		}else{
			// Channels keep the arrow slot INVISIBLE rather than GONE, so the space stays reserved
			// and their names line up with expandable rows.
			btnSetting.setVisibility(View.VISIBLE);
			imgState.setVisibility(View.INVISIBLE);
			imgThumb.setImageDrawable(defaultImg);			
		}
	
	}
	
	@SuppressLint("HandlerLeak")
	public Handler hander = new Handler () {
		@Override
		public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
		      case GET_OK:
		        	pdLoading.dismiss();
		        	// The GET_OK message carries the PlayNode in obj; GET_FAIL is sent empty.
		        	PlayNode node = (PlayNode) msg.obj;
		        	Intent it = new Intent(con, AcAlertSettings.class);
		        	Log.w("modify","modify:" + node.getName() + ";---->id:"+ node.getDeviceId());
					it.putExtra("deviceName", node.getName());
					it.putExtra("currentId", node.getDeviceId());
		            con.startActivity(it);
		            break;
		      case GET_FAIL:
						pdLoading.dismiss();
						Show.toast(con, con.getString(R.string.get_parameters_failed));
		            break;
			 }
		};
	};
	
	void toAlertSettings(PlayNode node){
		Intent intent = new Intent(con, AcAlertSettings.class);
		// Sends the whole node as an extra, unlike the handler path, which sends only the name and
		// id.
		intent.putExtra("node", node);
		con.startActivity(intent);
	}
	
	
	class GetDeviceinfoList extends Thread {
		PlayNode node;
		
		public GetDeviceinfoList(PlayNode node){
			this.node = node;
		}
		
		@Override
		public void run() {
			Log.w("QueryDevNodeInfo","QueryDevNodeInfo:" + node.node.sDevId);
			// Called off the UI thread; the result is kept in the static info field, and the UI
			// thread learns of it only through hander.
			info = appMain.getPlayerclient().QueryDevNodeInfo(node.node);		
			if (info != null) {
				Log.w("info","设备名："+ info.sNodeName + "厂商：" + info.dwVendorId + 
						",设备类型：" + info.devicetype + "，用户名:" + info.pDevUser +
						 "，密码:***" + ",UmeyeID :"+info.pDevId + "，地址：" + info.pAddress + 
						 "连接模式：" + info.iConnMode + "码流：" + info.streamtype + "通道数：" + info.iChNo);
				Message message = new Message();
				message.what = GET_OK;
				message.obj = node;
				hander.sendMessage(message);
			}else{
				hander.sendEmptyMessage(GET_FAIL);
			}
			super.run();
		}
		
	}

	class ViewHolder {
		RelativeLayout rlContainer;
		TextView tvName;
		Button btnSetting;
		ImageView imgThumb, imgState;
	};

	private ShowProgress pdLoading;
	/**
	 * Message codes 2 and 3 for hander, distinct from MODIFY_DIR_SUCCESS 4 and MODIFY_DIR_FIALED
	 * 5.
	 */
	private final int GET_OK = 2,//获取设备配置参数成功
							GET_FAIL = 3;//获取设备配置参数失败
	AppMain appMain;
	
	/**
	 * The settings button opens AcAlertSettings directly through toAlertSettings, without querying parameters
	 * first.
	 */
	public class OnClickListstener implements View.OnClickListener {
		
		PlayNode node;
		public OnClickListstener(PlayNode node){
			this.node = node;
		}

		@Override
		public void onClick(View v) {
			toAlertSettings(node);
		}
		
	}
}
