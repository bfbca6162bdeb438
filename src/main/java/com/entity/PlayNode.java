package com.entity;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.DevItemInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the device tree: a directory, a DVR or a camera.
 */
public class PlayNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_DIRECTORY = 0;
	public static final int TYPE_DVR = 1;
	public static final int TYPE_CAMERA = 2;

	/** Cloud-side ids: sDevId (cameraMap key) and dwNodeId */
	public TDevNodeInfor node;
	public boolean isExpand;
	public boolean parentIsDvr;
	/** 1 = selected */
	public int selectState;
	/** Direct children, filled by CommonData.GetChildrenRoute */
	public List<PlayNode> channels;

	private int parentId;
	private int type;
	private String name;
	/** Device-side id (umid) */
	private String deviceId;
	private boolean online;
	private int level;
	private int childCount;

	/**
	 * Builds a node from one server entry. The cloud id is the node id as text; the device id is
	 * the umid of the connection parameters.
	 */
	public static PlayNode ChangeData(DevItemInfo info) {
		PlayNode playNode = new PlayNode();
		playNode.node = new TDevNodeInfor();
		playNode.node.sDevId = String.valueOf(info.node_id);
		playNode.node.dwNodeId = info.node_id;
		playNode.parentId = info.parent_node_id;
		playNode.type = info.node_type;
		playNode.name = info.node_name;
		playNode.deviceId = info.conn_params == null ? "" : info.conn_params.umid;
		playNode.online = info.dev_state == 1;
		return playNode;
	}

	public TDevNodeInfor getNode() {
		return node;
	}

	/** @return the parent's node id, 0 at root level */
	public int getParentId() {
		return parentId;
	}

	public boolean IsDirectory() {
		return type == TYPE_DIRECTORY;
	}

	public boolean IsDvr() {
		return type == TYPE_DVR;
	}

	public boolean isCamera() {
		return type == TYPE_CAMERA;
	}

	public boolean isOnline() {
		return online;
	}

	public String getName() {
		return name;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/** @return depth in the tree, 0 at root level */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** @return number of direct children */
	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
}
