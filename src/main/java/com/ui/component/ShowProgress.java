/*
 * A progress dialog that also accepts its message as a string resource id, resolved through its
 * own context.
 */
package com.ui.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's busy dialog.
 */
public class ShowProgress extends ProgressDialog {

	public ShowProgress(Context context) {
		super(context);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
}
