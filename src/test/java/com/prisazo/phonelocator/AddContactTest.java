/*
 * Reaches the add-contact screen by three routes: from the dialpad, from the call log's hold
 * dialog and from the call details screen. Each route saves a name for 5551234 and checks that the
 * contacts page then shows the row under its letter divider. A last test checks a blank name. save
 * pauses the main activity's controller while the add screen runs and resumes it afterwards, so
 * the main screen goes through the same pause and resume as when the user comes back to it.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AddContactTest extends PhoneCase {
	ActivityController<MainFragmentActivity> controller;
	MainFragmentActivity main;

	void startMain() {
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		main = controller.get();
		idle();
	}

	/** Types the name on the add screen, saves, and comes back to the main screen. */
	AddContactActivity save(Intent add, String name) {
		assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
		controller.pause();
		AddContactActivity screen = start(add, AddContactActivity.class);
		((EditText) screen.findViewById(R.id.contact_name_edit)).setText(name);
		screen.findViewById(R.id.save_contact).performClick();
		controller.resume();
		idle();
		return screen;
	}

	@Test
	public void fromTheDialpadTheNewContactShowsOnTheContactsPage() {
		startMain();
		GridView keys = (GridView) page(main, 1).findViewById(R.id.number_grid);
		for (int key : new int[] { 4, 4, 4, 0, 1, 2, 3 }) {
			keys.getChildAt(key).performClick();
		}
		page(main, 1).findViewById(R.id.addButton).performClick();
		// isFinishing is true only when saveContact reached finish, that is, after the batch was
		// applied.
		assertTrue(save(next(main), "Ann").isFinishing());
		assertEquals(Arrays.asList("A", "Ann", "5551234"), texts(row(list(page(main, 2)), 0)));
	}

	/** The main screen on its call log, with a press begun on a missed call from 5551234. */
	AbsListView pressAMissedCall() {
		PhoneStores.addCall("5551234", null, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
		startMain();
		AbsListView calls = list(page(main, 0));
		// Only the press is sent here. A caller either waits one second for the hold dialog or
		// releases at once to make a tap.
		touch(row(calls, 0), MotionEvent.ACTION_DOWN, 10);
		return calls;
	}

	@Test
	public void fromACallLogDialogBeforeTheContactsPageExists() {
		pressAMissedCall();
		wait(1000);
		// dialog_text4 is the dialog's Add to Contacts entry, which is shown because this call has
		// no name.
		click(dialog(), R.id.dialog_text4);
		save(next(main), "Ann");
		assertEquals(Arrays.asList("A", "Ann", "5551234"), texts(row(list(page(main, 2)), 0)));
	}

	@Test
	public void fromTheCallDetailsScreen() {
		AbsListView calls = pressAMissedCall();
		touch(row(calls, 0), MotionEvent.ACTION_UP, 10);
		ViewCallLogActivity details = start(next(main), ViewCallLogActivity.class);
		details.findViewById(R.id.ContactAdd).performClick();
		save(next(details), "Ann");
		assertEquals(Arrays.asList("A", "Ann", "5551234"), texts(row(list(page(main, 2)), 0)));
	}

	@Test
	public void anEmptyNameSavesNothing() {
		startMain();
		// A single space trims to an empty name, so the screen shows a warning and stays open.
		AddContactActivity screen = save(new Intent(main, AddContactActivity.class).putExtra("PhoneNumber", "5551234"), " ");
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// No contact rows exist, which shows that the batch was never applied.
		assertEquals(0, PhoneStores.resolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null).getCount());
	}
}
