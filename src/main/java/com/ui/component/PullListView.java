package com.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that refreshes when pulled down at its top. It has exactly one header row (not
 * selectable), which shows a progress bar while refreshing, so item positions are adapter
 * positions + 1.
 */
public class PullListView extends ListView {

	/** Downward distance in dp that counts as a pull */
	private static final int PULL_DISTANCE_DP = 60;

	private final ProgressBar progressBar;
	private final int pullDistance;
	private OnRefreshListener refreshListener;
	private boolean isRefreshing;
	/** Where the current touch went down at the top, or -1 */
	private float downY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		header.addView(progressBar);
		addHeaderView(header, null, false);
		pullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Shows the header busy and runs the listener. */
	public void refresh() {
		isRefreshing = true;
		progressBar.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** Ends the refresh started by refresh() or a pull. */
	public void onRefreshComplete() {
		isRefreshing = false;
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !isRefreshing && getFirstVisiblePosition() == 0
					&& ev.getY() - downY >= pullDistance) {
				refresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
