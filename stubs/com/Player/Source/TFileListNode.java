// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

/** One node of a device-list walk (iNodeType 0 directory, 1 DVR, 2 camera; iDevState 1 = online; sDevId = umid, "" for directories). */
public class TFileListNode {
	public int dwNodeId;
	public int dwParentNodeId;
	public int iNodeType;
	public int iDevState;
	public String sNodeName;
	public String sDevId;

	@Override
	public String toString() {
		return "TFileListNode[id=" + dwNodeId + ", parent=" + dwParentNodeId + ", type=" + iNodeType
				+ ", state=" + iDevState + ", name=" + sNodeName + ", devId=" + sDevId + "]";
	}
}
