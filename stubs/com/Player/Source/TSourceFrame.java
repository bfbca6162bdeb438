// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

/** One compressed video frame: iLen bytes of iData, EncodeType its codec. */
public class TSourceFrame {
	public byte[] iData;
	public int iLen;
	public int EncodeType;
}
