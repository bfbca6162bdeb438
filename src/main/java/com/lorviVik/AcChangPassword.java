/*
 * Changes the logged-in user's password. onClick checks that the old password equals
 * StreamData.Password, that the new one is not blank and that both new fields match, then calls
 * ModifyUserPwd on a background thread. The result comes back to handler, which on success stores
 * the new password, opens the login screen, stops PushService and closes this screen and the main
 * one.
 */
package com.lorviVik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.LantaDex.R;
import com.entity.Show;
import com.ui.component.ShowProgress;
import com.utils.StreamData;

public class AcChangPassword extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private Button btnBack, btnEdit;
	private EditText oldPass, newPass, againPass;

	public final static int SAVE_OK = 2;// 修改密码成功
	public final static int SAVE_ERROE = 3;// 修改密码失败
	ShowProgress showProgress;
	AppMain appMain;
	/**
	 * Runs on the UI thread; any message other than SAVE_ERROE is handled as success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgress.dismiss();
			if (msg.what == SAVE_ERROE) {
				Toast.makeText(
						AcChangPassword.this,
						getResources().getString(
								R.string.settings_pwd_modify_faild),
						Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(AcChangPassword.this,
						getResources().getString(R.string.modify_success),
						Toast.LENGTH_SHORT).show();

				appMain = (AppMain) getApplicationContext();
				// The password is stored and the screens are switched only when user info is
				// loaded; otherwise the screen stays open after the success toast.
				if (appMain.getUserInfo() != null) {
					appMain.getUserInfo().setPassword(
							againPass.getText().toString());

					// 返回登录
					startActivity(new Intent(AcChangPassword.this,
							AcLogin.class).putExtra("isFromLogout", true));

					stopService(new Intent(AcChangPassword.this,
							PushService.class));
					finish();
					// The main screen is finished as well when one is recorded in AcMain.mContext.
					if (AcMain.mContext != null) {
						((Activity) AcMain.mContext).finish();
					}

				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appMain = (AppMain) getApplicationContext();
		setContentView(R.layout.ac_change_password);
		btnBack = (Button) findViewById(R.id.back_btn);
		oldPass = (EditText) findViewById(R.id.old_password);
		newPass = (EditText) findViewById(R.id.new_password);
		againPass = (EditText) findViewById(R.id.again_password);
		btnBack.setOnClickListener(this);
		oldPass.setOnFocusChangeListener(this);
		newPass.setOnFocusChangeListener(this);
		againPass.setOnFocusChangeListener(this);

		btnEdit = (Button) findViewById(R.id.btnSave);
		btnEdit.setOnClickListener(this);

		showProgress = new ShowProgress(this);
		showProgress.setMessage(R.string.settings_change_password);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btnSave:

			// The old password is checked locally against the value kept in StreamData, not by the
			// server.
			if (!oldPass.getText().toString()
					.equals(StreamData.Password)) {// 输入的当前密码不正确
				Toast.makeText(
						AcChangPassword.this,
						getResources().getString(
								R.string.settings_pwd_repeat_current_false),
						Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(newPass.getText().toString().trim())) {
				Show.toast(this, R.string.settings_pwd_latest_empty_fail);
				break;
			} else {
				if (newPass.getText().toString()
						.equals(againPass.getText().toString())) {

					showProgress.show();
					new Thread() {

						@Override
						public void run() {
							PlayerClient playerclient = appMain
									.getPlayerclient();
							// The confirmed password is sent with the stored user name and old
							// password; a result above 0 is success, and the player client is
							// released before handler is told.
							int result = playerclient.ModifyUserPwd(
									StreamData.UserName, StreamData.Password,
									againPass.getText().toString());
							if (result > 0) {
								appMain.getPlayerclient().RealseClient();
								handler.sendEmptyMessage(SAVE_OK);

							} else {
								handler.sendEmptyMessage(SAVE_ERROE);
							}
						}
					}.start();

				} else {
					Show.toast(this, R.string.settings_pwd_confirm_fail);

				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}
