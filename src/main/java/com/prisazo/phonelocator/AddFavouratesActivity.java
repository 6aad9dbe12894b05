/*
 * Shows the device's contacts whose phone numbers are not yet favourites, lets the user tick them,
 * and stores the ticked ones as favourites. onCreate themes the screen from a saved preference,
 * then starts readContacts, a background load that streams entries to the UI as it finds them. The
 * background thread and the UI thread share the local_contacts buffer under its own lock; the UI
 * thread drains it into contacts, which backs the adapter. The Done button writes every ticked
 * adapter item to the favourites database and returns to MainFragmentActivity. onDestroy stops the
 * load and makes sure the database is closed exactly once, either here or in onCancelled.
 */
package com.prisazo.phonelocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisazo.phonelocator.adapters.CustomFavAddAdapter;
import com.prisazo.phonelocator.tools.CustomFavourates;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;

import java.io.File;
import java.util.ArrayList;

public class AddFavouratesActivity extends Activity {
      EditText searchLayout;
      ListView contactlist;
      CustomFavAddAdapter contactAdapter;
      /**
       * Owned by the UI thread and wrapped by the adapter; it only grows, one drained batch at a
       * time, in onProgressUpdate.
       */
      ArrayList<CustomFavourates> contacts;
      /**
       * Staging buffer shared between the background load and the UI thread; every access holds
       * its monitor, and it is emptied after each drain.
       */
      ArrayList<CustomFavourates> local_contacts;
      PhoneNumberDatabase numberDatabase;
      CustomFavourates customContact;
      AsyncTask<Integer, Void, ArrayList<CustomFavourates>> asyn;
      Button doneButton;
      Dialog dialog;
      int contact_selected;
      boolean backpress;
      int FunctionOnClose = 0;

      /**
       * The lists are created here, before onCreate, so the adapter built in onCreate wraps the
       * same contacts list that the load later appends to.
       */
      public AddFavouratesActivity() {

            contacts = new ArrayList<CustomFavourates>();
            local_contacts = new ArrayList<CustomFavourates>();
            customContact = null;
            backpress = true;
      }

      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.add_fav_layout);
            // Keeps the keyboard closed when the screen opens, even though the search field is the
            // first input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            searchLayout = (EditText) findViewById(R.id.contactserchView);
            contactlist = (ListView) findViewById(R.id.listView1);
            doneButton = (Button) findViewById(R.id.doneButton);
            LinearLayout searchbar = (LinearLayout) findViewById(R.id.searchbar);
            contactAdapter = new CustomFavAddAdapter( this, R.layout.contact_list_item, contacts);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The preference holds a colour resource id rather than a colour, so it is resolved
            // through getResources; blue_theme is used when nothing is saved.
            int color = getResources().getColor(prefs.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
            searchbar.setBackgroundColor(color);
            searchLayout.setBackgroundColor(color);
            searchLayout.setHintTextColor(getResources().getColor(R.color.white));
            numberDatabase = new PhoneNumberDatabase(getApplication());
            // readContacts returns at once, so contacts is still empty on the next line: entries
            // are only added in onProgressUpdate, which runs on this same UI thread after onCreate
            // returns.
            readContacts();
            Log.d( "contacts", "" + contacts.size());
            contactlist.setAdapter(contactAdapter);
            contactlist.setTextFilterEnabled(true);
            searchLayout.addTextChangedListener(new TextWatcher() {
                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Each keystroke passes the lower-cased query to the adapter's own filter;
                        // how names are matched is decided there.
                        contactAdapter.getFilter().filter(s.toString().toLowerCase());
                        contactAdapter.notifyDataSetChanged();
                  }

                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  }

                  public void afterTextChanged(Editable s) {
                  }
            });
            doneButton.setBackgroundColor(color);

            doneButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        CustomFavourates contact;
                        // A contact with several new numbers appears as several items, one per
                        // number, so each ticked number is stored as its own favourite together
                        // with the contact's name and id.
                        for (int pos = 0; pos < contactAdapter.getCount(); pos++) {
                              contact = contactAdapter.getItem(pos);
                              Log.d("check", contact.ContactNames + " " + contact.chkselect);
                              if (contact.chkselect) {
                                    numberDatabase.mDatabaseOpenHelper.addContactsToFavourates(contact.PhoneNumbers, contact.ContactNames, contact.contactid);
                              }
                        }
                        // Saving ends on the same path as the back button, but only this path
                        // writes the ticks.
                        startActivity(new Intent(getApplication(), MainFragmentActivity.class));
                        finish();
                  }
            });

      }

      @Override
      public void onBackPressed() {
            // Back discards any ticks and returns to the main screen.
            startActivity(new Intent(getApplication(),MainFragmentActivity.class));
            finish();
      }

      public void readContacts() {
            asyn = new AsyncTask<Integer, Void, ArrayList<CustomFavourates>>() {
                  @Override
                  protected ArrayList<CustomFavourates> doInBackground(Integer... params) {
                        final String[] PROJECTION = new String[]{
                                ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.Contacts.HAS_PHONE_NUMBER
                        };
                        ContentResolver cr = getContentResolver();
                        // Sorting by display name makes entries arrive alphabetically, which is
                        // the order they are appended to the list.
                        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME);
                        if (cur.getCount() > 0) {
                              while (cur.moveToNext()) {
                                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                                    String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                                    // The photo is looked up by display name and fetched once per
                                    // contact, so all of that contact's numbers share the same
                                    // bitmap (or null).
                                    Bitmap bitmap = getContactPhoto(name);
                                    // HAS_PHONE_NUMBER is read as text and parsed; only contacts
                                    // with a positive value get the second query for their
                                    // numbers.
                                    int hasPhoneNumber = Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                                    if (hasPhoneNumber > 0) {
                                          //retrieve the phone number
                                          Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                  new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                                  new String[]{id}, null);
                                          // Example: a contact with two numbers, one of them
                                          // already a favourite, yields one entry for the other
                                          // number.
                                          while (pCur.moveToNext()) {
                                                String phoneNumber = pCur.getString(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                                // Once onDestroy has cancelled the load, the rest
                                                // of the numbers are skipped instead of queried.
                                                if (phoneNumber != null && !isCancelled()) {
                                                      // only numbers not yet in favourites
                                                      if(!numberDatabase.mDatabaseOpenHelper.checkfavouratesindatabase(phoneNumber)) {
                                                            // The lock is needed because onProgressUpdate may be
                                                            // draining this list on the UI thread at the same
                                                            // moment.
                                                            synchronized (local_contacts) {
                                                                  local_contacts.add(new CustomFavourates(id, name, phoneNumber, bitmap));
                                                            }
                                                            // One update is posted per added number, but each
                                                            // update drains whatever is buffered, so a single
                                                            // update may move several entries and a later one
                                                            // may find none.
                                                            publishProgress();
                                                      }

                                                }
                                          }
                                          pCur.close();
                                    }
                              }
                        }
                        cur.close();
                        return local_contacts;
                  }

                  protected void onProgressUpdate(Void... progress) {
                        super.onProgressUpdate(progress);
                        synchronized (local_contacts) {
                              // Entries are moved in order and the whole list is handed to the
                              // adapter before the buffer is cleared, so each entry is shown
                              // exactly once.
                              for(int i=0; i<local_contacts.size(); i++) {
                                    contacts.add(local_contacts.get(i));
                              }
                              contactAdapter.updateUI(contacts);
                              local_contacts.clear();
                        }
                  }

                  // A load cancelled by onDestroy closes the database once it has stopped.
                  protected void onCancelled(ArrayList<CustomFavourates> result) {
                        numberDatabase.mDatabaseOpenHelper.mDatabase.close();
                  }

             };
            asyn.execute(1);
      }

      @Override
      protected void onDestroy() {
            // A load still running is cancelled and closes the database itself when it stops.
            if (!asyn.cancel(false) && numberDatabase.mDatabaseOpenHelper.mDatabase.isOpen())
                  numberDatabase.mDatabaseOpenHelper.mDatabase.close();
            super.onDestroy();
      }

      /**
       * Builds the thumbnail path in the external-storage "caller id" folder from the key, e.g.
       * key "Home" gives ".../caller id/Home_thumb.png", matching the _thumb naming
       * ChangePhotoActivity writes; the result is null when no such file exists.
       */
      public Bitmap getContactPhoto(String key) {
            String imageInSD=null;
            try {
                   imageInSD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/caller id/"
                          +key+"_thumb"+".png";
            }
            catch (Exception e){

            }
            File imgFile = new File(imageInSD);
            Bitmap bitmap=null;
                  if (imgFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(imageInSD);
                  }
            return bitmap;

      }

}
