/*
 * Holds state shared by the app's screens for the life of the process: the player client and the
 * log thread built around it, the node tree as a flat list, alarm and message lists, and two maps
 * of channels. onCreate creates all of these before any activity runs. getDvrAndCamera and
 * getRootList turn the flat node list into the rows to display, using each node's type, parent id
 * and isExpand flag. getRootList1 instead rebuilds the list from the root entry of chMap.
 */
package com.lorviVik;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.entity.MessageInfo;
import com.entity.PlayNode;
import com.entity.UserInfo;
import com.utils.ApplicationUtils;
import com.utils.CommonData;
import com.utils.Utils;
import com.utils.WriteLogThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *  保存全局变量
 */
public class AppMain extends Application {

	/** 节点列表*/
	private LinkedList<PlayNode> NodeList;
	/** 历史报警列表*/
	private ArrayList<MessageInfo> msgList;
	/** 历史(未处理)报警消息列表*/
	private List<MessageInfo> alarmList;
	/** 主题样式Style*/
	private int themeStyle = 0;
	/** media服务器客户端*/
	private PlayerClient playerclient;
	/** 用户信息*/
	private UserInfo userInfo;
	/** websocket连接类*/
	public ClientCore client;//websocket
	/** 视频列表，按父节点id分组的map */
	public Map<String,List<PlayNode>>chMap;
	/** 视频列表，key为通道标识, value为通道PlayNode */
	public Map<String,PlayNode>cameraMap;
	/** 数据计数 */
	private long dataCount = 0;
	/**
	 * Built in onCreate around the player client. AcMain stops it with setRun(false) before
	 * killing the process.
	 */
	private WriteLogThread writeLogThread;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		playerclient = new PlayerClient();
		// The network state is passed as 1 when ApplicationUtils.netState reports a connection and
		// 0 otherwise.
		playerclient.CLTSetNetState(ApplicationUtils.netState(this) ? 1 : 0);
		writeLogThread = new WriteLogThread(playerclient);
		Utils.getImsi(this);
		NodeList = new LinkedList<PlayNode>();
		msgList = new ArrayList<MessageInfo>();
		setAlarmList(new ArrayList<MessageInfo>());
		chMap = new HashMap<String, List<PlayNode>>();
		cameraMap = new HashMap<String, PlayNode>();
		super.onCreate();
	}


	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		// Returns null when external storage is not mounted.
		return sdDir == null ? null : sdDir.toString();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.w("Application", "Application destroy");
		super.onTerminate();
	}

	public int getThemeStyle() {
		return themeStyle;
	}

	public void setThemeStyle(int themeStyle) {
		this.themeStyle = themeStyle;
	}

	/**
	 * @return 返回节点列表
	 */
	public synchronized LinkedList<PlayNode> getNodeList() {
		// Returns the live list, not a copy. The lock covers only this read, not later use of the
		// list.
		return NodeList;
	}

	/**
	 * @return 返回通道列表
	 */
	public List<PlayNode> getDvrAndCamera() {
		List<PlayNode> list = new ArrayList<PlayNode>();
		// Nodes are matched by id: a camera belongs to a DVR when its parent id equals the DVR's
		// dwNodeId. The inner loop scans the whole list for each expanded DVR.
		for(int i=0; i < NodeList.size(); i++){
			PlayNode dvrNode = NodeList.get(i);
			if (dvrNode.IsDvr()){
				list.add(dvrNode);
				if (dvrNode.isExpand){
					for(int j=0; j < NodeList.size(); j++){
						PlayNode cameraNode = NodeList.get(j);
						if (cameraNode.getParentId() == dvrNode.getNode().dwNodeId && cameraNode.isCamera()){
							cameraNode.parentIsDvr = true;
							list.add(cameraNode);
						} 
					}
				}
			}else{
				// Outside DVRs, only root-level cameras are kept. Example: [DVR id 5 expanded,
				// camera parent 5, camera parent 0] gives DVR, camera(5), camera(0); camera(5) is
				// not added again on its own turn.
				if (!dvrNode.isCamera()) continue;
				if (dvrNode.getParentId() == 0){
					list.add(dvrNode); 
				}
			}
		}
		return list;
	}

	/**
	 * @return 返回通道列表
	 */
	public List<PlayNode> getRootList() {
		List<PlayNode> list = new ArrayList<PlayNode>();
		PlayNode tempParent;
		for(int i=0; i < NodeList.size(); i++){
			PlayNode dvrNode = NodeList.get(i);
			if (dvrNode.IsDvr()){
				tempParent = CommonData.GetCurrentParent(dvrNode.getParentId(), NodeList);
				// A DVR or directory is shown when it sits at the root or when its parent, looked
				// up by CommonData.GetCurrentParent, is expanded. An expanded one is followed by
				// its cameras.
				if ( dvrNode.getParentId() == 0 || (tempParent != null && tempParent.isExpand)){
					list.add(dvrNode);
					if (dvrNode.isExpand){
						for(int j=0; j < NodeList.size(); j++){
							PlayNode cameraNode = NodeList.get(j);
							if (cameraNode.getParentId() == dvrNode.getNode().dwNodeId && cameraNode.isCamera()){
								cameraNode.parentIsDvr = true;
								list.add(cameraNode);
							} 
						}
					}	
				}
			}else if (dvrNode.IsDirectory()){
				tempParent = dvrNode.getParentId() == 0 ? null : CommonData.GetCurrentParent(dvrNode.getParentId(), NodeList);
				if (dvrNode.getParentId() == 0 || (tempParent != null && tempParent.isExpand)){
					list.add(dvrNode);
					if (dvrNode.isExpand){
						for(int j=0; j < NodeList.size(); j++){
							PlayNode cameraNode = NodeList.get(j);
							if (cameraNode.getParentId() == dvrNode.getNode().dwNodeId && cameraNode.isCamera()){
								// The parentIsDvr flag is set for cameras under a directory as
								// well.
								cameraNode.parentIsDvr = true;
								list.add(cameraNode);
							} 
						}
					}
				}
			}else{
				if (!dvrNode.isCamera()) continue;
				if (dvrNode.getParentId() == 0){
					list.add(dvrNode); 
				}
			}
		}
		return list;
	}
	
	/**通过websocket模拟目录
	 * @return 返回层级目录List
	 */
	public LinkedList<PlayNode> getRootList1() {
		// Replaces NodeList with a new list holding the nodes of chMap entry "0"; without that
		// entry the constructor gets null and throws NullPointerException. The nodes themselves
		// are shared with chMap, so resetting isExpand and selectState changes them there too.
		// Callers holding the old list keep it.
		NodeList =  new LinkedList<PlayNode>(chMap.get("0"));
		for(PlayNode tempNode : NodeList){
			tempNode.isExpand = false;
			tempNode.selectState = 0;
		}
		return NodeList;
	}

	/**
	 * @return 返回所有子节点List
	 */
	public List<PlayNode> getAllChildNodeList() {
		return CommonData.GetAllChildren(NodeList);
	}

	/**
	 * @param nodeList
	 *            设置通道nodeList
	 */
	public synchronized void setNodeList(List<PlayNode> nodeList) {
		// Appends to the current list rather than replacing it; a null argument is ignored.
		if (nodeList != null)
			NodeList.addAll(nodeList);
	}

	/**
	 * @return 返回报警消息列表
	 */
	public synchronized ArrayList<MessageInfo> getMsgList() {
		return msgList;
	}

	/**
	 * @param msgList
	 *            设置报警列表
	 */
	public synchronized void setMsgList(ArrayList<MessageInfo> msgList) {
		this.msgList = msgList;
	}

	/**
	 * @return 返回client对象
	 */
	public synchronized PlayerClient getPlayerclient() {
		return playerclient;
	}

	public synchronized void releaseClient() {
		// After this, getPlayerclient returns null until setPlayerclient is called.
		this.playerclient = null;
	}

	public synchronized void setPlayerclient(PlayerClient playerclient) {
		this.playerclient = playerclient;
	}

	/**
	 * @return 返回当前用户信息
	 */
	public synchronized UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * @param userInfo
	 * 设置当前用户信息
	 */
	public synchronized void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * @param alarmList the alarmList to set
	 */
	public void setAlarmList(List<MessageInfo> alarmList) {
		this.alarmList = alarmList;
	}

	/**
	 * @return the alarmList
	 */
	public List<MessageInfo> getAlarmList() {
		return alarmList;
	}

	public long getDataCount() {
		return dataCount;
	}

	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}

	public WriteLogThread getWriteLogThread() {
		return writeLogThread;
	}

	public void setWriteLogThread(WriteLogThread writeLogThread) {
		this.writeLogThread = writeLogThread;
	}

}
