/*
 * Shows the app's alarm list in a pull-to-refresh list and lets the user mark an alarm as read,
 * delete one alarm, or delete all of them. A pull refresh runs SearchMsgThread, and its callback
 * ends the refresh and rebinds the adapter to appMain's alarm list. That list is the shared state
 * these paths read and edit. Deletes go through a confirm dialog to ClientCore; its reply handler
 * edits the same list and posts OK or ERROR to the fragment's handler, which hides the progress
 * dialog and rebinds the adapter. onCreate must run before the view is built, because the view
 * code reads con and appMain.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.LantaDex.R;
import com.adapter.AlarmEventAdapter;
import com.entity.MessageInfo;
import com.entity.Show;
import com.ui.component.PullListView;
import com.ui.component.ShowProgress;
import com.utils.SaveRecord;
import com.utils.SearchMsgThread;
import com.utils.ShowMsgNumberListener;
import com.lorviVik.AppMain;

import java.util.List;

public class FgAlarmEvent extends Fragment implements View.OnClickListener {
	private Activity con;
	List<MessageInfo> nodeList;
	AlarmEventAdapter adapter;
	public PullListView listview;
	public AppMain appMain;

	private View view;
	ShowProgress sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// con and appMain are set here because initeView and every listener below read them; the
		// cast assumes the hosting application is an AppMain.
		con = getActivity();
		appMain = (AppMain) con.getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so the list, its adapter and its listeners are
		// built only once across repeated onCreateView calls.
		if (view == null) {
			initeView(inflater, container);
		}

		// A reused view can still be attached to its previous container, and adding a child that
		// already has a parent throws IllegalStateException, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fg_alarm_event, container, false);
		listview = (PullListView) view.findViewById(R.id.lvLive);

		view.findViewById(R.id.menu_btn1).setOnClickListener(this);
		adapter = new AlarmEventAdapter(con);
		listview.setAdapter(adapter);

		// A pull fires a new SearchMsgThread; once it reports counts, the refresh indicator is
		// closed and the adapter is rebound to the alarm list.
		listview.setonRefreshListener(new PullListView.OnRefreshListener() {
			public void onRefresh() {
				Log.d("setonRefreshListener", "setonRefreshListener:onRefresh");
				new SearchMsgThread(con, new ShowMsgNumberListener() {

					@Override
					public void showNumber(int allMsgCount,int newMsgCount) {
						Log.i("showNumber", "msg:" + allMsgCount
								+ ",   alarm=" + newMsgCount);
						listview.onRefreshComplete();
						setListData();

					}
				}).execute();
			}
		});
		listview.refresh();
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.w("onItemLongClick", "onItemLongClick:"+position+"删除报警");
				// Row positions run one ahead of alarm list indexes, so position 1 maps to alarm
				// 0. Returning true consumes the long press, so the item click handler does not
				// also run.
				showDeleteDialog(appMain.getAlarmList().get(position-1).getAlarmId());
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the alarm as read, writes the whole list to ALARM_FILE_PATH so the flag
				// survives a restart, then rebinds the adapter.
				appMain.getAlarmList().get(position-1).setNew(false);
				SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH, appMain.getAlarmList());
				adapter.setNodeList(appMain.getAlarmList());
				
			}
		});
	}

	/**
	 * adapter is null until initeView runs, so a call made before the view exists does nothing.
	 */
	public void setListData() {
		if (adapter != null) {
			adapter.setNodeList(appMain.getAlarmList());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.menu_btn1:
			List<MessageInfo> listMessage = appMain.getAlarmList();
			// Delete-all is offered only when there are alarms. The empty id tells
			// showDeleteDialog and deleteAlarm to take the delete-all path.
			if (listMessage != null && listMessage.size() > 0) {
				showDeleteDialog("");
			}
			break;

		default:
			break;
		}
	}

	public void showDeleteDialog(final String alarmId) {
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		// TextUtils.isEmpty is true for both null and "", so either value selects the delete-all
		// title and message.
		if(TextUtils.isEmpty(alarmId)){
			ab.setTitle(R.string.delete_all);
			ab.setMessage(getString(R.string.delete_all_tips));
		}else{
			ab.setTitle(R.string.delete);
			ab.setMessage(getString(R.string.delete_tips));
		}
		ab.setPositiveButton(R.string.positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAlarm(alarmId);
					}
				});
		// A null listener on the negative button just closes the dialog without deleting.
		ab.setNegativeButton(R.string.negative, null);
		ab.show();
	}

	ShowProgress progressDialog;

	void deleteAlarm(final String alarmId) {
		// One progress dialog is created on first use and reused for later deletes.
		if (progressDialog == null) {
			progressDialog = new ShowProgress(con);
		}
		progressDialog.show();
		ClientCore clientCore = ClientCore.getInstance();
		if (TextUtils.isEmpty(alarmId)) {
			clientCore.deleteAllAlarm(new Handler() {
				public void handleMessage(Message msg) {
					ResponseCommon responseCommon = (ResponseCommon) msg.obj;
					// Only a non-null response with h set and h.e equal to 200 counts as success;
					// any other reply logs and posts ERROR.
					if (responseCommon != null && responseCommon.h != null) {
						if (responseCommon.h.e == 200) {
							// The local list is cleared only after the server confirms, so a
							// failed request leaves the displayed alarms untouched.
							appMain.getAlarmList().clear();
							handler.sendEmptyMessage(OK);
						} else {
							Log.e("deleteAllAlarm", "删除所有报警信息失败!code="+responseCommon.h.e);
							handler.sendEmptyMessage(ERROR);
						}
					} else {
						Log.e("deleteAllAlarm", "删除所有报警信息失败! error="+msg.what);
						handler.sendEmptyMessage(ERROR);
					}
					super.handleMessage(msg);
				};
			});
		} else {
			clientCore.deleteAlarm(alarmId, new Handler() {
				public void handleMessage(Message msg) {
					ResponseCommon responseCommon = (ResponseCommon) msg.obj;
					if (responseCommon != null && responseCommon.h != null) {
						if (responseCommon.h.e == 200) {
							// Removes the first alarm whose id matches and stops, so the index
							// shift caused by remove is never hit. If no id matches, the list is
							// unchanged but OK is still posted.
							for (int i = 0; i < appMain.getAlarmList().size(); i++) {
								if(alarmId.equals(appMain.getAlarmList().get(i).getAlarmId())){
									appMain.getAlarmList().remove(i);
									break;
								}
							}
							handler.sendEmptyMessage(OK);
						} else {
							Log.e("deleteAllAlarm", "删除报警信息失败!code="+responseCommon.h.e);
							handler.sendEmptyMessage(ERROR);
						}
					} else {
						Log.e("deleteAllAlarm", "删除报警信息失败! error="+msg.what);
						handler.sendEmptyMessage(ERROR);
					}
					super.handleMessage(msg);
				};
			});
		}

	}

	protected static final int OK = 1;
	protected static final int ERROR = 2;
	/**
	 * This Handler binds to the Looper of the thread that creates the fragment. It dismisses the
	 * progress dialog for both results; progressDialog is always set by deleteAlarm before OK or
	 * ERROR can be sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case OK:
				setListData();
				Show.toast(con, R.string.delete_success);
				break;
			case ERROR:
				Show.toast(con, R.string.delete_failed);
				break;
			default:
				break;
			}
		}
	};

}
