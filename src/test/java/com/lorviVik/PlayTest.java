/*
 * Tests live view and playback through AcMain's play fragments. A click on a play area or on the
 * add button starts AcAddToPlay for a result. The test builds that picker from the recorded intent
 * and taps or checks its rows. deliver then hands the picker's result back to AcMain, which opens
 * play windows; each window's GL renderer is polled for the expected frame size. The fields main
 * and request carry state from tab and open to deliver and stopWindows, so open must run before
 * deliver in each test. playCore reads a window's PlayGlCore by reflection to check its play
 * model.
 */
package com.lorviVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Player.Core.PlayGlCore;
import com.Player.web.websocket.CloudStore;
import com.LantaDex.R;
import com.entity.PlayNode;
import com.entity.VideoListResult;
import com.quarevex.FgPlay;
import com.ui.component.TimePickerView;
import com.yuv.glDisplay.GLFrameRenderer;
import com.yuv.glDisplay.GLFrameSurface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Live view (FgPlay) and record playback (FgPlayBack), fed by AcAddToPlay. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Set by tab, or by controls directly, and read by open, deliver and stopWindows. It stays
	 * null if a test fails before reaching AcMain.
	 */
	AcMain main;
	/**
	 * The intent open recorded; deliver passes it back so that AcMain receives the result for the
	 * request it made.
	 */
	Intent request;

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@After
	public void stopWindows() {
		// Stops both play fragments, live at index 1 and playback at 2, so that decoding started
		// in one test does not run on into the next.
		if (main != null) {
			((FgPlay) main.fragments.get(1)).Stop();
			((FgPlay) main.fragments.get(2)).Stop();
		}
	}

	/** Empty play area → picker (code 2) → Lobby → a window decoding Lobby's picture. */
	@Test
	public void liveViewOfOneCamera() throws Exception {
		FgPlay play = tab(R.id.livepreview, 1);
		// A click on the empty live play area must ask for the single-select live picker with
		// request code 2.
		AcAddToPlay picker = open(play.playLayout, 2, true, false);
		// Office and Office DVR open as directories. Tapping Lobby, a camera, picks it and
		// finishes the single-select picker.
		tap(picker, "Office", "Office DVR", "Lobby");
		assertTrue(picker.isFinishing());
		deliver(picker);
		View window = window(play, "Lobby");
		// Child 1 of a window is its GLFrameSurface, whose renderer reports the decoded frame size
		// once a frame arrives.
		final GLFrameRenderer renderer = ((GLFrameSurface) ((ViewGroup) window).getChildAt(1)).glRenderer;
		assertTrue(TestApp.waitFor(() -> renderer.getWidth() == 64 && renderer.getHeight() == 48));
		byte[] yuv = renderer.getYuv();
		// A 64x48 YUV 4:2:0 frame has 3072 luma bytes plus two 32x24 planes of 768 bytes each,
		// 4608 bytes in all.
		assertEquals((64 * 48 * 3) >> 1, yuv.length);
		// #C03030 in full-range YUV: Y 91, U 104, V 200.
		assertEquals(91, average(yuv, 0, 64 * 48), 6);
		// The U plane starts right after luma at 3072, and the V plane starts 768 bytes later at
		// 3840. Each average may be off by up to 6.
		assertEquals(104, average(yuv, 64 * 48, 32 * 24), 6);
		assertEquals(200, average(yuv, 64 * 48 + 32 * 24, 32 * 24), 6);
		// Play model 0 for a live window, against 1 in the playback tests.
		assertEquals(0, playCore(play, 0).GetPlayModel());
	}

	/** Add button → multi-select picker (code 1); DVRs open and close, check boxes count; start → a window each. */
	@Test
	public void liveViewOfSeveral() throws Exception {
		FgPlay play = tab(R.id.livepreview, 1);
		// The add button asks for the multi-select live picker with code 1, so its time boxes stay
		// hidden.
		AcAddToPlay picker = open(play.getView().findViewById(R.id.play_add), 1, false, false);
		assertEquals(View.GONE, picker.findViewById(R.id.selectTime).getVisibility());
		tap(picker, "Office", "Office DVR");
		check(picker, "Lobby", "Corridor");
		TextView start = (TextView) picker.findViewById(R.id.start_liveview);
		// The start label counts the checked cameras: Lobby and Corridor make 2.
		assertEquals("Start(2)", start.getText().toString());
		// Closing the directory hides its DVR and cameras but keeps them selected.
		tap(picker, "Office");
		assertEquals(3, list(picker).getAdapter().getCount());
		start.performClick();
		TestApp.idle();
		assertTrue(picker.isFinishing());
		deliver(picker);
		// Each chosen camera decodes at its own size: Lobby at 64x48 and Corridor at 96x64.
		assertPlays(play, "Lobby", 64, 48);
		assertPlays(play, "Corridor", 96, 64);
		assertEquals(2, play.playLayout.getChildCount());
	}

	/** A window tap shows the controls (PTZ flag), Back hides them without counting toward exit, code 4 re-reads the nodes, stop ends all windows. */
	@Test
	public void controls() throws Exception {
		main = TestApp.loginToMain().get();
		AppMain app = (AppMain) main.getApplication();
		FgPlay play = (FgPlay) main.fragments.get(1);
		// From the home tab: the live tab's view does not exist yet, so toPlay waits for it.
		main.toPlay(app.cameraMap.get("3"));
		main.toPlay(app.cameraMap.get("7"));
		assertTrue(TestApp.waitFor(() -> play.playLayout != null && play.playLayout.getChildCount() == 2));
		View control = play.getView().findViewById(R.id.play_control);
		window(play, "Lobby").performClick();
		assertEquals(View.VISIBLE, control.getVisibility());
		assertTrue(main.isPTZControl);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, control.getVisibility());
		assertFalse(main.isPTZControl);
		// Back only hid the controls, so firstClick stays 0 and no exit toast appears.
		assertEquals(0, main.firstClick);
		assertNull(ShadowToast.getLatestToast());
		// Code 4: the nodes are taken again from appMain; a camera gone from it loses its window.
		app.cameraMap.remove("7");
		// Called directly with code 4, a cancelled result and no data. Removing camera 7 above is
		// why only one window is left.
		main.onActivityResult(4, Activity.RESULT_CANCELED, null);
		TestApp.idle();
		assertEquals(1, play.playLayout.getChildCount());
		assertPlays(play, "Lobby", 64, 48);
		window(play, "Lobby").performClick();
		// Stop removes every window and clears the PTZ flag along with hiding the controls.
		play.getView().findViewById(R.id.play_stop).performClick();
		assertEquals(0, play.playLayout.getChildCount());
		assertEquals(View.GONE, control.getVisibility());
		assertFalse(main.isPTZControl);
	}

	/** Playback picker (code 5) with time boxes and TimePickerView; no recording → toast; Lobby → plays its first recording. */
	@Test
	public void playbackOfOneCamera() throws Exception {
		FgPlay play = tab(R.id.playback, 2);
		// The empty playback area asks for the single-select picker with time boxes, code 5.
		AcAddToPlay picker = open(play.playLayout, 5, true, true);
		CheckBox from = (CheckBox) picker.findViewById(R.id.cbox_time_start);
		CheckBox to = (CheckBox) picker.findViewById(R.id.cbox_time_end);
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar now = Calendar.getInstance();
		String end = to.getText().toString();
		// Either the current minute or the one before is accepted, in case the minute turned
		// between building the picker and reading the box.
		assertTrue(end, end.equals("End  " + minute.format(now.getTime()))
				|| end.equals("End  " + minute.format(now.getTimeInMillis() - 60000)));
		// Today 00:00 (the day of one hour ago, so just after midnight it is yesterday).
		now.add(Calendar.HOUR_OF_DAY, -1);
		assertEquals("Start  " + new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()) + " 00:00",
				from.getText().toString());
		setStart(picker);
		assertEquals("Start  2026-12-16 00:00", from.getText().toString());
		// Setting the start time leaves the end box as it was.
		assertTrue(end, to.getText().toString().equals(end));
		tap(picker, "Office", "Office DVR", "Corridor");
		// Corridor has no recording in the range, so the picker shows not_found_record and stays
		// open. The search finishes later, which is why the test uses waitFor.
		assertTrue(TestApp.waitFor(() -> picker.getString(R.string.not_found_record).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(picker.isFinishing());
		tap(picker, "Lobby");
		assertTrue(TestApp.waitFor(() -> picker.isFinishing()));
		deliver(picker);
		assertPlays(play, "Lobby", 64, 48);
		assertEquals(1, playCore(play, 0).GetPlayModel());
	}

	/** Multi-select playback (code 3): 5 cameras → Maximum_Support; 2 → results in node order, a window each playing its camera's recording. */
	@Test
	public void playbackOfSeveral() throws Exception {
		// Adds a fifth root camera, Yard, to demo's nodes before login, so that five cameras can
		// be checked.
		CloudStore.get().account("demo").getJSONArray("nodes").put(new JSONObject("{'id':8,'parent':0,'type':2,"
				+ "'name':'Yard','umid':'CAM-0008','online':true,'picture':{'width':32,'height':32,'color':'#FFFFFF'}}"));
		FgPlay play = tab(R.id.playback, 2);
		AcAddToPlay picker = open(play.getView().findViewById(R.id.play_add), 3, false, true);
		tap(picker, "Office", "Office DVR", "Warehouse DVR");
		check(picker, "Lobby", "Corridor", "Loading Bay", "Front Door", "Yard");
		TextView start = (TextView) picker.findViewById(R.id.start_liveview);
		start.performClick();
		TestApp.idle();
		// Five checked cameras are too many: the picker toasts Maximum_Support and stays open.
		assertEquals(picker.getString(R.string.Maximum_Support), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// A check toggles its box, so these three clicks uncheck and leave Lobby and Front Door
		// checked.
		check(picker, "Corridor", "Loading Bay", "Yard");
		assertEquals("Start(2)", start.getText().toString());
		setStart(picker);
		start.performClick();
		assertTrue(TestApp.waitFor(() -> picker.isFinishing()));
		Intent data = shadowOf(picker).getResultIntent();
		List<PlayNode> nodes = (List<PlayNode>) data.getSerializableExtra("playNode");
		List<VideoListResult> files = (List<VideoListResult>) data.getSerializableExtra("vedioList");
		assertEquals(2, nodes.size());
		for (int i = 0; i < 2; i++)
			assertTrue(files.get(i).multiData.get(0).FileName.startsWith(nodes.get(i).getDeviceId()));
		deliver(picker);
		assertEquals(2, play.playLayout.getChildCount());
		assertPlays(play, "Lobby", 64, 48);
		assertPlays(play, "Front Door", 48, 32);
		for (int i = 0; i < 2; i++)
			assertEquals(1, playCore(play, i).GetPlayModel());
	}

	/** Logs in, opens the tab and returns its fragment. */
	FgPlay tab(int button, int index) {
		main = TestApp.loginToMain().get();
		main.findViewById(button).performClick();
		TestApp.idle();
		return (FgPlay) main.fragments.get(index);
	}

	/** Clicks the view, checks the raw request code and extras, and starts the picker as asked. */
	AcAddToPlay open(View v, int code, boolean single, boolean playBack) {
		v.performClick();
		TestApp.idle();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Codes used in these tests: 2 for single live, 1 for multi live, 5 for single playback
		// and 3 for multi playback.
		assertEquals(code, started.requestCode);
		request = started.intent;
		// The default is the opposite of the expected value, so a missing extra fails the assert
		// instead of passing it.
		assertEquals(single, request.getBooleanExtra("isSingleSelect", !single));
		assertEquals(playBack, request.getBooleanExtra("isPlayBack", !playBack));
		AcAddToPlay picker = Robolectric.buildActivity(AcAddToPlay.class, request).setup().get();
		TestApp.idle();
		return picker;
	}

	/** Hands the picker's result to AcMain as the system would. */
	void deliver(AcAddToPlay picker) {
		// The picker must have set RESULT_OK before finishing; AcMain then receives the code and
		// intent against the recorded request.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.idle();
	}

	static ListView list(AcAddToPlay picker) {
		return (ListView) picker.findViewById(R.id.lvLive);
	}

	/** The picker's row showing the name. */
	static View row(AcAddToPlay picker, String name) {
		ListView lv = list(picker);
		// Measuring and laying out at 480x2000 makes the ListView create its child rows; without
		// this pass getChildCount is 0. Only rows that fit within 2000 pixels are found.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// Returns the first row whose select_name text equals name.
			if (((TextView) row.findViewById(R.id.select_name)).getText().toString().equals(name))
				return row;
		}
		// fail throws, so the null return is never reached.
		fail("no row " + name);
		return null;
	}

	static void tap(AcAddToPlay picker, String... names) {
		ListView lv = list(picker);
		for (String name : names) {
			View row = row(picker, name);
			int position = lv.getPositionForView(row);
			// The click goes through the ListView with the adapter's item id. The looper is idled
			// after each name so that a directory opened by one tap shows its rows for the next.
			lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
			TestApp.idle();
		}
	}

	/**
	 * Clicks each row's check box rather than the row itself, so the selection changes without
	 * opening or picking the row.
	 */
	static void check(AcAddToPlay picker, String... names) {
		for (String name : names)
			row(picker, name).findViewById(R.id.select_check).performClick();
	}

	/** Checks the start box and sets 2026-12-16 00:00 on the TimePickerView that shows. */
	static void setStart(AcAddToPlay picker) {
		// Checking the start box shows the TimePickerView, whose children are the DatePicker at 0
		// and the TimePicker at 1.
		picker.findViewById(R.id.cbox_time_start).performClick();
		TimePickerView times = (TimePickerView) picker.findViewById(R.id.time_picker);
		assertEquals(View.VISIBLE, times.getVisibility());
		((DatePicker) times.getChildAt(0)).updateDate(2026, Calendar.DECEMBER, 16);
		TimePicker clock = (TimePicker) times.getChildAt(1);
		clock.setHour(0);
		clock.setMinute(0);
	}

	/** The play window titled name. */
	static View window(FgPlay play, String name) {
		// Each child of playLayout is a window ViewGroup whose child 0 is the title TextView.
		for (int i = 0; i < play.playLayout.getChildCount(); i++) {
			ViewGroup window = (ViewGroup) play.playLayout.getChildAt(i);
			if (((TextView) window.getChildAt(0)).getText().toString().equals(name))
				return window;
		}
		fail("no window " + name);
		return null;
	}

	static void assertPlays(FgPlay play, String name, int w, int h) throws Exception {
		final GLFrameRenderer renderer = ((GLFrameSurface) ((ViewGroup) window(play, name)).getChildAt(1)).glRenderer;
		assertTrue(name, TestApp.waitFor(() -> renderer.getWidth() == w && renderer.getHeight() == h));
	}

	/** The PlayGlCore of window i (FgPlay keeps it private). */
	static PlayGlCore playCore(FgPlay play, int i) throws Exception {
		// FgPlay keeps its windows in a private list named windows, and each window holds a
		// private playCore field. Both are read by reflection, so renaming either field makes this
		// throw NoSuchFieldException.
		Field windows = FgPlay.class.getDeclaredField("windows");
		windows.setAccessible(true);
		Object window = ((List<?>) windows.get(play)).get(i);
		Field core = window.getClass().getDeclaredField("playCore");
		core.setAccessible(true);
		return (PlayGlCore) core.get(window);
	}

	static double average(byte[] yuv, int from, int count) {
		long sum = 0;
		for (int i = from; i < from + count; i++)
			sum += yuv[i] & 0xff;
		// A count of 0 yields NaN.
		return (double) sum / count;
	}
}
