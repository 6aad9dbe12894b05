/*
 * Shows the device call log newest first, with name, number, date header, call type, SIM, time and
 * carrier or location on each row. Call_logCursorAdapter builds a CustomCallog for each row
 * through getDetails, using libphonenumber and the area-code database to describe the number. Its
 * touch listener handles tap, long press and right swipe, using the shared gestureSettled flag so
 * that only one of them wins. A tap stores the row in the static selectedCallog and opens
 * ViewCallLogActivity. A long press opens showDialog, whose options call, message, add the number
 * to contacts, or delete the row through deleteAnEntryFromCallLog.
 */
package com.prisazo.phonelocator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.TelephonyInfo;
import com.prisazo.phonelocator.AddContactActivity;
import com.prisazo.phonelocator.MainFragmentActivity;
import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.SettingsActivity;
import com.prisazo.phonelocator.ViewCallLogActivity;
import com.prisazo.phonelocator.tools.CustomCallog;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({ "NewApi", "ValidFragment" })
public class CallLogFragment extends Fragment {

	Call_logCursorAdapter adapter;
	// Hands the tapped row to ViewCallLogActivity; it is set just before that activity starts.
	public static CustomCallog selectedCallog;
	Context mContext;
	int contact_selected;
	ListView contactlist;
	View view, mDownView;
	TextView textView;
	// Shared by every row; once true, the pending long press, a tap on release and a swipe on
	// cancel no longer act for that gesture.
	boolean gestureSettled = false;
	PhoneNumberUtil phoneUtil;
	PhoneNumberToCarrierMapper carrierMapper;
	PhoneNumberOfflineGeocoder geocoder;
	// Read once in onCreate; getDetails reads the SIM column only when this is true.
	boolean isDualSIM;
	int color;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mContext = getActivity();
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(mContext);
		isDualSIM = telephonyInfo.isDualSIM();
		Log.d("check", " IS DUAL SIM : " + isDualSIM);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.calllog_list_view, container, false);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The preference stores a color resource id, not a color value, so it is resolved here and
		// defaults to blue_theme.
		color = mContext.getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
		
		AdView adView = (AdView) view.findViewById(R.id.adViewbanner);
		if (adView != null) {

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			}
			view.findViewById(R.id.adViewParent).setBackgroundColor(color);
		contactlist = (ListView) view.findViewById(R.id.listView1);
		// Rows are sorted by DATE descending; isNewGroup compares each row with the one above it,
		// so it relies on this order.
		Cursor managedCursor = mContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, null, null, null,
				android.provider.CallLog.Calls.DATE + " DESC");
		adapter = new Call_logCursorAdapter(mContext, managedCursor);
		adapter.notifyDataSetChanged();
		contactlist.setAdapter(adapter);

		phoneUtil = PhoneNumberUtil.getInstance();
		carrierMapper = PhoneNumberToCarrierMapper.getInstance();
		geocoder = PhoneNumberOfflineGeocoder.getInstance();

		
		contactlist.setBackgroundResource(R.color.grey);

		return view;
	}

	@Override
	public void onDestroyView() {
		// onCreateView queries the call log again, so this view's cursor is closed.
		adapter.getCursor().close();
		super.onDestroyView();
	}

	public void showDialog(CustomCallog customCallog) {

		final CustomCallog localContact = customCallog;
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);

		TextView heading = (TextView) dialog
				.findViewById(R.id.heading_text);
		TextView call = (TextView) dialog.findViewById(R.id.dialog_text1);
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_text2);
		TextView change_img = (TextView) dialog.findViewById(R.id.dialog_text3);
		TextView add_to_fav = (TextView) dialog.findViewById(R.id.dialog_text4);
		TextView delete_contact = (TextView) dialog.findViewById(R.id.dialog_text5);

		change_img.setVisibility(View.GONE);

		// A row with a cached name is already a contact, so the add option is hidden and the
		// heading shows the name instead of the number.
		if (localContact.contact_name != null) {
			add_to_fav.setVisibility(View.GONE);
			heading.setText(localContact.contact_name);
		} else 
			heading.setText(localContact.contact_nunber);

		call.setText("Make a Call");
		msg.setText("Send Message");
		change_img.setText("Change Photo");
		add_to_fav.setText("Add to Contacts");
		delete_contact.setText("Delete from Call Log");

		View.OnClickListener dialogButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The change photo view has no case here, so tapping it would do nothing; it is
				// hidden above anyway.
				switch (v.getId()) {
				case R.id.dialog_text1:
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"
							+ customCallog.contact_nunber));
					mContext.startActivity(callIntent);
					dialog.dismiss();
					break;
				case R.id.dialog_text2:
					Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                    smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.setData(Uri.parse ("sms:"+customCallog.contact_nunber));      
                    mContext.startActivity(smsIntent);
					dialog.dismiss();
					break;
				case R.id.dialog_text4:
					Intent addIntent = new Intent(mContext,
							AddContactActivity.class);
					addIntent.putExtra("PhoneNumber", customCallog.contact_nunber);
					mContext.startActivity(addIntent);
					dialog.dismiss();
					break;
				case R.id.dialog_text5:
					deleteAnEntryFromCallLog(customCallog.call_id);
					dialog.dismiss();
					break;
				}
			}
		};

		call.setOnClickListener(dialogButtonClick);
		msg.setOnClickListener(dialogButtonClick);
		change_img.setOnClickListener(dialogButtonClick);
		add_to_fav.setOnClickListener(dialogButtonClick);
		delete_contact.setOnClickListener(dialogButtonClick);

		dialog.show();
	}

	// Binds call log cursor rows to row views. Column indices, formatters and preferences are read
	// once in the constructor, and each bind turns the current row into a CustomCallog.
	public class Call_logCursorAdapter extends CursorAdapter {

		Context context;
		Cursor managedCursor;
		int id,name,sim_id, number, type, date, duration;
		PhoneNumberUtil phoneUtil;
		PhoneNumberToCarrierMapper carrierMapper;
		PhoneNumberOfflineGeocoder geocoder;
		PhoneNumberDatabase.DictionaryOpenHelper dictionaryOpenHelper;
		SharedPreferences preferences;
		boolean timeformat;
		/**
		 * X position of the last ACTION_DOWN on any row; every row's listener reads and writes
		 * this one field.
		 */
		float mDownX = 0;
		int width;
		// Posts the long-press checks; a new press drops the check of the press before it.
		Handler handler = new Handler();

		public Call_logCursorAdapter(Context cxt, Cursor cur) {
			super(cxt, cur);
			managedCursor = cur;
			this.context = cxt;
			// Indices are looked up once, so later cursors must have the same columns; "sim_id" is
			// not a CallLog constant and is read only when isDualSIM.
			id = managedCursor.getColumnIndex(CallLog.Calls._ID);
			name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
			sim_id = managedCursor.getColumnIndex("sim_id");
			number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
			type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
			date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
			duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

			phoneUtil = PhoneNumberUtil.getInstance();
			carrierMapper = PhoneNumberToCarrierMapper.getInstance();
			geocoder = PhoneNumberOfflineGeocoder.getInstance();
			dictionaryOpenHelper = MainFragmentActivity.numberDatabase.mDatabaseOpenHelper;
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			 // Writes the fragment's color field, which bindView uses as the background of the
			 // unknown-caller icon.
			 color = mContext.getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
			timeformat = preferences.getBoolean(SettingsActivity.TIME_FORMAT_PREF, false);

		}

		public class ViewHolder {
			public TextView name, number, date, time, location;
			public ImageView type, sim_Id, photo;
			public RelativeLayout item;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void bindView(View view, Context cxt, Cursor managedCursor) {
			ViewHolder holder = new ViewHolder();
			final CustomCallog custom;
			holder.item = (RelativeLayout) view.findViewById(R.id.Caller_Item);
			holder.date = (TextView) view.findViewById(R.id.Caler_Date);
			holder.name = (TextView) view.findViewById(R.id.Caller_Names);
			holder.number = (TextView) view.findViewById(R.id.Caller_Numbers);
			holder.type = (ImageView) view.findViewById(R.id.Call_Type);
			holder.sim_Id = (ImageView) view.findViewById(R.id.Call_Sim);
			holder.time = (TextView) view.findViewById(R.id.Call_Time);
			holder.location = (TextView) view.findViewById(R.id.Call_Opreator);
			holder.photo = (ImageView) view.findViewById(R.id.Caller_Photo);

			// Photo size tracks screen width, for example 216 px square on a 1080 px screen.
			width = context.getResources().getDisplayMetrics().widthPixels;
			holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(width/5, width/5));
			
			
			// Built from the cursor's current row; it is final so the touch listener and
			// long-press runnable can use it later.
			custom = getDetails(managedCursor);

			view.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {

					boolean isOnclick = true;
					float mMoveX = motionEvent.getX();
					// Horizontal distance from the last press; positive means the finger moved
					// right.
					float dX = mMoveX - mDownX;

					switch (motionEvent.getActionMasked()) {
					case MotionEvent.ACTION_DOWN: {
						mDownX = motionEvent.getX();

						v.setBackgroundColor(mContext.getResources().getColor(R.color.whitish));

						gestureSettled = false;
						// a press still held after one second counts as a long press
						handler.removeCallbacksAndMessages(null);
						handler.postDelayed(new Runnable() {
							public void run() {

								if (!gestureSettled) {
									Log.d("pointer", "ACTION Long Press ");
									showDialog(custom);
									gestureSettled = true;
								}
							};
						}, 1000);
						Log.d("pointer", "ACTION_DOWN ");
						break;
					}

					case MotionEvent.ACTION_UP: {

						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						// Counts as a tap only if no long press, move or cancel has already
						// settled the gesture.
						if (!gestureSettled) {
							gestureSettled=true;

							Log.d("pointer", "ACTION_UP ");
							selectedCallog = custom;
							context.startActivity(new Intent(context,ViewCallLogActivity.class));

						}

						break;
					}

					// Sent when the row loses the gesture, for example when the list starts
					// scrolling; a rightward drift over 50 px places a call to the row's number.
					case MotionEvent.ACTION_CANCEL: {
						Log.d("pointer", mMoveX + " - " + mDownX + " = " + dX);
						v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						gestureSettled = true;
						if (dX > 50) {
							isOnclick = false;
							Log.d("pointer", "ACTION_CALL ");
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"+ custom.contact_nunber));
							callIntent.putExtra("callmode","callloggenerator class");
							context.startActivity(callIntent);
						} else {
							Log.d("pointer", "ACTION_CANCEL ");
						}
						break;
					}

					case MotionEvent.ACTION_MOVE:
						// A drag over 20 px to the right cancels both the tap and the long press,
						// but the call itself only happens on cancel.
						if (dX > 20) {
							gestureSettled = true;
						}
						break;
					}
					// Returns false only after a swipe call; every other event reports it was
					// handled.
					return  isOnclick;
				}
			});
			int position = managedCursor.getPosition();

			// The first row never gets a date header; later rows show one only when their day
			// differs from the row above.
			if (position > 0) {
				if (isNewGroup(managedCursor, position)) {
					
					holder.date.setVisibility(View.VISIBLE);
					holder.date.setText(custom.call_date);
				} else {
					
					holder.date.setVisibility(View.GONE);
				}
			} else {
				
				holder.date.setVisibility(View.GONE);
			}

			if (custom.contact_name != null) {
				holder.name.setText(custom.contact_name);
				holder.number.setText(custom.contact_nunber);

				// Looked up by contact name on every bind; when no image file is found the default
				// picture is used.
				custom.contact_photo = getContactPhoto(custom.contact_name);
				holder.photo.setBackgroundResource(0);
				if (custom.contact_photo != null) {
					holder.photo.setImageBitmap(custom.contact_photo);
				} else {
					holder.photo.setImageResource(R.drawable.profilepic);
					
				}
			} else {
				holder.name.setText(custom.contact_nunber);
				holder.number.setText("Unknown");
				holder.photo.setImageResource(R.drawable.addcontacts);
				// Unknown numbers get the add-contacts icon on the theme color background.
				holder.photo.setBackgroundColor(color);
			}

			// 1, 2 and 3 are the CallLog incoming, outgoing and missed types; any other type shows
			// no icon.
			switch (custom.call_type) {
			case 1:
				holder.type.setImageResource(R.drawable.incoming);
				break;
			case 2:
				holder.type.setImageResource(R.drawable.outgoing);
				break;
			case 3:
				holder.type.setImageResource(R.drawable.missed);
				break;
			default:
				holder.type.setImageDrawable(null);
				break;
			}
			
			holder.sim_Id.setVisibility(View.VISIBLE);
			// 0 and 1 pick the first and second SIM icon; -1, set when no SIM column was read,
			// hides the icon.
			switch (custom.sim_id) {
			case 0:
				holder.sim_Id.setImageResource(R.drawable.sim1);
				break;
			case 1:
				holder.sim_Id.setImageResource(R.drawable.sim2);
				break;

			default:
				holder.sim_Id.setVisibility(View.INVISIBLE);
				break;
			}
			holder.time.setText(custom.call_time);
			holder.location.setText(custom.call_location);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			View v = ((Activity) context).getLayoutInflater().inflate(
					R.layout.call_log_list_item, null);
			return v;
		}
		
		/**
		 * True when this row's calendar day differs from the previous row's, comparing day of year
		 * and year; 31 Dec and 1 Jan differ in both. Calendar.getInstance uses the default time
		 * zone.
		 */
		private boolean isNewGroup(Cursor cursor, int position) {
			long nWhenThis = cursor.getLong(date);

			// Moves back to the original position because bindView keeps reading the current row
			// after this call.
			cursor.moveToPosition(position - 1);

			long nWhenPrev = cursor.getLong(date);

			cursor.moveToPosition(position);

			Calendar calThis = Calendar.getInstance();
			calThis.setTimeInMillis(nWhenThis);

			Calendar calPrev = Calendar.getInstance();
			calPrev.setTimeInMillis(nWhenPrev);

			int nDayThis = calThis.get(Calendar.DAY_OF_YEAR);
			int nDayPrev = calPrev.get(Calendar.DAY_OF_YEAR);

			return (nDayThis != nDayPrev
					|| calThis.get(Calendar.YEAR) != calPrev.get(Calendar.YEAR));
		}

		@SuppressLint("SimpleDateFormat")
		public CustomCallog getDetails(Cursor managedCursor) {

			String call_id = managedCursor.getString(id);
			String phName = managedCursor.getString(name);
			String phNumber = managedCursor.getString(this.number);
			String callType = managedCursor.getString(type);
			String sim_detail = null;

			if (isDualSIM) {
				sim_detail = managedCursor.getString(sim_id);
			}
			Phonenumber.PhoneNumber numberProto;
			String numberLocation = null;
			String numberOperator = null;
			try {
				// "IN" is the default region for numbers written without an international prefix.
				numberProto = phoneUtil.parse(phNumber, "IN");
				// Carrier names are looked up only for numbers without a cached contact name.
				if (phName == null)
					numberOperator = carrierMapper.getNameForNumber(numberProto, Locale.ENGLISH);
				numberLocation = geocoder.getDescriptionForNumber(numberProto, Locale.ENGLISH);
				String localnumber = numberProto.getNationalNumber() + "";
				
				// When the database is open, the first four digits (country code 91) or three
				// digits (country code 1) of the national number are looked up and prepended to
				// the location; a national number starting 2244 looks up "2244".
				if (dictionaryOpenHelper.mDatabase.isOpen()) {
					if (numberProto.getCountryCode() == 91 && localnumber.length() > 4) {
						String areacode=localnumber.substring(0, 4);
						String localaddr=dictionaryOpenHelper.checknumberindatabase(areacode);
						numberLocation = localaddr.concat(numberLocation);
					} else if(numberProto.getCountryCode() == 1 && localnumber.length() > 3){
						String areacode=localnumber.substring(0, 3);
						String localaddr=dictionaryOpenHelper.checknumberindatabase(areacode);
						numberLocation=localaddr.concat(numberLocation);
					}
				} 

			} catch (NumberParseException | NullPointerException e) {

			}
			long call_date = managedCursor.getLong(date);

			Date callDayTime = new Date(call_date);

			// Date looks like "Mon, 05 March"; bindView shows it only as a group header.
			String callDate = new SimpleDateFormat("EEE, dd MMMM")
					.format(callDayTime);

			String callTime;
			// The time format preference chooses 24-hour "HH:mm" when true and 12-hour with AM/PM
			// otherwise.
			if (timeformat) {
				callTime = new SimpleDateFormat("HH:mm").format(callDayTime);
			} else {
				callTime = new SimpleDateFormat("hh:mm aa").format(callDayTime);
			}

			int durationInSec = managedCursor.getInt(duration);
			String callDuration = getDurationString(durationInSec);

			int dircode = Integer.parseInt(callType);
			
			// -1 means no SIM id was read; bindView hides the SIM icon for it.
			int sim_id=-1;
			if (sim_detail != null) {
				sim_id = Integer.parseInt(sim_detail);
			}
			return new CustomCallog(call_id, phName, phNumber, dircode,sim_id, callTime, callDate,
					callDuration, numberOperator, numberLocation);

		}

		/**
		 * Splits seconds into hours, minutes and seconds, for example 3725 becomes "1:02 : 05" and
		 * 65 becomes "01 : 05".
		 */
		private String getDurationString(int seconds) {

			int hours = seconds / 3600;
			int minutes = (seconds % 3600) / 60;
			seconds = seconds % 60;

			return oneDigitString(hours) + twoDigitString(minutes) + " : "+ twoDigitString(seconds);
		}

		private String twoDigitString(int number) {

			if (number == 0) {
				return "00";
			}
			if (number / 10 == 0) {
				return "0" + number;
			}

			return String.valueOf(number);
		}

		/**
		 * Returns an empty string for zero hours; otherwise the number followed by a colon,
		 * whatever its digit count.
		 */
		private String oneDigitString(int number) {

			if (number == 0) {
				return "";
			}
			if (number / 10 == 0) {
				return number + ":";
			}

			return number + ":";
		}
	}

	// Deletes the call log row with this _ID and logs how many rows were removed; exactly one
	// means success.
	public void deleteAnEntryFromCallLog(String id){
	
	    int res = mContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI,CallLog.Calls._ID + " = ?",new String[] { id });
	    Log.d("check", id+" rows deleted ="+res);
	    if (res==1) {
	    	Log.d("check","log deleted");
	    	
		}else{
			Log.d("check","log not deleted");
		}
	}
	
	// Builds the path from the contact name under external storage's "caller id" folder and
	// returns null when that thumbnail file does not exist.
	public Bitmap getContactPhoto(String key){
		String imageInSD = null;
		Bitmap bitmap = null;
		try {
			imageInSD = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/caller id/"+key+"_thumb"+".png";
		} catch (Exception e) {

		}
		File imgFile = new File(imageInSD);
		if (imgFile.exists()) {
		    bitmap = BitmapFactory.decodeFile(imageInSD); }
		return bitmap;		
	}
}
