/*
 * Hosts five tab fragments behind a row of radio buttons and routes play and playback requests to
 * them. initMenu binds each button to its index, initView builds the fragment list once in the
 * same order, and fragmentTransaction(i) checks button i and swaps in fragment i. Results from
 * other screens arrive in onActivityResult and go through toPlay, toPlayBack or toPlayBackList,
 * which first switch tabs and then hand nodes to FgPlay or FgPlayBack. Broadcasts, onResume and
 * onRestoreInstanceState all post REFRESH to the shared handler, which refreshes the alarm list
 * when that fragment is visible.
 */
package com.lorviVik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDateTime;
import com.LantaDex.R;
import com.entity.OnClickItemToAddListener;
import com.entity.PlayNode;
import com.entity.Show;
import com.entity.VideoListResult;
import com.quarevex.FgAlarmEvent;
import com.quarevex.FgHomePage;
import com.quarevex.FgPlay;
import com.quarevex.FgPlayBack;
import com.quarevex.FgSettings;

import java.util.ArrayList;
import java.util.List;

public class AcMain extends FragmentActivity {
	protected static final int REFRESH = 0;

	private View main_menu;
	/**
	 * Index of the fragment now shown. It is -1 until the first switch, so the first
	 * fragmentTransaction(0) in initView always commits.
	 */
	int currentPage = -1;
	public static Context mContext;

	/**
	 * Button order must match the order in which fragments are added in initView: the listener for
	 * leftMenusId[i] calls fragmentTransaction(i).
	 */
	private int[] leftMenusId = new int[] { R.id.homepager, R.id.livepreview,
			R.id.playback, R.id.alarm, R.id.setting };

	/**
	 * Positions are fixed after initView: 0 FgHomePage, 1 FgPlay, 2 FgPlayBack, 3 FgAlarmEvent, 4
	 * FgSettings. The casts in the handler, toPlay, toPlayBack and onActivityResult depend on this
	 * order.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<RadioButton> leftMenus = new ArrayList<RadioButton>();
	private AppMain appMain;
	/**
	 * When true, the back key hides FgPlay's control view and is consumed instead of starting the
	 * exit sequence.
	 */
	public boolean isPTZControl = false;

	public View getHome_switcher() {
		return main_menu;
	}

	public void setHome_switcher(View home_switcher) {
		this.main_menu = home_switcher;
	}

	/**
	 * Handler:刷新当前可见的列表
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				// Each fragment is checked with isVisible, so only the tab on screen reacts to a
				// REFRESH.
				FgHomePage fgHome = (FgHomePage) fragments.get(0);
				if (fgHome.isVisible()) {
					Log.w("FgHomePage_updata", "列表刷新~~~~~~~~~~~~·~~~~~");
				}
				
				FgAlarmEvent fgAlarmEvent = (FgAlarmEvent) fragments.get(3);
				if (fgAlarmEvent.isVisible()) {
					// listview is checked because it may be unset; the refresh is then skipped.
					if (fgAlarmEvent.listview != null){
						fgAlarmEvent.listview.refresh();
					}
					Log.w("FgHomePage_updata", "列表刷新~~~~~~~~~~~~·~~~~~");
				}
				
				
				
				break;
			}
		}

	};
	private UpdateReceiver upReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		Log.i("onCreate", "onCreate------->");
		// Static reference to this activity for code that has no Context of its own. Each new
		// instance overwrites it, and it is not cleared here.
		mContext = AcMain.this;
		// initMenu must run before initView. initView ends in fragmentTransaction(0), which checks
		// button 0 only if leftMenus is already filled.
		initMenu();
		initView();
		// Broadcasts with PushService.ACTION_UPDATE_LISTVIEW become REFRESH messages. The receiver
		// is unregistered in onDestroy.
		upReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PushService.ACTION_UPDATE_LISTVIEW);
		registerReceiver(upReceiver, filter);
		try {
			// 强制显示menu按钮
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.class.getField(
									"FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			// 当api级别低时没有该字段，忽略
		} catch (IllegalAccessException e) {
			Log.w("addFlags",
					"Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()",
					e);
		}
		appMain = (AppMain) getApplication();

	}

	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// sendEmptyMessage only queues REFRESH, so the refresh runs on the main thread after this
		// callback returns.
		handler.sendEmptyMessage(REFRESH);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		handler.sendEmptyMessage(REFRESH);
		super.onResume();
	}

	

	private void initView() {
		main_menu = findViewById(R.id.main_menu);
		// Builds the five fragments only when the list is not already complete, and then shows the
		// first tab.
		if (fragments.size() != leftMenusId.length) {
			fragments.clear();
			FgHomePage fg = new FgHomePage();
			fg.setAcMain(this);
			fragments.add(fg);

			FgPlay fgPlay = new FgPlay();
			fgPlay.setAcMain(this);
			fragments.add(fgPlay);

			FgPlayBack fgPlayBack = new FgPlayBack();
			fgPlayBack.setAcMain(this);
			fragments.add(fgPlayBack);

			FgAlarmEvent fgAlarmEvent = new FgAlarmEvent();
			// FgAlarmEvent and FgSettings are not given this activity, unlike the first three
			// fragments.
			fragments.add(fgAlarmEvent);

			FgSettings fgMore = new FgSettings();
			fragments.add(fgMore);

			fragmentTransaction(0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Checks the tab button and swaps the content fragment. An out-of-range position is ignored
	 * for each step separately. The same Fragment instances are reused on every switch; the one
	 * already shown is not replaced again.
	 */
	public void fragmentTransaction(int position) {
		if (position < leftMenus.size()) {
			leftMenus.get(position).setChecked(true);

		}
		if (currentPage != position && position < fragments.size()) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.main_content_fragment,
					fragments.get(position));
			transaction.commit();
			currentPage = position;
		}
	}

	private void initMenu() {
		appMain = (AppMain) getApplicationContext();

		for (int i = 0; i < leftMenusId.length; i++) {
			leftMenus.add((RadioButton) findViewById(leftMenusId[i]));
			// Each listener keeps its own index, so clicking button i always switches to position
			// i.
			leftMenus.get(i).setOnClickListener(new MyOnClickListener(i));
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			super();
			index = i;
		}

		@Override
		public void onClick(View v) {
			fragmentTransaction(index);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(upReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For the item with id 17, playback is stopped here first. A background thread then clears
		// the shared node list, turns off local writing on the player client, stops the log thread
		// and kills the process. finish() runs at once on the main thread without waiting for that
		// thread.
		if (item.getItemId() == 17) {
			
			((FgPlay)fragments.get(1)).Stop();
			
			new Thread() {
				
				public void run() {
					
					appMain = (AppMain) getApplicationContext();
					PlayerClient playCilent = appMain.getPlayerclient();
					appMain.getNodeList().clear();
					playCilent.setWriteLocal(false);
					appMain.getWriteLogThread().setRun(false);
					android.os.Process.killProcess(android.os.Process.myPid());
				};
			}.start();
		

			
			finish();

		}
		return super.onOptionsItemSelected(item);
	}

	long firstClick = 0;
	long secondClick = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The return value tells the system whether the key was handled; every back press is
		// reported as handled.
		boolean canExit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPTZControl) {
				((FgPlay) fragments.get(1)).HideContolView();
				canExit = true;
			} else {
				// 两秒内连按两次返回键退出
				if (firstClick == 0) {
					firstClick = System.currentTimeMillis();
					// Clears firstClick after 2000 ms, so a press after that window starts the
					// sequence again with a new toast.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							firstClick = 0;
						}
					}, 2000);
					Show.toast(this, R.string.confirm_exit);
					canExit = true;
				} else {
					// Example: a first press at 10000 ms sets firstClick. A press at 11500 gives a
					// duration of 1500, which is not over 2000, so the activity finishes. A press
					// at 12500 would give 2500, which only resets firstClick.
					long duration = System.currentTimeMillis() - firstClick;
					if (duration > 2000) {
						canExit = true;
						firstClick = 0;
					} else {
						canExit = true;
						firstClick = 0;
						finish();
					}
				}
			}
		} else {
			// Keys other than back get the default handling.
			canExit = super.onKeyDown(keyCode, event);
		}
		return canExit;

	}

	/**
	 * 播放
	 * 
	 * @param node
	 */
	public void toPlay(final PlayNode node) {
		// Switching first makes the transaction put FgPlay in place before any node is added.
		fragmentTransaction(1);
		final FgPlay fgPlay = (FgPlay) fragments.get(1);
		// A null playLayout means FgPlay's view is not ready yet, because the transaction is
		// committed asynchronously. The node is then added after a delay instead.
		if (fgPlay.playLayout != null) {
			fgPlay.addNode(node);
			fgPlay.initePlayDataAndPlay();
		} else {
			ensureIniteFinished(fgPlay, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					fgPlay.addNode(node);
					fgPlay.initePlayDataAndPlay();
					super.handleMessage(msg);
				}

			});
		}

	}

	/**
	 * Waits 500 ms on a new thread, then sends what=0 to the given handler once; it does not check
	 * whether the fragment is ready. The handler runs the message on the looper it was created on,
	 * which in toPlay is the calling thread's.
	 */
	public void ensureIniteFinished(final FgPlay fgPlay, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
				super.run();
			}

		}.start();

	}

	/**
	 * Listener form of the play actions. A single node goes through toPlay. For several nodes,
	 * FgPlay plays from its own node list, and nodeList is only checked for content and logged.
	 */
	class AddToPlay implements OnClickItemToAddListener {

		@Override
		public void playItemNode(PlayNode node) {
			Log.i("nodelist", "单选播放节点名称是： " + node.getName());
			toPlay(node);
		}

		@Override
		public void playAllItemNode(List<PlayNode> nodeList, int currentParent) {
			if (nodeList != null && nodeList.size() > 0) {
				fragmentTransaction(1);
				((FgPlay) fragments.get(1)).initeNodeListAndPlay();
				Log.i("nodelist", "多选播放节点名称是： " + nodeList.get(0).getName());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		PlayNode node;
		List<PlayNode> nodeList;
		List<VideoListResult> videoListResults;
		TDateTime startDateTime;
		TDateTime endTDateTime;
		Log.w("onActivityResult", "onActivityResult arg0：" + requestCode
				+ ",arg1:" + resultCode);
		// Request 4 is handled whatever the result code; every other request code needs RESULT_OK.
		if (requestCode == 4) {// 刷新资源列表
			((FgPlay) fragments.get(1)).initeListViewData();
		} else if (resultCode == Activity.RESULT_OK) {
			 if (requestCode == 1) {
				// The playList extra replaces FgPlay's node list, which then starts playing; an
				// empty or missing list changes nothing.
				nodeList = (ArrayList<PlayNode>) intent.getSerializableExtra("playList");
				 
				if (nodeList != null && nodeList.size() > 0) {
					fragmentTransaction(1);
					((FgPlay) fragments.get(1)).setNodeList(nodeList);
					((FgPlay) fragments.get(1)).initeNodeListAndPlay();
					Log.i("nodelist", "多选播放节点名称是： " + nodeList.get(0).getName());
				}
			} else if (requestCode == 2) {
				node = (PlayNode) intent.getSerializableExtra("playNode");
				if (node != null)
					toPlay(node);
			} else if (requestCode == 3) {
				// A list of nodes with its time range and recording list goes to FgPlayBack. The
				// extra key playNode holds a list here but a single node for requests 2 and 5.
				nodeList = (List<PlayNode>) intent.getSerializableExtra("playNode");
				startDateTime = (TDateTime) intent.getSerializableExtra("startDateTime");
				endTDateTime = (TDateTime) intent.getSerializableExtra("endTDateTime");
				videoListResults = (List<VideoListResult>) intent.getSerializableExtra("vedioList");
				if (nodeList != null && nodeList.size() > 0) {
					toPlayBackList(nodeList, startDateTime, endTDateTime, videoListResults);
				}
				Log.w("onActivityResult", "ADD_TO_PLAYBACK_MULTI");
			} else if (requestCode == 5) {
				VideoListResult data;
				// A single node with a time range and one recording result. The times and data may
				// be null and are passed on as they are.
				node = (PlayNode) intent.getSerializableExtra("playNode");
				startDateTime = (TDateTime) intent.getSerializableExtra("startDateTime");
				endTDateTime = (TDateTime) intent.getSerializableExtra("endTDateTime");
				data = (VideoListResult) intent.getSerializableExtra("vedioList");
				if (node != null){
					toPlayBack(node, startDateTime, endTDateTime, data);
				}
				Log.w("onActivityResult", "ADD_TO_PLAYBACK_SINGLE");
			}
		}
	}

	public void toPlayBack(final PlayNode node, final TDateTime startDateTime, final TDateTime endTDateTime,
			final VideoListResult data) {

		// The tab is switched before the node is added, so FgPlayBack is the fragment shown.
		fragmentTransaction(2);
		((FgPlayBack) fragments.get(2)).addNode(node);
		((FgPlayBack) fragments.get(2)).initePlaybackDataAndPlay(startDateTime, endTDateTime, data);

	}

	public void toPlayBackList(final List<PlayNode> nodeList, final TDateTime startDateTime,
			final TDateTime endTDateTime, final List<VideoListResult> videoListResults) {

		// A null or empty list is ignored without switching tabs.
		if (nodeList != null && nodeList.size() > 0) {
			fragmentTransaction(2);
			((FgPlayBack) fragments.get(2)).setNodeList(nodeList);
			((FgPlayBack) fragments.get(2)).initePlaybackListAndPlay(startDateTime, endTDateTime,
					videoListResults);
			Log.i("nodelist", "多选播放节点名称是： " + nodeList.get(0).getName());
		}

	}

	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only posts REFRESH; the refresh itself runs on the main thread in
			// handler.handleMessage.
			handler.sendEmptyMessage(REFRESH);
		}
	}
}
