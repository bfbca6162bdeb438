/*
 * Shows the application's device tree and lets the user expand or collapse DVR and directory nodes
 * in place; the menu button closes the screen. The adapter first gets appMain.getRootList1() in
 * initeView, but onCreate and onResume replace it with appMain.getNodeList(), which is the flat
 * list that expanding and collapsing edit. onRefresh reloads data from the server on a background
 * thread and then refreshes the list.
 */
package com.lorviVik;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.LantaDex.R;
import com.adapter.DeviceManagerAdapterNew;
import com.entity.PlayNode;
import com.utils.CommonData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AcAlarmManage extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	public AppMain appMain;
	private Activity con;
	private ListView listView;
	public DeviceManagerAdapterNew deviceManagerAdapter;
	public List<PlayNode> nodeList = new ArrayList<PlayNode>();

	public int clickPosition = 0;
	public boolean isExanble = false;

	private List<PlayNode> addToPlayNodeList = new ArrayList<PlayNode>();

	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("slide", "liveFragment-onCreateView");

		con = this;
		appMain = (AppMain) con.getApplication();
		
		// initeView has to come first because it sets the view field that setContentView shows.
		initeView(LayoutInflater.from(this));
		setContentView(view);
		
		RefreshListView();
		findViewById(R.id.menu_btn1).setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		Log.w("onResume", "onResume--------->FgListManagerNew");
		super.onResume();
		RefreshListView();
	}

	public void initeView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.ac_alarm_manager, null, false);

		listView = (ListView) view.findViewById(R.id.lvLive);

		deviceManagerAdapter = new DeviceManagerAdapterNew(con);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		deviceManagerAdapter.setNodeList(appMain.getRootList1());
		listView.setAdapter(deviceManagerAdapter);

	}

	public void RefreshListView() {
		deviceManagerAdapter.setNodeList(appMain.getNodeList());
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.i("onPause", "onPause---->FgListManagerNew");
	}

	@Override
	public void onStop() {
		// The pending play list is emptied each time the screen stops.
		addToPlayNodeList.clear();
		super.onStop();
		Log.i("slide", "liveFragment--onStop");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn1:
			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayNode node = appMain.getNodeList().get(position);
		// Expanding inserts direct children after the parent, and collapsing removes all of its
		// descendants; other node types do nothing on tap.
		if (node.IsDvr() || node.IsDirectory()) {
			node.isExpand = !node.isExpand;
			if (node.isExpand) {
				appMain.getNodeList().addAll(position + 1, node.channels);
			} else {
				referenceChild(node, appMain.getNodeList());
			}
			RefreshListView();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Removes every descendant of the node from the flat list and gives each one the parent's
	 * isExpand value, so a subtree that is opened again starts with its children collapsed.
	 */
	void referenceChild(PlayNode node, LinkedList<PlayNode> list) {
		if (node.channels != null)
			for (PlayNode tempNode : node.channels) {
				tempNode.isExpand = node.isExpand;
				list.remove(tempNode);
				if (tempNode.channels != null)
					referenceChild(tempNode, list);

			}
	}
	

	@Override
	public void onRefresh() {
		// Fetches server data off the UI thread and waits one second before refreshing the list.
		new Thread() {
			public void run() {
				CommonData.GetDataFromServer(appMain.getPlayerclient(), appMain);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RefreshListView();
				super.run();
			}
		}.start();

	}

	class GetList1 extends AsyncTask<Void, Void, Void> {

		public GetList1() {
			super();
		}

		boolean isRefresh = false;

		public GetList1(boolean isRefresh) {
			super();
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			nodeList = appMain.getNodeList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the UI thread and hands the node list loaded in doInBackground to the
			// adapter.
			deviceManagerAdapter.setNodeList(nodeList);
			super.onPostExecute(result);
		}
	}

}
