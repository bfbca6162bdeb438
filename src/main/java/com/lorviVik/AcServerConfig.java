/*
 * Lets the user edit the server address stored in StreamData.ServerAddress as a host field and a
 * port field. onCreate splits the stored value at its last colon. The save button joins the
 * trimmed fields back as host:port, and the other button leaves without saving.
 */
package com.lorviVik;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.LantaDex.R;
import com.utils.StreamData;

public class AcServerConfig extends Activity implements OnClickListener {
	
	AutoCompleteTextView etServer;
	EditText etPort;
	AppMain appMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login_config);
		appMain = (AppMain) getApplicationContext();
		
		findViewById(R.id.menu_btn1).setOnClickListener(this);
		findViewById(R.id.menu_btn2).setOnClickListener(this);
		etServer = (AutoCompleteTextView)findViewById(R.id.ip_edit);
		etPort = (EditText)findViewById(R.id.port_edit);
		// An empty or colon-less value is replaced by the default, so the last colon below always
		// exists: the host is what stands before it, the port what follows it.
		if(TextUtils.isEmpty(StreamData.ServerAddress))
			StreamData.ServerAddress = "app.server.example:8300";
		if(!StreamData.ServerAddress.contains(":")){
			StreamData.ServerAddress = "app.server.example:8300";
		}
		// Splitting at the last colon keeps colons inside the host: "a:b:8300" gives host "a:b"
		// and port "8300".
		int colon = StreamData.ServerAddress.lastIndexOf(':');
		String address = StreamData.ServerAddress.substring(0, colon);
		String port = StreamData.ServerAddress.substring(colon + 1);
		etServer.setText(address);
		etPort.setText(port);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn1:
			finish();
			break;
		case R.id.menu_btn2:
			String server = etServer.getText().toString().trim();
			String port = etPort.getText().toString().trim();
			// If either field is empty after trimming, nothing is saved and the screen stays open.
			if(TextUtils.isEmpty(server)||TextUtils.isEmpty(port))
				return;
			// Example: host "srv" and port " 8300 " are stored as "srv:8300". The port is not
			// checked to be numeric.
			StreamData.ServerAddress = server+":"+port;
			finish();
			break;
		default:
			break;
		}
		
	}

}
