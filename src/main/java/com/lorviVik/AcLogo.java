/*
 * Shows the splash screen, configures the shared `ClientCore` singleton and starts the best-server
 * lookup. After a fixed delay it opens the login screen. The client is stored in `appMain.client`,
 * which `AcLogin.doLogin` uses, so this setup has to run before any login.
 */
package com.lorviVik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.LantaDex.R;
import com.getui.demo.AlarmUtils;
import com.utils.StreamData;
import com.utils.Utility;
import com.utils.Utils;

public class AcLogo extends Activity {

	ImageView anim;
	AnimationDrawable animDrawable;
	AppMain appMain;
	ClientCore client;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_logo);
		anim = (ImageView) findViewById(R.id.loading_img);
		appMain = (AppMain) getApplicationContext();
		handler=new Handler();
		AlarmUtils.openPush(getApplicationContext());
		initClient();
	}

	void initClient(){
		client=ClientCore.getInstance();
		// Sends the saved server address, the IMSI, a language code (2 for Chinese, 1 otherwise),
		// the custom name and the app version.
		client.setupHost(getApplicationContext(),StreamData.ServerAddress,0,Utils.getImsi(this),Utility.isZh(this)?2:1, StreamData.CustomName,
				Utils.getVersionName(this),"");
		client.getCurrentBestServer(getApplicationContext(), new Handler());
		appMain.client=client;

		// After 2000 ms the login screen opens and this activity finishes, whether or not the
		// server lookup has answered.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(AcLogo.this, AcLogin.class));
				finish();
			}
		},2000);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class InitThread extends Thread {

		public void run() {
			Log.e("StreamData.ServerAddress ", "StreamData.ServerAddress is "
					+ StreamData.ServerAddress);
			String[] temp;
			temp = StreamData.ServerAddress.split(":");
			String address = temp[0];
			int port = Integer.parseInt(temp[1]);
			if (appMain.getPlayerclient() != null) {
				appMain.getPlayerclient().CLTStartClient(address, port);
			} else {
				appMain.setPlayerclient(new PlayerClient());
				appMain.getPlayerclient().CLTStartClient(address, port);
			}

		}
	}
}
