/*
 * Tests the contacts page, which is page 2 of the main screen, over four contacts: one with two
 * numbers, two with one number each, and one with none. The tests check the sorted rows with their
 * letter dividers, the name search, the tap that opens the details screen, each entry of the hold
 * dialog, and a confirmed delete.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.prisazo.phonelocator.fragment.ContactsFrament;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class ContactsTest extends PhoneCase {
	MainFragmentActivity main;

	AbsListView contacts() throws Exception {
		// Bob has two numbers and Nobody has none. The checks below expect one row per number, and
		// no row at all for a contact without a number.
		PhoneStores.addContact("Bob", "5559876", "5550000");
		PhoneStores.addContact("Ann", "+12125550100");
		PhoneStores.addContact("Andy", "5551234");
		PhoneStores.addContact("Nobody");
		main = start(MainFragmentActivity.class);
		return list(page(main, 2));
	}

	@Test
	public void listsContactsWithNumbersByNameUnderLetterDividers() throws Exception {
		AbsListView list = contacts();
		// Four rows: Andy, Ann, and Bob twice, once for each of his numbers.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(Arrays.asList("A", "Andy", "5551234"), texts(row(list, 0)));
		assertEquals(Arrays.asList("Ann", "+12125550100"), texts(row(list, 1)));
		assertEquals(Arrays.asList("B", "Bob", "5559876"), texts(row(list, 2)));
	}

	@Test
	public void searchFiltersByName() throws Exception {
		AbsListView list = contacts();
		((EditText) page(main, 2).findViewById(R.id.contactserchView)).setText("AN");
		// The filter runs asynchronously, so until waits for the count to change. The search text
		// AN matches both Andy and Ann, so the match ignores case.
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("A", "Andy", "5551234"), texts(row(list, 0)));
		// Ann shares Andy's letter, so only the first row carries the A divider.
		assertEquals("Ann", text(row(list, 1), R.id.contact_names));
	}

	@Test
	public void tapOpensTheContactsDetails() throws Exception {
		clickRow(contacts(), 1);
		assertEquals(ViewContactActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals("Ann", ContactsFrament.selectedContact.ContactNames);
	}

	@Test
	public void holdDialogCallsMessagesAndChangesThePhotoByName() throws Exception {
		AbsListView list = contacts();
		longClickRow(list, 1);
		assertEquals(Arrays.asList("Ann", "Make a Call", "Create Message", "Change Photo", "Add to Favourites",
				"Delete Contact"), texts(dialog().getWindow().getDecorView()));
		click(dialog(), R.id.dialog_text1);
		assertEquals("tel:+12125550100", next(main).getDataString());
		longClickRow(list, 1);
		click(dialog(), R.id.dialog_text2);
		assertEquals("sms:+12125550100", next(main).getDataString());
		longClickRow(list, 1);
		click(dialog(), R.id.dialog_text3);
		Intent change = next(main);
		assertEquals(ChangePhotoActivity.class.getName(), change.getComponent().getClassName());
		// The PHOTO_NUMBER extra carries the contact's name, not a number.
		assertEquals("Ann", change.getStringExtra(ContactsFrament.PHOTO_NUMBER));
	}

	@Test
	public void addToFavouritesShowsOnTheFavouritesPageAndLeavesTheDialog() throws Exception {
		AbsListView list = contacts();
		longClickRow(list, 1);
		click(dialog(), R.id.dialog_text4);
		assertEquals(Arrays.asList("Ann", "+12125550100"), texts(row(list(page(main, 3)), 0)));
		longClickRow(list(page(main, 2)), 1);
		// Once the contact is a favourite, its dialog hides Add to Favourites.
		assertEquals(View.GONE, dialog().findViewById(R.id.dialog_text4).getVisibility());
	}

	@Test
	public void deleteAfterConfirmationRemovesTheContactWithAllItsNumbers() throws Exception {
		AbsListView list = contacts();
		// Row 2 is Bob's first number. Deleting after the positive button removes both of his
		// rows, leaving 4 - 2 = 2.
		longClickRow(list, 2);
		click(dialog(), R.id.dialog_text5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
		// data1 is the number column, and no row matches either of Bob's numbers.
		assertEquals(0, PhoneStores.resolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				"data1 LIKE '55500%' OR data1 = '5559876'", null, null).getCount());
	}
}
