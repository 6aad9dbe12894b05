/*
 * Shows one contact picked in the contacts list, read from a static field of ContactsFrament, with
 * its photo, location and operator. It offers actions to change the photo, call, message, delete
 * the contact, or add it to favourites. getDetails parses the number with libphonenumber, using
 * India as the default region, to get an English location and carrier name. For Indian and North
 * American numbers it then prepends a local area name, looked up by prefix in the app's number
 * database. That database helper comes from a static field on MainFragmentActivity and also stores
 * favourites. Deleting the contact or adding a favourite sets static flags on
 * MainFragmentActivity.
 */
package com.prisazo.phonelocator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisazo.phonelocator.fragment.ContactsFrament;
import com.prisazo.phonelocator.tools.CustomContacts;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ViewContactActivity extends Activity {

	Context mContext;
	String numberLocation;
	String numberOperator;
	Phonenumber.PhoneNumber numberProto;
	PhoneNumberDatabase.DictionaryOpenHelper dictionaryOpenHelper;
	ImageView imageView;
	CustomContacts localContact;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_contact_layout);
		mContext = this;
		// The contact comes from a static field, so the list must set it before launching; a null
		// here fails at the first field read below.
		localContact = ContactsFrament.selectedContact;
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		TextView mName = (TextView) findViewById(R.id.ContactName);
		mName.setText(localContact.ContactNames);
		TextView mNumber = (TextView) findViewById(R.id.ContactNumber);
		mNumber.setText(localContact.PhoneNumbers);
		
		imageView = (ImageView)findViewById(R.id.ContactImage);
		// The photo file is keyed by contact name, the same value this screen hands to the
		// change-photo screen.
		Bitmap contactPhoto = getContactPhoto(localContact.ContactNames);
		if(contactPhoto != null)
			imageView.setImageBitmap(contactPhoto);
		else
			imageView.setImageResource(R.drawable.favourateimage);
		imageView.setOnClickListener(dialogButtonClick);
		
		//---------getting location and operator for numbers-------------------
		
		dictionaryOpenHelper = MainFragmentActivity.numberDatabase.mDatabaseOpenHelper;
		// Needs dictionaryOpenHelper set on the line above, because getDetails queries it.
		// getDetails fills numberLocation and numberOperator as side effects for the views below;
		// if parsing fails they stay null and the views show nothing.
		getDetails(localContact.PhoneNumbers);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int bgColor = getResources().getColor(prefs.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
		
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.headerView);
		topLayout.setBackgroundColor(bgColor);
		TextView cLocation = (TextView)findViewById(R.id.ContactLocation);
		
		cLocation.setText(numberLocation);
		TextView cOperator = (TextView)findViewById(R.id.ContactOperator);
		cOperator.setText(numberOperator);
		LinearLayout mCall = (LinearLayout) findViewById(R.id.ContactCall);
		mCall.setOnClickListener(dialogButtonClick);
		LinearLayout mDelete = (LinearLayout) findViewById(R.id.ContactDelete);
		mDelete.setOnClickListener(dialogButtonClick);
		LinearLayout mFavourates = (LinearLayout) findViewById(R.id.ContactFavourate);
		mFavourates.setOnClickListener(dialogButtonClick);
		LinearLayout mMessage = (LinearLayout) findViewById(R.id.ContactMessage);
		mMessage.setOnClickListener(dialogButtonClick);
		// A number already in favourites hides the favourite button, keeping its space.
		if(dictionaryOpenHelper.checkfavouratesindatabase(localContact.PhoneNumbers))
			mFavourates.setVisibility(View.INVISIBLE);
	}
	public Bitmap getContactPhoto(String key)
	{
		String imageInSD = null;
		Bitmap bitmap = null;
		try
		{
			File sdPath= Environment.getExternalStorageDirectory();
			imageInSD = sdPath.getAbsolutePath() + "/caller id/" +
				key + ".png";
		}
		catch(Exception e){}
		File image = new File(imageInSD);
		if(image.exists())
			bitmap = BitmapFactory.decodeFile(imageInSD);
		return bitmap;
	}
	View.OnClickListener dialogButtonClick = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View view) 
		{
			switch(view.getId())
			{
				// Passes the contact name under the PHOTO_NUMBER key. Because this activity
				// finishes, a changed photo shows only when the contact is opened again.
				case R.id.ContactImage:
					Intent intent = new Intent(mContext, ChangePhotoActivity.class);
					intent.putExtra(ContactsFrament.PHOTO_NUMBER, localContact.ContactNames);
					mContext.startActivity(intent);
					finish();
					break;
				case R.id.ContactCall:
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+localContact.PhoneNumbers));
					mContext.startActivity(callIntent);
					finish();
					break;
				case R.id.ContactMessage:
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
					smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent.setData(Uri.parse("sms:"+localContact.PhoneNumbers));
					mContext.startActivity(smsIntent);
					finish();
					break;
				case R.id.ContactDelete:
					// Deletion asks for confirmation first; Cancel does nothing and leaves the
					// screen open.
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					alert.setTitle("Delete");
					alert.setMessage("Do you really want to delete Contact " + localContact.ContactNames);
					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Marks contacts as changed even if the batch failed, since deleteContact
						// swallows its errors.
						deleteContact(mContext.getContentResolver(), localContact.PhoneNumbers, localContact.contactid);
						MainFragmentActivity.CONTACTED_ADDED = true;
						// A deleted contact is also removed from favourites if present, and the
						// favourites flag is raised.
						if(dictionaryOpenHelper.checkfavouratesindatabase(localContact.PhoneNumbers))
						{
							dictionaryOpenHelper.deleteFavourates(localContact.PhoneNumbers);
							MainFragmentActivity.FAVOURATE_ADDED = true;
						}
						finish();
					}
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
					});
					alert.show();
					break;
				case R.id.ContactFavourate:
					// Favourites change only while the database is open; otherwise the tap does
					// nothing, with no message.
					if(dictionaryOpenHelper.mDatabase.isOpen())
					{
						if(!dictionaryOpenHelper.checkfavouratesindatabase(localContact.PhoneNumbers))
						{
							dictionaryOpenHelper.addContactsToFavourates(localContact.PhoneNumbers,localContact.ContactNames,localContact.contactid);
							MainFragmentActivity.FAVOURATE_ADDED = true;
							Toast.makeText(mContext, "Contact Added To Favourates", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(mContext, "Contact Already Exists in Favourates", Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
		}
	};
	/**
	 * Builds one batch operation that deletes every raw contact whose CONTACT_ID equals contactid,
	 * which removes the whole aggregated contact. RemoteException and
	 * OperationApplicationException are printed and swallowed, so the caller cannot tell whether
	 * the delete happened.
	 */
	public static void deleteContact(ContentResolver resolver, String mobileNumber,String contactid) 
	{
	    
	    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    String where = ContactsContract.RawContacts.CONTACT_ID + "=?";
	    String[] params = new String[] {contactid};
	    ops .add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(where, params).build());
	    try {
	            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
	        } catch (RemoteException e) {
	            e.printStackTrace();
	        } catch (OperationApplicationException e) {
	            e.printStackTrace();
	        }
	}
	// --------------getting address, operator etc for a number--
		 public void getDetails(final String number)
		 	{
		 		// The three libphonenumber objects are shared singletons; the geocoder and carrier
		 		// mapper work offline from bundled data.
		 		final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		 		final PhoneNumberToCarrierMapper carrierMapper = PhoneNumberToCarrierMapper.getInstance();
		 		final PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
		 		// A NumberParseException, or a NullPointerException such as from a null lookup
		 		// result, is swallowed. Fields assigned before the failure keep their values, so
		 		// the location may hold the geocoder text alone.
		 		try {
						// With "IN" as default region, a number without a leading plus is read as
						// Indian; for example "09876543210" parses to country code 91 and national
						// number 9876543210.
						numberProto = phoneUtil.parse(number, "IN");
						numberLocation = geocoder.getDescriptionForNumber(numberProto,Locale.ENGLISH);
						numberOperator = carrierMapper.getNameForNumber(numberProto, Locale.ENGLISH);
						// The national number is a long, so it is turned into its decimal digits
						// for prefix slicing.
						String localnumber =  numberProto.getNationalNumber() + "";
						// The local area lookup is skipped entirely when the database is closed.
						if(dictionaryOpenHelper.mDatabase.isOpen())
						{
							// An Indian number with more than four digits uses its first four as
							// the prefix, so 9876543210 gives "9876". The lookup result is joined
							// directly in front of the geocoder text, with no separator.
							if((numberProto.getCountryCode() == 91) && (localnumber.length() > 4))
							{
								String areacode = localnumber.substring(0, 4);
								String localaddr =  dictionaryOpenHelper.checknumberindatabase(areacode);
								numberLocation = localaddr.concat(numberLocation);
							}
							else if((numberProto.getCountryCode() == 1) && (localnumber.length() > 3))
							{
								// Country code 1 with more than three digits uses the first three,
								// so 2125550100 gives "212".
								String areacode = localnumber.substring(0, 3);
								String localaddr =  dictionaryOpenHelper.checknumberindatabase(areacode);
								numberLocation = localaddr.concat(numberLocation);
							}
						}
				} catch (NumberParseException e) {}
				  catch(NullPointerException exception){}
				
		 	}
}
