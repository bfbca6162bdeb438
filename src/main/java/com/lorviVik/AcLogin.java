/*
 * Shows the login screen, restores the saved server address, user name and password from a small
 * XML file in the app's data directory, and logs in automatically when an earlier successful login
 * set the auto-login flag. A login goes through `LoginServer`, which validates input and shows a
 * progress dialog, then `doLogin`, which sends the credentials through the shared `ClientCore`. On
 * success it requests the device list, whose reply reaches `getDevList` through
 * `GetDevListhandler`. `getDevList` rebuilds the application's device collections, registers for
 * push and opens `AcMain`. After each successful login the credentials are saved to preferences
 * and rewritten to the XML file.
 */
package com.lorviVik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.Player.Core.PlayerClient;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.LantaDex.R;
import com.entity.Config;
import com.entity.ConfigXml;
import com.entity.LoginStateCode;
import com.entity.PlayNode;
import com.entity.Show;
import com.entity.UserInfo;
import com.igexin.sdk.PushManager;
import com.ui.component.ShowProgress;
import com.utils.ApplicationUtils;
import com.utils.CommonData;
import com.utils.StreamData;
import com.utils.Utility;
import com.utils.Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class AcLogin extends Activity implements View.OnClickListener {
    public EditText editUser;
    public EditText editPassword;

    /**
     * Credentials from the last accepted login response; `getDevList` reads them to rebuild the
     * final `UserInfo`.
     */
    private String mUserID;
    private String mPassword;

    private AppMain appMain;
    ImageView img;
    boolean isAutoLogin;

    protected Dialog dialog;
    /**
     * Created on the first login attempt and reused afterwards; it is dismissed in each failure
     * branch of `doLogin` or by `GetDevListhandler`.
     */
    private ShowProgress progressDialog;

    private static final String LOGININFO = "loginInfo";


    ScaleGestureDetector detector;

    private View server_btn;
    protected String imsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        appMain = (AppMain) getApplicationContext();
        editUser = (EditText) findViewById(R.id.user_edit);
        editPassword = (EditText) findViewById(R.id.password_edit);

        findViewById(R.id.login_btn).setOnClickListener(this);
         server_btn = findViewById(R.id.Login_config_setting);
         server_btn.setOnClickListener(this); 

        // The fields must be bound before this call, because `initeDate` fills them and may start
        // an automatic login that reads them.
        initeDate();
        Utility.isDayOrMonthFirstStart(AcLogin.this);
        try {
            // `Thread.start` throws if the thread was already started, for example when this
            // activity is created again, and that exception is ignored here.
            appMain.getWriteLogThread().start();
        } catch (Exception ite) {
        }
    }

    void initeDate() {
        Config.alertOption = Utils.readAlertOption(
                Config.SETTING_PATH);
        StreamData.CustomName = getString(R.string.custom_name);
        // Both paths point into the app's private data directory; the doubled slashes resolve as
        // single separators.
        StreamData.ConfigXmlname = "//data//data//"+getPackageName()+"//" + StreamData.ConfigXmlname_1;
        StreamData.NodelistXmlname = "//data//data//"+getPackageName()+"//" + StreamData.NodelistXmlname_1;
        ConfigXml tmpXml = new ConfigXml();
        try {
            File file = new File(StreamData.ConfigXmlname);
            // When the file is absent, `StreamData` keeps whatever server and credentials it
            // already held.
            if (file.exists()) {
                String xml = tmpXml.getXml(StreamData.ConfigXmlname);
                tmpXml.parseXml(xml);
                Log.d("tmpXml.username", tmpXml.username);
                StreamData.ServerAddress = tmpXml.server;
                StreamData.UserName = tmpXml.username;
                StreamData.Password = tmpXml.password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUserID = StreamData.UserName;
        mPassword = StreamData.Password;

        editUser.setText(mUserID);

        // Moves the cursor to the end of the restored user name.
        CharSequence etusere = editUser.getText();
        if (etusere instanceof Spannable) {
            Spannable spanText = (Spannable) etusere;
            Selection.setSelection(spanText, etusere.length());
        }

        if(isAutoLogin){
            editPassword.setText(mPassword);
        }

        imsi = Utils.getImsi(AcLogin.this);
        StreamData.imsi = imsi;
        try {
        	String versionName = Utils.getVersionName(this);
        	StreamData.Version = versionName;
        	Log.i(LOGININFO, "versionName:" + versionName + ",imsi:" + imsi); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
 
        // A logout passes this extra so the user is not logged straight back in with the stored
        // password.
        boolean isFromLogout = getIntent().getBooleanExtra("isFromLogout", false);
        if(!isFromLogout){
        	//尝试自动登录
        	SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        	// `SaveLoginInfotoXml` writes 1 here after a successful login, so every later start
        	// that does not come from logout runs the login with the restored password.
        	int isAuto = sp.getInt("LOGIN_AUTO", 0);
        	if(isAuto == 1){
        		isAutoLogin = true;
        		editPassword.setText(mPassword);
        		LoginServer(false);
        	}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	if (requestCode == 1 && data != null ) {
            String user = data.getStringExtra("name");
            editUser.setText(user + "");
        }
    	
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
            	LoginServer(false);
            	break;
            case R.id.Login_config_setting:
            {
            	startActivity(new Intent(AcLogin.this,
                        AcServerConfig.class));
			} 
            	break;

        }
    }

    /**
     * With `isLoginLocal` true, the fixed local account replaces the typed user and password, and
     * `CheckInput` skips its empty-field checks; both shown callers pass false.
     */
    public void LoginServer(boolean isLoginLocal) {
        if (CheckInput(isLoginLocal)) {
            if (!ApplicationUtils.netState(this)) {
                Show.toast(AcLogin.this, R.string.net_error);
            } else {
                if (progressDialog == null) {
                    progressDialog = new ShowProgress(AcLogin.this);
                    progressDialog.setMessage(R.string.loging);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                // The dialog stays up until `doLogin` reports a failure or `GetDevListhandler`
                // receives the device list.
                progressDialog.show();
                String userName;
                if(isLoginLocal){
                	userName = LOCALUSER;
                }else{
                	userName = editUser.getText().toString();
                }
                doLogin(userName, isLoginLocal ? LOCALPASSWORD : editPassword.getText().toString());
            }
        }
    }
    
    /**
     * The callback runs on the thread that creates this `Handler`, which is the UI thread here.
     * That is why it can touch the dialog and show toasts directly.
     */
    void doLogin(final String userName,final String passWord){
    	final ClientCore client=appMain.client;
    	client.loginServerAtUserId(userName,passWord, new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				ResponseCommon response = (ResponseCommon) msg.obj;
				if (response != null && response.h != null) {
					// On code 200 the steps run in this order: store a provisional `UserInfo` with
					// port 0, prepare the user directory, request the node list, and save the
					// login.
					if (response.h.e == 200) {
						UserInfo userInfo = new UserInfo(
								StreamData.ServerAddress, userName, passWord, imsi, 0,
                                false);
						appMain.setUserInfo(userInfo);
						mUserID = userName;
						mPassword = passWord;
						Config.InitUserDir(userInfo.getAddress(), userInfo.getUserName(), "");
						client.getNodeList(false, 0, 0, 0, GetDevListhandler);
						// Saves what the text fields hold when the reply arrives, not the
						// `userName` and `passWord` arguments.
						SaveLoginInfotoXml(false);

					}else if(response.h.e==406){
						progressDialog.dismiss();
						Show.toast(AcLogin.this, R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
					}else {
						progressDialog.dismiss();
						Show.toast(AcLogin.this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
					}
				} else {
					progressDialog.dismiss();
					Show.toast(AcLogin.this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
				}
				
				// Returning false lets the `Handler` also run its own `handleMessage`, which does
				// nothing here.
				return false;
			}
		}));
    }

	/**
	 * Handles the node-list reply. A reply with code 200 replaces all device state and moves on to
	 * the main screen. Any other reply is only logged, and the user stays on the login screen with
	 * the dialog already closed.
	 */
	void getDevList(Message msg)
    {
    	ResponseDevList responseDevList=(ResponseDevList)msg.obj;
    	if (responseDevList != null && responseDevList.h != null) {
			if (responseDevList.h.e == 200) {
				List<DevItemInfo> items = responseDevList.b.nodes;
				// Clears all three collections before refilling them, so a second login does not
				// keep devices from the previous account.
				appMain.cameraMap.clear();
				appMain.getNodeList().clear();
				appMain.getAlarmList().clear();

                List<PlayNode> nodeList=new ArrayList<PlayNode>();
				for (int i = 0; i < items.size(); i++) {
					DevItemInfo devItemInfo = items.get(i);
					// Null entries are skipped. A repeated `sDevId` overwrites the earlier entry
					// in `cameraMap`, but both nodes stay in `nodeList`.
					if (devItemInfo != null) {

                        PlayNode node = PlayNode
								.ChangeData(devItemInfo);
                        appMain.cameraMap.put(node.node.sDevId, node);

                        nodeList.add(node);
					}
				}
                // These three passes and the sort all work in place on the same list, in this
                // order, before the tree is read back.
                CommonData.GetChildrenRoute(nodeList);
                CommonData.GetLevel(nodeList);
                CommonData.GetChildCountAndLanLon(nodeList);
                Utils.sortList(appMain,nodeList);
                // The node list becomes the entry stored under key "0" in `chMap`, not the local
                // `nodeList`.
                appMain.setNodeList(appMain.chMap.get("0"));
				// Replaces the provisional `UserInfo` from `doLogin`, this time carrying
				// `StreamData.Port` instead of 0.
				UserInfo userInfo = new UserInfo(
						StreamData.ServerAddress, mUserID, mPassword, imsi, StreamData.Port,
                        false);
				appMain.setUserInfo(userInfo);
				Config.InitUserDir(StreamData.ServerAddress, mUserID, "");
                //个推推送设置
                String client_token = PushManager.getInstance().getClientid(this);
                // Language code 2 is sent for Chinese and 1 otherwise. The result is only logged,
                // and navigation to `AcMain` does not wait for it.
                appMain.client.setUserPush(1, Utility.isZh(this) ? 2 : 1,client_token,1,0,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon responseCommon=(ResponseCommon)msg.obj;
                        if(responseCommon!=null&&responseCommon.h!=null&&responseCommon.h.e==200){
                            Log.i("setUserPush","设置用户推送成功");
                        }else{
                            Log.i("setUserPush","设置用户推送失败");
                        }
                    }
                });
                Intent intent = new Intent(AcLogin.this, AcMain.class);
				startActivity(intent);
                finish();
			} else  {
				Log.e("getNodeList", "获取设备列表失败!code=" + responseDevList.h.e);
            }
		} else {
			Log.e("getNodeList", "获取设备列表失败! error=" + msg.what);
        }
    }

    /**
     * Dismisses the dialog before parsing, so it closes whether or not the list request succeeded.
     */
    private Handler GetDevListhandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) { 
            progressDialog.dismiss();
			getDevList(msg);
		}

    };

    @SuppressLint("HandlerLeak")
	private Handler Uihandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.what == AcLogin.OK) {
                StreamData.UserName = editUser.getText().toString();
                StreamData.Password = editPassword.getText().toString();
                Intent intent = new Intent(AcLogin.this, AcMain.class);
                startActivity(intent);
                finish();
            } else if (msg.what == PlayerClient.NO_INTERNET) {
                Show.toast(AcLogin.this, R.string.net_error);
            } else {
                String des = LoginStateCode.GetDes(msg.what, AcLogin.this);
                System.out.println("登陆失败:" + des);
                Show.toast(AcLogin.this, des);
            }
        }
    };

    private static final String LOCALUSER = "nologinuser";
    private static final String LOCALPASSWORD = "nologinuser";

    protected static final int OK = -555;
    protected static final int UPDATA = 0; 

    /**
     * Only the typed fields are checked. For example, an empty user name shows the user-name hint
     * and returns false, so no request is sent.
     */
    public boolean CheckInput(boolean isLoginLocal) {

        if (!isLoginLocal && TextUtils.isEmpty(editUser.getText().toString())) {
            Show.toast(AcLogin.this, R.string.startup_hint_input_user_name);
            return false;
        }
        if (!isLoginLocal && TextUtils.isEmpty(editPassword.getText().toString())) {
            Show.toast(AcLogin.this, R.string.startup_hint_input_password);
            return false;
        }
        return true;

    }
    

    /**
     * `LOGIN_AUTO` = 1 is what makes later starts log in automatically in `initeDate`.
     */
    private void SaveLoginInfotoXml(boolean isLocal){
    	StreamData.UserName = editUser.getText().toString();
        StreamData.Password = editPassword.getText().toString();
        StreamData.isRemenber = true;
        
        SharedPreferences sp = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putInt("LOGIN_AUTO", 1);
        spEditor.putBoolean("LOGIN_ISLOCAL", isLocal);
        // `commit` writes synchronously, so the flag is stored before the XML file is rewritten.
        spEditor.commit();
        
        writeToXML();
    }

    /**
     * Builds a single `Item` element whose attributes are server, username, password, imsi and
     * remember, then replaces the whole file by deleting and recreating it. `initeDate` reads it
     * back on the next start, and write errors are only printed.
     */
    public static void writeToXML() { 
        String xmlStr = "<root>\n"
                + "<Item server=\"" + escapeXmlAttr(StreamData.ServerAddress) + "\" username=\""
                + escapeXmlAttr(StreamData.UserName) + "\" password=\"" + escapeXmlAttr(StreamData.Password)
                + "\" imsi=\"" + escapeXmlAttr(StreamData.imsi) + "\" remember=\"" + StreamData.isRemenber
                + "\"/>\n" + "</root>";
        try {
            File file = new File(StreamData.ConfigXmlname);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            // `getBytes()` uses the platform default charset.
            randomFile.write(xmlStr.getBytes(), 0, xmlStr.getBytes().length);
            randomFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the five XML special characters with entities so a value cannot break the attribute
     * quoting. For example, `a"b&c` becomes `a&quot;b&amp;c`.
     */
    public static String escapeXmlAttr(String value) {
        // A null value becomes the four-character text "null".
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Stopping the player client runs on a separate thread so the UI thread is not
            // blocked. Normal back handling continues right away through `super`.
            new Thread() {
                public void run() {
                	appMain.getPlayerclient().CLTStopClient();
                    appMain.setPlayerclient(null);
                    super.run();
                }
            }.start();
        }
        return super.onKeyDown(keyCode, event);
    }

}
