/*
 * Settings screen that reads and writes the app's default SharedPreferences. It offers four
 * checkboxes, a theme picker and a 12/24-hour picker, and each one commits its change at once
 * through one shared editor. onCreate binds the views, wires the two shared listeners, loads
 * stored values into the checkboxes and tints the section headers through setColor, which the
 * theme dialog calls again after each choice. A banner ad goes into the adView container and falls
 * back to an AdMob banner on error, and onBackPressed shows a loaded interstitial before
 * finishing. The preference keys are public so other screens, such as SmsInterfaceActivity, read
 * the same values.
 */
package com.prisazo.phonelocator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdSize;

@SuppressLint("NewApi")
public class SettingsActivity extends PromoWrapper {
	Context mContext;

	CheckBox hideTextMsg, hideContactNum, enableCall_Chk, textMessage_Chk;
	SharedPreferences preferences;

	/**
	 * THEME_COLOR_PREF and DIALPAD_BUTTON_THEME hold resource IDs, such as R.color.green_theme and
	 * R.drawable.dialpad_btn_green, not color values, so readers must resolve them through
	 * getResources.
	 */
	public static final String THEME_COLOR_PREF = "theme_color_pref";
	public static final String DIALPAD_BUTTON_THEME = "dialpad_button_theme";
	public static final String HIDE_TEXT_MSG_PREF = "hide_text_msg_pref";
	public static final String HIDE_CONTACT_NUM_PREF = "hide_cont_num_pref";
	public static final String ENABLE_CALL_CHECK_PREF = "missed_call_check_pref";
	public static final String TEXT_MSG_CHK_PREF = "text_msg_chk_pref";
	/**
	 * True means 24-hour display; false, the default every reader shown here uses, means 12-hour.
	 */
	public static final String TIME_FORMAT_PREF = "time_format_pref";
	Button time_format, themesBtn;
	SharedPreferences.Editor pref_editor;
	TextView appearence, function;
	/**
	 * Drawable ID read from DIALPAD_BUTTON_THEME each time the time-format dialog opens, used only
	 * to style that dialog's two options.
	 */
	int buttonResource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.settings_layout);
		time_format = (Button) findViewById(R.id.time_format_settings);
		themesBtn = (Button) findViewById(R.id.theme_settings);
		TextView privacyLink = (TextView) findViewById(R.id.privacy_policy);
		privacyLink.setClickable(true);
		privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
		String text = "<a href='" + PRIVACY_POLICY + "' style='color:red'>" +
		        "<font color='white'>You agree our Privacy Policy</font> </a>";
		privacyLink.setText(Html.fromHtml(text));
		time_format.setOnClickListener(buttonClickListner);
		themesBtn.setOnClickListener(buttonClickListner);
		hideTextMsg = (CheckBox) findViewById(R.id.hide_text_msg);
		hideContactNum = (CheckBox) findViewById(R.id.hide_contact_num);
		enableCall_Chk = (CheckBox) findViewById(R.id.enable_call_chk);
		textMessage_Chk = (CheckBox) findViewById(R.id.text_msg_chk);
		// Listeners are attached before the stored values are loaded, so restoring a value that
		// differs from the layout's initial state fires onCheckedlistener, which commits that same
		// value back; pref_editor must therefore exist before those setChecked calls.
		hideTextMsg.setOnCheckedChangeListener(onCheckedlistener);
		hideContactNum.setOnCheckedChangeListener(onCheckedlistener);
		enableCall_Chk.setOnCheckedChangeListener(onCheckedlistener);
		textMessage_Chk.setOnCheckedChangeListener(onCheckedlistener);
		appearence = (TextView) findViewById(R.id.appearence_text);
		function = (TextView) findViewById(R.id.function_text);		

		// Must run before setColor and the setChecked calls, which read preferences and, through
		// the listener, write with pref_editor.
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		pref_editor = preferences.edit();

		setColor();

		hideTextMsg.setChecked(preferences.getBoolean(HIDE_TEXT_MSG_PREF, false));
		hideContactNum.setChecked(preferences.getBoolean(HIDE_CONTACT_NUM_PREF, false));
		// With nothing stored yet, the call and text checks default to true and the two hide
		// options to false.
		enableCall_Chk.setChecked(preferences.getBoolean(ENABLE_CALL_CHECK_PREF, true));
		textMessage_Chk.setChecked(preferences.getBoolean(TEXT_MSG_CHK_PREF, true));
		
		final ViewGroup vg =(ViewGroup) findViewById(R.id.adView);
		// Clears the container so only the banner loaded next sits in it.
		vg.removeAllViews();
		AdView adView=loadFBBannerAd(vg);
		adView.setAdListener(new AdListener(){
			@Override
			public void onError(Ad ad, AdError error) {
				// On a load failure the failed banner is removed and an AdMob SMART_BANNER is
				// loaded into the same container instead.
				vg.removeAllViews();
				loadAdmobBanner(vg, AdSize.SMART_BANNER);				
			}
			@Override
			public void onAdLoaded(Ad ad) {

			}
			@Override
			public void onAdClicked(Ad ad) {

			}
		});
        // Same resolution as setColor: the stored color resource ID, defaulting to
        // R.color.blue_theme, is turned into a color int by getColor.
        int color = mContext.getResources().getColor(preferences.getInt(THEME_COLOR_PREF, R.color.blue_theme));
        adView.setBackgroundColor(color);
	}

	/**
	 * Tints both section headers with the current theme color; it runs in onCreate and again after
	 * each theme choice, so the change shows without recreating the activity.
	 */
	void setColor(){
		int color = mContext.getResources().getColor(preferences.getInt(THEME_COLOR_PREF, R.color.blue_theme));
		appearence.setBackgroundColor(color);
		function.setBackgroundColor(color);
	}

	/**
	 * One listener serves both buttons by switching on the clicked view's ID, and each case builds
	 * a fresh Dialog on every click.
	 */
	View.OnClickListener buttonClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.theme_settings:
				final Dialog themeDialog = new Dialog(mContext);
				themeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				themeDialog.setContentView(R.layout.custom_dialog);
				TextView dialog_head = (TextView) themeDialog.findViewById(R.id.heading_text);
				dialog_head.setText("Themes");
				TextView green = (TextView)themeDialog.findViewById(R.id.dialog_text1);
				TextView blue = (TextView)themeDialog.findViewById(R.id.dialog_text2);
				TextView grey = (TextView)themeDialog.findViewById(R.id.dialog_text3);
				TextView pink = (TextView)themeDialog.findViewById(R.id.dialog_text4);
				TextView additionalField = (TextView)themeDialog.findViewById(R.id.dialog_text5);
				// custom_dialog has five option rows; the fifth is hidden because only four themes
				// are offered.
				additionalField.setVisibility(View.GONE);
				green.setText("Green");
				green.setBackgroundResource(R.drawable.dialpad_btn_green);
				blue.setText("Blue");
				blue.setBackgroundResource(R.drawable.dialpad_btn_blue);
				grey.setText("Grey");
				grey.setBackgroundResource(R.drawable.dialpad_btn_grey);
				pink.setText("Pink");
				pink.setBackgroundResource(R.drawable.dialpad_btn_pink);

				green.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each theme option writes a matched pair, the header color and the
						// dialpad button drawable; commit writes synchronously, so the setColor
						// call right after already reads the new value.
						pref_editor.putInt(THEME_COLOR_PREF, R.color.green_theme);
						pref_editor.putInt(DIALPAD_BUTTON_THEME, R.drawable.dialpad_btn_green);
						pref_editor.commit();
						setColor();
						themeDialog.dismiss();
					}
				});
				blue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pref_editor.putInt(THEME_COLOR_PREF, R.color.blue_theme); 
						pref_editor.putInt(DIALPAD_BUTTON_THEME, R.drawable.dialpad_btn_blue);
						pref_editor.commit();
						setColor();
						themeDialog.dismiss();
					}
				});
				grey.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pref_editor.putInt(THEME_COLOR_PREF, R.color.grey_theme); 
						pref_editor.putInt(DIALPAD_BUTTON_THEME, R.drawable.dialpad_btn_grey);
						pref_editor.commit();
						setColor();
						themeDialog.dismiss();
					}
				});
				pink.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pref_editor.putInt(THEME_COLOR_PREF, R.color.pink_theme); 
						pref_editor.putInt(DIALPAD_BUTTON_THEME, R.drawable.dialpad_btn_pink);
						pref_editor.commit();
						setColor();
						themeDialog.dismiss();
					}
				});
				themeDialog.show();
				break;

			case R.id.time_format_settings:
				// Falls back to the grey button drawable when no theme has been chosen.
				buttonResource = preferences.getInt(DIALPAD_BUTTON_THEME, R.drawable.dialpad_btn_grey);
				final Dialog dialog= new Dialog(mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.edit_text_layout);
				TextView am_pmTime = (TextView)dialog.findViewById(R.id.dialog_text1);
				TextView railwaytime = (TextView)dialog.findViewById(R.id.dialog_text2);
				TextView additional = (TextView)dialog.findViewById(R.id.dialog_text3);
				am_pmTime.setText("12 hour");
				railwaytime.setText("24 hour");
				additional.setVisibility(View.GONE);
				railwaytime.setBackgroundResource(buttonResource);
				am_pmTime.setBackgroundResource(buttonResource);
				railwaytime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {		
						// "24 hour" stores true, and SmsInterfaceActivity then formats times as "
						// HH:mm", so 2:05 PM shows as " 14:05" instead of " 02:05 PM".
						pref_editor.putBoolean(TIME_FORMAT_PREF, true);
						pref_editor.commit();	
						dialog.dismiss();
					}
				});
				am_pmTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {		
						pref_editor.putBoolean(TIME_FORMAT_PREF, false);
						pref_editor.commit();						
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			}
		}
	};

	/**
	 * Each case copies the matching checkbox's current state into its preference key and commits
	 * right away; any other view ID is ignored.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedlistener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.enable_call_chk:
				pref_editor.putBoolean(ENABLE_CALL_CHECK_PREF , enableCall_Chk.isChecked());
				pref_editor.commit();
				break;
			case R.id.text_msg_chk:
				pref_editor.putBoolean(TEXT_MSG_CHK_PREF, textMessage_Chk.isChecked());
				pref_editor.commit();
				break;
			case R.id.hide_text_msg:
				pref_editor.putBoolean(HIDE_TEXT_MSG_PREF, hideTextMsg.isChecked());
				pref_editor.commit();
				break;
			case R.id.hide_contact_num:
				pref_editor.putBoolean(HIDE_CONTACT_NUM_PREF, hideContactNum.isChecked());
				pref_editor.commit();
				break;
			}
		}
	};
	@Override
	public void onBackPressed() {
		// When the inherited Facebook interstitial is ready, it is shown and the activity finishes
		// only after the user dismisses it, through onInterstitialDismissed.
		if(fbInterstitialAd!=null && fbInterstitialAd.isAdLoaded()){
			fbInterstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onError(Ad ad, AdError error) {

				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					finish();
				}
			});
			// If show throws, the AdMob interstitial is tried instead, the next AdMob ad is
			// requested, and the activity finishes immediately.
			try{
			fbInterstitialAd.show();
			}catch (Exception e) {
				if(interstitial!=null && interstitial.isLoaded()){
					interstitial.show();				
					loadAdmobInterstitial();
					}
				finish();
			}
			// Requests the next Facebook interstitial after the one just shown or attempted.
			loadFBInterstitialAd();
		}else{
			// Shows the AdMob interstitial if one is ready, then finishes.
			if(interstitial!=null && interstitial.isLoaded()){
			interstitial.show();
			loadAdmobInterstitial();
			}
			finish();
		}
	}
}
