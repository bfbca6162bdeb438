/*
 * Lets the user pick cameras from an expandable device tree and hands the choice back to the
 * calling activity through setResult. In live mode the tapped camera or the checked cameras are
 * returned at once. In playback mode two checkboxes that exclude each other drive one
 * TimePickerView to set a start and end time. Recorded files for each chosen camera are then
 * fetched with PlayerSearchCore on background threads, and the node, times and file lists are
 * returned together. Tree expansion splices child channels into and out of the application's flat
 * node list, which the adapter redisplays. The static startTime and endTime come from initeDate
 * and are read by both search paths, so a playback search relies on onCreate having run initeDate.
 */
package com.lorviVik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.LantaDex.R;
import com.adapter.SelectChannelAdapter;
import com.entity.PlayNode;
import com.entity.Show;
import com.entity.VideoListResult;
import com.ui.component.TimePickerView;
import com.utils.CommonData;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AcAddToPlay extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView btnAdd;
	public List<PlayNode> nodeList = new ArrayList<PlayNode>();
	private AppMain appMain;
	private SelectChannelAdapter selectChannelAdapter;
	private ListView listView;
	/**
	 * Message codes posted by the search threads; SEARCH_FINISH has no case in handler, so it
	 * reaches the default branch and shows nothing.
	 */
	private static final int SEARCH_FINISH = 2;
	private static final int SEARCH_FAILED = 3;
	private static final int SEARCH_NODATA = 4;
	/**
	 * Read from the launching Intent; when true, tapping a camera returns it at once instead of
	 * collecting a multi-selection.
	 */
	boolean isSingleSelect = false;
	boolean isPlayBack=false;
	TimePickerView timePickerView;

	/**
	 * Camera tapped in single-select playback mode, kept here so Search can put it in the result
	 * after its thread finishes.
	 */
	PlayNode selectNode;

	CheckBox cbox_time_start;
	CheckBox cbox_time_end;
	/**
	 * Set by initeDate to the start time in epoch milliseconds, read in the device's default time
	 * zone.
	 */
	public static long timeMills = 0;
 
	/**
	 * Shared by the picker callback, both search paths and the result Intents; initeDate replaces
	 * both objects each time it runs.
	 */
	public static TDateTime startTime;
	public static TDateTime endTime;

	/**
	 * Reused across single-camera searches and cleared before each one.
	 */
	private ArrayList<TVideoFile> singleData;
	/**
	 * Synchronized list holding one slot per searched node, so the threads can fill their own
	 * slots at the same time.
	 */
	private List<VideoListResult> multiData;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_add_to_play);
		
		isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
		isPlayBack = getIntent().getBooleanExtra("isPlayBack", false);
		appMain = (AppMain) getApplication();
		btnAdd = (TextView) findViewById(R.id.start_liveview);
		btnAdd.setOnClickListener(this);
		// The Add button is only needed to confirm a multi-selection, so single-select mode hides
		// it.
		if (isSingleSelect)
			btnAdd.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.lvLive);
		selectChannelAdapter = new SelectChannelAdapter(AcAddToPlay.this,
				isSingleSelect);
		// The adapter is handed the application's own node list, so expanding and collapsing nodes
		// here changes what it shows.
		selectChannelAdapter.setNodeList(appMain.getNodeList());
		selectChannelAdapter.setBtnAdd(btnAdd);
		listView.setOnItemClickListener(this);
		listView.setAdapter(selectChannelAdapter);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only playback mode wires up the time selection; live mode hides the whole selectTime
		// section.
		if(isPlayBack){
			cbox_time_start = (CheckBox) findViewById(R.id.cbox_time_start);
			cbox_time_end = (CheckBox) findViewById(R.id.cbox_time_end);
			cbox_time_start.setOnCheckedChangeListener(this);
			cbox_time_end.setOnCheckedChangeListener(this);
			timePickerView = (TimePickerView) findViewById(R.id.time_picker);
			timePickerView.setmCallBack(new TimePickerView.OnDateTimeSetListener() {
				@Override
				public void onDateTimeSet(int year, int monthOfYear,int dayOfMonth, int hour, int minute) {

					// Every field except the year is zero-padded to two digits, so month 3 and
					// minute 5 appear as "03" and "05".
					String inputTime = year + "-"+ String.format("%02d",monthOfYear)+ "-"+ String.format("%02d",dayOfMonth)+ " "+ String.format("%02d", hour) + ":"+ String.format("%02d", minute);
					// The checked box decides which bound is written, and the start time is
					// written when the end box is unchecked. Seconds are reset to 0 because the
					// picker has no seconds field.
					if (cbox_time_end.isChecked()) {
						cbox_time_end.setText(getString(R.string.kEndTime)+ "  " + inputTime);
						endTime.iYear = year;
						endTime.iMonth = monthOfYear;
						endTime.iDay = dayOfMonth;
						endTime.iHour = hour;
						endTime.iMinute = minute;
						endTime.iSecond = 0;
					} else {
						cbox_time_start.setText(getString(R.string.kStartTime)+ "  " + inputTime);
						startTime.iYear = year;
						startTime.iMonth = monthOfYear;
						startTime.iDay = dayOfMonth;
						startTime.iHour = hour;
						startTime.iMinute = minute;
						startTime.iSecond = 0;
						
					}
				}
			});
			// Must run after both checkboxes are found, because initeDate also writes their
			// labels.
			initeDate();
		}else{
			findViewById(R.id.selectTime).setVisibility(View.GONE);
		}
		
		RefreshListView();
	}

	/**
	 * Walks every channel list in appMain.chMap and collects each camera node whose selectState is
	 * 1, in the map's iteration order.
	 */
	ArrayList<PlayNode> getSelectedList() {
		ArrayList<PlayNode> result = new ArrayList<PlayNode>();
		for (Map.Entry<String, List<PlayNode>> entry : appMain.chMap.entrySet()) {
			List<PlayNode> tempList = entry.getValue();
			for (PlayNode tempNode : tempList) {
				if (tempNode.isCamera() && tempNode.selectState == 1) {
					result.add(tempNode);
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_liveview:
			ArrayList<PlayNode> list = new ArrayList<PlayNode>();
			list.addAll(getSelectedList());
			// With nothing selected, the tap does nothing.
			if (list.size() > 0) {
				Intent intent = new Intent();
				if(!isPlayBack){
					// Live mode returns the whole selection under "playList" and closes.
					setResult(RESULT_OK, intent.putExtra("playList", list));
					finish();
				}else{
					// Playback accepts at most four cameras; a larger selection only shows a
					// toast.
					if(list.size()>4){
						Show.toast(this, R.string.Maximum_Support);
					}else{
						multiSearch(list);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Collapses a node by removing each descendant from the flat list, recursing into their
	 * channels. Each child is given the parent's isExpand value, which is false on collapse, so a
	 * subtree that is opened again starts with its children collapsed.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// The position indexes the flat list directly, so that list must match the adapter's rows.
		PlayNode node = appMain.getNodeList().get(position);

		if (node.IsDvr() || node.IsDirectory()) {
			node.isExpand = !node.isExpand;
			if (node.isExpand) {
				// Expanding inserts only the direct children right after the parent; deeper levels
				// appear only when their own parent is expanded.
				appMain.getNodeList().addAll(position + 1, node.channels);
			} else {
				referenceChild(node, appMain.getNodeList());
			}
			RefreshListView();
		} else {
			// Only camera taps in single-select mode act here; other taps on leaf nodes are
			// ignored.
			if (isSingleSelect && node.isCamera()) {
				if(isPlayBack){					//回放
					selectNode = node;
					String id = node.getDeviceId();
					// The search runs on its own thread; Search finishes the activity itself if it
					// finds files.
					startSearch(id);
				}else{										//监控
					setResult(RESULT_OK,
							new Intent(AcAddToPlay.this, AcMain.class)
									.putExtra("playNode", node));
					finish();
				}
			}
		}
	}

	/**
	 * Hands the adapter the same list reference again so that it redraws.
	 */
	public void RefreshListView() {
		selectChannelAdapter.setNodeList(appMain.getNodeList());
	}

	@Override
	public void onRefresh() {
		btnAdd.setText(getResources().getString(R.string.kStartLiveView));
		// Reloads data from the server off the UI thread and waits one second before refreshing
		// the list.
		new Thread() {
			@Override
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
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other, so at most one bound is edited at a time.
		if (buttonView.getId() == R.id.cbox_time_end) {
			if (isChecked)
				cbox_time_start.setChecked(false);
		} else if (buttonView.getId() == R.id.cbox_time_start) {
			if (isChecked)
				cbox_time_end.setChecked(false);
		}
		// The picker stays visible while either box is checked and hides once both are unchecked.
		if (isChecked) {
			if (timePickerView.getVisibility() == View.GONE) {
				timePickerView.setVisibility(View.VISIBLE);
			}
		} else {
			if (!cbox_time_start.isChecked() && !cbox_time_end.isChecked())
				timePickerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The end time becomes now, including seconds. The start time becomes midnight of the day one
	 * hour earlier: at 14:20 that is 00:00 today, and at 00:30 it is 00:00 of the previous day.
	 * Calendar.MONTH counts from zero, hence the +1.
	 */
	void initeDate(){
		Calendar mCalendar = Calendar.getInstance(); 
		int defYear = mCalendar.get(Calendar.YEAR); 
		int defMonth = mCalendar.get(Calendar.MONTH) + 1;
		int defDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour =mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);
		
		startTime = new TDateTime();
		endTime = new TDateTime();
		endTime.iYear = defYear;
		endTime.iMonth = defMonth;
		endTime.iDay = defDay;
		endTime.iHour = hour;
		endTime.iMinute = minute;
		endTime.iSecond = mCalendar.get(Calendar.SECOND);
		
		mCalendar.add(Calendar.HOUR_OF_DAY, -1);
		startTime.iYear = mCalendar.get(Calendar.YEAR);
		startTime.iMonth = mCalendar.get(Calendar.MONTH)+1;
		startTime.iDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		startTime.iHour = 0;
		startTime.iMinute = 0;
		startTime.iSecond = 0;
		
		try {
			Calendar c = Calendar.getInstance();
			// Builds a "yyyyMMddHHmm" string, appends "00" for seconds and parses it to get
			// timeMills; if parsing fails, timeMills keeps its old value.
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse((startTime.iYear + String.format("%02d",startTime.iMonth) + String.format("%02d",startTime.iDay)+ String.format("%02d",startTime.iHour)+ String.format("%02d", startTime.iMinute))+"00"));
			timeMills = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cbox_time_end.setText(getString(R.string.kEndTime) + "  "+ formatTime(endTime));
		cbox_time_start.setText(getString(R.string.kStartTime) + "  "+ formatTime(startTime));
		
	}
	
	/**
	 * Produces "year-MM-dd HH:mm", without seconds, for the checkbox labels.
	 */
	public String formatTime(TDateTime startTime){
		return startTime.iYear + "-"+ String.format("%02d", startTime.iMonth) + "-"+ String.format("%02d", startTime.iDay)+ " "+ String.format("%02d", startTime.iHour) + ":"+ String.format("%02d", startTime.iMinute);
	}
	/**
	 * Narrows each field to the short or byte type used by Date_Time, the type the search API
	 * takes.
	 */
	public Date_Time changevalue(TDateTime startTime) {
		Date_Time sTime = new Date_Time();
		sTime.year = (short) (startTime.iYear);
		sTime.month = (short) (startTime.iMonth);
		sTime.day = (byte) (startTime.iDay);
		sTime.hour = (byte) (startTime.iHour);
		sTime.minute = (byte) (startTime.iMinute);
		sTime.second = (byte) (startTime.iSecond);
		return sTime;
	}

	private void startSearch(final String deviceID) {

		new Thread() {
			public void run() {
				Search(deviceID);
			}

		}.start();
	}

	/**
	 * Sets CommonData.VideoDeviceId and searches all record file types between startTime and
	 * endTime. A result above 0 counts as success, after which GetNextRecFile is drained until it
	 * returns null and the searcher is released. Any other result posts SEARCH_FAILED.
	 */
	public void Search(String deviceId) {
		if (singleData == null)
			singleData = new ArrayList<TVideoFile>();
		else
			singleData.clear();
		CommonData.VideoDeviceId = deviceId;
		PlayerSearchCore Search = new PlayerSearchCore(this);
		Date_Time sTime = changevalue(startTime);
		Date_Time eTime = changevalue(endTime);

		int res = Search.SearchRecFileEx(deviceId, sTime, eTime,
				PlayerSearchCore.NPC_D_MON_REC_FILE_TYPE_ALL);
		System.out.println("查找设备号：" + deviceId + "(" + sTime.hour + ":"
				+ sTime.minute + "--" + eTime.hour + ":" + eTime.minute + "),"
				+ "ret=" + res);
		if (res > 0) {
			while (true) {
				TVideoFile videofile = Search.GetNextRecFile();
				if (videofile == null) {
					System.out.println("查找结点结束");
					Search.Release();
					// With no files found, only a toast is shown and the screen stays open so
					// other times can be tried.
					if (singleData.size() == 0) {
						handler.sendEmptyMessage(SEARCH_NODATA);
						return;
					} else {
						VideoListResult vedioListResult = new VideoListResult();
						vedioListResult.multiData = singleData;
						handler.sendEmptyMessage(SEARCH_FINISH);
						
						// Returns the camera, both times and the file list to the caller, then
						// closes.
						Intent intent = new Intent(this, AcMain.class);
						setResult(RESULT_OK, intent
								.putExtra("playNode", selectNode)
								.putExtra("startDateTime", startTime)
								.putExtra("endTDateTime", endTime)
								.putExtra("vedioList", vedioListResult));
						finish();
						return;
					}

				}
				singleData.add(videofile);
				String starttime = videofile.shour + ":" + videofile.sminute
						+ ":" + videofile.ssecond;
				String endtime = videofile.ehour + ":" + videofile.eminute
						+ ":" + videofile.esecond;

				System.out.println("videofilename is:" + videofile.FileName
						+ " " + videofile.nFileSize + " " + starttime + "--"
						+ endtime + "  时长：" + GetLen(videofile));

			}
		} else {
			handler.sendEmptyMessage(SEARCH_FAILED);
			Search.Release();
		}

	}

	/**
	 * Starts one search thread per node. Each thread fills its node's place in multiData, and the
	 * result is set by the thread that fills the last empty place.
	 */
	public void multiSearch(List<PlayNode> nodeList) {

		if (multiData == null)
			multiData = Collections.synchronizedList(new ArrayList<VideoListResult>());
		else
			multiData.clear();
		multiData.addAll(Collections.<VideoListResult>nCopies(nodeList.size(), null));
		for (int i = 0; i < nodeList.size(); i++) {
			StartSearchRecorde search = new StartSearchRecorde(i, nodeList);
			search.start();
		}
	}

	public int GetLen(TVideoFile t) {

		// Adds up the differences of each field, using only the day of the month for days. For a
		// file from 23:59:50 to 00:00:10 the next day: 86400 - 82800 - 3540 - 40 = 20 seconds.
		int day = (t.eday - t.sday) * 24 * 3600;
		int hour = (t.ehour - t.shour) * 3600;
		int minute = (t.eminute - t.sminute) * 60;
		int second = t.esecond - t.ssecond;
		return (day + hour + minute + second);
	}

	/**
	 * Created with the activity on the UI thread, so toasts posted from search threads run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_NODATA:
				Show.toast(AcAddToPlay.this, R.string.not_found_record);
				break;
			case SEARCH_FAILED:
				Show.toast(AcAddToPlay.this, R.string.not_found_record);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Background step that only copies appMain.getNodeList() into nodeList; the other steps add
	 * nothing.
	 */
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

			super.onPostExecute(result);
		}
	}

	/**
	 * Searches one camera: index picks both the node from nodeList and the slot in multiData that
	 * this thread fills.
	 */
	class StartSearchRecorde extends Thread {
		List<PlayNode> nodeList;
		int index;

		public StartSearchRecorde(int index, List<PlayNode> nodeList) {
			this.nodeList = nodeList;
			this.index = index;
		}

		@Override
		public void run() {
			// Same search and draining loop as Search, but results go into a local list and
			// CommonData.VideoDeviceId is not set.
			PlayerSearchCore Search = new PlayerSearchCore(AcAddToPlay.this);
			List<TVideoFile> dataResult = new ArrayList<TVideoFile>();
			Date_Time sTime = changevalue(startTime);
			Date_Time eTime = changevalue(endTime);

			int res = Search.SearchRecFileEx(nodeList.get(index).getDeviceId(),
					sTime, eTime,
					PlayerSearchCore.NPC_D_MON_REC_FILE_TYPE_ALL);
			System.out.println("查找设备号：" + nodeList.get(index).getDeviceId()
					+ "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour
					+ ":" + eTime.minute + ")," + "ret=" + res);
			if (res > 0) {
				while (true) {
					TVideoFile videofile = Search.GetNextRecFile();
					if (videofile == null) {
						System.out.println("查找结点结束");
						Search.Release();
						if (dataResult.size() == 0) {
							handler.sendEmptyMessage(SEARCH_NODATA);
						} else {
							handler.sendEmptyMessage(SEARCH_FINISH);
						}
						break;
					}
					dataResult.add(videofile);
					String starttime = videofile.shour + ":"
							+ videofile.sminute + ":" + videofile.ssecond;
					String endtime = videofile.ehour + ":" + videofile.eminute
							+ ":" + videofile.esecond;

					System.out.println("videofilename is:" + videofile.FileName
							+ " " + videofile.nFileSize + " " + starttime
							+ "--" + endtime + "  时长："
							+ GetLen(videofile));

				}
			} else {
				handler.sendEmptyMessage(SEARCH_FAILED);
				Search.Release();
			}
			// An entry is set even on failure or no data, so every thread counts toward the
			// completion check below.
			VideoListResult vedioListResult = new VideoListResult();
			vedioListResult.multiData = dataResult;
			// Each thread writes only its own index, so the result lists keep the order of
			// nodeList.
			multiData.set(index, vedioListResult);
			if (!multiData.contains(null) && multiData.size() > 0) {
				// Returns the whole node list, both times and every per-node result list, then
				// closes.
				Intent intent = new Intent(AcAddToPlay.this, AcMain.class);
				setResult(RESULT_OK, intent
						.putExtra("playNode", (Serializable) nodeList)
						.putExtra("startDateTime", startTime)
						.putExtra("endTDateTime", endTime)
						.putExtra("vedioList", (Serializable) multiData));

				finish();

			}
			super.run();
		}
	}

}
