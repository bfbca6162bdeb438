/*
 * Follows the app from its launcher entry to the login screen under Robolectric. The launch intent
 * resolved from the package manager names the first activity, which is built and checked to be
 * AcLogo. Two seconds of main-looper time let it start AcLogin, and the intent it started builds
 * the login screen. texts then walks that window's view tree into one StringBuilder, which is
 * printed.
 */
package com.lorviVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start: launcher activity, 2-second splash, login screen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startReachesLoginWithPushClientId() throws Exception {
		// Resolving the launcher intent for package com.LantaDex tests the entry point the app
		// declares, not a class the test picks.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.LantaDex");
		Activity logo = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(AcLogo.class, logo.getClass());
		// Idling moves fake time forward and runs any main-looper work due within two seconds;
		// only after that is the started activity read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
		assertNotNull(PushManager.getInstance().getClientid(logo));
		Activity login = Robolectric.buildActivity(AcLogin.class, next).setup().get();
		StringBuilder screen = new StringBuilder("Screen: " + login.getClass().getSimpleName());
		texts(login.getWindow().getDecorView(), screen);
		System.out.println(screen);
	}

	static void texts(View v, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// A TextView or EditText with no text prints its hint in brackets instead.
			out.append("\n  ").append(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
