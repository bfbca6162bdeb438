/*
 * Turns a login result code into a user-facing message from the app's string resources, picking
 * one of three strings.
 */
package com.entity;

import android.content.Context;

import com.LantaDex.R;
import com.Player.Core.PlayerClient;

/**
 * Login result codes as text.
 */
public class LoginStateCode {

	public static String GetDes(int code, Context context) {
		int resId;
		if (code == PlayerClient.NO_INTERNET) {
			resId = R.string.net_error;
		} else if (code == 406) {
			resId = R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR;
		} else {
			// Any code other than the no-internet one and 406 falls back to the general
			// call-failure string.
			resId = R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL;
		}
		return context.getString(resId);
	}
}
