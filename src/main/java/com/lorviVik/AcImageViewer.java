/*
 * Full-screen pager over every local photo: initParam flattens the grid items of all
 * FgLocalPhoto.data sections into one list, and initView opens the pager at the index passed as
 * "position", with the title showing page over total.
 */
package com.lorviVik;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.LantaDex.R;
import com.adapter.LocalImageAdapter;
import com.entity.MediaGridItem;
import com.entity.MediaListItem;
import com.quarevex.FgLocalPhoto;
import com.ui.component.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class AcImageViewer extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	List<MediaGridItem> photoData;
	LocalImageAdapter adapter;
	TextView title;
	Button btn_back;
	int position;
	CustomViewPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_localimage);
		super.onCreate(savedInstanceState);
		initParam();
		initView();
	}
	
	void initParam(){
		position = getIntent().getIntExtra("position", 0);
		photoData = new ArrayList<MediaGridItem>();
		// The list follows section order and then item order, so the intent's position must index
		// into this combined list.
		for (MediaListItem item : FgLocalPhoto.data) {
			photoData.addAll(item.gridsItems);
		}
	}
	
	void initView(){
		
		title = (TextView) findViewById(R.id.title);
		// Shown one-based: position 0 of 12 photos reads 1/12.
		title.setText((position+1)+"/"+photoData.size());
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		pager = (CustomViewPager) findViewById(R.id.pager);
		adapter = new LocalImageAdapter(this, photoData);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(position, false);
	}

	void getGridItems() {


	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int page, float pageOffset,
			int pageOffsetPixels) {

	}

	@Override
	public void onPageSelected(int page) {
		// page is zero-based, so page 4 of 12 photos gives the title 5/12.
		position = page+1;
		title.setText((position)+"/"+photoData.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
