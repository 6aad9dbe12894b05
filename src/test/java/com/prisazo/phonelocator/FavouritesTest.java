/*
 * Covers the favourites page (page 3) and the add-favourites screen. favourites() stores three
 * contacts and builds the main screen through a kept ActivityController, so a test can recreate
 * it. It then makes the first contacts row a favourite through the row's long-press dialog.
 * addScreen() builds on that by opening the add screen from the favourites page's add button.
 * Tests check the page's count, the dialog's options and the favourites table through
 * checkfavouratesindatabase.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prisazo.phonelocator.fragment.ContactsFrament;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class FavouritesTest extends PhoneCase {
	MainFragmentActivity main;
	/**
	 * Kept so a test can call recreate() on the same activity.
	 */
	ActivityController<MainFragmentActivity> controller;

	/** The favourites page with Ann made a favourite from the contacts page. */
	AbsListView favourites() throws Exception {
		PhoneStores.addContact("Ann", "5551234");
		PhoneStores.addContact("Bob", "5559876");
		PhoneStores.addContact("Cid", "5550001");
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		main = controller.get();
		longClickRow(list(page(main, 2)), 0);
		// The fourth option of the contacts row's long-press dialog adds the contact to
		// favourites.
		click(dialog(), R.id.dialog_text4);
		return list(page(main, 3));
	}

	@Test
	public void dialogCallsMessagesChangesThePhotoByNameAndRemoves() throws Exception {
		AbsListView grid = favourites();
		assertEquals(1, grid.getAdapter().getCount());
		clickRow(grid, 0);
		// texts returns the visible, non-empty texts in view order, so this also fixes the order
		// of the four options.
		assertEquals(Arrays.asList("Make a Call", "Create Message", "Change Photo", "Remove Favourite"),
				texts(dialog().getWindow().getDecorView()));
		click(dialog(), R.id.dialog_text1);
		assertEquals("tel:5551234", next(main).getDataString());
		clickRow(grid, 0);
		click(dialog(), R.id.dialog_text2);
		assertEquals("sms:5551234", next(main).getDataString());
		clickRow(grid, 0);
		click(dialog(), R.id.dialog_text3);
		assertEquals("Ann", next(main).getStringExtra(ContactsFrament.PHOTO_NUMBER));
		clickRow(grid, 0);
		click(dialog(), R.id.dialog_text4);
		// Removal empties the grid right away, and the number is gone from the favourites table.
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(MainFragmentActivity.numberDatabase.mDatabaseOpenHelper.checkfavouratesindatabase("5551234"));
	}

	@Test
	public void afterTheScreenIsRecreatedThePagesStillLoadAndTakeNewFavourites() throws Exception {
		favourites();
		// recreate rebuilds the activity and its fragments; idle lets their loads finish before
		// the pages are read.
		main = controller.recreate().get();
		idle();
		assertEquals(1, list(page(main, 3)).getAdapter().getCount());
		longClickRow(list(page(main, 2)), 1);
		click(dialog(), R.id.dialog_text4);
		// The rebuilt screen must both keep the earlier favourite and take a new one from contacts
		// row 1, which makes 2.
		assertEquals(2, list(page(main, 3)).getAdapter().getCount());
	}

	AddFavouratesActivity addScreen() throws Exception {
		favourites();
		page(main, 3).findViewById(R.id.addButton).performClick();
		// The add button finishes the main screen as it opens the add screen.
		assertTrue(main.isFinishing());
		return start(next(main), AddFavouratesActivity.class);
	}

	@Test
	public void addScreenListsTheOthersAndDoneStoresTheTickedOnes() throws Exception {
		AddFavouratesActivity add = addScreen();
		AbsListView list = (AbsListView) add.findViewById(R.id.listView1);
		// The add screen lists only contacts that are not already favourites: 3 stored minus 1
		// gives 2 rows.
		assertEquals(Arrays.asList("Bob", "5559876"), texts(row(list, 0)));
		assertEquals(2, list.getAdapter().getCount());
		((CheckBox) row(list, 1).findViewById(R.id.checkbox)).performClick();
		// Done stores the ticked row and sends the user back to a new main screen.
		add.findViewById(R.id.doneButton).performClick();
		Intent back = next(add);
		assertEquals(MainFragmentActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(add.isFinishing());
		MainFragmentActivity again = start(back, MainFragmentActivity.class);
		// The new main screen's favourites page shows both the earlier favourite and the newly
		// ticked contact.
		assertEquals(Arrays.asList("Ann", "Cid"), Arrays.asList(
				text(row(list(page(again, 3)), 0), R.id.contact_names), text(row(list(page(again, 3)), 1), R.id.contact_names)));
	}

	@Test
	public void addScreenSearchesByNameAndATapOnARowTicksIt() throws Exception {
		AddFavouratesActivity add = addScreen();
		AbsListView list = (AbsListView) add.findViewById(R.id.listView1);
		((EditText) add.findViewById(R.id.contactserchView)).setText("ci");
		// The search runs off the main thread. A lower-case query still matches a capitalised
		// name.
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("Cid", text(row(list, 0), R.id.contact_names));
		// A tap on the row itself, not only on its checkbox, ticks it.
		row(list, 0).performClick();
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
		add.findViewById(R.id.doneButton).performClick();
		assertTrue(add.numberDatabase.mDatabaseOpenHelper.checkfavouratesindatabase("5550001"));
	}

	@Test
	public void backFromTheAddScreenReturnsToTheMainScreen() throws Exception {
		AddFavouratesActivity add = addScreen();
		// Back from the add screen starts the main screen explicitly rather than only closing.
		add.onBackPressed();
		assertEquals(MainFragmentActivity.class.getName(), next(add).getComponent().getClassName());
	}
}
