/*
 * Lists phone number strings, each with a location line and a carrier line. getView binds through
 * a ViewHolder tag and calls getDetails, which parses the number with libphonenumber using India
 * as the default region and fills the fields numberLocation and numberOperator. For country codes
 * 91 and 1 it puts a place name in front of the location, looked up in the app's number database
 * by the leading national digits. The results go through these shared fields, so they have to be
 * read right after getDetails and before the next row is bound.
 */
package com.prisazo.phonelocator.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisazo.phonelocator.MainFragmentActivity;
import com.prisazo.phonelocator.R;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.ArrayList;
import java.util.Locale;

public class NumberAdapter extends ArrayAdapter<String> {
	public class ViewHolder {
		public TextView number;
		public TextView location;
		public TextView operator;
		public LinearLayout call;
		public LinearLayout message;
	}

	Context mContext;
	int layoutResourse;
	ArrayList<String> numberList;
	/**
	 * Results of the latest getDetails call; each call resets both to null first.
	 */
	String numberLocation;
	String numberOperator;
	PhoneNumberDatabase.DictionaryOpenHelper dictionaryOpenHelper;
	Phonenumber.PhoneNumber numberProto;

	public NumberAdapter(Context context, int textViewResourceId,
			ArrayList<String> list) {
		super(context, textViewResourceId, list);
		mContext = context;
		layoutResourse = textViewResourceId;
		numberList = list;
		// Taken from the static MainFragmentActivity.numberDatabase, so that database must exist
		// before this adapter is built.
		dictionaryOpenHelper = MainFragmentActivity.numberDatabase.mDatabaseOpenHelper;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater inflater = ((Activity) mContext)
					.getLayoutInflater();
			v = inflater.inflate(layoutResourse, null);
			holder = new ViewHolder();
			holder.number = (TextView) v.findViewById(R.id.ContactNumber);
			holder.location = (TextView) v.findViewById(R.id.ContactLocation);
			holder.operator = (TextView) v.findViewById(R.id.ContactOperator);
			holder.call = (LinearLayout) v.findViewById(R.id.ContactCall);
			holder.message = (LinearLayout) v.findViewById(R.id.ContactMessage);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		String num = numberList.get(position);
		if (num != null) {
			// Fills numberLocation and numberOperator for this row before they are read below.
			getDetails(num);
			holder.number.setText(num);
			holder.location.setText(numberLocation);
			holder.operator.setText(numberOperator);
		}
		return v;
	}

	@Override
	public int getCount() {
		return numberList.size();
	}

	@Override
	public String getItem(int position) {
		return numberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills numberLocation and numberOperator for one number. A parse failure or null pointer is
	 * swallowed; what was not found by then stays null.
	 */
	public void getDetails(String phne) {
		numberLocation = null;
		numberOperator = null;
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		PhoneNumberToCarrierMapper carrierLocatore = PhoneNumberToCarrierMapper
				.getInstance();
		PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder
				.getInstance();
		try {
			// A number without a leading + is read as Indian, so "9876543210" gets country code
			// 91; a number with + keeps its own code.
			numberProto = phoneNumberUtil.parse(phne, "IN");
			numberLocation = geocoder.getDescriptionForNumber(numberProto,
					Locale.ENGLISH);
			numberOperator = carrierLocatore.getNameForNumber(numberProto,
					Locale.ENGLISH);
			// The national number is a long, so this decimal string has no leading zeros.
			String localnumber = "" + numberProto.getNationalNumber();
			// prefix the location with the local area name for Indian and North American numbers
			if (dictionaryOpenHelper.mDatabase.isOpen()) {
				// For India the key is the first four national digits, so 9876543210 gives "9876";
				// for code 1 it is the first three, so 2025550123 gives "202".
				if (numberProto.getCountryCode() == 91
						&& localnumber.length() > 4) {
					String code = localnumber.substring(0, 4);
					String placeLocation = dictionaryOpenHelper
							.checknumberindatabase(code);
					// The place name goes in front of the geocoder text; if the lookup returns
					// null, the NullPointerException below keeps the plain geocoder location and
					// the operator already found.
					numberLocation = placeLocation.concat(numberLocation);
				} else if (numberProto.getCountryCode() == 1
						&& localnumber.length() > 3) {
					String code = localnumber.substring(0, 3);
					String placeLocation = dictionaryOpenHelper
							.checknumberindatabase(code);
					numberLocation = placeLocation.concat(numberLocation);
				}
			}
		} catch (NumberParseException e) {
		} catch (NullPointerException e) {
		}
	}
}
