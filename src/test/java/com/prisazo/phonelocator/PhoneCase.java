package com.prisazo.phonelocator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the phone set up before each, and the user's taps and reads. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneCase {
	@Before
	public void setUpPhone() {
		PhoneStores.setUp();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for work on other threads (a list filter, a held key) to reach the screen. */
	static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T start(Intent intent, Class<T> type) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The started activity that the app asked for next, or null. */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Shows page i of the main screen and returns its view. */
	static View page(MainFragmentActivity main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.myfivepanelpager);
		pager.setCurrentItem(i, false);
		idle();
		return ((MainFragmentActivity.MyFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	static AbsListView list(View page) {
		return (AbsListView) page.findViewById(R.id.listView1);
	}

	/** Row i of a list, laid out as shown. */
	static View row(AbsListView list, int i) {
		idle();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	static void clickRow(AbsListView list, int i) {
		list.performItemClick(row(list, i), i, i);
		idle();
	}

	static void longClickRow(AbsListView list, int i) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static void touch(View view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The texts a user sees in a view, in order. */
	static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		collect(view, found);
		return found;
	}

	private static void collect(View view, List<String> found) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
