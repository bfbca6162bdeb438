/*
 * Static helpers for UTF-8 text files, for walking a device tree and for building DevItemInfo
 * records. GetDevList fetches nodes through a PlayerClient that is created lazily and kept in a
 * static field shared by every call. It recurses into group nodes, so the caller's list fills
 * depth-first. writeFile and readFile each create the target file when it is absent, before
 * writing or reading it.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.Core.PlayerClient;
import com.Player.Source.LogOut;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class FileUtils {

	/**
	 * Created on the first GetDevList call and reused by every later call, including the recursive
	 * ones.
	 */
	static PlayerClient playerclient;
	
	/**
	 * Returns false only when an exception is thrown; an empty or null result deletes the file and
	 * still returns true.
	 */
	public static boolean writeFile(String xmlName, String result) {
		boolean flag = true;
		File file = new File(xmlName);
		try {
			if (!file.exists())
				file.createNewFile();
			if (TextUtils.isEmpty(result)) {
				file.delete();
			} else {
				OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				BufferedWriter writer = new BufferedWriter(write);
				try {
					writer.write(result);
				} finally {
					writer.close();
				}
			}
		} catch (Exception e) {
			LogOut.e("writeFile", "保存记录出错");
			try {
				flag = false;
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Lines are joined without their line breaks, so "a\nb" comes back as "ab"; a missing file is
	 * created and gives an empty string, as does any read error.
	 */
	public static String readFile(String xmlName) {
		StringBuilder sb = new StringBuilder();
		File file = new File(xmlName);
		try {
			if (!file.exists())
				file.createNewFile();
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String temp = null;
			try {
				while ((temp = reader.readLine()) != null)
					sb.append(temp);
			} finally {
				reader.close();
			}
			
		} catch (Exception e) {
			LogOut.e("readFile", "读取记录出错");
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Appends to the caller's list rather than clearing it, so a true result also counts entries
	 * that were already there.
	 */
	public static boolean GetDevList(int dwQueryNodeId, List<TFileListNode> tFileListNodes) {
		TFileListNode tmpFileListNode = null;
		if(null == playerclient)
		{
			playerclient = new PlayerClient();
		}

		int hDevList = playerclient.DevListQuery(dwQueryNodeId);
		if((hDevList != 0))
		{	
			playerclient.DevListMoveFirst(hDevList);
			while((tmpFileListNode = playerclient.DevListGetNextNode(hDevList)) != null)
			{
				if(dwQueryNodeId == 0)		//根的父节点为0
				{
					tmpFileListNode.dwParentNodeId = 0;
				}
				// Types 0 and 1 are added and then queried for their own children, so each child
				// lands right after its parent; type 2 is added as a leaf; any other type is
				// skipped.
				switch (tmpFileListNode.iNodeType) {
				case 0:
				case 1:
					LogOut.d("GetDevList", tmpFileListNode.toString());
					tFileListNodes.add(tmpFileListNode);
					//再递归读一遍
					GetDevList(tmpFileListNode.dwNodeId,tFileListNodes);
					break;
				case 2:
					LogOut.d("GetDevList", tmpFileListNode.toString());
					tFileListNodes.add(tmpFileListNode);
					break;
				default:
					break;
				}
			}
			
		}else{
			LogOut.e("GetDevList", "读取列表失败:"+hDevList);
		}
		
		// Runs whether or not the query returned a handle.
		playerclient.DevListRelease(hDevList);
		return tFileListNodes.size()>0;
	}
	
	public static DevItemInfo toDevItemInfo(String node_name, int parent_node_id, int node_type,
			int conn_mode, int vendor_id, int node_id, String dev_umid,
			String dev_addr, int dev_port, String dev_user, String dev_passwd,
			int dev_ch_num, int dev_ch_no, int dev_stream_no) {
		DevItemInfo devItemInfo = new DevItemInfo();
		devItemInfo.conn_mode = conn_mode;
		devItemInfo.node_name = node_name;
		devItemInfo.parent_node_id = parent_node_id;
		devItemInfo.node_type = node_type;
		devItemInfo.vendor_id = vendor_id;
		devItemInfo.node_id = node_id;
		// Connection fields are not stored one by one but packed by DevItemInfo.toConnectParams
		// from the vendor id and device details.
		devItemInfo.conn_params = DevItemInfo.toConnectParams(vendor_id, dev_umid, dev_addr, dev_port, dev_user, 
				dev_passwd, dev_ch_num, dev_ch_no, dev_stream_no);
		return devItemInfo;
	}   
}
