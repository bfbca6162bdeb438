/*
 * Hosts the local video and photo lists as two fragments swapped into one container, with an edit
 * mode in the title bar. isSelectVideo records which fragment is showing, and every edit, delete
 * and select-all action goes to that fragment alone. visibility_Flag is the edit-mode state shared
 * by the edit button, the back key and setDefault, which together keep the menu, the button image
 * and the fragment's check boxes in step.
 */
package com.lorviVik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.LantaDex.R;
import com.quarevex.FgLocalPhoto;
import com.quarevex.FgLocalVideo;

public class AcLocalFile extends FragmentActivity implements View.OnClickListener {
	private TextView tvPhoto;
	private TextView tvVideo;// 视频

	private boolean visibility_Flag;// 当为false时，则隐藏编辑布局，否则显示

	private View localfile_menu;

	private Button btnEdit;

	private ImageView ivDelete, ivSelect;
	/**
	 * Starts true because init shows the video fragment first.
	 */
	private boolean isSelectVideo = true;
	FgLocalVideo fgLocalVideo;
	FgLocalPhoto fgLocalPhoto;
	/**
	 * Kept across tab switches and edit-mode changes; each tap on the select-all image inverts it
	 * and passes the new value to the showing fragment.
	 */
	private boolean isSelectAll;
	Fragment tempFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_local_file);
		init();

	}

	private void init() {
		tvPhoto = (TextView) findViewById(R.id.tv_photo);
		tvVideo = (TextView) findViewById(R.id.tv_video);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		localfile_menu = findViewById(R.id.ll_menu);
		ivDelete = (ImageView) findViewById(R.id.delete);
		ivSelect = (ImageView) findViewById(R.id.all);
		tvVideo.setSelected(true);

		tvPhoto.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		ivSelect.setOnClickListener(this);

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		fgLocalVideo = new FgLocalVideo();
		fgLocalPhoto = new FgLocalPhoto();

		fragmentTransaction(fgLocalVideo);
	}

	/**
	 * replace leaves one fragment in the container at a time; both fragments are created once in
	 * init and reused on every switch.
	 */
	public void fragmentTransaction(Fragment fragment) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragmet_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While edit mode is open, back only leaves edit mode (menu and check boxes) and consumes
		// the key instead of leaving the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && visibility_Flag) {
			setDefault();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video:
			// setDefault runs before isSelectVideo changes, so it clears the check boxes of the
			// fragment being left.
			setDefault();
			tvPhoto.setSelected(false);
			tvVideo.setSelected(true);
			isSelectVideo = true;
			fragmentTransaction(fgLocalVideo);
			break;
		case R.id.tv_photo:
			setDefault();
			tvPhoto.setSelected(true);
			tvVideo.setSelected(false);
			isSelectVideo = false;
			fragmentTransaction(fgLocalPhoto);
			break;
		case R.id.btnEdit:
			// Toggles edit mode: the button image switches between edit and cancel, and the menu
			// shows only while editing.
			if (visibility_Flag) {
				btnEdit.setBackgroundResource(R.drawable.common_title_edit);
				localfile_menu.setVisibility(View.GONE);
				visibility_Flag = false;
			} else {
				btnEdit.setBackgroundResource(R.drawable.common_title_cencel_selector);
				localfile_menu.setVisibility(View.VISIBLE);
				visibility_Flag = true;
			}
			if (isSelectVideo) {
				fgLocalVideo.showCheck(visibility_Flag);
			} else {
				fgLocalPhoto.showCheck(visibility_Flag);
			}

			break;
		case R.id.delete:
			if (isSelectVideo) {
				fgLocalVideo.delete();
			} else {
				fgLocalPhoto.delete();
			}
			break;
		case R.id.all:
			if (!isSelectAll) {
				isSelectAll = true;
			} else {
				isSelectAll = false;
			}
			if (isSelectVideo) {
				fgLocalVideo.selectAll(isSelectAll);
			} else {
				fgLocalPhoto.selectAll(isSelectAll);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns edit mode off for the showing fragment; called by the back key and before each tab
	 * switch.
	 */
	void setDefault() {
		btnEdit.setBackgroundResource(R.drawable.common_title_edit);
		localfile_menu.setVisibility(View.GONE);
		visibility_Flag = false;
		if (isSelectVideo) {
			fgLocalVideo.showCheck(visibility_Flag);
		} else {
			fgLocalPhoto.showCheck(visibility_Flag);
		}
	}
}
