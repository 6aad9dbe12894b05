/*
 * Lists the favourites stored in a local SQLite table in a grid, loading them in the background
 * through the database helper held by MainFragmentActivity.numberDatabase. Tapping or
 * long-pressing an item records its position and opens a dialog to call, text, change the photo
 * of, or remove that favourite. Removal deletes the row by phone number and reloads the whole
 * list. Loading streams rows to the adapter through a lock-guarded staging list, and the task is
 * cancelled when the fragment is destroyed.
 */
package com.prisazo.phonelocator.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prisazo.phonelocator.AddFavouratesActivity;
import com.prisazo.phonelocator.ChangePhotoActivity;
import com.prisazo.phonelocator.MainFragmentActivity;
import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.SettingsActivity;
import com.prisazo.phonelocator.adapters.CustomFavouratesAdapter;
import com.prisazo.phonelocator.tools.CustomContacts;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FavouratesFragment extends Fragment {

	public static String PHOTO_NUMBER = "com.prisazo.phonelocator.PHOTO_NUMBER";
	View view;
	GridView contactlist;
	Context mContext;
	CustomFavouratesAdapter adapter;
	PhoneNumberDatabase.DictionaryOpenHelper dictionaryOpenHelper;
	Button addButton;
	EditText inputSearch;
	PhoneNumberUtil phoneUtil;
	PhoneNumberOfflineGeocoder geocoder;
	PhoneNumberToCarrierMapper carrierMapper;
	AsyncTask<Integer, Void, ArrayList<CustomContacts>> asyn; 
	Dialog dialog;
	/**
	 * Theme color resolved from a preference that stores a color resource id; applied to the ad
	 * banner and the add button.
	 */
	int color;
	final int PICK_FROM_GALLERY = 1, CUSTOM_DIALOG = 0;
	/**
	 * Backing list of the grid adapter; the dialog actions index into it with contact_selected.
	 */
	ArrayList<CustomContacts> contacts = new ArrayList<CustomContacts>();
	/**
	 * Position of the last tapped item, set before showDialog so the dialog's handlers act on that
	 * entry.
	 */
	int contact_selected;
	CustomContacts customContact = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity(); 
		// Taken from a static field, so the activity's database must be set up before this
		// fragment is created.
		dictionaryOpenHelper = MainFragmentActivity.numberDatabase.mDatabaseOpenHelper;
		adapter = new CustomFavouratesAdapter(mContext, R.layout.contact_list_item, contacts);

		phoneUtil = PhoneNumberUtil.getInstance();
		carrierMapper = PhoneNumberToCarrierMapper.getInstance();
		geocoder = PhoneNumberOfflineGeocoder.getInstance();
		SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(mContext);
		color = getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));

		// When the database is closed, no load starts here and the grid stays empty.
		if(dictionaryOpenHelper.mDatabase.isOpen())
		{
			readContacts();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.favourates_list_view, container, false);

		contactlist = (GridView)view.findViewById(R.id.listView1);

		SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Read again on each view creation, so a theme change made since onCreate is picked up.
		color=mContext.getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));

		AdView adView = (AdView) view.findViewById(R.id.adViewbanner);
		if(adView!=null){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setBackgroundColor(color);
		}

		addButton = (Button)view.findViewById(R.id.addButton);
		contactlist.setAdapter(adapter);


		contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, 
					int pos, long id) {

				contact_selected=pos;

				showDialog();	
			}
		});   
		// A long press does the same as a tap.
		contactlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int pos, long id) {

				contact_selected=pos;

				showDialog();
				return true;

			}
		});

		addButton.setBackgroundColor(color);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,AddFavouratesActivity.class);
				mContext.startActivity(intent);
				// The host activity is closed as the add screen opens.
				getActivity().finish();
			}
		});

		return view;
	}

	/**
	 * A new dialog is built on every call and kept in the field, so the handlers dismiss the one
	 * most recently shown.
	 */
	public void showDialog(){

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);

		TextView call = (TextView)dialog.findViewById(R.id.dialog_text1);
		TextView msg = (TextView)dialog.findViewById(R.id.dialog_text2);
		TextView change_img = (TextView)dialog.findViewById(R.id.dialog_text3);
		TextView add_to_fav = (TextView)dialog.findViewById(R.id.dialog_text4);
		TextView add_contact = (TextView)dialog.findViewById(R.id.dialog_text5);

		// The shared layout has five actions; the add-contact one is hidden for favourites.
		add_contact.setVisibility(View.GONE);
		call.setText("Make a Call");
		msg.setText("Create Message");
		change_img.setText("Change Photo");
		add_to_fav.setText("Remove Favourite");

		call.setOnClickListener(dialogButtonClick);
		msg.setOnClickListener(dialogButtonClick); 
		change_img.setOnClickListener(dialogButtonClick);
		add_to_fav.setOnClickListener(dialogButtonClick);

		dialog.show();

	}

	View.OnClickListener dialogButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.dialog_text1:

				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + contacts.get(contact_selected).PhoneNumbers));
				mContext.startActivity(callIntent);
				dialog.dismiss();

				break;
			case R.id.dialog_text2:

				Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
				smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.setData(Uri.parse("sms:" + contacts.get(contact_selected).PhoneNumbers));
				mContext.startActivity(smsIntent);
				dialog.dismiss();

				break;
			case R.id.dialog_text3:

				Intent newIntent=new Intent(mContext,ChangePhotoActivity.class);
				newIntent.putExtra(ContactsFrament.PHOTO_NUMBER, contacts.get(contact_selected).ContactNames);
				mContext.startActivity(newIntent);
				dialog.dismiss();

				break;

			case R.id.dialog_text4:
				CustomContacts localContact = contacts.get(contact_selected);
				// The row is deleted by phone number, then the list is rebuilt from the table.
				dictionaryOpenHelper.deleteFavourates(localContact.PhoneNumbers);
				onFavourateAdded();				
				dialog.dismiss();				
				break;

			}

		}
	};


	public void readContacts() { 

		// A fresh buffer for each call, so each reload's worker and its UI updates share only
		// their own list.
		final ArrayList<CustomContacts> local_contacts = new ArrayList<CustomContacts>();

		asyn = new AsyncTask<Integer, Void, ArrayList<CustomContacts>>() {

			@Override
			protected ArrayList<CustomContacts> doInBackground(Integer... arg) 
			{

				// Reads every column; each row with a non-null number becomes one entry.
				Cursor cur = dictionaryOpenHelper.mDatabase.rawQuery("SELECT * FROM favouratesTable", null);

				if (cur != null) {

					Log.d("check","cursorLength"+cur.getCount());

					if(cur.getCount()>0){

						while (cur.moveToNext()) {

							String id = cur.getString(cur.getColumnIndex(PhoneNumberDatabase.CONTACT_ID));
							String name = cur.getString(cur.getColumnIndex(PhoneNumberDatabase.CONTACT_NAME));
							String phone = cur.getString(cur.getColumnIndexOrThrow(PhoneNumberDatabase.CONTACT_NUMBER));

							if(phone!=null){
								synchronized (local_contacts) {
									local_contacts.add(new CustomContacts(id, name, phone));
								}
								publishProgress();
							}

						}

					}
					cur.close();
				}
				return local_contacts;

			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);         

				// Copying and clearing happen under the same lock the worker adds under, so no row
				// is lost between them.
				synchronized (local_contacts) {
					for(int j=0; j < local_contacts.size();j++)
					{
						contacts.add(local_contacts.get(j));
					}
					//setting Contacts to adapter.
					adapter.updateUI(contacts);
					local_contacts.clear();         
				}

			}       

		};

		// On newer platforms the task runs on the thread pool instead of the default serial
		// executor, so it does not wait behind other AsyncTasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			asyn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,1);
		}
		else
		{
			asyn.execute(1);	
		}
	}    

	public void onDestroy()
	{
		// Once cancelled, the task delivers no further progress updates, so no rows reach the
		// adapter after destruction.
		if(asyn != null)
			asyn.cancel(true);
		super.onDestroy();
	}

	public void onFavourateAdded() {
		// The list is emptied first, and the refresh below shows it empty until the new load's
		// progress updates fill it again.
		contacts.clear();
		readContacts();
		adapter.notifyDataSetChanged();
	}


}
