/*
 * Lists CustomContacts rows with a letter divider, name, number and a photo read from external
 * storage. Rows reuse views through ViewHolder tags. The divider appears only when a name's first
 * character differs from the row above. getFilter narrows the list by a case-insensitive substring
 * of the name. The first filter run copies the current entries into mOriginalNames, and every
 * later run searches that copy.
 */
package com.prisazo.phonelocator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.tools.CustomContacts;

import java.io.File;
import java.util.ArrayList;

public class CustomContactsAdapter extends ArrayAdapter<CustomContacts>
		implements Filterable {

	int layoutResourceId;
	private ArrayList<CustomContacts> entries;
	/**
	 * Null until the first filter run; from then on it is the list every filter searches,
	 * including lists set later by updateUI.
	 */
	private ArrayList<CustomContacts> mOriginalNames;
	private Context context;
	SharedPreferences preferences;
	/**
	 * Screen width in pixels; photos are squares a fifth of this wide.
	 */
	int width;

	public class ViewHolder {
		public TextView divider;
		public TextView name;
		public TextView number;
		public ImageView imageView;
	}

	public CustomContactsAdapter(Context context, int layoutResourceId,
			ArrayList<CustomContacts> entries) {
		super(context, layoutResourceId, entries);
		this.layoutResourceId = layoutResourceId;
		this.entries = entries;
		this.context = context;

		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			v = inflater.inflate(R.layout.contact_list_item, null);

			holder = new ViewHolder();
			holder.divider = (TextView) v.findViewById(R.id.contact_alphabet);
			holder.name = (TextView) v.findViewById(R.id.contact_names);
			holder.number = (TextView) v.findViewById(R.id.phone_numbers);
			holder.imageView = (ImageView) v.findViewById(R.id.contact_photo);
			holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width / 5,
					width / 5));
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		CustomContacts custom = entries.get(position);
		if (custom != null) {

			// The divider compares first characters case-sensitively: "Adam" after "Anna" hides
			// it, but "bob" after "Bill" shows "b". Names must be non-empty, or charAt(0) throws.
			if (position > 0) {
				CustomContacts previous = entries.get(position - 1);
				if (previous.ContactNames.charAt(0) == custom.ContactNames
						.charAt(0)) {
					holder.divider.setVisibility(View.GONE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
					holder.divider.setText(custom.ContactNames.charAt(0) + "");
				}
			} else {
				holder.divider.setVisibility(View.VISIBLE);
				holder.divider.setText(custom.ContactNames.charAt(0) + "");
			}

			holder.name.setText(custom.ContactNames);
			holder.number.setText(custom.PhoneNumbers);

			// The photo is reloaded from storage on every bind; without a file the default picture
			// replaces any image left from a recycled row.
			custom.photos = getContactPhoto(custom.ContactNames);
			if (custom.photos != null)
				holder.imageView.setImageBitmap(custom.photos);
			else
				holder.imageView.setImageResource(R.drawable.profilepic);
		}
		return v;
	}

	/**
	 * Synchronized on the adapter; replaces the list reference and redraws.
	 */
	public synchronized void updateUI(ArrayList<CustomContacts> new_entries) {
		entries = new_entries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.entries.size();
	}

	@Override
	public CustomContacts getItem(int position) {
		return this.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		// A new Filter is built on every call. All instances share mOriginalNames through the
		// adapter.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				entries = (ArrayList<CustomContacts>) results.values; // has
																		// the
																		// filtered
																		// values
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults(); // Holds the results
																// of a
																// filtering
																// operation in
																// values
				ArrayList<CustomContacts> FilteredArrayNames = new ArrayList<CustomContacts>();

				// performFiltering runs on a worker thread, while publishResults runs on the UI
				// thread and swaps entries there.
				if (mOriginalNames == null)
					mOriginalNames = new ArrayList<CustomContacts>(entries); // saves
																				// the
																				// original
																				// data
																				// in
																				// mOriginalNames

				if (constraint == null || constraint.length() == 0) {
					// set the Original result to return

					results.count = mOriginalNames.size();
					// An empty or null constraint returns the snapshot itself, so entries then
					// refers to mOriginalNames.
					results.values = mOriginalNames;
				} else {
					// The constraint and each name are lowercased, so "an" matches both "Anna" and
					// "Johan".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalNames.size(); i++) {
						CustomContacts dataNames = mOriginalNames.get(i);
						if (dataNames.ContactNames.toLowerCase().contains(
								constraint.toString()))

						{
							FilteredArrayNames.add(dataNames);
						}
					}

					results.count = FilteredArrayNames.size();
					results.values = FilteredArrayNames;
				}

				return results;
			}
		};
		return filter;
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

		// The path has the form "<external storage>/caller id/<name>_thumb.png"; it is decoded
		// only if the file exists, otherwise null is returned.
		File file = new File(imageInSD);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(imageInSD);

		}
		return bitmap;
	}
}
