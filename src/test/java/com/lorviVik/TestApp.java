package com.lorviVik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Player.web.websocket.CloudStore;
import com.LantaDex.R;
import com.utils.StreamData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Shared steps of the app's tests: a clean start, a typed login, and waiting for the app's threads. */
public class TestApp {
	/** The app's private folder, as its code names it. */
	public static final File DATA_DIR = new File("/data/data/com.LantaDex");

	/** Stand-in cloud back to its file, no saved login or alarm record, default server. */
	public static void reset() {
		CloudStore.reset();
		DATA_DIR.mkdirs();
		for (File f : DATA_DIR.listFiles())
			f.delete();
		StreamData.ServerAddress = "app.server.example:8300";
		StreamData.UserName = "";
		StreamData.Password = "";
		AcMain.mContext = null;
	}

	/** Starts the app as its launcher does: AcLogo, then after the splash the login screen it opens. */
	public static AcLogin start() {
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		return Robolectric.buildActivity(AcLogin.class, shadowOf(logo).getNextStartedActivity()).setup().get();
	}

	/** Types the user and password on the login screen, taps login and returns that screen. */
	public static AcLogin typeLogin(String user, String password) {
		AcLogin login = start();
		((EditText) login.findViewById(R.id.user_edit)).setText(user);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		idle();
		return login;
	}

	/** Logs in as demo and opens AcMain as the login screen asks. */
	public static ActivityController<AcMain> loginToMain() {
		Intent next = shadowOf(typeLogin("demo", "demo123")).getNextStartedActivity();
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class, next).setup();
		idle();
		return main;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (threads of the app feed it), at most 10 s. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		return false;
	}
}
