/*
 * Shows the device's phone contacts in a filterable list and offers actions for each contact.
 * onCreate builds the adapter over the shared contacts list and starts readContacts. readContacts
 * is an AsyncTask that queries the contacts provider on a background thread and hands rows to the
 * UI thread in batches through progress updates. onCreateView colours the search bar and ad banner
 * with the preferred theme colour, opens ViewContactActivity on tap and showDialog on long press,
 * and feeds the search text to the adapter's filter. The dialog can call, send a message, open
 * ChangePhotoActivity, add the contact to favourites in the shared number database, or delete the
 * contact, after which onContactAdded clears and reloads the list.
 */
package com.prisazo.phonelocator.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisazo.phonelocator.ChangePhotoActivity;
import com.prisazo.phonelocator.MainFragmentActivity;
import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.SettingsActivity;
import com.prisazo.phonelocator.ViewContactActivity;
import com.prisazo.phonelocator.adapters.CustomContactsAdapter;
import com.prisazo.phonelocator.recievers.FavourateAddedListener;
import com.prisazo.phonelocator.tools.CustomContacts;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi") public class ContactsFrament extends Fragment   {

	/**
	 * Set to the tapped row just before ViewContactActivity starts. Being static, it can be
	 * reached without a reference to this fragment, and it holds the last selection after the
	 * fragment is gone.
	 */
	public static CustomContacts selectedContact = null;
	/**
	 * Intent extra key. The dialog's photo action puts the contact's name, not its number, under
	 * this key.
	 */
	public static String					PHOTO_NUMBER				= "photo_number";
	
	/**
	 * Told of favourite changes made from the dialog. It must be set through setFavourateListener
	 * before the add or delete actions run, because they call it directly.
	 */
	public FavourateAddedListener favourateListener;
	
	SharedPreferences preferences;
	
	Context mContext;
	
	ListView contactlist;
	EditText inputSearch;
	EditText searchLayout;
	
	/**
	 * Theme colour resolved from a colour resource id stored in preferences. It is read in
	 * onCreate and again in onCreateView.
	 */
	int color;
	CustomContactsAdapter contactAdapter;
	
	final int	PICK_FROM_GALLERY			= 1;
	final int	CUSTOM_DIALOG				= 0;
	
	/**
	 * Contact the open dialog acts on. The dialog's listeners read this field when a row is
	 * clicked, not when the dialog was built.
	 */
	CustomContacts localContact;
	
	/**
	 * Backing list shared with the adapter. onProgressUpdate fills it on the UI thread and
	 * onContactAdded empties it.
	 */
	ArrayList<CustomContacts> contacts = new ArrayList<CustomContacts>();
	PhoneNumberDatabase.DictionaryOpenHelper dictionaryOpenHelper;
	
	View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();
		
		// The adapter must exist before readContacts starts, because onProgressUpdate calls
		// updateUI on it.
		contactAdapter = new CustomContactsAdapter(mContext, R.layout.contact_list_item , contacts); 
		
		readContacts();
		
		// Requires MainFragmentActivity.numberDatabase to be initialised before this fragment is
		// created.
		dictionaryOpenHelper = MainFragmentActivity.numberDatabase.mDatabaseOpenHelper;
	
	    preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The preference holds a colour resource id, defaulting to R.color.blue_theme, and
		// getColor turns it into an ARGB value.
		color = mContext.getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
	}
	
	public void setFavourateListener(FavourateAddedListener favourateListener) {
		this.favourateListener = favourateListener;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.contact_list_view, container, false);	
			
		contactlist  = (ListView) view.findViewById(R.id.listView1);
		searchLayout = (EditText) view.findViewById(R.id.contactserchView);
		LinearLayout searchbar = (LinearLayout) view.findViewById(R.id.searchbar);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Read again here so a theme changed in settings applies whenever the view is rebuilt. The
		// local preferences variable shadows the field.
		color = mContext.getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
		
		AdView adView=(AdView)view.findViewById(R.id.adViewbanner);
		
		// The ad is requested and coloured only when the layout contains the banner view.
		if(adView!=null)
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setBackgroundColor(color);
		}
		
		searchbar.setBackgroundColor(color);
		
		searchLayout.setBackgroundColor(color);
		searchLayout.setHintTextColor(getResources().getColor(R.color.white));
		contactlist.setAdapter(contactAdapter);
		
		contactlist.setTextFilterEnabled(true);
	
		contactlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position,
					long arg3) {
				// Stores the item at the tapped adapter position in the static field before
				// starting the view activity.
				selectedContact = contactAdapter.getItem(position);
				mContext.startActivity(new Intent(mContext, ViewContactActivity.class));
			} 
		});
		
		contactlist.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				showDialog(position);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		
		// searchbar text watcher
		searchLayout.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				// The query is lowercased before filtering, so typing "AnN" filters by "ann".
				contactAdapter.getFilter().filter(arg0.toString().toLowerCase());
				contactAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				
			}
		});

		
		return view;
	}
	
	/**
	 * Task started by readContacts and kept so onDestroy can cancel it.
	 */
	AsyncTask<Integer, Void, ArrayList<CustomContacts>> asyn;

	/**
	 * Loads contacts in the background as one CustomContacts per phone number, so a contact with
	 * two numbers yields two rows. Rows go into local_contacts under its lock, and publishProgress
	 * asks the UI thread to move them into contacts.
	 */
	public void readContacts()
	{
            // Staging list shared by the worker thread and the UI thread. Every access to it is
            // synchronized on the list itself.
            ArrayList<CustomContacts> local_contacts=new ArrayList<CustomContacts>();
	    
		 asyn = new AsyncTask<Integer, Void, ArrayList<CustomContacts>>()
		{

			@Override
			protected ArrayList<CustomContacts> doInBackground(
					Integer... params) 
			{
					
			        String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER };

			        ContentResolver cr=mContext.getContentResolver();
			        // Sorted by display name, so rows arrive in name order.
			        Cursor cur= cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME);
			        
			        if (cur.getCount() > 0) 
			        {
			        	Log.d("check", "cur.getColumnCount()"+cur.getColumnCount());
			            while (cur.moveToNext()) 
			            {
			                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
			                String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			                
			                // HAS_PHONE_NUMBER is read as a string such as "1" or "0". Only
			                // contacts with a value above zero are queried for numbers.
			                if (Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) 
			                {
			                    
			                    // One query per contact, selecting its numbers by contact id bound
			                    // as a query argument.
			                    Cursor pCur = cr.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.CONTACT_ID + " = ?", new String[]{id}, null);
			                    
			                    while (pCur.moveToNext()) 
			                    {
			                        String phone = pCur.getString(pCur.getColumnIndexOrThrow(Phone.NUMBER));                
			                        // Rows with a null number are skipped.
			                        if(phone!=null)
			                        {
			                            // publish progress here ..
			                            synchronized (local_contacts) {
			                                local_contacts.add(new CustomContacts(id, name, phone));
			                            }
			                            // One update is posted for each number. Once the task is
			                            // cancelled, publishProgress posts nothing more.
			                            publishProgress();
			                        
			                        }
			                    }
			                        pCur.close();
			                }
			            }
			        }
			        cur.close();
			        return local_contacts;
				}

				@Override
				protected void onProgressUpdate(Void... values) 
				{
					super.onProgressUpdate(values);
					
					// Drains everything staged since the last update, so a later update that finds
					// the list empty adds nothing. The worker cannot add rows while this lock is
					// held, so clearing here loses none.
					synchronized (local_contacts) {
						for(int i=0;i<local_contacts.size();i++)
							{
								contacts.add(local_contacts.get(i));
							}
						contactAdapter.updateUI(contacts);
						local_contacts.clear();
					}
				}
			};
			
			
 
			// From API 11, plain execute() runs AsyncTasks one at a time. The thread pool lets
			// this load run alongside other tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				asyn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
			} else {
				asyn.execute(1);
			}
			
		}
	
	// contact dialog box
	public void showDialog(final int position)
	{
		Log.d("check", position+"");
		// Builds a dialog with no title and five action rows for the contact at the given adapter
		// position.
		final Dialog dialog = new Dialog(mContext);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
 		dialog.setContentView(R.layout.custom_dialog);
		
		TextView heading    =(TextView) dialog.findViewById(R.id.heading_text);
		TextView call	    =(TextView) dialog.findViewById(R.id.dialog_text1);
		TextView msg	    =(TextView) dialog.findViewById(R.id.dialog_text2);
		TextView change_img =(TextView) dialog.findViewById(R.id.dialog_text3);
		TextView add_to_fav =(TextView) dialog.findViewById(R.id.dialog_text4);
		TextView delete_contact =(TextView) dialog.findViewById(R.id.dialog_text5);
		
		
		localContact = contactAdapter.getItem(position);
		
		// The favourites row is shown only when the number is not yet a favourite. If the database
		// is closed, its visibility stays as the layout sets it.
		if(dictionaryOpenHelper.mDatabase.isOpen())
		{
			if(!dictionaryOpenHelper.checkfavouratesindatabase(localContact.PhoneNumbers))
			    add_to_fav.setVisibility(View.VISIBLE);
			else
				add_to_fav.setVisibility(View.GONE);
		}
		
		if (localContact.ContactNames != null)
			heading.setText(localContact.ContactNames);
		else
			heading.setText(localContact.ContactNames);
		
		call.setText("Make a Call");
		msg.setText("Create Message");
		change_img.setText("Change Photo");
		add_to_fav.setText("Add to Favourites");
		delete_contact.setText("Delete Contact");
	
		// adding click listeners
		View.OnClickListener dialogButtonClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// One listener serves all five rows and picks the action by view id. Every case
				// dismisses the dialog.
				switch(v.getId())
				{
				
				case R.id.dialog_text1 : 
										
										// ACTION_CALL dials straight away. For number 5551234 the
										// data is "tel:5551234".
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:" + localContact.PhoneNumbers));
					                    mContext.startActivity(callIntent);
					                    dialog.dismiss();
										break;
										
				case R.id.dialog_text2 : 
										
										// Opens a message composer addressed to the contact's
										// number through an sms: URI.
										Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
										smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
										smsIntent.setType("vnd.android-dir/mms-sms");
										smsIntent.setData(Uri.parse("sms:" + localContact.PhoneNumbers));
					    				mContext.startActivity(smsIntent);
										dialog.dismiss();
										break;
										
				case R.id.dialog_text3 : 
										
										Intent newIntent = new Intent(mContext, ChangePhotoActivity.class);
										newIntent.putExtra(PHOTO_NUMBER, localContact.ContactNames);
					    				mContext.startActivity(newIntent);
										dialog.dismiss();
										break;										
										
				case R.id.dialog_text4 :
										    
				                        // Adds the number, name and contact id to favourites, then
				                        // notifies the listener. When the database is closed
				                        // nothing is added, but the dialog still closes.
				                        if(dictionaryOpenHelper.mDatabase.isOpen())
				                        {
										  dictionaryOpenHelper.addContactsToFavourates(localContact.PhoneNumbers, localContact.ContactNames, localContact.contactid);
				                          favourateListener.onFavourateAdded();
				                        }
					                    dialog.dismiss();
					                    break;
				case R.id.dialog_text5 : 
										
										// The contact dialog is dismissed as soon as the
										// confirmation shows. The Ok handler still works from the
										// localContact field.
										AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

										alert.setTitle("Delete");
										alert.setMessage("Do you really want to delete Contact "+ localContact.ContactNames);

										alert.setPositiveButton("Ok",   new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) 
											{
													// Deletes the contact from the provider, removes a
													// matching favourite and notifies the listener, then
													// reloads the list so the deleted row disappears.
													deleteContact(mContext.getContentResolver(), localContact.PhoneNumbers ,localContact.contactid);
													if (dictionaryOpenHelper.checkfavouratesindatabase(localContact.PhoneNumbers)) 
													{
														dictionaryOpenHelper.deleteFavourates(localContact.PhoneNumbers);
						                                favourateListener.onFavourateAdded();
													}
						                            onContactAdded();
												
												}
											});

										alert.setNegativeButton("Cancel",   new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton)
													{}
												});
										alert.show();					
										dialog.dismiss();
										break;
										
					default : break;
				
				}
			}
		};
		
		// setting click listeners
		call.setOnClickListener(dialogButtonClick);
		msg.setOnClickListener(dialogButtonClick);
		change_img.setOnClickListener(dialogButtonClick);
		add_to_fav.setOnClickListener(dialogButtonClick);
		delete_contact.setOnClickListener(dialogButtonClick);
		
		dialog.show();
	}
	
	@Override
	public void onDestroy() {

		// Cancelling stops further progress updates from reaching the adapter after the fragment
		// is destroyed.
		asyn.cancel(true);
		super.onDestroy();
	}

	/**
	 * Deletes, in one batch, every raw contact whose CONTACT_ID equals contactID. Remote or batch
	 * failures are only printed, so the caller carries on either way.
	 */
	public static void deleteContact(ContentResolver contentResolver, String number,
			String contactID) {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		String[] args = new String[]{contactID};
	
		ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", args).build());
				try {
				    contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
				} catch (RemoteException e) {
				    e.printStackTrace();
				} catch (OperationApplicationException e) {
				    e.printStackTrace();
				}
	}
	
	/**
	 * Looks up a thumbnail file named after the key under external storage and decodes it into a
	 * bitmap.
	 */
	public Bitmap  getContactPhoto(String key)
	{
		Bitmap bitmap = null;
		String imageInSD = null;
		
		try {
			
			// For a key such as "Anna" the path ends in "/caller id/Anna_thumb.png" under
			// external storage.
			imageInSD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/caller id/" +key+"_thumb"+".png";
		} catch (Exception e) {
		}
		
		if(new File(imageInSD).exists())
		{
			bitmap = BitmapFactory.decodeFile(imageInSD);
		}
		
		// Null when no thumbnail file exists for the key.
		return bitmap;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.d("check", "ContactsFrament onResume");
	}
	
	public void onContactAdded()
	{
		// The old rows are cleared before the reload so results are not appended to them. The
		// notify shows the emptied list until new rows arrive.
		// Before onCreate there is nothing to reload: onCreate reads the contacts itself.
		if (contactAdapter == null)
			return;
		contacts.clear();
		readContacts();
	    contactAdapter.notifyDataSetChanged();
			
	}
}
