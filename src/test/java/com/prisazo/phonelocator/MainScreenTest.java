/*
 * Checks the main screen's frame: the five-page pager with its tab strip, the slide-out menu, the
 * settings and exit buttons, and the interstitial ad objects. Each test starts
 * MainFragmentActivity fresh and reads views by id.
 */
package com.prisazo.phonelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

public class MainScreenTest extends PhoneCase {

	@Test
	public void showsFivePagesWithTitlesInTheThemeColour() {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		PagerTabStrip strip = (PagerTabStrip) main.findViewById(R.id.pager_tab_strip);
		int blue = main.getResources().getColor(R.color.blue_theme);
		String[] titles = { "Call Log", "DialPad", "Contacts", "Favourites", "Messages" };
		for (int i = 0; i < titles.length; i++) {
			// Each page is shown before the strip is read, because a PagerTabStrip shows titles
			// only around the current page.
			page(main, i);
			assertTrue(titles[i], texts(strip).contains(titles[i]));
		}
		// With no theme chosen, the tab bar takes the blue theme colour.
		assertEquals(blue, ((ColorDrawable) main.findViewById(R.id.tabBar).getBackground()).getColor());
	}

	@Test
	public void menuSwitchesPagesAndExitCloses() {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.myfivepanelpager);
		main.findViewById(R.id.BtnSlide).performClick();
		// idle lets the menu open before its list is read.
		idle();
		ListView menu = (ListView) main.findViewById(R.id.function_list);
		assertEquals("Messages", text(row(menu, 4), R.id.app_name_view));
		clickRow(menu, 4);
		// Menu row 4 moves the pager to page 4.
		assertEquals(4, pager.getCurrentItem());
		main.findViewById(R.id.Exit_Btn).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsButtonOpensSettings() {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		main.findViewById(R.id.BtnSettings).performClick();
		assertEquals(SettingsActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void adsRunAgainstStandInsThatServeNone() {
		start(MainFragmentActivity.class);
		// After start, neither interstitial reports a loaded ad.
		assertFalse(PromoWrapper.interstitial.isLoaded());
		assertFalse(PromoWrapper.fbInterstitialAd.isAdLoaded());
		// The splash screen finishes itself right after starting.
		assertTrue(start(SplashScreen.class).isFinishing());
	}
}
