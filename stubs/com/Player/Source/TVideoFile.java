// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

import java.io.Serializable;

/** One recording of a camera: start (s...) and end (e...) date-time, file name and size in bytes. */
public class TVideoFile implements Serializable {
	public int syear, smonth, sday, shour, sminute, ssecond;
	public int eyear, emonth, eday, ehour, eminute, esecond;
	public String FileName;
	public int nFileSize;
}
