/*
 * Builds a three-operation batch for the contacts provider: a raw contact with no account, then a
 * name row and a mobile number row that both point back at it. onCreate prefills the number field
 * from the intent and wires the save button. saveContact applies the batch, and on success raises
 * a static flag on MainFragmentActivity and closes the screen.
 */
package com.prisazo.phonelocator;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Saves the number handed in under "PhoneNumber" as a new phone contact with the typed name.
 */
public class AddContactActivity extends Activity {
	/**
	 * Both fields are set in onCreate, and saveContact reads them, so it must not run before
	 * onCreate.
	 */
	EditText nameEdit, numberEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact_layout);
		nameEdit = (EditText) findViewById(R.id.contact_name_edit);
		numberEdit = (EditText) findViewById(R.id.contact_number_edit);
		numberEdit.setText(getIntent().getStringExtra("PhoneNumber"));
		findViewById(R.id.save_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveContact();
			}
		});
	}

	/**
	 * The contacts list reads the first letter of every name, so an empty name saves nothing.
	 */
	void saveContact() {
		// The name is trimmed first, so a name made only of spaces, such as " ", counts as empty.
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "Please enter a name", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		// Back reference 0 takes the id produced by the operation at index 0 of ops, so the
		// raw-contact insert must stay first in the list.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());
		// The number is stored as typed, without trimming, and always with the mobile type.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, numberEdit.getText().toString())
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			// This is set only after the batch succeeds, so a failed save leaves the flag as it
			// was.
			MainFragmentActivity.CONTACTED_ADDED = true;
			Toast.makeText(this, "Contact saved", Toast.LENGTH_SHORT).show();
			finish();
		} catch (RemoteException | OperationApplicationException e) {
			// The screen stays open with the typed name and number, so the user can try again.
			Toast.makeText(this, "Contact not saved", Toast.LENGTH_SHORT).show();
		}
	}
}
