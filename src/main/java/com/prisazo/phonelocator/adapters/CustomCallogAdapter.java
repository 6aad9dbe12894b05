/*
 * Fills a call-log list from CustomCallog entries, reusing row views through ViewHolder tags. Rows
 * show a date heading only when the call date differs from the row above. A type icon, a photo and
 * either the contact name or the number with its operator complete each row. Every row gets a
 * touch listener, and all rows share mDownX and called. A rightward drag of more than 30 pixels
 * places a call to that number. A plain release stores the entry in the static fields and opens
 * ViewCallLogActivity.
 */
package com.prisazo.phonelocator.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.ViewCallLogActivity;
import com.prisazo.phonelocator.fragment.CallLogFragment;
import com.prisazo.phonelocator.tools.CustomCallog;

import java.io.File;
import java.util.ArrayList;

public class CustomCallogAdapter extends ArrayAdapter<CustomCallog> {

	/**
	 * The tapped entry, set just before ViewCallLogActivity starts; that screen reads it from
	 * CallLogFragment.selectedCallog.
	 */
	public static CustomCallog selectedCallog;
	int layoutResourceId;
	private ArrayList<CustomCallog> entries;
	private Context context;
	SharedPreferences preferences;
	/**
	 * Screen width in pixels; each row's photo is a square a fifth of this wide.
	 */
	int width;
	/**
	 * Shared by every row and reset on each ACTION_DOWN, so a drag distance is always measured
	 * from the latest touch-down.
	 */
	float mDownX = 0;
	// Set once a drag has placed a call, so the rest of that gesture places no other call and its
	// release opens no details.
	boolean called;

	public class ViewHolder {
		public TextView date;
		public ImageView type;
		public TextView name;
		public TextView number;
		public TextView time;
		public TextView duration;
		public TextView location;
		public ImageView photo;
	}

	/**
	 * Decoded once in the constructor and reused for every row instead of decoding per bind.
	 */
	Bitmap outgoing;
	Bitmap incoming;
	Bitmap missed;

	public CustomCallogAdapter(Context context, int layoutResourceId,
			ArrayList<CustomCallog> entries) {
		super(context, layoutResourceId, entries);
		this.layoutResourceId = layoutResourceId;
		this.entries = entries;
		this.context = context;

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		width = context.getResources().getDisplayMetrics().widthPixels;

		outgoing = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.outgoing);
		incoming = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.incoming);
		missed = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.missed);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			v = inflater.inflate(R.layout.call_log_list_item, null);

			holder = new ViewHolder();
			holder.date = (TextView) v.findViewById(R.id.Caler_Date);
			holder.name = (TextView) v.findViewById(R.id.Caller_Names);
			holder.number = (TextView) v.findViewById(R.id.Caller_Numbers);
			holder.type = (ImageView) v.findViewById(R.id.Call_Type);
			holder.time = (TextView) v.findViewById(R.id.Call_Time);
			holder.location = (TextView) v.findViewById(R.id.Call_Opreator);
			holder.photo = (ImageView) v.findViewById(R.id.Caller_Photo);
			// For example, a 1080-pixel-wide screen gives a 216-pixel square photo.
			holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(width / 5, width / 5));

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final CustomCallog custom = entries.get(position);

		// A fresh listener is set on every bind so it captures this position's entry, even when
		// the row view is recycled.
		v.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {

				boolean consumed = false;
				boolean action_up = false;
				float mMoveX = motionEvent.getX();
				switch (motionEvent.getAction()) {

				// No break here, so ACTION_DOWN falls into default with a drag distance of 0.
				// Returning true then keeps the following move and up events coming to this
				// listener.
				case MotionEvent.ACTION_DOWN: {
					mDownX = motionEvent.getX();
					called = false;
					Log.d("pointer", "ACTION_DOWN \n mDownX: " + mDownX + "");
				}

				default:
					if (!action_up) {
						// Get the width from start
						// point to new point
						float diff = mMoveX - mDownX;
						Log.d("pointer", mMoveX + "-" + mDownX + "=" + diff);

						// A touch down at x=100 moving to x=135 gives 35 > 30 and places one call.
						// Leftward drags give negative values and never call.
						if (diff > 30 && !called) {
							Log.d("pointer", "ACTION_MOVE ");
							// ACTION_CALL dials at once, without the dialer's confirmation step.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri
									.parse("tel:" + custom.contact_nunber));
							callIntent.putExtra("callmode",
									"callloggenerator class");
							context.startActivity(callIntent);
							called = true;
							break;
						}

					}
					consumed = true;
					break;

				case MotionEvent.ACTION_UP: {
					Log.d("pointer", "ACTION_UP " + "");
					if (called)
						break;
					// Both static fields point at the same entry before the details screen starts.
					selectedCallog = CallLogFragment.selectedCallog = custom;
					context.startActivity(new Intent(context,
							ViewCallLogActivity.class));
					break;
				}

				}

				return consumed;
			}
		});

		if (custom != null) {

			// The heading is hidden when the previous entry has the same call_date ignoring case.
			// Row 0 always shows it.
			if (position > 0) {
				CustomCallog previous = entries.get(position - 1);
				if (previous.call_date.equalsIgnoreCase(custom.call_date)) {
					holder.date.setVisibility(View.GONE);
				} else {
					holder.date.setVisibility(View.VISIBLE);
					holder.date.setText(custom.call_date);
				}
			} else {
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText(custom.call_date);
			}

			// A named entry shows its number underneath and its photo is reloaded from storage on
			// each bind. An unnamed entry shows its number as the title and its operator as the
			// second line.
			if (custom.contact_name != null) {
				holder.name.setText(custom.contact_name);
				holder.number.setText(custom.contact_nunber);
				custom.contact_photo = getContactPhoto(custom.contact_name);
			} else {
				holder.name.setText(custom.contact_nunber);
				holder.number.setText(custom.call_operator);
			}

			switch (custom.call_type) {
			case CallLog.Calls.OUTGOING_TYPE:

				holder.type.setImageBitmap(outgoing);
				break;
			case CallLog.Calls.INCOMING_TYPE:

				holder.type.setImageBitmap(incoming);
				break;
			case CallLog.Calls.MISSED_TYPE:

				holder.type.setImageBitmap(missed);
				break;

			}

			holder.time.setText(custom.call_time);
			// the list item layout has no duration view bound
			if (holder.duration != null) {
				holder.duration.setText(custom.call_duration);
			}
			holder.location.setText(custom.call_location);

			// A stored photo wins; otherwise the default picture replaces any image left from a
			// recycled row.
			if (custom.contact_photo != null) {
				holder.photo.setImageBitmap(custom.contact_photo);
			} else {
				holder.photo.setImageResource(R.drawable.profilepic);
			}
		}
		return v;
	}

	/**
	 * Swaps in a new list reference and redraws; later add calls append to this new list.
	 */
	public void updateUI(ArrayList<CustomCallog> new_entries) {
		entries = new_entries;
		notifyDataSetChanged();
	}

	@Override
	public void add(CustomCallog object) {
		entries.add(object);
	}

	@Override
	public int getCount() {
		return this.entries.size();
	}

	@Override
	public CustomCallog getItem(int position) {
		return this.entries.get(position);
	}

	public Bitmap getContactPhoto(String key) {

		String imageInSD = null;
		Bitmap bitmap = null;
		try {
			imageInSD = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/caller id/" + key + "_thumb"
					+ ".png";

		} catch (Exception e) {

		}

		// The file is checked for existence first; a missing thumbnail returns null without a
		// decode attempt.
		File file = new File(imageInSD);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(imageInSD);

		}

		return bitmap;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
