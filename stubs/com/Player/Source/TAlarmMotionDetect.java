// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

/** A camera's motion detection: bIfEnable 1 = on, iLevel its sensitivity. */
public class TAlarmMotionDetect {
	public int iLevel;
	public byte bIfEnable;
}
