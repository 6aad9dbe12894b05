/*
 * Shows a list of CustomFavourates entries, each row with a name, number and photo, and filters
 * them by phone number. The entries field is the list on screen: getCount, getItem and getView
 * read it, and both updateUI and the filter replace it. The filter copies the full list into
 * mOriginalNames the first time it runs and searches that copy from then on. Calling updateUI
 * clears the copy, so the next filter starts from the new list.
 */
package com.prisazo.phonelocator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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

public class SearchContactsAdapter extends ArrayAdapter<CustomFavourates> implements Filterable {

	private Context context;
	int layoutResourceId;
	/**
	 * Full list that the filter searches; it stays null until the first filter after construction
	 * or after updateUI.
	 */
	private ArrayList<CustomFavourates> mOriginalNames;
	private ArrayList<CustomFavourates> entries;
	SharedPreferences preferences;
	/**
	 * Screen width in pixels; each photo is a square one fifth of it, for example 216 px on a 1080
	 * px screen.
	 */
	int width;

	public SearchContactsAdapter(Context ctx, int layoutResourceId,
			ArrayList<CustomFavourates> data) {
		super(ctx, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.entries = data;
		this.context = ctx;
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		width = context.getResources().getDisplayMetrics().widthPixels;
			
		
	}

	public class ViewHolder {
		public TextView name;
		public TextView number;
		public CheckBox box;
		public ImageView imageView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		// Read from entries rather than from the list given to super, so rows follow the latest
		// filter result; position must be below entries.size().
		CustomFavourates custom = entries.get(position);
		if (convertView == null) {

			v = ((Activity) context).getLayoutInflater().inflate(
					R.layout.add_fav_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.contact_names);
			holder.number = (TextView) v.findViewById(R.id.phone_numbers);
			holder.box = (CheckBox) v.findViewById(R.id.checkbox);
			holder.imageView = (ImageView) v.findViewById(R.id.contact_photo);
			// The layout's checkbox is not used in this list, but it keeps its space because it is
			// INVISIBLE rather than GONE.
			holder.box.setVisibility(View.INVISIBLE);
			holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width/5, width/5));
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		if (custom != null) {
			holder.name.setText(custom.ContactNames);
			holder.number.setText(custom.PhoneNumbers);
			
			
			if (custom.photos != null) {
				holder.imageView.setImageBitmap(custom.photos);
			} else {
				holder.imageView.setImageResource(R.drawable.profilepic);
				
			}
			
			
			
		}
		return v;
	}

	public synchronized void updateUI(ArrayList<CustomFavourates> entries) {

		this.entries = entries;
		// The next filter searches this new list.
		mOriginalNames = null;
		this.setNotifyOnChange(false);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// Counts entries, so a filter result with fewer items shows fewer rows.
		return entries.size();
	}

	@Override
	public CustomFavourates getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				entries = (ArrayList<CustomFavourates>) results.values;
				notifyDataSetChanged(); // notify the data set

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				final ArrayList<CustomFavourates> FilteredArrayNames = new ArrayList<CustomFavourates>();
				// The full list is snapshotted on the first filter after updateUI, and every later
				// filter runs against this snapshot.
				if (mOriginalNames == null) {
					mOriginalNames = new ArrayList<CustomFavourates>(entries);
				}
				// A null or empty query publishes the whole copy, which restores every entry.
				if (constraint == null || constraint.length() == 0) {
					results.count = mOriginalNames.size();
					results.values = mOriginalNames;
				} else {
					// Both sides are lowercased, so the match ignores case; only PhoneNumbers is
					// compared, and "12" matches "5512" but not "5521".
					constraint = constraint.toString().toLowerCase();

					for (int i = 0; i < mOriginalNames.size(); i++) {
						CustomFavourates dataNames = mOriginalNames.get(i);
						if (dataNames.PhoneNumbers.toLowerCase().contains(
								constraint.toString())) {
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
}
