// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

import java.io.Serializable;

/** A date and time; months run 1-12. */
public class TDateTime implements Serializable {
	public int iYear;
	public int iMonth;
	public int iDay;
	public int iHour;
	public int iMinute;
	public int iSecond;
}
