/*
 * Drives the settings screen through the PhoneCase helpers. A theme picked in a dialog must
 * recolour the settings headers and the main tab bar. The time format and checkboxes must be kept
 * in the default shared preferences and shown again by a new activity. The privacy link and the
 * back press must work with no ad loaded.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;

import java.util.Arrays;

public class SettingsTest extends PhoneCase {

	@Test
	public void fourThemesColourTheHeadersAndTheMainScreen() {
		SettingsActivity settings = start(SettingsActivity.class);
		settings.findViewById(R.id.theme_settings).performClick();
		assertEquals(Arrays.asList("Themes", "Green", "Blue", "Grey", "Pink"), texts(dialog().getWindow().getDecorView()));
		// The dialog lists its title and then four themes, so dialog_text4 is the fourth theme,
		// Pink.
		click(dialog(), R.id.dialog_text4);
		int pink = settings.getResources().getColor(R.color.pink_theme);
		assertEquals(pink, ((ColorDrawable) settings.findViewById(R.id.appearence_text).getBackground()).getColor());
		// A newly started main activity must show the colour as well, which proves the choice was
		// stored and not only applied to the open screen.
		MainFragmentActivity main = start(MainFragmentActivity.class);
		assertEquals(pink, ((ColorDrawable) main.findViewById(R.id.tabBar).getBackground()).getColor());
	}

	@Test
	public void timeFormatAndCheckboxesAreKept() {
		SettingsActivity settings = start(SettingsActivity.class);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
		settings.findViewById(R.id.time_format_settings).performClick();
		click(dialog(), R.id.dialog_text2);
		// Each read uses the opposite default, so a key that was never written fails: dialog_text2
		// must store true and dialog_text1 false.
		assertTrue(preferences.getBoolean(SettingsActivity.TIME_FORMAT_PREF, false));
		settings.findViewById(R.id.time_format_settings).performClick();
		click(dialog(), R.id.dialog_text1);
		assertFalse(preferences.getBoolean(SettingsActivity.TIME_FORMAT_PREF, true));
		// The text message box starts checked; the next two clicks turn it off and turn
		// hide_text_msg on.
		assertTrue(((CheckBox) settings.findViewById(R.id.text_msg_chk)).isChecked());
		settings.findViewById(R.id.text_msg_chk).performClick();
		settings.findViewById(R.id.hide_text_msg).performClick();
		// A second activity reads the saved state back; the two boxes that were never clicked must
		// still show enable_call on and hide_contact_num off.
		SettingsActivity again = start(SettingsActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.text_msg_chk)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.hide_text_msg)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.enable_call_chk)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.hide_contact_num)).isChecked());
	}

	@Test
	public void privacyLinkAndBackWithNoAdLoaded() {
		SettingsActivity settings = start(SettingsActivity.class);
		TextView link = (TextView) settings.findViewById(R.id.privacy_policy);
		assertEquals(PromoWrapper.PRIVACY_POLICY, ((android.text.Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());
		// No ad loads here, so fbAdView stays null, yet the adView container already holds an
		// AdView as its first child.
		assertTrue("the banner stand-in is in place, empty", settings.fbAdView == null
				&& ((android.view.ViewGroup) settings.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
		settings.onBackPressed();
		// Back must finish the screen even with no ad loaded.
		assertTrue(settings.isFinishing());
	}
}
