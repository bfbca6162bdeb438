/*
 * Sends one alarm-settings request for a single device through the shared ClientCore, using action
 * code 1 where CancelAlarmPushThread uses 2. It reports to the caller's Handler with empty message
 * 0 when the reply header code is 200, or 1 otherwise, a null reply included.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lorviVik.AppMain;

public class SetAlarmPushThread {

    
	String deviceId;
	Handler handler;
	String parameters;
	AppMain appMain;
    public SetAlarmPushThread(Context context, String deviceId,String parameters, Handler handler) {
    	this.deviceId = deviceId;
    	this.handler = handler;
    	this.parameters=parameters;
    }
    
    
    public void start() {
    
        int[] alarm_event = { 1, 2, 3, 4, 5, 6 };
        String[] devs = {deviceId};
        ClientCore clientCore = ClientCore.getInstance();
        // The reply Handler binds to the Looper of the thread calling start, so that thread must
        // have one.
        clientCore.alarmSettings(1,parameters,alarm_event, new Handler(){
				  @Override
				public void handleMessage(Message msg) {
					ResponseCommon commonSocketText =(ResponseCommon) msg.obj;
					if (commonSocketText != null&& commonSocketText.h.e == 200) {
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
					}
				}
			},devs);
        
    }
  
}
