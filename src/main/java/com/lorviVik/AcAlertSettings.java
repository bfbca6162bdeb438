/*
 * Shows and saves a device's alarm settings: a phone-push toggle backed by the server's alarm
 * record and a motion-detection toggle backed by the device itself. onCreate reads the PlayNode
 * from the intent and starts queryAlarmSetting, whose reply fills alarmInfo; only after that
 * succeeds does a background thread read alarmMotion from the device through PlayerCore. Results
 * from the query and the save threads all come back as messages to hander, which updates the views
 * on the UI thread. Saving compares the toggles with the loaded state and starts a request only
 * for the part that changed.
 */
package com.lorviVik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.ClientCore;
import com.LantaDex.R;
import com.entity.PlayNode;
import com.entity.Show;
import com.igexin.sdk.PushManager;
import com.ui.component.ShowProgress;
import com.utils.CancelAlarmPushThread;
import com.utils.CommonData;
import com.utils.SetAlarmPushThread;
import com.utils.Utils;

public class AcAlertSettings extends Activity implements View.OnClickListener {

	// 保存消息界面成功还是失败的消息类型
	public static final int NOTIFY_SAVE_OK = 0;// 通知界面保存成功
	public static final int NOTIFY_SAVE_ERROE = 1;// 通知界面保存失败

	public static final int ALARM_SAVE_OK = 2;// 报警布防界面保存成功
	public static final int ALARM_SAVE_ERROE = 3;// 报警布防界面保存失败
	protected static final int GET_OK = 4;// 从服务器获取设备警报布防信息成功
	protected static final int GET_FAILED = 5;// 从服务器获取设备警报布防信息失败
	protected static final int GET_DEV_AlARM_OK = 6;// 获取设备的移动侦测布防信息的消息
	protected static final int GET_DEV_AlARM_FAILED = 7;// 获取设备的移动侦测布防信息失败
	public static final int SENSOR_OK = 8;

	/**
	 * Two ids are kept: sDevId, from the inner node, goes to the server query and the push
	 * threads, while deviceId, from getDeviceId, goes to the PlayerCore motion calls.
	 */
	private String sDevId;
	private Button btn_back;
	private Button btn_save;
	private TextView tvName;

	ToggleButton toggleNotify;
	ToggleButton toggleSwitch;
	PlayNode modifyNode;

	boolean isNotifyToPhone = false;// 如果为true,则可接收push消息，否则不可以
	boolean isGetAlarmMotion = false;

	private ShowProgress pd;
	AppMain appMain;

	private TAlarmSetInfor alarmInfo;
	TAlarmMotionDetect alarmMotion;
	PlayerCore pc;
	String deviceId;
	String deviceName;// 设备名

	PlayNode node;

	private LinearLayout rl_toggle;
	String[] sensor = null;// 灵敏度 数组

	/**
	 * 灵敏度
	 */
	int SenSor;

	void initViews() {
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_save = (Button) findViewById(R.id.save_btn);
		tvName = (TextView) findViewById(R.id.tv_name);
		toggleSwitch = (ToggleButton) findViewById(R.id.toggle_action_switch);
		rl_toggle = (LinearLayout) findViewById(R.id.rl_action_toggle);
		toggleNotify = (ToggleButton) findViewById(R.id.toggle_notify);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alert_settings);

		initViews();

		appMain = (AppMain) getApplicationContext();

		// The caller must put a serializable PlayNode under "node"; it is used at once.
		node = (PlayNode) getIntent().getSerializableExtra("node");
		deviceId = node.getDeviceId();
		sDevId = node.node.sDevId;

		tvName.setText(node.getName());

		pd = new ShowProgress(this);
		pc = new PlayerCore(this);

		// 获取客户端布防信息
		queryAlarmSetting();
	}

	/**
	 * Shows the progress dialog before the server query; the dialog is dismissed by the later
	 * motion reply or by GET_FAILED, not by GET_OK.
	 */
	void queryAlarmSetting() {// 查询设备是否设置报警布防
		ClientCore client = ClientCore.getInstance();
		pd.show();

		client.queryAlarmSettings(node.node.sDevId, new Handler() {
			public void handleMessage(Message msg) {
				ResponseQueryAlarmSettings res = (ResponseQueryAlarmSettings) msg.obj;
				if (res != null && res.h != null) {
					if (res.h.e == 200 && res.b != null && res.b.devs != null
							&& res.b.devs.length > 0) {
						alarmInfo = TAlarmSetInfor.toTAlarmSetInfor(res.b.devs[0]);
						hander.sendEmptyMessage(GET_OK);

						// 获取设备的监测信息
						new Thread() {
							@Override
							public void run() {
								// The device read starts only after alarmInfo has been set and
								// GET_OK sent; a return of 0 from CameraGetAlarmMotionEx means
								// success.
								alarmMotion = new TAlarmMotionDetect();

								if (pc.CameraGetAlarmMotionEx(0, deviceId, alarmMotion) == 0) {

									Log.i("TAlarmMotionDetect", "TAlarmMotionDetect:灵敏度"
											+ alarmMotion.iLevel + "开关 ：" + alarmMotion.bIfEnable);
									hander.sendEmptyMessage(GET_DEV_AlARM_OK);
								}

								else {
									// Leaving alarmMotion null makes saveAlarmSettings skip the
									// motion part.
									alarmMotion = null;
									hander.sendEmptyMessage(GET_DEV_AlARM_FAILED);
								}
								super.run();
							}
						}.start();

					} else {
						Log.e("queryAlarmSettings", "查询报警布防失败!code=" + res.h.e);
						hander.sendEmptyMessage(GET_FAILED);
					}
				} else {
					Log.e("queryAlarmSettings", "查询报警布防失败! error=" + msg.what);
					hander.sendEmptyMessage(GET_FAILED);
				}
				super.handleMessage(msg);
			};
		});
	}

	/**
	 * Built with the no-argument constructor while the activity is created on the UI thread, so
	 * every case runs on the main looper and may touch views.
	 */
	public Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_OK:// 与服务器通信获取 报警布防 成功
				// Push counts as on only when the record is armed (bIfSetAlarm 1) and
				// Utils.showIfNotify agrees; a disarmed record forces the toggle off.
				if (alarmInfo.bIfSetAlarm == 1) {
					isNotifyToPhone = Utils.showIfNotify(AcAlertSettings.this, alarmInfo);
				} else {
					isNotifyToPhone = false;
				}

				toggleNotify.setChecked(isNotifyToPhone);
				break;

			case GET_FAILED:// 与服务器通信获取 报警布防 失败

				pd.dismiss();
				finish();
				break;

			// SenSor is seeded with the device level so that a save sees no sensitivity change
			// unless onActivityResult replaced it.
			case GET_DEV_AlARM_OK:// 获取设备的移动侦测布防信息成功
				pd.dismiss();
				SenSor = alarmMotion.iLevel;
				if (alarmMotion.bIfEnable == 1) {// 当前移动侦测为启动状态
					toggleSwitch.setChecked(true);
				} else {
					toggleSwitch.setChecked(false);
				}
				break;

			case GET_DEV_AlARM_FAILED:// 获取不到设备的移动侦测布防信息时(如是新添加的设备)
				pd.dismiss();
				rl_toggle.setVisibility(View.GONE);
				break;

			case ALARM_SAVE_OK:
				pd.dismiss();

				Show.toast(AcAlertSettings.this, R.string.modify_success);
				alarmInfo.bIfSetAlarm = toggleSwitch.isChecked() ? 1 : 0;

				finish();// 保存成功
				break;
			// The save already wrote the switch into alarmMotion, so both are flipped back: switch
			// turned on and bIfEnable set to 1, then failure returns the switch to off and
			// bIfEnable to 0.
			case ALARM_SAVE_ERROE:

				pd.dismiss();
				toggleSwitch.setChecked(!toggleSwitch.isChecked());
				alarmMotion.bIfEnable = (alarmMotion.bIfEnable == 1) ? (byte) 0
						: (byte) 1;
				Show.toast(AcAlertSettings.this, R.string.modify_failed);
				break;
			case NOTIFY_SAVE_OK:
				pd.dismiss();
				Show.toast(AcAlertSettings.this, R.string.modify_success);
				finish();// 保存成功
				break;
			// Same rollback for the push toggle and alarmInfo.bIfSetAlarm, which saveAlarmSettings
			// set before starting the push thread.
			case NOTIFY_SAVE_ERROE:

				pd.dismiss();
				toggleNotify.setChecked(!toggleNotify.isChecked());
				alarmInfo.bIfSetAlarm = alarmInfo.bIfSetAlarm == 1 ? 0 : 1;

				Show.toast(AcAlertSettings.this, R.string.modify_failed);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Does nothing until the server record has loaded; isModify records whether any request was
	 * started, and only then is the progress dialog shown.
	 */
	void saveAlarmSettings() {// 保存报警布防信息到服务器中
		if (alarmInfo != null) {

			boolean isModify = false;

			// The loaded push state is recomputed from alarmInfo, so a request is made only when
			// the toggle differs from it.
			if (toggleNotify.isChecked() != Utils.showIfNotify(this, alarmInfo)) {// 是否操作了推送信息设置
				String clientid = PushManager.getInstance().getClientid(this);

				// 已获取推送clientid
				if (!TextUtils.isEmpty(clientid)) {
					isModify = true;

					// 当前需要打开推送信息
					if (toggleNotify.isChecked()) {
						// 修改接收推送信息
						alarmInfo.bIfSetAlarm = 1;
						new SetAlarmPushThread(this, sDevId, clientid, hander).start();
					} else {
						alarmInfo.bIfSetAlarm = 0;
						new CancelAlarmPushThread(this, sDevId, clientid, hander).start();

					}

				} else {
					// Without a push client id the push change is dropped and no request is sent.
					pd.dismiss();
				}
			}

			if (alarmMotion != null) {

				boolean ifDevAlarmChanged = false;// 标志灵敏度和/或移动侦测开关是否变化了
				// Sensitivity and switch are copied into alarmMotion first, and one
				// CameraSetAlarmMotionThread then writes both to the device.
				if (SenSor != alarmMotion.iLevel) {
					ifDevAlarmChanged = true;
					isModify = true;
					alarmMotion.iLevel = SenSor;
				}
				if (toggleSwitch.isChecked() != (alarmMotion.bIfEnable == 1)) {
					isModify = true;
					ifDevAlarmChanged = true;
					if (toggleSwitch.isChecked())
						alarmMotion.bIfEnable = 1;
					else
						alarmMotion.bIfEnable = 0;
				}

				if (ifDevAlarmChanged)
					new CameraSetAlarmMotionThread().start();
			}

			if (isModify) {
				pd.show();// 如果有变化才显示ProgressDialog
			}
		}
	}

	// 修改云盒灵敏度值和开关
	class CameraSetAlarmMotionThread extends Thread {
		/**
		 * Runs the blocking PlayerCore write off the UI thread; on 0 the shared server data is
		 * refreshed through CommonData before ALARM_SAVE_OK closes the screen.
		 */
		@Override
		public void run() {

			if (pc.CameraSetAlarmMotion(deviceId, alarmMotion) == 0) {

				Log.i("TAlarmMotionDetect", "TAlarmMotionDetect:灵敏度" + alarmMotion.iLevel
						+ "开关 ：" + alarmMotion.bIfEnable);

				CommonData.GetDataFromServer(appMain.getPlayerclient(), appMain);

				hander.sendEmptyMessage(ALARM_SAVE_OK);
			} else {
				hander.sendEmptyMessage(ALARM_SAVE_ERROE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 110 brings a new sensitivity back under "Sensor"; if the extra is absent
		// the current device level is kept, so no change is saved.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			SenSor = data.getIntExtra("Sensor", alarmMotion.iLevel);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.save_btn:
			saveAlarmSettings();
			break;

		default:
			break;
		}
	}
}
