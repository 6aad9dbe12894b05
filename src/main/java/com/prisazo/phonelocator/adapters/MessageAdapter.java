/*
 * Renders SmsString items as one-line message rows with a sender label and a photo. getView
 * inflates a fresh row from the constructor's layout id on every call, shows the name if there is
 * one and the number if not, and for named senders loads a thumbnail from external storage by
 * name, falling back to the profilepic drawable. updateUI swaps the backing list and refreshes the
 * view.
 */
package com.prisazo.phonelocator.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.tools.SmsString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<SmsString> {
	int layoutResourceId;
	private List<SmsString> entries;
	private Context context;
	int width;

	@SuppressWarnings("deprecation")
	public MessageAdapter(Context context, int textViewResourceId,
			List<SmsString> smsdata) {
		super(context, textViewResourceId, smsdata);
		this.layoutResourceId = textViewResourceId;
		this.entries = smsdata;
		this.context = context;
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// A row is inflated for every position without reusing convertView, which is why the
		// ViewHolder lint check is suppressed.
		View v = inflater.inflate(layoutResourceId, null);
		ImageView photo_view = (ImageView) v.findViewById(R.id.msg_photo);
		TextView name_num = (TextView) v.findViewById(R.id.name_num);
		TextView msg_line = (TextView) v.findViewById(R.id.msg_body);
		// The photo is a width/5 square, e.g. 216 by 216 on a 1080 px wide screen.
		photo_view.setLayoutParams(new LinearLayout.LayoutParams(width/5, width/5));
		msg_line.setMaxLines(1);
		SmsString data = entries.get(position);
		if (data != null) {
			// Only named senders get a disk lookup; for a sender with no name, a bitmap already in
			// data.photo is still shown.
			if (data.name == null) {
				name_num.setText(data.number);
			} else {
				name_num.setText(data.name);
				// Overwrites data.photo with the file's image or with null.
				data.photo = getContactPhoto(data.name);
			}
			if (data.photo != null) {
				photo_view.setImageBitmap(data.photo);
			} else {
				photo_view.setImageResource(R.drawable.profilepic);
			}
			msg_line.setText(data.body);
		}
		return v;
	}

	public synchronized void updateUI(ArrayList<SmsString> mdataSmsString) {
		entries = mdataSmsString;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public SmsString getItem(int position) {
		return entries.get(position);
	}

	/**
	 * Builds <external storage>/caller id/<key>_thumb.png from the sender name, e.g. "Home" gives
	 * ".../caller id/Home_thumb.png", and returns null when that file is absent.
	 */
	public Bitmap getContactPhoto(String key) {
		Bitmap thumbnail = null;
		String imageInSD = null;
		try {
			imageInSD = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/caller id/" + key + "_thumb"
					+ ".png";
		} catch (Exception e) {

		}
		File imgFile = new File(imageInSD);
		if (imgFile.exists()) {
			thumbnail = BitmapFactory.decodeFile(imageInSD);
		}

		return thumbnail;

	}
}
