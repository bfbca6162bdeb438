/*
 * Fetches the alarm list from the server while a progress dialog is shown, and keeps only the
 * alarms whose device is in the app's camera map. Each kept alarm gets its new flag back from the
 * XML record saved last time. The merged list is then written back to that XML file and handed to
 * AppMain, or a toast reports that there is no data. After both the success and the failure paths,
 * the listener is given the count and the dialog is closed.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.websocket.ClientCore;
import com.LantaDex.R;
import com.entity.MessageInfo;
import com.entity.PlayNode;
import com.entity.Show;
import com.ui.component.ShowProgress;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索消息
 *
 */
public class SearchMsgThread {
	public static String ALARM_FILE_PATH = "AlarmList.xml";// 保存所有消息记录的xml文件名
	Context context;
	private ArrayList<MessageInfo> alarmlist;
	private AppMain appMain;
	ShowMsgNumberListener showNumber;
	ShowProgress progress;
	int newAlarmNumber = 0;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param showNumber 刷新消息标识接口句柄
	 */
	public SearchMsgThread(Context context, ShowMsgNumberListener showNumber) {
		appMain = ((AppMain) context.getApplicationContext());// 全局变量
		this.showNumber = showNumber;
		// Overwrites the static path shared by every instance, placing the file in the app's data
		// directory; for a package named com.example it becomes
		// //data//data//com.example//AlarmList.xml.
		ALARM_FILE_PATH = "//data//data//" + context.getPackageName() + "//AlarmList.xml";
		this.context = context;
		customID = context.getResources().getString(R.string.custom_name);

	}

	String customID;

	/**
	 * 执行函数
	 */
	public void execute() {
		progress = new ShowProgress(context);
		progress.show();
		alarmlist = new ArrayList<MessageInfo>();
        ClientCore clientCore = ClientCore.getInstance();
        // The Handler binds to the Looper of the thread calling execute, so that thread must have
        // one and the reply is processed there.
        clientCore.queryAlarmList( new Handler(){
			  @Override
			public void handleMessage(Message msg) {
					ResponseQueryAlarm responseQueryAlarm =(ResponseQueryAlarm) msg.obj;
					if(responseQueryAlarm!=null && responseQueryAlarm.h!=null){
						if(responseQueryAlarm.h.e == 200){
							querySuccess(responseQueryAlarm);
						}else{
		    			  //查询报警失败！
		    			  Log.e("queryAlarm", " 查询报警失败!code="+responseQueryAlarm.h.e);
		    		  }
					}else{
		    			  //查询报警失败！
		    			  Log.e("queryAlarm", " 查询报警失败! error="+msg.what);
		    		  }
					// Reached after both the success and the failure branches, so the dialog
					// opened in execute is dismissed once a reply is handled.
					if(showNumber!=null)
					showNumber.showNumber(0,
							newAlarmNumber);
					progress.dismiss();
					super.handleMessage(msg);
				}
			});
      
		
	}

	void querySuccess(ResponseQueryAlarm responseQueryAlarm){

  			  alarmlist.clear();
  			AlarmInfo[] alarms=responseQueryAlarm.b.alarms;
  			if(alarms!=null)
			   for(int i=0;i<alarms.length;i++){
				   MessageInfo messageInfo=new MessageInfo(context, alarms[i]);
				   // Alarms whose id has no entry in cameraMap are dropped, so the list holds only
				   // alarms for known cameras, each named after its camera.
				   PlayNode tempNode = appMain.cameraMap.get(messageInfo.getId());
				   if(tempNode!=null){
					   messageInfo.setName(tempNode.getName());
					   alarmlist.add(messageInfo);
				   }
			   }
  			
				List<MessageInfo> alarmRecord = ReadRecord
						.readEventRecord(ALARM_FILE_PATH);
				for (int i = 0; i < alarmRecord.size(); i++) {
					MessageInfo info = alarmRecord.get(i);
					// Only the first fresh alarm with a matching alarm id takes the saved flag;
					// saved records with no match are lost, because only alarmlist is saved below.
					for (int j = 0; j < alarmlist.size(); j++) {
						MessageInfo info1 = alarmlist.get(j);
						if (info.getAlarmId().equals(info1.getAlarmId())) {
							info1.setNew(info.isNew());
							break;
					
						}
					}
				
				}

				if (newAlarmNumber > 0) {
					newAlarmNumber = 0;
				}


				
			    SaveRecord.saveEventXml(ALARM_FILE_PATH, alarmlist);
				if (alarmlist.size() > 0) {
	    			appMain.setAlarmList(alarmlist);
				}else {
					Show.toast(context, R.string.nodataerro);
				}
	}
}
