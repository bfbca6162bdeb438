/*
 * Robolectric tests of the alarm features against the account data held by CloudStore. They cover
 * the alarm tab list, marking alarms read, deleting, playing from a row, the home page summary,
 * per-camera alert settings and a push-triggered refresh. Each test logs in through TestApp and
 * edits the account's alarms JSON array directly, so the next fetch sees the server-side change.
 * TestApp.idle() and TestApp.waitFor() follow each UI action, so background fetches and dialogs
 * have settled before anything is asserted.
 */
package com.lorviVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.LantaDex.R;
import com.Player.web.websocket.CloudStore;
import com.daimajia.slider.library.SliderLayout;
import com.entity.PlayNode;
import com.igexin.sdk.PushManager;
import com.quarevex.FgAlarmEvent;
import com.quarevex.FgHomePage;
import com.quarevex.FgPlay;
import com.ui.component.PullListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** The alarm list, its home-page summary, per-camera alert settings and pushed alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * Set by the tests that log in, so the helpers can reach its fragments and views.
	 */
	AcMain main;

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from the same TestApp state.
		TestApp.reset();
	}

	/** Logs in and opens the alarm tab; returns its list once the fetch has answered. */
	PullListView openAlarmTab() throws Exception {
		main = TestApp.loginToMain().get();
		// The alarm button switches to fragment index 3, the alarm list read below.
		main.findViewById(R.id.alarm).performClick();
		TestApp.idle();
		final PullListView list = ((FgAlarmEvent) main.fragments.get(3)).listview;
		// The list fills asynchronously, so the helper waits until it holds more than its header
		// row.
		assertTrue(TestApp.waitFor(() -> list.getChildCount() > 1));
		return list;
	}

	static JSONArray alarms() throws Exception {
		// The demo account's alarms array; changing it is how the tests make additions and
		// deletions happen on the server.
		return CloudStore.get().account("demo").getJSONArray("alarms");
	}

	static void addAlarm(String id, int node) throws Exception {
		alarms().put(new JSONObject().put("id", id).put("node", node).put("type", 6).put("time", "2026-12-18 10:00:00"));
	}

	static String row(ListView list, int position) {
		// Child views exist only for visible rows, so the adapter position is shifted by the first
		// visible position to find the view.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		// Name, message, time and the read state are joined into one string so a whole row is
		// checked in one assertion; a visible item_new means unread.
		return text(v, R.id.show_name) + "|" + text(v, R.id.tv_message) + "|" + text(v, R.id.show_time) + "|"
				+ (v.findViewById(R.id.item_new).getVisibility() == View.VISIBLE ? "new" : "read");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void positive() {
		// Confirms the most recent alert dialog and idles, so the confirmed action is finished
		// before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	/** The alarm tab lists the account's camera alarms with name, type in words and time; a pull fetches again. */
	@Test
	public void alarmTabListsAccountCameraAlarms() throws Exception {
		PullListView list = openAlarmTab();
		// Position 0 is the header, so the two alarms sit at positions 1 and 2 of a count of 3.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(3, list.getCount());
		assertEquals("Device: Lobby|Alarm: Motion detection|2026-12-17 09:15:00|new", row(list, 1));
		assertEquals("Device: Front Door|Alarm: Video loss|2026-12-17 09:40:00|new", row(list, 2));

		// An alarm added to the account appears only after the pull refresh fetches again, taking
		// the count from 3 to 4.
		addAlarm("A4", 4);
		list.refresh();
		TestApp.idle();
		assertEquals(4, list.getCount());
		assertEquals("Device: Corridor|Alarm: Disk error|2026-12-18 10:00:00|new", row(list, 3));
		// Once the refresh has ended, the first child of the header must be hidden again.
		assertEquals(View.GONE, ((ViewGroup) list.getChildAt(0)).getChildAt(0).getVisibility());
	}

	/** Tapping a row marks it read, saved in AlarmList.xml, and a new fetch keeps it read and leaves the file closed. */
	@Test
	public void tapMarksReadAndSurvivesFetch() throws Exception {
		PullListView list = openAlarmTab();
		list.performItemClick(list.getChildAt(1), 1, 0);
		TestApp.idle();
		assertTrue(row(list, 1).endsWith("|read"));
		String saved = new String(Files.readAllBytes(new File(TestApp.DATA_DIR, "AlarmList.xml").toPath()), "UTF-8");
		// A1 must be saved with new=false before A2 with new=true; (?s) lets .* cross the newlines
		// that SaveRecord writes between items.
		assertTrue(saved, saved.matches("(?s).*alarmId=\"A1\"[^>]*new=\"false\".*alarmId=\"A2\"[^>]*new=\"true\".*"));

		// The new fetch must keep the saved read state rather than turning every row back to new.
		list.refresh();
		TestApp.idle();
		assertTrue(row(list, 1).endsWith("|read"));
		assertTrue(row(list, 2).endsWith("|new"));
		// No descriptor may stay open on AlarmList.xml after the read and write paths have run.
		assertEquals(0, openDescriptors("/AlarmList.xml"));
	}

	/** This process's open file descriptors on the file whose path ends with name (Linux /proc). */
	static int openDescriptors(String name) throws Exception {
		int n = 0;
		// Each entry in /proc/self/fd is a link to an open file, so matching the link target by
		// suffix counts the handles on one file.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				// A descriptor can close while the loop runs; the failed link read is skipped and
				// not counted.
				n += Files.readSymbolicLink(fd.toPath()).toString().endsWith(name) ? 1 : 0;
			} catch (IOException closedMeanwhile) {
			}
		return n;
	}

	/** A long press deletes one alarm on the server and in the list, menu_btn1 deletes all; a failed delete keeps the list. */
	@Test
	public void deleteOneAndAllAndFailedDelete() throws Exception {
		PullListView list = openAlarmTab();
		// A2 is removed on the server only, so the delete below fails while the list still shows
		// it.
		alarms().remove(1); // A2 already gone on the server
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 1);
		positive();
		assertEquals(main.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
		// The failed delete shows the delete_failed toast and keeps the header plus both alarms.
		assertEquals(3, list.getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		positive();
		assertFalse(alarms().toString().contains("A1"));
		// With A1 deleted, one alarm remains under the header and Front Door moves up to position
		// 1.
		assertEquals(2, list.getCount());
		assertTrue(row(list, 1).startsWith("Device: Front Door|"));

		// menu_btn1 asks for confirmation and then clears the whole alarm array, leaving only the
		// header.
		main.findViewById(R.id.menu_btn1).performClick();
		positive();
		assertEquals(0, alarms().length());
		assertEquals(1, list.getCount());
	}

	/** A row's play icon opens the live view of that camera on tab 1. */
	@Test
	public void playIconOpensLiveView() throws Exception {
		PullListView list = openAlarmTab();
		list.getChildAt(2).findViewById(R.id.item_play).performClick();
		final FgPlay play = (FgPlay) main.fragments.get(1);
		// Playback views are added asynchronously, so the test waits for a child before reading
		// the camera name.
		assertTrue(TestApp.waitFor(() -> play.playLayout != null && play.playLayout.getChildCount() > 0));
		assertTrue(play.isVisible());
		assertEquals("Front Door", ((TextView) ((ViewGroup) play.playLayout.getChildAt(0)).getChildAt(0)).getText());
		// Stops the stream so the player does not keep running after the test.
		play.Stop();
	}

	/** Home page slider, short alarm list or empty panel (back once all are deleted), swipe refresh, and the menu icons. */
	@Test
	public void homePage() throws Exception {
		main = TestApp.loginToMain().get();
		FgHomePage home = (FgHomePage) main.fragments.get(0);
		View v = home.getView();
		SliderLayout slider = (SliderLayout) v.findViewById(R.id.slider);
		Set<String> slides = new HashSet<String>();
		// Stepping through five positions and collecting the descriptions shows the slider holds
		// five distinct slides.
		for (int i = 0; i < 5; i++) {
			slider.setCurrentPosition(i, false);
			slides.add(slider.getCurrentSlider().getDescription());
		}
		assertEquals(5, slides.size());
		ListView shortList = (ListView) v.findViewById(R.id.home_eventlist);
		// Right after login the home page shows the empty panel and no rows, because no refresh
		// has run yet.
		assertEquals(View.VISIBLE, v.findViewById(R.id.alarm_nomsg_relLay).getVisibility());
		assertEquals(0, shortList.getCount());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		// Refreshing is set by hand because onRefresh is called directly instead of by a swipe;
		// the fetch must clear it.
		swipe.setRefreshing(true);
		home.onRefresh();
		TestApp.idle();
		assertFalse(swipe.isRefreshing());
		assertEquals(2, shortList.getCount());
		assertEquals(View.GONE, v.findViewById(R.id.alarm_nomsg_relLay).getVisibility());

		v.findViewById(R.id.menu_manage).performClick();
		assertEquals(AcAlarmManage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.menu_file).performClick();
		assertEquals(AcLocalFile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.menu_patrol).performClick();
		// Patrol opens no screen; it only shows a dialog whose title is message_tip.
		assertEquals(main.getString(R.string.message_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		int[] icons = { R.id.menu_live, R.id.menu_playback, R.id.menu_alarm_event };
		// The icons at i = 0..2 lead to fragments 1..3, the same indices the tabs use.
		for (int i = 0; i < 3; i++) {
			v.findViewById(icons[i]).performClick();
			TestApp.idle();
			assertTrue(main.fragments.get(i + 1).isVisible());
		}
		main.findViewById(R.id.menu_btn1).performClick();
		positive();
		// With every alarm deleted, going back to the home tab must bring the empty panel back.
		main.findViewById(R.id.homepager).performClick();
		TestApp.idle();
		assertEquals(View.VISIBLE, v.findViewById(R.id.alarm_nomsg_relLay).getVisibility());
	}

	/** Alert settings from the device tree: name, push toggle, motion switch, save and reopen; an unchanged save sends nothing, nor a push change before the client id is known; the tree resumes on the reloaded roots. */
	@Test
	public void alertSettings() throws Exception {
		main = TestApp.loginToMain().get();
		((FgHomePage) main.fragments.get(0)).getView().findViewById(R.id.menu_manage).performClick();
		// Robolectric only records the started intent, so the tree screen is built from it by
		// hand.
		ActivityController<AcAlarmManage> treeScreen = Robolectric.buildActivity(AcAlarmManage.class, shadowOf(main).getNextStartedActivity()).setup();
		AcAlarmManage manage = treeScreen.get();
		TestApp.idle();
		ListView tree = (ListView) manage.findViewById(R.id.lvLive);
		View frontDoor = null;
		for (int i = 0; i < tree.getChildCount(); i++)
			if (text(tree.getChildAt(i), R.id.show_name).equals("Front Door"))
				frontDoor = tree.getChildAt(i);
		// The settings icon records an intent that is reused later to reopen the same camera's
		// settings.
		frontDoor.findViewById(R.id.item_stting).performClick();
		Intent open = shadowOf(manage).getNextStartedActivity();

		AcAlertSettings s = openSettings(open);
		assertEquals("Front Door", text(s.getWindow().getDecorView(), R.id.tv_name));
		ToggleButton push = (ToggleButton) s.findViewById(R.id.toggle_notify);
		ToggleButton motion = (ToggleButton) s.findViewById(R.id.toggle_action_switch);
		assertFalse(push.isChecked());
		assertTrue(motion.isChecked());
		// An unchanged save must neither show a toast nor finish the screen.
		s.findViewById(R.id.save_btn).performClick();
		TestApp.idle();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(s.isFinishing());

		// Before the push SDK has its client id a push change sends nothing and leaves the screen free.
		Field clientId = PushManager.class.getDeclaredField("clientId");
		clientId.setAccessible(true);
		String id = PushManager.getInstance().getClientid(s);
		// The private clientId field is nulled by reflection, as if the push SDK had no id yet,
		// and it is put back after the check.
		clientId.set(PushManager.getInstance(), null);
		push.performClick();
		s.findViewById(R.id.save_btn).performClick();
		TestApp.idle();
		// Without a client id the busy dialog must be closed again and the screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(s.isFinishing());
		clientId.set(PushManager.getInstance(), id);

		// With the id back, the pending push change is sent: node 7's push list must contain it,
		// and the screen finishes with modify_success.
		s.findViewById(R.id.save_btn).performClick();
		TestApp.idle();
		assertTrue(CloudStore.get().findNode(7).getJSONArray("push").toString().contains("\"" + id + "\""));
		assertEquals(main.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());

		// The Office click changes the tree before its screen is paused and stopped, so the later
		// resume has to redraw.
		for (int i = 0; i < tree.getChildCount(); i++)
			if (text(tree.getChildAt(i), R.id.show_name).equals("Office"))
				tree.performItemClick(tree.getChildAt(i), i, i);
		TestApp.idle();
		treeScreen.pause().stop();
		s = openSettings(open);
		push = (ToggleButton) s.findViewById(R.id.toggle_notify);
		// The push toggle reads back as on, so the earlier save was stored.
		assertTrue(push.isChecked());
		s.findViewById(R.id.toggle_action_switch).performClick();
		s.findViewById(R.id.save_btn).performClick();
		final AcAlertSettings s2 = s;
		// Turning motion off and saving must finish the screen and store enable 0 for node 7.
		assertTrue(TestApp.waitFor(() -> s2.isFinishing()));
		assertEquals(0, CloudStore.get().findNode(7).getJSONObject("motion").getInt("enable"));
		treeScreen.restart().resume();
		TestApp.idle();
		AppMain app = (AppMain) RuntimeEnvironment.getApplication();
		StringBuilder drawn = new StringBuilder(), nodes = new StringBuilder();
		for (int i = 0; i < tree.getChildCount(); i++)
			drawn.append(text(tree.getChildAt(i), R.id.show_name)).append(',');
		for (PlayNode n : app.getNodeList())
			nodes.append(n.getName()).append(',');
		// The rows drawn must match the application's node list name for name and in order.
		assertEquals(nodes.toString(), drawn.toString());
		assertFalse(((ToggleButton) openSettings(open).findViewById(R.id.toggle_action_switch)).isChecked());

		// Opened directly for the cameraMap entry with device id 6; for that device the motion row
		// must be hidden.
		s = openSettings(new Intent(app, AcAlertSettings.class).putExtra("node", app.cameraMap.get("6")));
		assertEquals(View.GONE, s.findViewById(R.id.rl_action_toggle).getVisibility());
	}

	/** Opens alert settings and waits until the device's motion settings were read (or found missing). */
	static AcAlertSettings openSettings(Intent open) throws Exception {
		AcAlertSettings s = Robolectric.buildActivity(AcAlertSettings.class, open).setup().get();
		// The latest dialog after setup is the busy indicator for reading the motion settings; the
		// read is done once it closes.
		final android.app.Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(TestApp.waitFor(() -> !busy.isShowing()));
		return s;
	}

	/** A pushed message makes PushService broadcast UPDATE_LISTVIEW and AcMain refreshes the visible alarm list. */
	@Test
	public void pushedAlarmRefreshesList() throws Exception {
		PullListView list = openAlarmTab();
		addAlarm("A4", 4);
		// Starting PushService with a message extra stands for a pushed alarm arriving.
		Robolectric.buildService(PushService.class, new Intent().putExtra("message", "alarm")).create().startCommand(0, 1);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.qq.xgdemo.activity.UPDATE_LISTVIEW".equals(i.getAction())));
		// AcMain's reaction to the broadcast shows as the list growing to four entries: the
		// header, the two earlier alarms and A4.
		assertTrue(TestApp.waitFor(() -> list.getCount() == 4));
	}
}
