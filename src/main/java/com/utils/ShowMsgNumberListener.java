package com.utils;

/**
 * Told the alarm counts after a fetch.
 */
public interface ShowMsgNumberListener {

	void showNumber(int allMsgCount, int newMsgCount);
}
