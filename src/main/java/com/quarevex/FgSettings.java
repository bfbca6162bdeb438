/*
 * Settings tab fragment whose one action opens the password-change screen.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LantaDex.R;
import com.lorviVik.AcChangPassword;

/**
 * The settings tab: an entry that opens the password change.
 */
public class FgSettings extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_settings, container, false);
		// The listener is attached to each newly inflated view, because onCreateView runs again
		// whenever the fragment's view is recreated.
		view.findViewById(R.id.settings_change_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Started from the fragment without asking for a result, so nothing comes
						// back to this tab when that screen closes.
						startActivity(new Intent(getActivity(), AcChangPassword.class));
					}
				});
		return view;
	}
}
