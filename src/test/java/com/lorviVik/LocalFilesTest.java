package com.lorviVik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LantaDex.R;
import com.Player.web.websocket.CloudStore;
import com.entity.Config;
import com.quarevex.FgAlarmEvent;
import com.quarevex.FgHomePage;
import com.ui.component.CustomViewPager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** Local files (list, edit, photo viewer), the settings tab and the password change. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
	static final int[] PASSWORDS = { R.id.old_password, R.id.new_password, R.id.again_password };
	static final int[] LOGIN = { R.id.user_edit, R.id.password_edit };
	ActivityController<AcMain> main;

	@Before
	public void setUp() {
		TestApp.reset();
		main = TestApp.loginToMain();
	}

	/** .mp4 files (any case) by month, newest first; the photo tab the .jpeg files with thumbnails; a reload changes the list on the UI thread. */
	@Test
	public void localFilesGroupedByMonthNewestFirst() throws Exception {
		AcLocalFile files = openLocalFiles();
		assertEquals("[2026-12, b.mp4, 2026-11, a.MP4]", texts(files));
		files.findViewById(R.id.tv_photo).performClick();
		assertTrue(TestApp.waitFor(() -> {
			List<ImageView> thumbs = views(files, ImageView.class);
			for (ImageView v : thumbs)
				if (((BitmapDrawable) v.getDrawable()).getBitmap() == null)
					return false;
			return thumbs.size() == 3;
		}));
		assertEquals("[2026-12, p1.jpeg, p2.jpeg, 2026-10, p3.jpeg]", texts(files));

		// A load pass on its own thread hands its groups to the UI thread: a ListView throws when its
		// adapter's count changes without a notify there.
		new File(Config.UserImageDir, "p3.jpeg").delete();
		Thread load = new Thread(files.fgLocalPhoto::LoadMediaData);
		load.start();
		load.join();
		ListView list = (ListView) files.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		waitRows(files, 2);
		assertEquals("[2026-12, p1.jpeg, p2.jpeg]", texts(files));
	}

	/** Edit shows menu and boxes, `all` toggles all, delete removes the selected file on the UI thread, Back leaves edit mode. */
	@Test
	public void editSelectsAndDeletes() throws Exception {
		AcLocalFile files = openLocalFiles();
		files.findViewById(R.id.btnEdit).performClick();
		TestApp.idle();
		assertEquals(View.VISIBLE, files.findViewById(R.id.ll_menu).getVisibility());
		assertArrayEquals(new boolean[] { false, false }, checks(files));
		files.findViewById(R.id.all).performClick();
		TestApp.idle();
		assertArrayEquals(new boolean[] { true, true }, checks(files));
		files.findViewById(R.id.all).performClick();
		TestApp.idle();
		assertArrayEquals(new boolean[] { false, false }, checks(files));
		rows(files).get(0).performClick();
		files.findViewById(R.id.delete).performClick();
		Thread.sleep(300); // a worker thread would be done; the adapter may change only on the UI thread
		assertEquals(2, ((ListView) files.findViewById(R.id.listView)).getAdapter().getCount());
		waitRows(files, 1);
		assertFalse(new File(Config.UserVideoDir, "b.mp4").exists());
		assertTrue(new File(Config.UserVideoDir, "a.MP4").exists());
		assertEquals("[2026-11, a.MP4]", texts(files));
		assertTrue(files.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, files.findViewById(R.id.ll_menu).getVisibility());
		assertFalse(files.isFinishing());
	}

	/** A photo tap opens the viewer on that photo, titled n/total; paging updates the title. */
	@Test
	public void photoTapOpensViewer() throws Exception {
		AcLocalFile files = openLocalFiles();
		files.findViewById(R.id.tv_photo).performClick();
		waitRows(files, 3);
		rows(files).get(2).performClick();
		Intent open = shadowOf(files).getNextStartedActivity();
		assertEquals(2, open.getIntExtra("position", -1));
		AcImageViewer viewer = Robolectric.buildActivity(AcImageViewer.class, open).setup().get();
		TextView title = (TextView) viewer.findViewById(R.id.title);
		assertEquals("3/3", title.getText().toString());
		((CustomViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
		TestApp.idle();
		assertEquals("1/3", title.getText().toString());
	}

	/** AcMain's settings tab has the entry that opens the password change. */
	@Test
	public void settingsTabOpensPasswordChange() {
		assertEquals(AcChangPassword.class.getName(), openPasswordChange().getComponent().getClassName());
	}

	/** Wrong current password, empty new one, differing confirmation: each its toast, nothing changed. */
	@Test
	public void passwordChangeRefusals() {
		AcChangPassword change = Robolectric.buildActivity(AcChangPassword.class, openPasswordChange()).setup().get();
		String[][] cases = { { "wrong", "n1", "n1" }, { "demo123", " ", " " }, { "demo123", "n1", "n2" } };
		int[] toasts = { R.string.settings_pwd_repeat_current_false, R.string.settings_pwd_latest_empty_fail,
				R.string.settings_pwd_confirm_fail };
		for (int i = 0; i < cases.length; i++) {
			type(change, R.id.btnSave, PASSWORDS, cases[i]);
			assertEquals(change.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("demo123", CloudStore.get().account("demo").optString("password"));
		assertNull(shadowOf(change).getNextStartedActivity());
	}

	/** A valid change closes AcMain, opens login without auto login; new password logs in, old one refused. */
	@Test
	public void passwordChangeThenLoginWithNewPassword() throws Exception {
		AcChangPassword change = changePassword();
		assertEquals(change.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		assertTrue(main.get().isFinishing());
		assertEquals(PushService.class.getName(), shadowOf(change).getNextStoppedService().getComponent().getClassName());
		Intent toLogin = shadowOf(change).getNextStartedActivity();
		assertTrue(toLogin.getBooleanExtra("isFromLogout", false));
		AcLogin login = Robolectric.buildActivity(AcLogin.class, toLogin).setup().get();
		TestApp.idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.login_btn, LOGIN, "demo", "demo123");
		assertEquals(login.getString(R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.login_btn, LOGIN, "demo", "new456");
		assertEquals(AcMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** After the password change another user logs in and sees only own tree, alarms and folder. */
	@Test
	public void nextUserSeesOnlyOwnData() throws Exception {
		AppMain app = (AppMain) main.get().getApplication();
		((FgHomePage) main.get().fragments.get(0)).onRefresh();
		TestApp.idle();
		assertEquals(2, app.getAlarmList().size());
		AcLogin login = Robolectric.buildActivity(AcLogin.class, shadowOf(changePassword()).getNextStartedActivity()).setup().get();
		TestApp.idle();
		CloudStore.get().account("guest").put("alarms", new JSONArray());
		type(login, R.id.login_btn, LOGIN, "guest", "guest123");
		main = Robolectric.buildActivity(AcMain.class, shadowOf(login).getNextStartedActivity()).setup();
		TestApp.idle();
		assertEquals("[11]", app.cameraMap.keySet().toString());
		assertEquals(1, app.getNodeList().size());
		assertEquals("Garage", app.getNodeList().get(0).getName());
		assertTrue(Config.UserVideoDir, Config.UserVideoDir.endsWith("/app.server.example:8300/guest/video/"));
		FgHomePage home = (FgHomePage) main.get().fragments.get(0);
		home.onRefresh();
		TestApp.idle();
		assertEquals(0, ((ListView) home.getView().findViewById(R.id.home_eventlist)).getCount());
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.alarm_nomsg_relLay).getVisibility());

		main.get().findViewById(R.id.livepreview).performClick();
		TestApp.idle();
		main.get().fragments.get(1).getView().findViewById(R.id.play_add).performClick();
		AcAddToPlay picker = Robolectric.buildActivity(AcAddToPlay.class,
				shadowOf(main.get()).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(1, ((ListView) picker.findViewById(R.id.lvLive)).getAdapter().getCount());

		main.get().findViewById(R.id.alarm).performClick();
		TestApp.idle();
		assertEquals(1, ((FgAlarmEvent) main.get().fragments.get(3)).listview.getCount());
	}

	/** Changes demo's password to new456 in AcChangPassword opened from the settings tab; returns that screen once it closes. */
	AcChangPassword changePassword() throws Exception {
		AcChangPassword change = Robolectric.buildActivity(AcChangPassword.class, openPasswordChange()).setup().get();
		type(change, R.id.btnSave, PASSWORDS, "demo123", "new456", "new456");
		assertTrue(TestApp.waitFor(change::isFinishing));
		return change;
	}

	/** Types the texts into the fields, taps the button and runs the main looper. */
	static void type(Activity a, int button, int[] fields, String... texts) {
		for (int i = 0; i < fields.length; i++)
			((EditText) a.findViewById(fields[i])).setText(texts[i]);
		a.findViewById(button).performClick();
		TestApp.idle();
	}

	/** Opens AcChangPassword's intent through AcMain's tab 4 entry. */
	Intent openPasswordChange() {
		main.get().findViewById(R.id.setting).performClick();
		TestApp.idle();
		main.get().findViewById(R.id.settings_change_password).performClick();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** Writes the test's files, then opens AcLocalFile as the home page's menu_file does and waits for the video list. */
	AcLocalFile openLocalFiles() throws Exception {
		write(Config.UserVideoDir, "a.MP4", 11, 20);
		write(Config.UserVideoDir, "b.mp4", 12, 5);
		write(Config.UserVideoDir, "c.txt", 12, 6);
		write(Config.UserImageDir, "p1.jpeg", 12, 20);
		write(Config.UserImageDir, "p2.jpeg", 12, 2);
		write(Config.UserImageDir, "p3.jpeg", 10, 9);
		main.get().findViewById(R.id.menu_file).performClick();
		AcLocalFile files = Robolectric.buildActivity(AcLocalFile.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		waitRows(files, 2);
		return files;
	}

	static void waitRows(AcLocalFile files, int n) throws Exception {
		assertTrue(TestApp.waitFor(() -> rows(files).size() == n));
	}

	static void write(String dir, String name, int month, int day) throws Exception {
		new File(dir).mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		if (name.endsWith(".jpeg"))
			Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		else
			out.write(new byte[] { 0, 0, 0, 24 });
		out.close();
		f.setLastModified(new GregorianCalendar(2026, month - 1, day, 12, 0).getTimeInMillis());
	}

	/** The views of one type in the shown tab's list. */
	static <T extends View> List<T> views(AcLocalFile files, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(files.findViewById(R.id.listView), type, out);
		return out;
	}

	static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v))
			out.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	/** The file rows on screen (parents of the name views). */
	static List<View> rows(AcLocalFile files) {
		List<View> rows = new ArrayList<View>();
		for (TextView t : views(files, TextView.class))
			if (t.getId() == R.id.item_name)
				rows.add((View) t.getParent());
		return rows;
	}

	/** Check state of the file rows, whose boxes must show. */
	static boolean[] checks(AcLocalFile files) {
		List<CheckBox> boxes = views(files, CheckBox.class);
		boolean[] state = new boolean[boxes.size()];
		for (int i = 0; i < state.length; i++) {
			assertEquals(View.VISIBLE, boxes.get(i).getVisibility());
			state[i] = boxes.get(i).isChecked();
		}
		return state;
	}

	/** Month titles and file names as the list shows them. */
	static String texts(AcLocalFile files) {
		List<CharSequence> out = new ArrayList<CharSequence>();
		for (TextView t : views(files, TextView.class))
			if (!(t instanceof CheckBox))
				out.add(t.getText());
		return out.toString();
	}
}
