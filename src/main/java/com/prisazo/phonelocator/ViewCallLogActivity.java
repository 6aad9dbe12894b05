/*
 * Shows one call-log entry picked in the call log list and offers actions to call, message, delete
 * it, or add the number as a contact. onCreate reads the entry from a static field of
 * CallLogFragment, fills the views from it, and tints the header with the theme color kept in
 * default shared preferences. It also loads a contact photo from external storage, named after the
 * contact. Every action view shares one click listener, which starts the matching intent or
 * deletes the row through the call log provider. The selected entry must be set before this
 * activity starts.
 */
package com.prisazo.phonelocator;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.fragment.CallLogFragment;
import com.prisazo.phonelocator.tools.CustomCallog;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;

public class ViewCallLogActivity extends Activity {

	Context mContext;
	Phonenumber.PhoneNumber numberProto;
	PhoneNumberDatabase.DictionaryOpenHelper dictionaryOpenHelper;
	ImageView imageView;
	CustomCallog localCallLog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_call_log_layout);
		mContext = this;
		
		// The entry comes from a static field, not from intent extras, so the list must set it
		// before launching; if it is null, the first field read below throws.
		localCallLog = CallLogFragment.selectedCallog;
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		TextView mName = (TextView) findViewById(R.id.ContactName);
		TextView mNumber = (TextView) findViewById(R.id.ContactNumber);
		
		LinearLayout mAdd = (LinearLayout) findViewById(R.id.ContactAdd);
		mAdd.setOnClickListener(dialogButtonClick);
		
		// With a name, the name and number are shown and the add button is hidden while keeping
		// its space. Without a name, the number takes the name's place and the separate number
		// view is removed with GONE.
		if(localCallLog.contact_name != null)
		{
			mName.setText(localCallLog.contact_name);
			mNumber.setText(localCallLog.contact_nunber);
			mAdd.setVisibility(View.INVISIBLE);
		}
		else
		{
			 mName.setText(localCallLog.contact_nunber);
			 mNumber.setVisibility(View.GONE);
			 mAdd.setVisibility(View.VISIBLE);
		}
		TextView callTime = (TextView) findViewById(R.id.Call_Time);
		callTime.setText(localCallLog.call_time);
		TextView callDate = (TextView) findViewById(R.id.Call_Date);
		callDate.setText(localCallLog.call_date);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The preference stores a color resource id, not a color value, so it is resolved through
		// getResources; the default is the blue theme resource.
		int bgColor = getResources().getColor(prefs.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
		
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.headerView);
		topLayout.setBackgroundColor(bgColor);
		
		TextView callType = (TextView) findViewById(R.id.Call_Type_text);
		ImageView mTypeImage = (ImageView) findViewById(R.id.Call_Type_image);
		ImageView mSimImage = (ImageView) findViewById(R.id.Call_Sim_image);
		TextView callDuration = (TextView) findViewById(R.id.Call_Duration_text);
		// Missed calls hide the duration. Any type other than missed, outgoing or incoming matches
		// no case and leaves the type views at their layout defaults.
		switch(localCallLog.call_type)
		{
		case CallLog.Calls.MISSED_TYPE:
			mTypeImage.setImageResource(R.drawable.missed);
			callType.setText("MISSED");
			callDuration.setVisibility(View.GONE);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			mTypeImage.setImageResource(R.drawable.outgoing);
			callType.setText("OUTGOING");
			callDuration.setText(localCallLog.call_duration);
			break;
		case CallLog.Calls.INCOMING_TYPE:
			mTypeImage.setImageResource(R.drawable.incoming);
			callType.setText("INCOMING");
			callDuration.setText(localCallLog.call_duration);
			break;
		}
		// sim_id 0 and 1 choose the first and second SIM icons; any other value leaves the image
		// as laid out.
		switch(localCallLog.sim_id)
		{
		case 0:
			mSimImage.setImageResource(R.drawable.sim1);
			break;
		case 1:
			mSimImage.setImageResource(R.drawable.sim2);
			break;
		}
		imageView = (ImageView)findViewById(R.id.ContactImage);
		// For an entry without a contact name, the key is null and string concatenation turns the
		// file name into "null.png"; a missing file falls back to the default image.
		Bitmap contactPhoto = getContactPhoto(localCallLog.contact_name);
		if(contactPhoto != null)
			imageView.setImageBitmap(contactPhoto);
		else
			imageView.setImageResource(R.drawable.favourateimage);
		imageView.setOnClickListener(dialogButtonClick);
		
		//---------getting location and operator for numbers-------------------
		
		dictionaryOpenHelper = MainFragmentActivity.numberDatabase.mDatabaseOpenHelper;
		// Location and operator are shown as stored on the entry; nothing is looked up here.
		TextView cLocation = (TextView)findViewById(R.id.ContactLocation);
		cLocation.setText(localCallLog.call_location);
		TextView cOperator = (TextView)findViewById(R.id.ContactOperator);
		cOperator.setText(localCallLog.call_operator);
		
		LinearLayout mCall = (LinearLayout) findViewById(R.id.ContactCall);
		mCall.setOnClickListener(dialogButtonClick);
		LinearLayout mDelete = (LinearLayout) findViewById(R.id.ContactDelete);
		mDelete.setOnClickListener(dialogButtonClick);
		LinearLayout mMessage = (LinearLayout) findViewById(R.id.ContactMessage);
		mMessage.setOnClickListener(dialogButtonClick);
	}
	/**
	 * Builds the path from the external storage root plus "/caller id/" plus key plus ".png". It
	 * decodes the file only if it exists, so the result is null when the file is absent or cannot
	 * be decoded.
	 */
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
	/**
	 * Dispatches on the clicked view's id. Call, message and delete close this screen afterwards,
	 * while add leaves it open underneath the add screen.
	 */
	View.OnClickListener dialogButtonClick = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View view) 
		{
			switch(view.getId())
			{
				case R.id.ContactCall:
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// requires the CALL_PHONE permission.
					callIntent.setData(Uri.parse("tel:"+localCallLog.contact_nunber));
					mContext.startActivity(callIntent);
					finish();
					break;
				case R.id.ContactMessage:
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
					smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
					smsIntent.setType("vnd.android-dir/mms-sms");
					smsIntent.setData(Uri.parse("sms:"+localCallLog.contact_nunber));
					mContext.startActivity(smsIntent);
					finish();
					break;
				case R.id.ContactDelete:
					deleteAnEntryFromCallLog(localCallLog.call_id);
					finish();
					break;
				case R.id.ContactAdd:
					Intent addIntent = new Intent(mContext, AddContactActivity.class);
					addIntent.putExtra("PhoneNumber", localCallLog.contact_nunber);
					mContext.startActivity(addIntent);
					break;
			}
		}
	};
	/**
	 * Deletes the call log row whose _ID matches, binding id as a selection argument. A count of 1
	 * is logged as success, and any other count, such as 0 for an id already gone, as failure; the
	 * user is not told either way.
	 */
	public void deleteAnEntryFromCallLog( String id )
	{
		 ContentResolver mContentResolver = mContext.getContentResolver();
		 int rowsDeleted = mContentResolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[] {id});
		 Log.d("check", id + " rows deleted =" + rowsDeleted);
		 if(rowsDeleted == 1)
			Log.d("check", "log deleted");
		 else
			Log.d("check", "log not deleted"); 
		}
}
