/*
 * Sends one alarm-settings request for a single device through the shared ClientCore, with action
 * code 2, the caller's parameter string and event codes 1 to 6. It then reports back to the
 * caller's Handler with empty message 0 when the reply header code is 200, or 1 for any other code
 * or a null reply.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;

public class CancelAlarmPushThread {
    
	String parameters;
	String deviceId;
    Handler handler;

    public CancelAlarmPushThread(Context context, String deviceId, String parameters, Handler handler) {
    	this.deviceId = deviceId;
    	this.handler = handler;
    	this.parameters=parameters;
    }

    public void start() {
    
        int[] alarm_event = { 1, 2, 3, 4, 5, 6 };
        String[] devs = {deviceId};
        ClientCore clientCore = ClientCore.getInstance();
        clientCore.alarmSettings(2,parameters,alarm_event, new Handler(){
				  @Override
				public void handleMessage(Message msg) {
					ResponseCommon commonSocketText =(ResponseCommon) msg.obj;
					if (commonSocketText != null&& commonSocketText.h.e == 200) {
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
					}
				}
			}, devs);
        
    }

}
