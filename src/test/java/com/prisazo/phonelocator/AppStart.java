/*
 * Prints results rather than checking them. main runs this class's single test through JUnitCore,
 * prints any failure traces, and exits with 0 on success or 1 otherwise. start seeds the phone
 * stores and builds the main activity. For each page in funNames it switches the pager to that
 * page, drains the main looper, and prints the texts of the tab strip and of the page's view.
 */
package com.prisazo.phonelocator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher activity on a phone with a few contacts, calls and messages, printing
 * the texts on each page of its main screen. Run with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		PhoneStores.setUp();
		long now = System.currentTimeMillis();
		PhoneStores.addContact("Ann", "+12125550100");
		PhoneStores.addContact("Ravi", "+919876543210");
		// Times are relative to now. 3600000 ms is one hour back and 90000000 ms is twenty-five
		// hours back, so the second call falls on an earlier day than the first. The two messages
		// are ten minutes and two hours old.
		PhoneStores.addCall("+12125550100", "Ann", CallLog.Calls.INCOMING_TYPE, now - 3600000L, 95);
		PhoneStores.addCall("+14155550123", null, CallLog.Calls.MISSED_TYPE, now - 90000000L, 0);
		PhoneStores.addSms("+12125550100", "See you at six", now - 600000L);
		PhoneStores.addSms("+14155550123", "Your parcel is on its way", now - 7200000L);

		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.myfivepanelpager);
		for (int page = 0; page < main.funNames.length; page++) {
			pager.setCurrentItem(page, false);
			// Drains the work posted to the main thread so the page has loaded before its texts
			// are read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + main.funNames[page]);
			print(main.findViewById(R.id.pager_tab_strip));
			print(currentPage(pager, page));
		}
	}

	static View currentPage(ViewPager pager, int page) {
		return ((MainFragmentActivity.MyFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	static void print(View view) {
		for (String text : PhoneCase.texts(view)) {
			System.out.println("  " + text.replace('\n', ' '));
		}
	}
}
