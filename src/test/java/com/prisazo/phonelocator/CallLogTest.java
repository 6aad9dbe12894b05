/*
 * Checks the call-log page, which is page 0 of the main screen: row texts, day headers, the
 * 24-hour setting, dual-SIM icons, and the gestures on a row. A quick press and release opens the
 * call's details, a drag to the right places the call, and a press held for one second opens the
 * options dialog. The last two tests repeat the tap and the drag on a CustomCallogAdapter in a
 * ListView of its own. next pops the next intent an activity started, so a null result shows that
 * nothing else was started.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prisazo.phonelocator.adapters.CustomCallogAdapter;
import com.prisazo.phonelocator.fragment.CallLogFragment;
import com.prisazo.phonelocator.tools.CustomCallog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CallLogTest extends PhoneCase {

	/**
	 * clear zeroes every field first, so seconds and milliseconds are 0. Calendar months count
	 * from zero, so 11 is December.
	 */
	static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	/** Ann called on 15 December 2026 at 18:05; an unknown number rang on the 14th. */
	static AbsListView callLog() {
		PhoneStores.addCall("+14155550123", null, CallLog.Calls.MISSED_TYPE, at(2026, 11, 14, 9, 30), 0);
		PhoneStores.addCall("+12125550100", "Ann", CallLog.Calls.INCOMING_TYPE, at(2026, 11, 15, 18, 5), 3725);
		return list(page(start(MainFragmentActivity.class), 0));
	}

	@Test
	public void listsCallsNewestFirstWithDayHeadersNamesAndPlaces() {
		AbsListView list = callLog();
		// The default 12-hour format shows 18:05 as 06:05 PM.
		assertEquals(Arrays.asList("Ann", "+12125550100", "06:05 PM", "New York New York, NY"), texts(row(list, 0)));
		// Row 1 falls on a new day, so it carries a header, and its call has no name, so it shows
		// Unknown under the number.
		assertEquals(Arrays.asList("Mon, 14 December", "+14155550123", "Unknown", "09:30 AM",
				"California San Francisco, CA"), texts(row(list, 1)));
	}

	@Test
	public void timesFollowThe24HourSetting() {
		// The setting is written before callLog builds the activity, so it is already in place
		// when the rows are built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SettingsActivity.TIME_FORMAT_PREF, true).commit();
		assertEquals("18:05", text(row(callLog(), 0), R.id.Call_Time));
	}

	@Test
	public void theSameDayOfAnotherYearGetsItsOwnHeader() {
		// Listed newest first, these are the 9:00 and 7:00 calls of the later year, then the 8:00
		// call a year earlier. Row 1 shares row 0's day and hides its header. Row 2 falls on the
		// same day and month of the other year and shows its own header.
		PhoneStores.addCall("+12125550100", "Ann", CallLog.Calls.OUTGOING_TYPE, at(2025, 11, 15, 8, 0), 5);
		PhoneStores.addCall("+12125550100", "Ann", CallLog.Calls.OUTGOING_TYPE, at(2026, 11, 15, 9, 0), 5);
		PhoneStores.addCall("+12125550100", "Ann", CallLog.Calls.OUTGOING_TYPE, at(2026, 11, 15, 7, 0), 5);
		AbsListView list = list(page(start(MainFragmentActivity.class), 0));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.Caler_Date).getVisibility());
		assertEquals("Mon, 15 December", text(row(list, 2), R.id.Caler_Date));
	}

	@Test
	public void aDualSimPhoneShowsEachCallsSimAndType() {
		// The call is inserted directly so that it carries a sim_id column, which addCall does not
		// take. The assertion below expects sim_id 1 to be drawn with the sim2 icon.
		android.content.ContentValues call = new android.content.ContentValues();
		call.put(CallLog.Calls.NUMBER, "5551234");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		call.put(CallLog.Calls.DATE, at(2026, 11, 15, 8, 0));
		call.put("sim_id", 1);
		PhoneStores.resolver().insert(CallLog.Calls.CONTENT_URI, call);
		// A phone count above one makes TelephonyInfo report a dual-SIM phone. It is set before
		// the activity starts.
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setPhoneCount(2);
		View row = row(list(page(start(MainFragmentActivity.class), 0)), 0);
		assertEquals(R.drawable.sim2, shadowOf(((android.widget.ImageView) row.findViewById(R.id.Call_Sim)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.outgoing, shadowOf(((android.widget.ImageView) row.findViewById(R.id.Call_Type)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOpensThatCallsDetails() {
		AbsListView list = callLog();
		touch(row(list, 1), MotionEvent.ACTION_DOWN, 10);
		touch(row(list, 1), MotionEvent.ACTION_UP, 10);
		Intent details = next((android.app.Activity) list.getContext());
		assertEquals(ViewCallLogActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("+14155550123", CallLogFragment.selectedCallog.contact_nunber);
	}

	@Test
	public void swipeRightCalls() {
		AbsListView list = callLog();
		touch(row(list, 0), MotionEvent.ACTION_DOWN, 10);
		// The move ends 70 pixels to the right of the press. The call is started even though the
		// gesture ends in a cancel rather than a release.
		touch(row(list, 0), MotionEvent.ACTION_MOVE, 80);
		touch(row(list, 0), MotionEvent.ACTION_CANCEL, 80);
		Intent call = next((android.app.Activity) list.getContext());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+12125550100", call.getDataString());
	}

	@Test
	public void holdOpensTheDialogWhoseDeleteRemovesTheCall() {
		AbsListView list = callLog();
		touch(row(list, 1), MotionEvent.ACTION_DOWN, 10);
		wait(1000);
		Dialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("+14155550123", "Make a Call", "Send Message", "Add to Contacts",
				"Delete from Call Log"), texts(dialog.getWindow().getDecorView()));
		touch(row(list, 1), MotionEvent.ACTION_UP, 10);
		// Once the dialog has opened, the release is not also taken as a tap.
		assertNull("the release after a hold opens nothing", next((android.app.Activity) list.getContext()));
		click(dialog, R.id.dialog_text5);
		// Two calls, less the one that was deleted.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aQuickTapThenAPressOnAnotherRowWaitsTheFullSecondForThatRow() {
		AbsListView list = callLog();
		touch(row(list, 0), MotionEvent.ACTION_DOWN, 10);
		touch(row(list, 0), MotionEvent.ACTION_UP, 10);
		wait(600);
		touch(row(list, 1), MotionEvent.ACTION_DOWN, 10);
		wait(500);
		// At 500 ms into this press, which is 1100 ms after the first one, no dialog shows yet.
		// The hold is timed from each press, not from the first.
		assertNull(dialog());
		wait(500);
		assertEquals("+14155550123", text(dialog().getWindow().getDecorView(), R.id.heading_text));
	}

	@Test
	public void dialogOfANamedCallHasNoAddAndAddOpensTheAddScreen() {
		AbsListView list = callLog();
		touch(row(list, 0), MotionEvent.ACTION_DOWN, 10);
		wait(1000);
		assertEquals(View.GONE, dialog().findViewById(R.id.dialog_text4).getVisibility());
		touch(row(list, 0), MotionEvent.ACTION_UP, 10);
		touch(row(list, 1), MotionEvent.ACTION_DOWN, 10);
		wait(1000);
		// Row 1 has no name, so its dialog shows Add to Contacts, which passes the number to the
		// add screen as PhoneNumber.
		click(dialog(), R.id.dialog_text4);
		Intent add = next((android.app.Activity) list.getContext());
		assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("+14155550123", add.getStringExtra("PhoneNumber"));
	}

	MainFragmentActivity main;
	ArrayList<CustomCallog> calls = new ArrayList<CustomCallog>();

	/** Row i of a list of two calls on CustomCallogAdapter. */
	View customCallogRow(int i) {
		main = start(MainFragmentActivity.class);
		calls.add(new CustomCallog("1", "Ann", "5551234", 1, -1, "06:05 PM", "Tue, 15 December", "00 : 05", null, ""));
		calls.add(new CustomCallog("2", null, "5559876", 3, -1, "09:30 AM", "Mon, 14 December", "00 : 00", null, ""));
		ListView list = new ListView(main);
		list.setAdapter(new CustomCallogAdapter(main, R.layout.call_log_list_item, calls));
		// The row comes from the adapter alone, so these tests exercise the adapter's own touch
		// handling without the call-log page.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void aTapInAListOnCustomCallogAdapterOpensThatEntry() {
		View second = customCallogRow(1);
		touch(second, MotionEvent.ACTION_DOWN, 10);
		touch(second, MotionEvent.ACTION_UP, 10);
		assertEquals(ViewCallLogActivity.class.getName(), next(main).getComponent().getClassName());
		// assertSame checks that the selected entry is the very object from the list, not a copy.
		assertSame(calls.get(1), CallLogFragment.selectedCallog);
	}

	@Test
	public void aDragRightOnCustomCallogAdapterCallsOnceAndOpensNothingElse() {
		View second = customCallogRow(1);
		touch(second, MotionEvent.ACTION_DOWN, 10);
		touch(second, MotionEvent.ACTION_MOVE, 50);
		touch(second, MotionEvent.ACTION_MOVE, 90);
		touch(second, MotionEvent.ACTION_UP, 90);
		assertEquals("tel:5559876", next(main).getDataString());
		// The drag passes through two moves and a release, yet exactly one call intent was
		// started.
		assertNull(next(main));
	}
}
