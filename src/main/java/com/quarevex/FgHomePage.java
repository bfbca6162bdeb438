/*
 * Builds the home screen: a set of menu icons, an image slider, and a short alarm list inside a
 * swipe-to-refresh layout. A swipe calls refresh(), which runs SearchMsgThread; its callback calls
 * setListData(), which stops the spinner, rebinds the adapter to appMain's alarm list and toggles
 * the empty-state panel. Menu taps switch tabs through acMain.fragmentTransaction, open another
 * activity, or show a notice dialog. acMain is assigned only through setAcMain, so it must be set
 * before a tab icon is tapped. onResume and onPause start and stop the slider's auto cycle and a
 * shaking animation on the empty-list image.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.LantaDex.R;
import com.adapter.AlarmEventSimpleAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.entity.MessageInfo;
import com.utils.SearchMsgThread;
import com.utils.ShowMsgNumberListener;
import com.lorviVik.AcAlarmManage;
import com.lorviVik.AcLocalFile;
import com.lorviVik.AcMain;
import com.lorviVik.AppMain;

import java.util.HashMap;
import java.util.List;

public class FgHomePage extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, BaseSliderView.OnSliderClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	TextView tvTitle;
	Activity context;
	ViewGroup container;
	AlarmEventSimpleAdapter adapter;
	ListView listview;
	LayoutInflater inflater;
	AcMain acMain;
    public AcMain getAcMain() {
		return acMain;
	}

	public void setAcMain(AcMain acMain) {
		this.acMain = acMain;
	}

	private View view;
    private SwipeRefreshLayout swipeLayout;
	private Activity con;
	public AppMain appMain;
    final String TAG = "FgHomePage--->";
    private SliderLayout mDemoSlider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Log.i("slide", "ActivityFragment-->onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "ActivityFragment->onCreateView");
		this.inflater = inflater;
		this.container = container;
		  // con and appMain are reassigned on every call and must be set before initeView and
		  // setListData, because both read them.
		  con = getActivity();
	        appMain = (AppMain) con.getApplicationContext();
		// The view is built once and cached. setListData still runs on each call, so a reused view
		// shows the current alarm list.
		if (view == null) {
			initeView(inflater, container);
		}
		setListData();
		Log.i("ActivityFragment", "ActivityFragment-->onCreateView");
		// A cached view may still be attached to its old container, and adding a child that
		// already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void startShakeAnimation(View v) {
		// CycleInterpolator(3) turns each 1000 ms run into sin(2π·3·t), so the angle swings
		// between −15° and +15° three times around the view's centre; for example, at 1/12 s, t =
		// 1/12 gives sin(π/2) = 1, which is 15°.
		CycleInterpolator interpolator = new CycleInterpolator(3);
		RotateAnimation animation = new RotateAnimation(0, 15,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setStartOffset(2000); // 开始时间
		animation.setDuration(1000); // 动画时间
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(interpolator);
		v.startAnimation(animation);
	}

	private void initeView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fg_home_page, container, false);
		mDemoSlider = (SliderLayout)view.findViewById(R.id.slider);
		
// ----------------------------Icon------------------------------//
		view.findViewById(R.id.menu_live).setOnClickListener(this);
		view.findViewById(R.id.menu_playback).setOnClickListener(this);
		view.findViewById(R.id.menu_map).setOnClickListener(this);
		view.findViewById(R.id.menu_file).setOnClickListener(this);
		view.findViewById(R.id.menu_alarm_event).setOnClickListener(this);
		view.findViewById(R.id.menu_manage).setOnClickListener(this);
		view.findViewById(R.id.main_alarm_nomsg_txt).setOnClickListener(this);
		view.findViewById(R.id.menu_patrol).setOnClickListener(this);
		view.findViewById(R.id.menu_patrol_random).setOnClickListener(this);
		view.findViewById(R.id.menu_patrol_spot).setOnClickListener(this);
		view.findViewById(R.id.menu_cloud_video).setOnClickListener(this);
		view.findViewById(R.id.menu_passenger_analysis).setOnClickListener(this);
		view.findViewById(R.id.menu_heat_analysis).setOnClickListener(this);
		view.findViewById(R.id.menu_intelligent_analysis).setOnClickListener(this);

// ----------------------------Icon------------------------------//		
		swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
	                android.R.color.holo_green_light, 
	                android.R.color.holo_orange_light, 
	                android.R.color.holo_red_light);

		listview = (ListView)view.findViewById(R.id.home_eventlist);
		adapter = new AlarmEventSimpleAdapter(con);
		listview.setAdapter(adapter);
		// Each key becomes a slide's description text and maps to its drawable. HashMap does not
		// promise insertion order, so slide order follows the map's iteration order.
		HashMap<String,Integer> file_maps = new HashMap<String, Integer>();
        file_maps.put("1",R.drawable.ad1);
        file_maps.put("2", R.drawable.ad2);
        file_maps.put("3", R.drawable.ad3);
        file_maps.put("4", R.drawable.ad4);
        file_maps.put("5", R.drawable.ad5);
        
        for(String name : file_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(con);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            mDemoSlider.addSlider(textSliderView);
        }
        
	}

	public void setListData() {
		// The spinner is stopped first, so it ends whether or not there are alarms. swipeLayout is
		// only non-null after initeView, so this must not run before the view is built.
		if(swipeLayout.isRefreshing()){
			swipeLayout.setRefreshing(false);
		}
		if (adapter != null) {
			List<MessageInfo> listmessage = appMain.getAlarmList();
			View alarmListLayout = view.findViewById(R.id.alarm_layout);
			// With a null or empty list the adapter is not rebound and keeps its previous rows.
			// The no-message panel is changed only while alarm_layout is visible; otherwise it is
			// left as it is.
			if ( listmessage!= null && listmessage.size() > 0) {
				adapter.setNodeList(appMain.getAlarmList());
				if (alarmListLayout.getVisibility() == View.VISIBLE) {
					view.findViewById(R.id.alarm_nomsg_relLay).setVisibility(
							View.GONE);
				}
			} else {
				if (alarmListLayout.getVisibility() == View.VISIBLE){
				view.findViewById(R.id.alarm_nomsg_relLay).setVisibility(View.VISIBLE);
			}
		}
		}
	}

	public void refresh() {
		// The callback's counts are only logged; the list itself is reread from appMain inside
		// setListData.
		new SearchMsgThread(con, new ShowMsgNumberListener() {

			@Override
			public void showNumber(int allMsgCount,int newMsgCount) {
				Log.i("showNumber", "msg:" + allMsgCount
						+ ",   alarm=" + newMsgCount);
				setListData();
			}
		}).execute();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the no-message text and the manage icon open AcAlarmManage.
		case R.id.main_alarm_nomsg_txt:
			con.startActivity(new Intent(con, AcAlarmManage.class));
			break;
		case R.id.menu_live:
			// Tabs are chosen by index: 1 for live, 2 for playback and 3 for alarm events, all
			// handled by acMain.
			acMain.fragmentTransaction(1);
			break;
		case R.id.menu_playback:
			acMain.fragmentTransaction(2);
			break;
		case R.id.menu_manage:
			con.startActivity(new Intent(con,AcAlarmManage.class));
			break;
		case R.id.menu_patrol:
			// Patrol, cloud video and the analysis icons all open the same notice dialog.
			showDialog();
			break;
		case R.id.menu_patrol_random:
			showDialog();
			break;
		case R.id.menu_patrol_spot:
			showDialog();
			break;
		case R.id.menu_cloud_video:
			showDialog();
			break;
		case R.id.menu_file:
			con.startActivity(new Intent(con,AcLocalFile.class));
			break;
		case R.id.menu_alarm_event:
			acMain.fragmentTransaction(3);
			break;
		case R.id.menu_passenger_analysis:
			showDialog();
			break;
		case R.id.menu_heat_analysis:
			showDialog();
			break;
		case R.id.menu_intelligent_analysis:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog shows only the message_tip title. Its positive button has a null listener, so
	 * tapping it only closes the dialog.
	 */
	void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(con)
				.setTitle(R.string.message_tip)
				.setPositiveButton(R.string.positive, null).create();
		dialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", "ActivityFragment-->onStop");
	}

	@Override
	public void onResume() {
		Log.i("ActivityFragment", "ActivityFragment-->onResume");
        // mDemoSlider is null until initeView has run, and it guards both the slider and the image
        // lookup. The shake restarts on every resume.
        if(mDemoSlider!=null){
     	   startShakeAnimation(view.findViewById(R.id.home_eventlist_nomsg_img));
     	   mDemoSlider.startAutoCycle();
        }
		super.onResume();

	}

	@Override
	public void onPause() {
		// This cancels the animation that onResume put on the image and stops the slider cycling
		// while the screen is not in front.
		if(mDemoSlider!=null){
			mDemoSlider.stopAutoCycle();
			view.findViewById(R.id.home_eventlist_nomsg_img).getAnimation().cancel();
		}
		super.onPause();
		Log.i("ActivityFragment", "ActivityFragment-->onPause");
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        
    }
    
	@Override
	public void onStart() {

		Log.i("ActivityFragment", "ActivityFragment-->onStart");
		super.onStart();

	}

	@Override
	public void onDestroy() {

		Log.i("ActivityFragment", "ActivityFragment-->onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i("ActivityFragment", "ActivityFragment-->onDestroyView");
		super.onDestroyView();

	}

	@Override
	public View getView() {
		Log.i("ActivityFragment", "ActivityFragment-->getView");
		return super.getView();
	}

	/**
	 * Called by swipeLayout, which registered this fragment in initeView.
	 */
	@Override
	public void onRefresh() {
		refresh();
	}

}
