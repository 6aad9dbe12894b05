/*
 * Shows FunctionList entries as rows of an icon and a name on a gray background. The constructor
 * reads the theme color from shared preferences and sizes icons to a tenth of the screen's shorter
 * side. getView inflates function_list_item for each new row, applies that icon size, caches the
 * views in a ViewHolder tag and binds the icon resource and the name.
 */
package com.prisazo.phonelocator.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.SettingsActivity;
import com.prisazo.phonelocator.tools.FunctionList;

import java.util.ArrayList;
import java.util.List;

public class FunctionAppsAdapter extends BaseAdapter {
	List<FunctionList> funList;
	Context context;
	LinearLayout.LayoutParams lp;
	int color;
	int width, height;

	public FunctionAppsAdapter(ArrayList<FunctionList> fun_list, Activity c) {
		funList = fun_list;
		context = c;
		DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(c);
		// The preference holds a color resource id, with R.color.blue_theme as the default; a
		// stored id that is not a color resource makes getColor throw.
		color = c.getResources().getColor(
				preferences.getInt(SettingsActivity.THEME_COLOR_PREF,
						R.color.blue_theme));
		// The shorter side sets the icon square, so it is the same in portrait and landscape: 1080
		// by 1920 gives 108 by 108 either way.
		if (width < height) {
			lp = new LinearLayout.LayoutParams(width / 10, width / 10);
		} else {
			lp = new LinearLayout.LayoutParams(height / 10, height / 10);
		}
	}

	@Override
	public final int getCount() {
		return funList.size();
	}

	@Override
	public final Object getItem(int position) {
		return funList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View newView = convertView;
		ViewHolder holder;
		if (null == newView) {
			newView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.function_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) newView.findViewById(R.id.app_icon_view);
			holder.name = (TextView) newView.findViewById(R.id.app_name_view);
			// The one shared lp is set only on inflate, since a recycled row keeps it.
			holder.icon.setLayoutParams(lp);
			newView.setTag(holder);
		} else {
			holder = ((ViewHolder) newView.getTag());
		}
		FunctionList info = funList.get(position);
		holder.icon.setImageResource(info.icon);
		holder.name.setText(info.funName);
		// The background is set to gray on every bind.
		newView.setBackgroundColor(Color.GRAY);
		return newView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
