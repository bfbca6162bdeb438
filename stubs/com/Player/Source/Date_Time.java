// Stand-in for the vendor SDK's data type of the same name.
package com.Player.Source;

/** A date and time as the record search takes it; months run 1-12. */
public class Date_Time {
	public short year;
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
}
