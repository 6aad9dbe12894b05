/*
 * Shows CustomContacts as rows with a name, a number and a photo band a third of the screen tall.
 * getView inflates favourate_list_item for each new row, caches its views in a ViewHolder tag, and
 * on every bind reloads the photo from external storage through getContactPhoto, storing it in the
 * item's photos field. updateUI swaps in a new list and refreshes the view.
 */
package com.prisazo.phonelocator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.tools.CustomContacts;

import java.io.File;
import java.util.ArrayList;

public class CustomFavouratesAdapter extends ArrayAdapter<CustomContacts> {
	int layoutResourceId;
	// declaration of ArrayList "entries" which contains all the contacts
	// details
	private ArrayList<CustomContacts> entries;
	private Context context;
	SharedPreferences preferences;
	/**
	 * Screen height in pixels; the photo is height/3 tall and full width, e.g. 1920 px gives 640.
	 */
	int height;

	@SuppressWarnings("deprecation")
	public CustomFavouratesAdapter(Context context, int layoutResourceId,
			ArrayList<CustomContacts> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.entries = data;
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		height = context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.favourate_list_item, null);
			/*
			 * the view holder keeps the contact name, the phone number and
			 * the contact photo
			 */
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.contact_names);
			holder.number = (TextView) view.findViewById(R.id.phone_numbers);
			holder.imageView = (ImageView) view
					.findViewById(R.id.contact_photo);
			holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height / 3));

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final CustomContacts custom = entries.get(position);
		if (custom != null) {
			// Here the values are set in the views of the row
			holder.name.setText(custom.ContactNames);
			holder.number.setText(custom.PhoneNumbers);
			// The photo is read from disk again on every bind, and overwrites any bitmap already
			// in photos with the file's image or with null.
			custom.photos = getContactPhoto(custom.ContactNames);
			if (custom.photos != null) {
				holder.imageView.setImageBitmap(custom.photos);
			} else {
				holder.imageView.setImageResource(R.drawable.favourateimage);
			}
		}
		return view;
	}

	public class ViewHolder {
		public TextView name;
		public TextView number;
		public ImageView imageView;
	}

	/**
	 * getCount and getItem read this field, so the list passed here replaces the one given to the
	 * constructor.
	 */
	public synchronized void updateUI(ArrayList<CustomContacts> entries) {
		this.entries = entries;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public CustomContacts getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	/**
	 * Looks for <external storage>/caller id/<key>_thumb.png, so key "Home" gives ".../caller
	 * id/Home_thumb.png"; it returns the decoded bitmap, or null when there is no such file.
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
			// BitmapFactory returns null for a file it can't decode, so the caller still gets null
			// then.
			thumbnail = BitmapFactory.decodeFile(imageInSD);
		}

		return thumbnail;

	}
}
