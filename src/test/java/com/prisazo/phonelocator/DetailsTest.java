/*
 * Drives the call-details and contact-details screens the way a user reaches them, then checks
 * what they show and what their buttons start. Two static helpers, callDetails and contactDetails,
 * open the screen from a row of the call log or of the contacts page and return the built
 * activity. The tests then read views by id through PhoneCase helpers and inspect the next intent
 * the screen asked to start. Each test relies on PhoneCase running PhoneStores.setUp first, so the
 * providers and static flags begin empty.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prisazo.phonelocator.adapters.NumberAdapter;

import com.prisazo.phonelocator.fragment.ContactsFrament;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The call details and contact details screens, opened from their lists. */
public class DetailsTest extends PhoneCase {

	/**
	 * Opens the details of one call-log row by sending a down touch and then an up touch at x=10
	 * on that row, so the row's own touch handling is what starts the screen.
	 */
	static ViewCallLogActivity callDetails(int row) {
		AbsListView list = CallLogTest.callLog();
		touch(row(list, row), MotionEvent.ACTION_DOWN, 10);
		touch(row(list, row), MotionEvent.ACTION_UP, 10);
		// The list's context is cast to Activity because next reads the queue of started intents
		// from that activity's shadow.
		return start(next((android.app.Activity) list.getContext()), ViewCallLogActivity.class);
	}

	@Test
	public void callDetailsShowTypeTimeDateDurationAndPlace() {
		ViewCallLogActivity details = callDetails(0);
		View screen = details.getWindow().getDecorView();
		assertEquals("Ann", text(screen, R.id.ContactName));
		assertEquals("INCOMING", text(screen, R.id.Call_Type_text));
		assertEquals("06:05 PM", text(screen, R.id.Call_Time));
		assertEquals("Tue, 15 December", text(screen, R.id.Call_Date));
		assertEquals("1:02 : 05", text(screen, R.id.Call_Duration_text));
		assertEquals("New York New York, NY", text(screen, R.id.ContactLocation));
		// Row 0 carries a contact name, so its add-contact button stays invisible; the unknown
		// number in row 1 shows it in the next test.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.ContactAdd).getVisibility());
		details.findViewById(R.id.ContactCall).performClick();
		assertEquals("tel:+12125550100", next(details).getDataString());
		// Starting the call also finishes the details screen.
		assertTrue(details.isFinishing());
	}

	@Test
	public void callDetailsOfAMissedUnknownNumberMessageAddAndDelete() {
		ViewCallLogActivity details = callDetails(1);
		assertEquals("MISSED", text(details.getWindow().getDecorView(), R.id.Call_Type_text));
		// A missed call has no duration, so the duration view is GONE rather than showing a zero
		// time.
		assertEquals(View.GONE, details.findViewById(R.id.Call_Duration_text).getVisibility());
		details.findViewById(R.id.ContactAdd).performClick();
		// Add hands the raw number to the add screen under the "PhoneNumber" extra, the same key
		// the dialpad's add button uses.
		assertEquals("+14155550123", next(details).getStringExtra("PhoneNumber"));
		details.findViewById(R.id.ContactMessage).performClick();
		Intent sms = next(details);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:+14155550123", sms.getDataString());
		details.findViewById(R.id.ContactDelete).performClick();
		// Delete removes the opened call from the provider, leaving one row in the call log.
		assertEquals(1, PhoneStores.resolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null).getCount());
	}

	/**
	 * The contact is written before the main screen starts, so the contacts page (page 2) already
	 * lists it; its first row is then tapped.
	 */
	static ViewContactActivity contactDetails(String name, String number) throws Exception {
		PhoneStores.addContact(name, number);
		MainFragmentActivity main = start(MainFragmentActivity.class);
		clickRow(list(page(main, 2)), 0);
		return start(next(main), ViewContactActivity.class);
	}

	@Test
	public void contactDetailsShowPlaceAndCarrierCallAndMessage() throws Exception {
		ViewContactActivity details = contactDetails("Ravi", "+919876543210");
		View screen = details.getWindow().getDecorView();
		assertEquals("Ravi", text(screen, R.id.ContactName));
		assertEquals("India", text(screen, R.id.ContactLocation));
		assertEquals("Airtel", text(screen, R.id.ContactOperator));
		details.findViewById(R.id.ContactMessage).performClick();
		assertEquals("sms:+919876543210", next(details).getDataString());
	}

	@Test
	public void anIndianNumbersPlaceTakesTheStateOfItsFirstFourDigits() throws Exception {
		PhoneStores.addContact("Ann", "+12125550100");
		MainFragmentActivity main = start(MainFragmentActivity.class);
		// Two four-digit prefixes that share their first three digits go straight into the
		// mobileNumberfinder table, so the expected state can only come from matching all four
		// digits.
		MainFragmentActivity.numberDatabase.mDatabaseOpenHelper.mDatabase.execSQL(
				"INSERT INTO mobileNumberfinder (mobilenumber, statename) VALUES ('9871', 'Delhi'), ('9876', 'Punjab')");
		// The selected contact is set directly instead of tapping a row, and its number has a
		// leading 0. To get "Punjab India", the lookup must match on 9876, the four digits that
		// follow that 0, not on 0987.
		ContactsFrament.selectedContact = new com.prisazo.phonelocator.tools.CustomContacts("9", "Ravi", "09876543210");
		assertEquals("Punjab India", text(start(ViewContactActivity.class).getWindow().getDecorView(), R.id.ContactLocation));
		main.finish();
	}

	@Test
	public void aNumberListRowThatCannotBeReadShowsNoPlaceOfTheRowBefore() {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		ListView list = new ListView(main);
		list.setAdapter(new NumberAdapter(main, R.layout.view_contact_layout,
				new ArrayList<String>(Arrays.asList("+12125550100", "no number"))));
		assertEquals("New York New York, NY", text(list.getAdapter().getView(0, null, list), R.id.ContactLocation));
		// Row 1 comes from the same adapter right after row 0, yet its place must be empty rather
		// than row 0's place.
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.ContactLocation));
	}

	@Test
	public void contactDetailsAddToFavouritesOnceAndDeleteTheContact() throws Exception {
		ViewContactActivity details = contactDetails("Ann", "+12125550100");
		details.findViewById(R.id.ContactFavourate).performClick();
		assertTrue(MainFragmentActivity.numberDatabase.mDatabaseOpenHelper.checkfavouratesindatabase("+12125550100"));
		// Adding a favourite writes the number to the favourites table and raises the static
		// FAVOURATE_ADDED flag, which PhoneStores.setUp clears before each test.
		assertTrue(MainFragmentActivity.FAVOURATE_ADDED);
		details.findViewById(R.id.ContactFavourate).performClick();
		// A second tap finds the number already stored and only shows a toast.
		assertEquals("Contact Already Exists in Favourates", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.ContactDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Deletion happens only after the confirm dialog's positive button; idle then runs the
		// work it posted.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, PhoneStores.resolver().query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, null, null, null).getCount());
		// Deleting a contact raises the static CONTACTED_ADDED flag, which PhoneStores.setUp also
		// clears.
		assertTrue(MainFragmentActivity.CONTACTED_ADDED);
		assertTrue(details.isFinishing());
	}

	@Test
	public void contactPhotoTapOpensChangePhotoForTheName() throws Exception {
		ViewContactActivity details = contactDetails("Ann", "+12125550100");
		details.findViewById(R.id.ContactImage).performClick();
		Intent change = next(details);
		assertEquals(ChangePhotoActivity.class.getName(), change.getComponent().getClassName());
		// The photo screen receives the contact's name under the PHOTO_NUMBER extra.
		assertEquals("Ann", change.getStringExtra(ContactsFrament.PHOTO_NUMBER));
	}
}
