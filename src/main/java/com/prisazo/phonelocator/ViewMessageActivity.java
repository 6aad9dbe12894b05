/*
 * Shows one SMS conversation chosen elsewhere: the static selectedSms must be set before this
 * screen starts. onCreate draws a header with the contact's name or number, photo and theme color.
 * It queries the SMS provider by thread or address and hands the cursor to MessageAdapter.
 * MessageAdapter lists the bodies and times and starts each calendar day with a date header. The
 * adapter owns that cursor until onDestroy closes it. The button opens the system SMS composer for
 * the same number and closes this screen.
 */
package com.prisazo.phonelocator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.tools.SmsString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewMessageActivity extends Activity {

	Context mContext;
	SmsString smsString;
	/**
	 * Read once in onCreate into smsString. A null value makes onCreate fail on its first field
	 * access.
	 */
	public static SmsString selectedSms;

	/**
	 * Resolved color value, not a resource id. It paints the header, the button and each day
	 * header in the list.
	 */
	public int color;
	SharedPreferences preferences;
	/**
	 * True formats times as 24-hour "HH:mm"; false formats them as "hh:mm aa" with an AM/PM
	 * marker.
	 */
	boolean timeformat;
	MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_sms);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mContext = this;
		smsString = selectedSms;

		ImageView my_photo = (ImageView) findViewById(R.id.msg_photo);
		TextView name_num = (TextView) findViewById(R.id.msg_name_num);
		ListView listView = (ListView) findViewById(R.id.msg_main_body);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);
		Button converse = (Button) findViewById(R.id.converse);

		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The preference stores a color resource id, defaulting to blue_theme, and getColor turns
		// it into the actual color value.
		this.color = mContext.getResources().getColor(
				preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
		this.timeformat = preferences.getBoolean(SettingsActivity.TIME_FORMAT_PREF, false);

		headerLayout.setBackgroundColor(color);

		// Without a name only the number is shown and no photo lookup runs, so smsString.photo
		// keeps whatever it already held.
		if (smsString.name == null) {
			name_num.setText(smsString.number + "\n");
		} else {
			name_num.setText(smsString.name + "\n" + smsString.number + "\n");
			smsString.photo = getContactPhoto(smsString.name);
		}

		Cursor mycursor = null;
		Uri uri = Uri.parse("content://sms");
		// With no thread id, rows must match the number exactly in the address column. Otherwise
		// every message of the thread is listed. A null sort order leaves row order to the
		// provider.
		if (smsString.thread_id == null) {
			String where = "address=?";
			mycursor = mContext.getContentResolver().query(uri, null, where,
					new String[] { String.valueOf(smsString.number) }, null);
			Log.d("check", "cursor length: " + mycursor.getCount() + "address"
					+ smsString.number);

		} else {
			String where = "thread_id=?";
			mycursor = mContext.getContentResolver().query(uri, null, where,
					new String[] { smsString.thread_id }, null);
			Log.d("check", "cursor length: " + mycursor.getCount()
					+ "thread_id" + smsString.thread_id);

		}

		// From here the adapter owns the cursor; onDestroy closes it through getCursor.
		mAdapter = new MessageAdapter(mContext, mycursor);
		listView.setAdapter(mAdapter);

		if (smsString.photo != null) {
			my_photo.setImageBitmap(smsString.photo);
		} else {
			my_photo.setImageResource(R.drawable.profilepic);
		}

		converse.setBackgroundColor(color);

		converse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An "sms:" URI with ACTION_SENDTO opens a compose screen addressed to the number.
				// finish then removes this screen from the back stack.
				Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
				smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.setData(Uri.parse("sms:" + smsString.number));
				mContext.startActivity(smsIntent);
				finish();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor that the message list reads.
		mAdapter.getCursor().close();
		super.onDestroy();
	}

	/**
	 * Rows come in two layouts: the first message of each calendar day gets a layout with a date
	 * header, later messages of that day a plain one.
	 */
	@SuppressLint("SimpleDateFormat")
	private final class MessageAdapter extends CursorAdapter {

		private int mColSubject;
		private int mColWhen;

		LayoutInflater mInflater;
		private static final int VIEW_TYPE_GROUP_START = 0;
		private static final int VIEW_TYPE_GROUP_CONT = 1;
		private static final int VIEW_TYPE_COUNT = 2;

		MessageAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			mInflater = LayoutInflater.from(context);

			// Indices are looked up once and reused for every row; a missing column gives -1.
			mColSubject = cursor.getColumnIndex("body");
			mColWhen = cursor.getColumnIndex("date");
		}

		@Override
		public int getViewTypeCount() {
			// There are two types of views: group start and group cont.
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 always starts a group. Other rows compare their day with the previous row's
			// day, which moves the shared cursor.
			int nViewType = VIEW_TYPE_GROUP_START;
			if (position != 0) {

				Cursor cursor = getCursor();
				cursor.moveToPosition(position);
				boolean newGroup = isNewGroup(cursor, position);

				if (!newGroup) {
					nViewType = VIEW_TYPE_GROUP_CONT;
				}
			}
			return nViewType;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Repeats the getItemViewType decision from the cursor's current row, so the inflated
			// layout matches the type the list expects to recycle.
			int position = cursor.getPosition();
			int nViewType = VIEW_TYPE_GROUP_START;
			if (position != 0) {

				boolean newGroup = isNewGroup(cursor, position);
				if (!newGroup) {
					nViewType = VIEW_TYPE_GROUP_CONT;
				}
			}

			View v;
			if (nViewType == VIEW_TYPE_GROUP_START) {
				v = mInflater
						.inflate(R.layout.message_list_item_with_header, parent,
								false);
			} else {
				v = mInflater.inflate(R.layout.message_list_item, parent, false);
			}
			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView tv;
			tv = (TextView) view.findViewById(R.id.message_item_subject);
			if (tv != null) {
				String subject = cursor.getString(mColSubject);

				tv.setText(subject + "");

			}

			tv = (TextView) view.findViewById(R.id.message_item_when);

			// The date column holds epoch milliseconds. With timeformat false, a message at 14:05
			// shows as "02:05 PM" (marker text depends on locale).
			Date date = new Date(cursor.getLong(mColWhen));
			String time;

			if (timeformat) {
				time = new SimpleDateFormat("HH:mm").format(date);
			} else {
				time = new SimpleDateFormat("hh:mm aa").format(date);
			}

			if (tv != null) {

				tv.setText(time);

			}

			// Only the header layout contains this view, so the day label is set only on rows that
			// start a group.
			tv = (TextView) view.findViewById(R.id.message_item_when_header);
			if (tv != null) {

				tv.setBackgroundColor(color);
				tv.setText(new SimpleDateFormat("EEE, dd MMMM").format(date));

			}

		}

		/**
		 * Reads this row's time, steps back one row for the previous time, then returns to
		 * position, so bindView still reads the right row. Needs position of at least 1.
		 */
		private boolean isNewGroup(Cursor cursor, int position) {
			Calendar calThis = Calendar.getInstance();
			Calendar calPrev = Calendar.getInstance();

			long nWhenThis = cursor.getLong(mColWhen);

			cursor.moveToPosition(position - 1);
			long nWhenPrev = cursor.getLong(mColWhen);
			cursor.moveToPosition(position);

			// check if groups on the same day

			calThis.setTimeInMillis(nWhenThis);
			calPrev.setTimeInMillis(nWhenPrev);

			int nDayThis = calThis.get(Calendar.DAY_OF_YEAR);
			int nDayPrev = calPrev.get(Calendar.DAY_OF_YEAR);

			// Year is compared too, because the same day-of-year number in two different years
			// must still start a new group.
			if (nDayThis != nDayPrev
					|| calThis.get(Calendar.YEAR) != calPrev.get(Calendar.YEAR)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Looks for "<external storage>/caller id/<name>_thumb.png". decodeFile yields null when the
	 * file is missing or cannot be decoded; a failure building the path also ends in null.
	 */
	public Bitmap getContactPhoto(String key) {

		String imageInSD = null;
		try {
			imageInSD = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/caller id/" + key + "_thumb"
					+ ".png";
		} catch (Exception e) {

		}
		Bitmap bitmap = null;

		if (imageInSD != null) {
			bitmap = BitmapFactory.decodeFile(imageInSD);
		}
		return bitmap;
	}
}
