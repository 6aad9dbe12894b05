/*
 * Exercises the dialpad page (page 1) of the main screen: a grid of keys, the number field, and
 * the call, add, back and hide buttons, plus the list that filters contacts by the typed digits.
 * dialpad() starts the main screen and stores the field and grid in instance fields, so each test
 * calls it before type() or any read of those fields. type() presses grid keys by position.
 * Results come from the field's text, the grid's visibility and the intent the main activity asked
 * to start.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.prisazo.phonelocator.adapters.SearchContactsAdapter;
import com.prisazo.phonelocator.tools.CustomFavourates;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class DialpadTest extends PhoneCase {
	/**
	 * Set by dialpad(); null until it runs.
	 */
	MainFragmentActivity main;
	EditText number;
	GridView keys;

	View dialpad() {
		main = start(MainFragmentActivity.class);
		View page = page(main, 1);
		number = (EditText) page.findViewById(R.id.dialview);
		keys = (GridView) page.findViewById(R.id.number_grid);
		return page;
	}

	/**
	 * Maps each digit to its key position: '1' to '9' go to children 0 to 8 and '0' to child 10,
	 * so '5' becomes '5' - '1' = 4. Any character other than a digit gives a wrong index.
	 */
	void type(String digits) {
		for (char digit : digits.toCharArray()) {
			keys.getChildAt(digit == '0' ? 10 : digit - '1').performClick();
		}
	}

	@Test
	public void keysInsertAtTheCursorAndCallDialsTheNumber() {
		View page = dialpad();
		type("5551234");
		number.setSelection(3);
		// Child 9 types '*' when clicked and '+' when long-clicked, each inserted at the cursor:
		// with the cursor at 3, "5551234" becomes "555*1234" and then "555*+1234".
		keys.getChildAt(9).performClick();
		keys.getChildAt(9).performLongClick();
		assertEquals("555*+1234", number.getText().toString());
		page.findViewById(R.id.callButton).performClick();
		Intent call = next(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// In the tel: URI the '+' is percent-encoded as %2B, while the '*' stays as it is.
		assertEquals("tel:555*%2B1234", call.getDataString());
	}

	@Test
	public void aHashStaysInTheDialledNumber() {
		View page = dialpad();
		// Keys 9, 11, 10, 5 and 11 type '*', '#', '0', '6' and '#'; the '#' must survive into the
		// dialled number.
		for (int key : new int[] { 9, 11, 10, 5, 11 }) {
			keys.getChildAt(key).performClick();
		}
		page.findViewById(R.id.callButton).performClick();
		assertEquals("*#06#", next(main).getData().getSchemeSpecificPart());
	}

	@Test
	public void aRecycledKeyShowsAndTypesItsOwnDigit() {
		dialpad();
		// The '1' key (child 0) is passed in as the view to recycle for position 4, and the
		// returned key must both show and type '5'.
		Button five = (Button) keys.getAdapter().getView(4, keys.getChildAt(0), keys);
		assertEquals("5", five.getText().toString());
		five.performClick();
		assertEquals("5", number.getText().toString());
	}

	@Test
	public void callWithNoNumberDialsNothing() {
		dialpad().findViewById(R.id.callButton).performClick();
		// With an empty field, no intent is started at all.
		assertNull(next(main));
	}

	@Test
	public void holdingBackDeletesBeforeTheCursor() throws Exception {
		View page = dialpad();
		type("5551234");
		number.setSelection(3);
		View back = page.findViewById(R.id.backPress);
		// Holding back deletes repeatedly on another thread. until polls up to 100 times, 20 ms
		// apart, until the text of length 7 has lost at least two characters.
		touch(back, MotionEvent.ACTION_DOWN, 10);
		until(() -> number.length() < 6);
		touch(back, MotionEvent.ACTION_UP, 10);
		// After the up touch, the sleep and idle let any deletion still in flight reach the field
		// before the checks.
		Thread.sleep(250);
		idle();
		// Deleting only before cursor 3 eats into "555": one deletion gives "551234", more give
		// "51234" or "1234". Every result is a suffix of "551234" and ends in "1234".
		assertTrue(number.getText().toString(), "551234".endsWith(number.getText().toString()));
		assertTrue(number.getText().toString().endsWith("1234"));
	}

	@Test
	public void addOpensTheAddContactScreenWithTheNumber() {
		View page = dialpad();
		type("5551234");
		page.findViewById(R.id.addButton).performClick();
		Intent add = next(main);
		assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("5551234", add.getStringExtra("PhoneNumber"));
	}

	@Test
	public void typingFiltersContactsByNumberAndATapCallsThem() throws Exception {
		PhoneStores.addContact("Ann", "5551234");
		PhoneStores.addContact("Bob", "5559876");
		View page = dialpad();
		ListView found = (ListView) page.findViewById(R.id.listView1);
		type("98");
		// The filter runs off the main thread, so the test waits for the list to narrow; "98"
		// matches only the second contact's number.
		until(() -> found.getAdapter().getCount() == 1);
		assertEquals(1, found.getAdapter().getCount());
		clickRow(found, 0);
		assertEquals("tel:5559876", next(main).getDataString());
	}

	@Test
	public void aFilterAfterTheListIsReplacedSearchesTheNewList() throws Exception {
		PhoneStores.addContact("Ann", "5551234");
		PhoneStores.addContact("Bob", "5559876");
		ListView found = (ListView) dialpad().findViewById(R.id.listView1);
		type("98");
		until(() -> found.getAdapter().getCount() == 1);
		((SearchContactsAdapter) found.getAdapter()).updateUI(new ArrayList<CustomFavourates>(Arrays.asList(
				new CustomFavourates("1", "Ann", "5551234", null), new CustomFavourates("2", "Bob", "5559876", null),
				new CustomFavourates("3", "Cid", "5559871", null))));
		// The list now holds the three entries given to updateUI. Typing '7' makes the query
		// "987", which matches the second and third entries, so the count becomes 2 and the new
		// entry is row 1.
		type("7");
		until(() -> found.getAdapter().getCount() == 2);
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("Cid", ((CustomFavourates) found.getAdapter().getItem(1)).ContactNames);
	}

	@Test
	public void theKeysHideAndShow() {
		View page = dialpad();
		page.findViewById(R.id.hideButton).performClick();
		assertEquals(View.GONE, keys.getVisibility());
		// Tapping the number field brings the keys back; the transparent overlay hides them, and
		// the hide button toggles them.
		number.performClick();
		assertEquals(View.VISIBLE, keys.getVisibility());
		page.findViewById(R.id.transparent_view).performClick();
		assertEquals(View.GONE, keys.getVisibility());
		page.findViewById(R.id.hideButton).performClick();
		assertEquals(View.VISIBLE, keys.getVisibility());
	}

	@Test
	public void theChosenThemeReachesTheKeys() {
		SettingsActivity settings = start(SettingsActivity.class);
		// The theme setting opens a dialog, and its first option is the one whose keys use the
		// green background.
		settings.findViewById(R.id.theme_settings).performClick();
		click(dialog(), R.id.dialog_text1);
		dialpad();
		// getCreatedFromResId reports which drawable resource the key's background was inflated
		// from.
		assertEquals(R.drawable.dialpad_btn_green, shadowOf(keys.getChildAt(0).getBackground()).getCreatedFromResId());
	}
}
