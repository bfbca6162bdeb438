package com.utils;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.FileUtils;
import com.entity.PlayNode;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers over the device tree.
 */
public class CommonData {

	/** Device id of the last record search */
	public static String VideoDeviceId;

	/** @return the node with this node id, or null */
	public static PlayNode GetCurrentParent(int parentId, List<PlayNode> nodeList) {
		for (PlayNode node : nodeList) {
			if (node.getNode().dwNodeId == parentId) {
				return node;
			}
		}
		return null;
	}

	/** @return every camera in the list or below its nodes, each once */
	public static List<PlayNode> GetAllChildren(List<PlayNode> nodeList) {
		List<PlayNode> cameras = new ArrayList<PlayNode>();
		for (PlayNode node : nodeList) {
			addCameras(node, cameras);
		}
		return cameras;
	}

	private static void addCameras(PlayNode node, List<PlayNode> cameras) {
		if (node.isCamera()) {
			if (!cameras.contains(node)) {
				cameras.add(node);
			}
		} else if (node.channels != null) {
			for (PlayNode child : node.channels) {
				addCameras(child, cameras);
			}
		}
	}

	/** Fills each node's channels with its direct children, in list order. */
	public static void GetChildrenRoute(List<PlayNode> nodeList) {
		for (PlayNode node : nodeList) {
			node.channels = new ArrayList<PlayNode>();
		}
		Map<Integer, PlayNode> byId = mapById(nodeList);
		for (PlayNode node : nodeList) {
			PlayNode parent = byId.get(node.getParentId());
			if (parent != null) {
				parent.channels.add(node);
			}
		}
	}

	/** Sets each node's level: its depth in the tree, 0 at root level. */
	public static void GetLevel(List<PlayNode> nodeList) {
		Map<Integer, PlayNode> byId = mapById(nodeList);
		for (PlayNode node : nodeList) {
			int level = 0;
			for (PlayNode parent = byId.get(node.getParentId()); parent != null; parent = byId
					.get(parent.getParentId())) {
				level++;
			}
			node.setLevel(level);
		}
	}

	/** Sets each node's count of direct children (the data holds no positions). */
	public static void GetChildCountAndLanLon(List<PlayNode> nodeList) {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (PlayNode node : nodeList) {
			Integer count = counts.get(node.getParentId());
			counts.put(node.getParentId(), count == null ? 1 : count + 1);
		}
		for (PlayNode node : nodeList) {
			Integer count = counts.get(node.getNode().dwNodeId);
			node.setChildCount(count == null ? 0 : count);
		}
	}

	/**
	 * Reloads the device tree with the older device-list API (FileUtils.GetDevList, which uses its
	 * own shared PlayerClient) and rebuilds appMain.cameraMap and chMap as the login does. Nothing
	 * changes when the list cannot be read.
	 */
	public static void GetDataFromServer(PlayerClient playerClient, AppMain appMain) {
		List<TFileListNode> fileNodes = new ArrayList<TFileListNode>();
		if (!FileUtils.GetDevList(0, fileNodes)) {
			return;
		}
		List<PlayNode> nodeList = new ArrayList<PlayNode>();
		Map<String, PlayNode> cameraMap = new HashMap<String, PlayNode>();
		for (TFileListNode fileNode : fileNodes) {
			DevItemInfo info = FileUtils.toDevItemInfo(fileNode.sNodeName, fileNode.dwParentNodeId,
					fileNode.iNodeType, 0, 0, fileNode.dwNodeId, fileNode.sDevId, "", 0, "", "", 0,
					0, 0);
			info.dev_state = fileNode.iDevState;
			PlayNode node = PlayNode.ChangeData(info);
			cameraMap.put(node.node.sDevId, node);
			nodeList.add(node);
		}
		appMain.cameraMap = cameraMap;
		GetChildrenRoute(nodeList);
		GetLevel(nodeList);
		GetChildCountAndLanLon(nodeList);
		Utils.sortList(appMain, nodeList);
		appMain.getNodeList().clear();
		appMain.setNodeList(appMain.chMap.get("0"));
	}

	private static Map<Integer, PlayNode> mapById(List<PlayNode> nodeList) {
		Map<Integer, PlayNode> byId = new HashMap<Integer, PlayNode>();
		for (PlayNode node : nodeList) {
			byId.put(node.getNode().dwNodeId, node);
		}
		return byId;
	}
}
