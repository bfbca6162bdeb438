package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.Core.PlayGlCore;
import com.Player.Source.TVideoFile;
import com.LantaDex.R;
import com.entity.PlayNode;
import com.lorviVik.AcAddToPlay;
import com.lorviVik.AcMain;
import com.lorviVik.AppMain;
import com.video.h264.DecodeGlDisplay;
import com.yuv.glDisplay.GLFrameSurface;

import java.util.ArrayList;
import java.util.List;

/**
 * Live view (tab 1). Shows one play window per node of nodeList: the camera's name above a
 * GLFrameSurface, fed by a PlayGlCore through a DecodeGlDisplay. The windows exist only while the
 * fragment's view does; nodes handed over before that are played once the view is created.
 */
public class FgPlay extends Fragment implements View.OnClickListener {
	/**
	 * Holds the play windows; null until the view exists (AcMain.toPlay waits for it).
	 */
	public ViewGroup playLayout;
	protected AcMain acMain;
	protected List<PlayNode> nodeList = new ArrayList<PlayNode>();
	private List<PlayWindow> windows = new ArrayList<PlayWindow>();
	protected View controlView;
	private View hintView;

	/** Request codes AcMain.onActivityResult expects from AcAddToPlay for this tab. */
	protected int singleRequestCode = 2;
	protected int multiRequestCode = 1;
	protected boolean isPlayBack = false;

	public void setAcMain(AcMain acMain) {
		this.acMain = acMain;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_play, container, false);
		playLayout = (ViewGroup) view.findViewById(R.id.play_layout);
		playLayout.setOnClickListener(this);
		controlView = view.findViewById(R.id.play_control);
		hintView = view.findViewById(R.id.play_hint);
		view.findViewById(R.id.play_add).setOnClickListener(this);
		view.findViewById(R.id.play_stop).setOnClickListener(this);
		// Plays what was handed over while there was no view, or what played before a tab switch.
		playAll();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Leaving the tab stops the windows but keeps nodeList for the next visit.
		stopWindows();
		HideContolView();
		playLayout = null;
		controlView = null;
		hintView = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_layout:
			// Only reachable while no window covers the area.
			if (windows.isEmpty())
				openAddToPlay(true, singleRequestCode);
			break;
		case R.id.play_add:
			openAddToPlay(false, multiRequestCode);
			break;
		case R.id.play_stop:
			Stop();
			break;
		default:
			break;
		}
	}

	/**
	 * Started through the activity: a fragment's own startActivityForResult would re-encode the
	 * request code, and AcMain compares the raw codes.
	 */
	void openAddToPlay(boolean isSingleSelect, int requestCode) {
		Intent intent = new Intent(getActivity(), AcAddToPlay.class);
		intent.putExtra("isSingleSelect", isSingleSelect);
		intent.putExtra("isPlayBack", isPlayBack);
		getActivity().startActivityForResult(intent, requestCode);
	}

	public void addNode(PlayNode node) {
		nodeList.add(node);
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = new ArrayList<PlayNode>(nodeList);
	}

	public void initePlayDataAndPlay() {
		playAll();
	}

	public void initeNodeListAndPlay() {
		playAll();
	}

	/**
	 * Takes each node again from appMain.cameraMap, so renamed cameras show their new name and
	 * removed ones are dropped, then plays the list again.
	 */
	public void initeListViewData() {
		AppMain appMain = (AppMain) acMain.getApplicationContext();
		List<PlayNode> current = new ArrayList<PlayNode>();
		for (PlayNode node : nodeList) {
			PlayNode fresh = appMain.cameraMap.get(node.node.sDevId);
			if (fresh != null)
				current.add(fresh);
		}
		nodeList = current;
		playAll();
	}

	/**
	 * Stops all windows and forgets their nodes, leaving the empty play area.
	 */
	public void Stop() {
		stopWindows();
		nodeList.clear();
		HideContolView();
	}

	public void HideContolView() {
		if (controlView != null)
			controlView.setVisibility(View.GONE);
		if (acMain != null)
			acMain.isPTZControl = false;
	}

	/**
	 * Shows the control view; in live view Back hides it again (AcMain checks isPTZControl).
	 */
	protected void showControlView() {
		controlView.setVisibility(View.VISIBLE);
		acMain.isPTZControl = true;
	}

	/**
	 * The recording window index plays, null for live.
	 */
	protected TVideoFile getFile(int index) {
		return null;
	}

	/**
	 * Whether the node at index has something to play.
	 */
	protected boolean canPlay(int index) {
		return true;
	}

	/**
	 * Replaces the windows by one per playable node. Without a view it only keeps the list.
	 */
	protected void playAll() {
		if (playLayout == null)
			return;
		stopWindows();
		Context context = playLayout.getContext();
		for (int i = 0; i < nodeList.size(); i++) {
			if (canPlay(i))
				windows.add(new PlayWindow(context, nodeList.get(i), getFile(i)));
		}
		hintView.setVisibility(windows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void stopWindows() {
		for (PlayWindow window : windows)
			window.stop();
		windows.clear();
		if (playLayout != null) {
			playLayout.removeAllViews();
			hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One camera on screen: its name and surface in playLayout, its stream and its decoder.
	 */
	class PlayWindow {
		PlayGlCore playCore;
		DecodeGlDisplay decodeDisplay;

		PlayWindow(Context context, PlayNode node, TVideoFile file) {
			LinearLayout window = new LinearLayout(context);
			window.setOrientation(LinearLayout.VERTICAL);
			TextView name = new TextView(context);
			name.setText(node.getName());
			window.addView(name, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			GLFrameSurface surface = new GLFrameSurface(context);
			window.addView(surface, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			window.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showControlView();
				}
			});
			playLayout.addView(window, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

			playCore = new PlayGlCore(context);
			playCore.Play(node.getDeviceId(), file);
			decodeDisplay = new DecodeGlDisplay();
			decodeDisplay.SetParam(playCore, surface);
			decodeDisplay.Play();
		}

		void stop() {
			try {
				// Returns once the decode loop has seen the stop flag.
				decodeDisplay.Stop();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playCore.Stop();
		}
	}
}
