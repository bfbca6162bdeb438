/*
 * Robolectric tests that call helpers directly and check their results. They cover push setup and
 * its stored client id, foreground checks against a shadowed ActivityManager, activity lookup from
 * the manifest, file-time formatting, file writing and reading, and callback wiring. All of them
 * work on the shared application context. fileTimeFormat changes a static value and puts it back
 * afterwards.
 */
package com.igexin.a.a.b.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;

import com.Player.web.websocket.FileUtils;
import com.getui.demo.AlarmUtils;
import com.igexin.sdk.PushManager;
import com.lorviVik.*;
import com.utils.StreamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Public calls that no screen reaches. */
@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {
	final Context app = RuntimeEnvironment.getApplication();

	/** AlarmUtils.openPush: push initialised, so this install has a client id. */
	@Test
	public void openPushSetsClientId() {
		// openPush runs before the client id is read, and that id must equal the copy saved in the
		// push_sdk preferences.
		AlarmUtils.openPush(app);
		String id = PushManager.getInstance().getClientid(app);
		assertNotNull(id);
		assertEquals(id, app.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).getString("clientid", null));
	}

	/** AlarmUtils.isAppOnForeground1 (front process) and isAppOnForeground (top activity's package). */
	@Test
	public void foregroundChecks() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		RunningAppProcessInfo process = new RunningAppProcessInfo("com.LantaDex", 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		assertTrue(AlarmUtils.isAppOnForeground1(app));
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertFalse(AlarmUtils.isAppOnForeground1(app));
		// With no process listed at all, the check must also answer false.
		shadowOf(am).setProcesses(Collections.<RunningAppProcessInfo>emptyList());
		assertFalse(AlarmUtils.isAppOnForeground1(app));

		// Only the package of topActivity decides the answer: the same task with a foreign package
		// must report background.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.LantaDex", AcMain.class.getName());
		shadowOf(am).setTasks(Collections.singletonList(task));
		assertTrue(AlarmUtils.isAppOnForeground(app));
		task.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		assertFalse(AlarmUtils.isAppOnForeground(app));
	}

	/** AlarmUtils.getActivitiesClass: the ten activities of the manifest; none for an unknown package. */
	@Test
	public void activitiesOfTheManifest() {
		// Both sides are compared as sets, so the order getActivitiesClass returns does not
		// matter, only that exactly these ten classes appear.
		assertEquals(new HashSet<Object>(Arrays.asList(AcLogo.class, AcLogin.class, AcServerConfig.class,
				AcMain.class, AcAddToPlay.class, AcAlarmManage.class, AcAlertSettings.class, AcLocalFile.class,
				AcImageViewer.class, AcChangPassword.class)),
				new HashSet<Object>(AlarmUtils.getActivitiesClass(app, "com.LantaDex")));
		// A package that is not installed gives an empty result.
		assertTrue(AlarmUtils.getActivitiesClass(app, "com.unknown").isEmpty());
	}

	/** StreamData.GetFileTimeFormatstring: minutes:seconds of FileTime, unpadded. */
	@Test
	public void fileTimeFormat() {
		// 125000 ms is 125 s, which is 2 minutes and 5 seconds, printed as 2:5 without zero
		// padding.
		StreamData.FileTime = 125000;
		assertEquals("2:5", StreamData.GetFileTimeFormatstring());
		// FileTime is static, so it is reset to keep later tests from seeing this value.
		StreamData.FileTime = 0;
	}

	/** FileUtils.writeFile/readFile: line breaks are dropped on reading; an empty text deletes the file. */
	@Test
	public void writeReadFile() {
		File f = new File(app.getCacheDir(), "cache.txt");
		// The newline-separated text writes successfully, and reading it back joins the lines into
		// ab.
		assertTrue(FileUtils.writeFile(f.getPath(), "a\nb"));
		assertEquals("ab", FileUtils.readFile(f.getPath()));
		// Writing an empty text still reports success, but it removes the file rather than leaving
		// an empty one.
		assertTrue(FileUtils.writeFile(f.getPath(), ""));
		assertFalse(f.exists());
	}

	/** g's callbacks reach its owner d: data handed on, error as message 3 on d.o, exception closes d. */
	@Test
	public void callbacksReachOwner() {
		d owner = new d();
		g listener = new g(owner);
		k data = new k(new byte[] { 1 });
		listener.a(data);
		assertEquals(Collections.singletonList(data), owner.received);
		listener.a(new com.igexin.a.a.b.e());
		assertTrue(owner.o.hasMessages(3));
		listener.a(new Exception("reset"));
		assertFalse(owner.open);
	}
}
