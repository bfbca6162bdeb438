/*
 * Exercises login and what depends on it. Typed and automatic login fill AppMain's cameraMap,
 * chMap and node list from the account data in CloudStore. Other tests cover the server address
 * screen, the device tree screen as it opens and closes nodes, the reload after a motion setting
 * is saved, and the PlayerClient log thread. setUp calls TestApp.reset before each test and keeps
 * the running application as AppMain, the same object the activities fill. The helpers build list
 * rows straight from the adapter and click them, then idle the main looper so that posted handler
 * work finishes before the asserts.
 */
package com.lorviVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.LantaDex.R;
import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.CloudStore;
import com.entity.PlayNode;
import com.utils.CommonData;
import com.utils.StreamData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Login, automatic login, server address, device tree, reload from the server, local log. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The application that the activities under test write their device maps into; the tests
	 * assert on it directly rather than through the screens.
	 */
	private AppMain app;

	@Before
	public void setUp() {
		TestApp.reset();
		app = (AppMain) RuntimeEnvironment.getApplication();
	}

	/**
	 * Names are kept in list order, so the asserts check order as well as content.
	 */
	private static List<String> names(List<PlayNode> nodes) {
		List<String> names = new ArrayList<String>();
		for (PlayNode n : nodes)
			names.add(n.getName());
		return names;
	}

	/** Home page's menu_manage → the device tree screen AcAlarmManage. */
	private static AcAlarmManage openTree() {
		// Login comes first, because the tree asserts that follow rely on the maps that login
		// fills.
		AcMain main = TestApp.loginToMain().get();
		main.findViewById(R.id.menu_manage).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AcAlarmManage.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(AcAlarmManage.class, next).setup().get();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for the row directly and passes null as convertView, so the ListView
		// needs no layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int position) {
		// The position also serves as the item id. Idling afterwards lets the click's posted work
		// update the list before the next call.
		list.performItemClick(row(list, position), position, position);
		TestApp.idle();
	}

	/** A typed login reaches AcMain with the account's device tree loaded, and is saved. */
	@Test
	public void typedLoginLoadsTreeAndSavesLogin() throws Exception {
		Intent next = shadowOf(TestApp.typeLogin("demo", "demo123")).getNextStartedActivity();
		assertEquals(AcMain.class.getName(), next.getComponent().getClassName());

		// There are seven nodes in all. chMap is keyed by parent id, with "0" for the roots, and
		// each node's channels hold its children. For example, node 1 (Office, level 0) holds
		// Office DVR, which holds Corridor and Lobby at level 2.
		assertEquals(7, app.cameraMap.size());
		assertEquals("Lobby", app.cameraMap.get("3").getName());
		assertEquals("[Front Door, Office, Warehouse DVR]", names(app.chMap.get("0")).toString());
		assertEquals("[Office DVR]", names(app.chMap.get("1")).toString());
		assertEquals("[Corridor, Lobby]", names(app.chMap.get("2")).toString());
		assertEquals("[Loading Bay]", names(app.chMap.get("5")).toString());
		assertEquals(names(app.chMap.get("0")), names(app.getNodeList()));
		assertEquals("[Office DVR]", names(app.cameraMap.get("1").channels).toString());
		assertEquals("[Corridor, Lobby]", names(app.cameraMap.get("2").channels).toString());
		assertTrue(app.cameraMap.get("3").channels.isEmpty());
		assertEquals(0, app.cameraMap.get("1").getLevel());
		assertEquals(1, app.cameraMap.get("2").getLevel());
		assertEquals(2, app.cameraMap.get("3").getLevel());
		assertEquals(1, app.cameraMap.get("6").getLevel());

		// Login stores the auto-login flag and writes the user name and password into the XML file
		// at StreamData.ConfigXmlname; nextStartLogsInAutomatically relies on both.
		assertEquals(1, app.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getInt("LOGIN_AUTO", 0));
		String saved = new String(Files.readAllBytes(new File(StreamData.ConfigXmlname).toPath()), "UTF-8");
		assertTrue(saved, saved.contains("username=\"demo\"") && saved.contains("password=\"demo123\""));
	}

	/** Login error paths: empty user name or password shows its hint and sends nothing; a wrong password shows the 406 toast and stays; no response ends the dialog. */
	@Test
	public void loginErrorPaths() {
		AcLogin login = TestApp.typeLogin("", "demo123");
		assertEquals(login.getString(R.string.startup_hint_input_user_name), ShadowToast.getTextOfLatestToast());
		login = TestApp.typeLogin("demo", "");
		assertEquals(login.getString(R.string.startup_hint_input_password), ShadowToast.getTextOfLatestToast());
		// Neither empty-field case opens the busy dialog or leaves the screen.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = TestApp.typeLogin("demo", "wrong");
		assertEquals(login.getString(R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login leaves cameraMap empty, so no part of the tree is loaded.
		assertTrue(app.cameraMap.isEmpty());

		// A login call that brings no response (a network timeout) ends the busy dialog too.
		login = TestApp.start();
		// The replacement ClientCore answers the login call at once with a Message that carries no
		// data. The test expects AcLogin to show the call-failure toast and dismiss its dialog.
		app.client = new ClientCore() {
			@Override
			public void loginServerAtUserId(String user, String pwd, Handler handler) {
				Message.obtain(handler).sendToTarget();
			}
		};
		login.editUser.setText("demo");
		login.editPassword.setText("demo123");
		login.findViewById(R.id.login_btn).performClick();
		TestApp.idle();
		assertEquals(login.getString(R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The next start fills the form from the saved file and logs in without a tap, unless opened from a logout. */
	@Test
	public void nextStartLogsInAutomatically() {
		shadowOf(TestApp.typeLogin("demo", "demo123")).getNextStartedActivity();
		// A new start of the app: nothing in memory but the saved file and preference.
		StreamData.UserName = "";
		StreamData.Password = "";
		app.cameraMap.clear();
		AcLogin login = TestApp.start();
		TestApp.idle();
		assertEquals("demo", login.editUser.getText().toString());
		assertEquals("demo123", login.editPassword.getText().toString());
		assertEquals(AcMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(7, app.cameraMap.size());

		// AcChangPassword opens the login screen this way after a logout.
		login = Robolectric.buildActivity(AcLogin.class,
				new Intent(app, AcLogin.class).putExtra("isFromLogout", true)).setup().get();
		// With isFromLogout, the screen keeps the saved user name but leaves the password empty
		// and does not log in.
		TestApp.idle();
		assertEquals("demo", login.editUser.getText().toString());
		assertEquals("", login.editPassword.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The login screen's setting button opens AcServerConfig; save keeps host:port, an empty field keeps the screen and the address; reopening splits at the last colon. */
	@Test
	public void serverAddressIsEditedAsHostAndPort() {
		AcLogin login = TestApp.start();
		// This is set before the setting button is clicked, so AcServerConfig splits this address
		// when it is built.
		StreamData.ServerAddress = "cams.example.org:9000";
		login.findViewById(R.id.Login_config_setting).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(AcServerConfig.class.getName(), next.getComponent().getClassName());
		AcServerConfig config = Robolectric.buildActivity(AcServerConfig.class, next).setup().get();
		EditText host = (EditText) config.findViewById(R.id.ip_edit);
		EditText port = (EditText) config.findViewById(R.id.port_edit);
		assertEquals("cams.example.org", host.getText().toString());
		assertEquals("9000", port.getText().toString());

		// An empty port is refused: the screen stays open and the stored address is unchanged.
		port.setText("");
		config.findViewById(R.id.menu_btn2).performClick();
		assertFalse(config.isFinishing());
		assertEquals("cams.example.org:9000", StreamData.ServerAddress);

		// The host may itself contain a colon. Save joins host and port with one more colon,
		// giving other.example.org:81:8400. Reopening splits at the last colon, back into
		// other.example.org:81 and 8400.
		host.setText("other.example.org:81");
		port.setText("8400");
		config.findViewById(R.id.menu_btn2).performClick();
		assertTrue(config.isFinishing());
		assertEquals("other.example.org:81:8400", StreamData.ServerAddress);
		config = Robolectric.buildActivity(AcServerConfig.class, next).setup().get();
		assertEquals("other.example.org:81", ((EditText) config.findViewById(R.id.ip_edit)).getText().toString());
		assertEquals("8400", ((EditText) config.findViewById(R.id.port_edit)).getText().toString());
	}

	/** The device tree lists the roots, opens a node's channels below it indented by level, closes them, and opens a camera's settings. */
	@Test
	public void deviceTreeOpensAndCloses() {
		AcAlarmManage manage = openTree();
		ListView list = (ListView) manage.findViewById(R.id.lvLive);
		assertEquals("[Front Door, Office, Warehouse DVR]", names(app.getNodeList()).toString());
		assertEquals(3, list.getAdapter().getCount());
		// Row 2 is Warehouse DVR, which shows the list_equipment_dis icon, unlike Office DVR once
		// it is opened.
		ImageView offline = (ImageView) row(list, 2).findViewById(R.id.item_img);
		assertEquals(R.drawable.list_equipment_dis, shadowOf(offline.getDrawable()).getCreatedFromResId());

		// Tapping Office at position 1 inserts Office DVR at 2. Tapping that row then inserts
		// Corridor and Lobby after it, giving six rows.
		tap(list, 1);
		tap(list, 2);
		assertEquals("[Front Door, Office, Office DVR, Corridor, Lobby, Warehouse DVR]", names(app.getNodeList()).toString());
		assertEquals(6, list.getAdapter().getCount());
		View dvr = row(list, 2);
		// The indent is 60 per level: Office DVR is level 1, so 60, and Lobby is level 2, so 120.
		assertEquals(60, dvr.findViewById(R.id.rlContainer).getPaddingLeft());
		assertEquals(R.drawable.list_equipment,
				shadowOf(((ImageView) dvr.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId());
		View lobby = row(list, 4);
		assertEquals(120, lobby.findViewById(R.id.rlContainer).getPaddingLeft());

		// The row's settings button, not the row itself, opens AcAlertSettings with that row's
		// node in the node extra.
		lobby.findViewById(R.id.item_stting).performClick();
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertEquals(AcAlertSettings.class.getName(), next.getComponent().getClassName());
		assertEquals("3", ((PlayNode) next.getSerializableExtra("node")).node.sDevId);

		// Closing Office removes all of its descendants, including the cameras of the open Office
		// DVR.
		tap(list, 1);
		assertEquals("[Front Door, Office, Warehouse DVR]", names(app.getNodeList()).toString());
		assertEquals(3, list.getAdapter().getCount());
	}

	/** Saving a motion change in AcAlertSettings reloads the tree from the server into cameraMap, chMap and the node list. */
	@Test
	public void motionSaveReloadsTreeFromServer() throws Exception {
		AcAlarmManage manage = openTree();
		ListView list = (ListView) manage.findViewById(R.id.lvLive);
		row(list, 0).findViewById(R.id.item_stting).performClick();
		final AcAlertSettings settings = Robolectric.buildActivity(AcAlertSettings.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		final ToggleButton motion = (ToggleButton) settings.findViewById(R.id.toggle_action_switch);
		// The motion toggle is filled after the settings screen loads, so the test waits until it
		// shows checked.
		assertTrue(TestApp.waitFor(() -> motion.isChecked()));

		// These edits change only the server's data: Front Door (node 7) becomes Yard Door, and
		// Corridor (node 4) moves under Office. The app sees them only through the reload that the
		// save triggers.
		CloudStore.get().findNode(7).put("name", "Yard Door");
		CloudStore.get().findNode(4).put("parent", 1);
		motion.performClick();
		settings.findViewById(R.id.save_btn).performClick();
		assertTrue(TestApp.waitFor(() -> settings.isFinishing()));

		assertEquals(0, CloudStore.get().findNode(7).getJSONObject("motion").getInt("enable"));
		assertEquals("Yard Door", app.cameraMap.get("7").getName());
		// After the reload, Yard Door is a root and Corridor sits under Office at level 1, while
		// Lobby keeps level 2. The expected lists are in name order.
		assertEquals("[Office, Warehouse DVR, Yard Door]", names(app.chMap.get("0")).toString());
		assertEquals(names(app.chMap.get("0")), names(app.getNodeList()));
		assertEquals("[Corridor, Office DVR]", names(app.chMap.get("1")).toString());
		assertEquals("[Lobby]", names(app.chMap.get("2")).toString());
		assertEquals(1, app.cameraMap.get("4").getLevel());
		assertEquals(2, app.cameraMap.get("3").getLevel());
	}

	/** The log thread started at login keeps the PlayerClient writing its log locally; AcMain's stop turns it off. */
	@Test
	public void logIsWrittenLocallyUntilStop() throws Exception {
		// The temp file becomes PlayerClient's static LOG_FILE before login, so the log thread
		// that login starts writes to it.
		final File log = File.createTempFile("playerclient", ".log");
		PlayerClient.LOG_FILE = log.getPath();
		AcMain main = TestApp.loginToMain().get();
		final PlayerClient client = app.getPlayerclient();
		assertTrue(TestApp.waitFor(() -> log.length() > 0));
		long before = log.length();
		// The log grows right after this call, with no wait, while the thread is alive.
		client.CLTSetNetState(1);
		assertTrue(log.length() > before);
		assertTrue(app.getWriteLogThread().isAlive());

		// Menu item 17 is passed straight to onOptionsItemSelected; the test expects this to end
		// the log thread.
		main.onOptionsItemSelected(new RoboMenuItem(17));
		assertTrue(TestApp.waitFor(() -> !app.getWriteLogThread().isAlive()));
		before = log.length();
		client.CLTSetNetState(1);
		// Once the thread has ended, the same call adds nothing to the file.
		assertEquals(before, log.length());
		log.delete();
	}
}
