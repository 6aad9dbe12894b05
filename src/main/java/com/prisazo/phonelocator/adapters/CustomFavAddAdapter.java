/*
 * Turns a list of CustomFavourates into checkbox rows for picking favourites, and filters those
 * rows by contact name. getView inflates add_fav_item for each new row, caches its views in a
 * ViewHolder tag, and binds the name, number, photo and the item's chkselect flag. Taps on the row
 * or on the checkbox write the new state back into chkselect, so the selection lives in the data
 * objects and not in the views. getFilter searches the snapshot mOriginalNames, which is taken at
 * the first filter after construction or updateUI, and publishResults swaps entries for the
 * matches, so getCount and getItem then see only the filtered list.
 */
package com.prisazo.phonelocator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.tools.CustomFavourates;

import java.util.ArrayList;

public class CustomFavAddAdapter extends ArrayAdapter<CustomFavourates> implements Filterable {
	int layoutResourceId;
	// declaration of ArrayList "entries" which contains all the contacts
	// details
	private ArrayList<CustomFavourates> entries;
	private Context context;
	SharedPreferences preferences;
	/**
	 * Screen width in pixels, read once; each photo is a square of a fifth of it, e.g. 1080 px
	 * wide gives 216 by 216.
	 */
	int width;

	@SuppressWarnings("deprecation")
	public CustomFavAddAdapter(Context context, int layoutResourceId,
			ArrayList<CustomFavourates> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.entries = data;
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = new ViewHolder();
		// After filtering, entries is the filtered list, so position indexes the rows shown now
		// and not the full list.
		final CustomFavourates custom = entries.get(position);
		if (convertView == null) {
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.add_fav_item, null);
			/*
			 * the view holder keeps the contact name, the phone number, the
			 * selection checkbox and the contact photo
			 */
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.contact_names);
			holder.number = (TextView) view.findViewById(R.id.phone_numbers);
			holder.box = (CheckBox) view.findViewById(R.id.checkbox);
			holder.imageView = (ImageView) view
					.findViewById(R.id.contact_photo);
			// Replaces the photo's layout params from the XML with a width/5 square.
			holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					width/5, width/5));
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
			// Both listeners are set on every bind, not only on inflate, because a recycled row
			// must act on the item now at this position; each closure captures that custom.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// List View clicked				
					CheckBox chkbox = (CheckBox) v.findViewById(R.id.checkbox);
					// A row tap toggles the stored flag first and then mirrors it into the
					// checkbox, so the model stays the source of the state.
					custom.chkselect = !custom.chkselect;
					chkbox.setChecked(custom.chkselect);
					Log.d("check", custom.ContactNames + "onClick"+custom.chkselect);
				}
			});
			holder.box.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
                    // A direct tap has already toggled the checkbox, so the flag copies its new
                    // state instead of toggling a second time.
                    custom.chkselect = cb.isChecked();					
				}
			});
		if (custom != null) {
			// Here the values are set in the views of the row
			holder.box.setChecked(custom.chkselect);
			Log.d("check", custom.ContactNames+" "+custom.chkselect);
			holder.name.setText(custom.ContactNames);
			holder.number.setText(custom.PhoneNumbers);			
			holder.box.setTag(custom);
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
		public CheckBox box;
		public ImageView imageView;
	}

	/**
	 * Swaps in a new list without filtering it; all of entries2 shows until the next filter runs.
	 */
	public synchronized void updateUI(ArrayList<CustomFavourates> entries2) {
		this.entries = entries2;
		// The next filter searches this new list.
		mOriginalNames = null;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public CustomFavourates getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when filtering or updateUI reorders the rows.
		return position;

	}

	/**
	 * Unfiltered snapshot that each filter searches; null means it still has to be copied from
	 * entries.
	 */
	private ArrayList<CustomFavourates> mOriginalNames;

	@Override
	public Filter getFilter() {
		// Every Filter made here shares mOriginalNames and entries through the adapter.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// With an empty constraint this is the snapshot list object itself, not a copy of
				// it.
				entries = (ArrayList<CustomFavourates>) results.values; // has
																// the
																// filtered
																// values
				notifyDataSetChanged(); // notifies the data with new filtered
										// values

			}

			// Android runs this on the filter's worker thread and publishResults on the UI thread.
			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults(); // Holds the
																// results of a
																// filtering
																// operation in
																// values

				ArrayList<CustomFavourates> FilteredArrayNames = new ArrayList<CustomFavourates>();

				// The full list is copied at the first filter after the list is set. Every later
				// filter searches that copy rather than entries.
				if (mOriginalNames == null)
					mOriginalNames = new ArrayList<CustomFavourates>(entries); // saves
																	// the
																	// original
																	// data in
																	// mOriginalNames

				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return

					results.count = mOriginalNames.size();

					results.values = mOriginalNames;

				} else {

					// Both sides are lower-cased, so the match is a case-insensitive substring
					// test: "an" matches both "Anand" and "Susan".
					constraint = constraint.toString().toLowerCase();

					for (int i = 0; i < mOriginalNames.size(); i++) {

						CustomFavourates dataNames = mOriginalNames.get(i);

						if (dataNames.ContactNames.toLowerCase().contains(
								constraint.toString())) {

							FilteredArrayNames.add(dataNames);

						}

					}

					results.count = FilteredArrayNames.size();

					// The matches keep the order of the snapshot.
					results.values = FilteredArrayNames;

				}

				return results;

			}

		};

		return filter;

	}

}
