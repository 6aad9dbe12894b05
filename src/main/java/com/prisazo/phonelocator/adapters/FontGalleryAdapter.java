/*
 * Lists font asset files as centered white text cells, each drawn in its own typeface and labelled
 * with the file name minus its last four characters. The text size and cell size come from screen
 * metrics read once in the constructor.
 */
package com.prisazo.phonelocator.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontGalleryAdapter extends BaseAdapter
{
	private Context ctx;
	int width;
	int height;
	String[] fonts;
	int fontsize;

	public FontGalleryAdapter(Context c, String[] font) {
		ctx = c;
		width = ctx.getResources().getDisplayMetrics().widthPixels;
		fonts = font;
		// you can pass the font names as string array. 
		DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		// Screens wider than 480 px use height/100 as the text size and others height/30; 1080 by
		// 1920 gives 19 and 480 by 800 gives 26.
		if(width>480){
			fontsize=height/100;
		}else{
			fontsize=height/30;
		}
	}

	public int getCount() {
		return fonts.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(ctx);
		Log.d("check", "TextAdapter getView " + position);
		String name = fonts[position];
		// Drops the last four characters, e.g. "Roboto.ttf" becomes "Roboto"; a name shorter than
		// four characters throws StringIndexOutOfBoundsException.
		tv.setText(name.substring(0,name.length()-4));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		// A new TextView and Typeface are built on every call.
		Typeface type = Typeface.createFromAsset(ctx.getAssets(),fonts[position]);
		tv.setTypeface(type);
		tv.setPadding(0, 0, 0, 0);
		tv.setTextSize(fontsize);
		// Each cell takes the full screen width and a fifth of its height.
		AbsListView.LayoutParams lp=new AbsListView.LayoutParams(width, height/5);
		tv.setLayoutParams(lp);
		return tv;
	}

}
