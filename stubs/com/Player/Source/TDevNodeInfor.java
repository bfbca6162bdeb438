// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

import java.io.Serializable;

/** One device-tree node: sDevId is the node id as a string (the cloud-side id), pDevId the device-side id (umid). */
public class TDevNodeInfor implements Serializable {
	public String sDevId;
	public int dwNodeId;
	public String sNodeName;
	public int dwVendorId;
	public int devicetype;
	public String pDevUser;
	public String pDevId;
	public String pAddress;
	public int iConnMode;
	public int streamtype;
	public int iChNo;
}
