/*
 * Screen shown for an incoming text message. It reads the sender number and body from the
 * launching Intent, looks up the contact name, the SMS thread ID and a stored photo, and lays them
 * out with the theme color and time format chosen in SettingsActivity. The values are gathered
 * into one SmsString, which a tap on the message area hands to ViewMessageActivity through its
 * static selectedSms field before this activity closes. showDialog shows the same SmsString in a
 * dialog whose button opens an SMS composer addressed to the sender.
 */
package com.prisazo.phonelocator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisazo.phonelocator.tools.SmsString;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class SmsInterfaceActivity extends Activity{

	SmsString smsString;
	SharedPreferences preferences;
	
	@SuppressLint("SimpleDateFormat") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_interface);
	
		View mainlayout = findViewById(R.id.mainLayout);
		ImageView msgphoto= (ImageView) findViewById(R.id.sms_sender_image);
		TextView msgBody= (TextView) findViewById(R.id.msg_recv_body);
		TextView msgSndrName= (TextView) findViewById(R.id.msg_name);
		TextView msgSndrNum= (TextView) findViewById(R.id.msg_phoneno);
		TextView time= (TextView) findViewById(R.id.msg_time);
		
		View readMsgView = findViewById(R.id.msg_popup_layout);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Hiding only affects this screen; the body is still kept in smsString and passed on.
		if(preferences.getBoolean(SettingsActivity.HIDE_TEXT_MSG_PREF, false)){
			msgBody.setVisibility(View.GONE);
		}
		int color = getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
		mainlayout.setBackgroundColor(color);

		// These keys must match the extras the launching code puts in the Intent; getStringExtra
		// returns null for a missing key.
		String number=getIntent().getStringExtra("sms_sender_number");
		String body=getIntent().getStringExtra("sms_reieved_body");
		// name is null when no contact matches the number.
		String name =getContactName(getContentResolver(), number);
		String thread_id = getThreadId(number);
		smsString = new SmsString(name, number, body, thread_id);
		String callTime;
		// java.sql.Date extends java.util.Date, so SimpleDateFormat formats its time of day like
		// any Date; both patterns begin with a space.
		Date currentDate= new Date(System.currentTimeMillis());
		if(preferences.getBoolean(SettingsActivity.TIME_FORMAT_PREF, false))
			callTime = new SimpleDateFormat(" HH:mm").format(currentDate);
		else
			callTime = new SimpleDateFormat(" hh:mm aa").format(currentDate);
		msgBody.setText(body);
		msgSndrName.setText(name);
		msgSndrNum.setText(number);
		time.setText(callTime);
		msgphoto.setBackgroundResource(R.drawable.favourateimage);

		// The photo is looked up by contact name, not by number; the favourateimage background
		// stays visible when no bitmap is decoded.
		smsString.photo = getContactPhoto(name);
		if (smsString.photo != null){
			msgphoto.setImageBitmap(smsString.photo);
		}
		msgBody.setTextColor(Color.WHITE);
		msgSndrName.setTextColor(Color.WHITE);
		msgSndrNum.setTextColor(Color.WHITE);
		time.setTextColor(Color.WHITE);
		
		msgBody.setTextSize(20);
		msgSndrName.setTextSize(30);
		msgSndrNum.setTextSize(20);
		time.setTextSize(20);
		
		readMsgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewMessageActivity receives the message through this static field rather than
				// Intent extras, so it must be set before startActivity.
				ViewMessageActivity.selectedSms = smsString;
				startActivity(new Intent(SmsInterfaceActivity.this,ViewMessageActivity.class));
				finish();
			}
		});
	}
	
	public void showDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_sms);
		ImageView my_photo = (ImageView) dialog.findViewById(R.id.msg_photo);
		TextView name_num = (TextView) dialog.findViewById(R.id.msg_name_num);
		TextView smsbody = (TextView) dialog.findViewById(R.id.msg_main_body);
		smsbody.setTextColor(Color.WHITE);
		name_num.setTextColor(Color.WHITE);
		smsbody.setTextSize(20);
		name_num.setTextSize(30);
		
		Button converse = (Button) dialog.findViewById(R.id.converse);
		// Without a contact name only the number is shown.
		if(smsString.name == null)
			name_num.setText(smsString.number + "\n");
		else
			name_num.setText(smsString.name+"\n"+smsString.number+"\n");
		my_photo.setBackgroundResource(R.drawable.favourateimage);
		smsbody.setText(smsString.body);				
		if (smsString.photo != null)
			my_photo.setImageBitmap(smsString.photo);

		converse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_SENDTO with an "sms:" URI opens a composer addressed to the sender;
				// afterwards the dialog is dismissed and this activity finished.
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
				smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.setData(Uri.parse("sms:" + smsString.number));
				startActivity(smsIntent);
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();	
	}
	
	public static String getContactName(ContentResolver cr, String phoneNumber) {	
		String name = null;
		// Queries the contacts PhoneLookup filter with the URL-encoded number and takes
		// DISPLAY_NAME from the first matching row; name stays null when no row matches.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = new String[] { ContactsContract.Data.DISPLAY_NAME};
		Cursor c = cr.query(uri, projection, null, null, null);	
		try {
			if(c.moveToFirst()){
				int nameIndex = c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
				name = c.getString(nameIndex);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return name;
	}
	public String getThreadId(String address){
	    Uri uri = Uri.parse("content://sms");
	    String[] projection = { "address","thread_id"};
	    Cursor mycursor = getContentResolver().query(uri, projection, null, null, null);
	    String thread_id,localaddr;
	    // Walks every SMS row in provider order and returns the thread_id of the first row whose
	    // address equals the argument exactly, so "+15551234" does not match a stored "5551234";
	    // null is returned when nothing matches, and the cursor is closed on both exits.
	    while( mycursor.moveToNext() ){
	    	thread_id = mycursor.getString(mycursor.getColumnIndexOrThrow("thread_id"));
	    	localaddr= mycursor.getString(mycursor.getColumnIndexOrThrow("address"));  
            Log.d(" thread_id" , "localaddr: "+localaddr+"  thread_id: "+thread_id);
	    	if(localaddr != null && localaddr.equals(address))
	    	{
	            Log.d("threadid" ,"---------- address matched "+thread_id);
	            mycursor.close();
	    		return thread_id;
	    	}    	
	    }
	    mycursor.close();
	    return null;
	}
	
	/**
	 * Builds "<external storage>/caller id/<argument>_thumb.png", for example ".../caller
	 * id/Anna_thumb.png". It returns whatever decodeFile gives, which is null when no such
	 * image exists.
	 */
	public Bitmap getContactPhoto(String key){
		Bitmap photo = null;
		String imageInSD =null;
		try{
			// If building the path throws, imageInSD stays null and the method returns null
			// without trying to decode anything.
			imageInSD= Environment.getExternalStorageDirectory().getAbsolutePath()+"/caller id/"+key+"_thumb"+".png";
		}catch(Exception e){}
		if(imageInSD!=null)
			photo = BitmapFactory.decodeFile(imageInSD);
    	return photo;
	}
}
