/*
 * Builds a sliding-menu main screen: a MyHorizontalScrollView holds a function-list menu and a
 * content view whose ViewPager pages five fragments. onCreate inflates both views, tints the tab
 * bar from the saved theme preference, and opens the phone number database. It creates the
 * fragment instances that the pager adapter hands out, then gives the two views to the scroll view
 * with the content showing first. The slide button and the menu rows scroll between menu and
 * content, and the shared static menuOut flag records which side is out. onResume checks and
 * clears the static CONTACTED_ADDED and FAVOURATE_ADDED flags to refresh those pages, and
 * onDestroy closes the database.
 */
package com.prisazo.phonelocator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prisazo.phonelocator.adapters.FunctionAppsAdapter;
import com.prisazo.phonelocator.fragment.CallLogFragment;
import com.prisazo.phonelocator.fragment.ContactsFrament;
import com.prisazo.phonelocator.fragment.DialpadFragment;
import com.prisazo.phonelocator.fragment.FavouratesFragment;
import com.prisazo.phonelocator.fragment.MessageListFragment;
import com.prisazo.phonelocator.fragment.MyHorizontalScrollView;
import com.prisazo.phonelocator.recievers.FavourateAddedListener;
import com.prisazo.phonelocator.tools.FunctionList;
import com.prisazo.phonelocator.tools.PhoneNumberDatabase;

import java.util.ArrayList;

public class MainFragmentActivity extends PromoWrapper implements FavourateAddedListener{
	/**
	 * Tells the scroll view what size each child gets: the menu at index 0 is the full width minus
	 * the slide button's measured width, and any other child fills w by h. btnWidth is only read
	 * in onGlobalLayout, so it is 0 until layout has run and the menu is full width until then.
	 * For example, w=480, h=800 and btnWidth=60 give {420, 800} for the menu and {480, 800} for
	 * the content.
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				int menuWidth = w - btnWidth;
				dims[0] = menuWidth;
			}
		}
	}

	/**
	 * Toggles the menu from the slide button, reading the menu's width at click time, after layout
	 * has measured it.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		HorizontalScrollView scrollView;
		View menu;


		public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;

		}

		@Override
		public void onClick(View v) {
			int menuWidth = menu.getMeasuredWidth();

			menu.setVisibility(View.VISIBLE);
			// menuOut is read before it is flipped: when the menu is out, scrolling to x=menuWidth
			// pushes it off screen and shows the content; otherwise scrolling to 0 reveals it.
			int left = menuOut ? menuWidth : 0;
			scrollView.smoothScrollTo(left, 0);
			menuOut = !menuOut;
		}
	}

	Handler handler = new Handler();
    /**
     * funNames and funIcon are parallel arrays in page order; the menu rows, getPageTitle,
     * PAGE_COUNT and getItem's switch all rely on the same index, so both arrays must keep equal
     * length and order.
     */
    String funNames[] = { "Call Log", "DialPad", "Contacts", "Favourites",
            "Messages" };
    int funIcon[] = { R.drawable.icon_call_log, R.drawable.icon_dialpad,
            R.drawable.icon_contacts, R.drawable.fav_icon,
            R.drawable.icon_message };
    ArrayList<FunctionList> funLists = new ArrayList<FunctionList>();

    /**
     * Static, and set back to false by onCreate, since every new screen opens with the menu hidden.
     */
    static Boolean menuOut = false;
    Bundle mBundle;
    MyHorizontalScrollView scrollView;
    View app;
    View menu;
    LinearLayout handle;
    ImageView btnSlide, btnSettings;
    int btnWidth;
    LayoutInflater inflater;
    ViewPager myPager;
    Activity mContext;
    /**
     * Public static flags that onResume checks and resets to false after refreshing the matching
     * fragment.
     */
    public static Boolean CONTACTED_ADDED = false,FAVOURATE_ADDED=false;
    FavouratesFragment favouratesFragment;
    CallLogFragment callLogFragment;
    ContactsFrament contactsFrament;
    MessageListFragment messageListFragment;
    DialpadFragment dialpadFragment;
    ImageView fragmentTitle;

    /**
     * Static, so it is shared by every instance; each onCreate replaces it and onDestroy closes
     * its database.
     */
    public static PhoneNumberDatabase numberDatabase;
	@Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        // The pages are not restored: the pager asks getItem for the fragments built below, which
        // the fields hold and onResume and onFavourateAdded reach.
        super.onCreate(null);
        // Keeps the real saved state even though super.onCreate was given null.
        mBundle = savedInstanceState;
        inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate(
                R.layout.horz_scroll_with_list_menu, null);
        setContentView(scrollView);
        mContext = this;
        menu = inflater.inflate(R.layout.mainfunctionlist, null);

        app = inflater.inflate(R.layout.changing_layout, null);

        myPager = (ViewPager) app.findViewById(R.id.myfivepanelpager);
        RelativeLayout tabBar=(RelativeLayout)app.findViewById(R.id.tabBar);
        PagerTabStrip tab_strip=(PagerTabStrip)app.findViewById(R.id.pager_tab_strip);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The preference holds a color resource id, not a color value, so it is resolved through
		// getColor, falling back to R.color.blue_theme.
		int color=mContext.getResources().getColor(preferences.getInt(SettingsActivity.THEME_COLOR_PREF, R.color.blue_theme));
        tabBar.setBackgroundColor(color);
        tab_strip.setBackgroundColor(mContext.getResources().getColor(R.color.whitish));
        tab_strip.setTextColor(color);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager());
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);
      numberDatabase = new PhoneNumberDatabase(mContext);
        // Makes sure the favourites table exists before any page uses the database.
        numberDatabase.mDatabaseOpenHelper.creatFavourateTable();
        for (int i = 0; i < funNames.length; i++) {
            funLists.add(new FunctionList(funIcon[i], funNames[i]));

        }
        LinearLayout exit = (LinearLayout) menu.findViewById(R.id.Exit_Btn);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getItem returns these fields, so they must be assigned before the pager first asks for a
        // page, or it would get null.
        favouratesFragment=new FavouratesFragment();
        callLogFragment=new CallLogFragment();
        contactsFrament=new ContactsFrament();
        messageListFragment=new MessageListFragment();
        dialpadFragment=new DialpadFragment();
        // Passes this activity as the contacts fragment's FavourateAddedListener; its
        // onFavourateAdded refreshes the favourites page directly.
        contactsFrament.setFavourateListener(this);
        exit.setBackgroundColor(color);
        btnSlide = (ImageView) app.findViewById(R.id.BtnSlide);
        btnSettings=(ImageView)app.findViewById(R.id.BtnSettings);

        btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView,
                menu));
        btnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(mContext, SettingsActivity.class));
			}
		});
        fragmentTitle=(ImageView)app.findViewById(R.id.fragment_title);
        View[] children = new View[] { menu, app };

        // Index 1 is the content view, so the screen opens with the menu hidden, which matches
        // menuOut being reset to false here.
        int scrollToViewIdx = 1;
        menuOut = false;
        scrollView.initViews(children, scrollToViewIdx,
                new SizeCallbackForMenu(btnSlide));

        ListView fun_view = (ListView) menu.findViewById(R.id.function_list);

        FunctionAppsAdapter funadapter = new FunctionAppsAdapter(funLists, this);
        fun_view.setAdapter(funadapter);

        fun_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1,
                    int position, long arg3) {

                // Menu row positions line up with pager pages because both come from funNames in
                // the same order.
                myPager.setCurrentItem(position);

                int menuWidth = menu.getMeasuredWidth();

                Log.d("check", "menuWidth " + menuWidth);
                // Scrolling to the menu's measured width slides the menu away so the chosen page
                // is visible.
                scrollView.smoothScrollTo(menuWidth, 0);
                menuOut = !menuOut;

            }
        });
        loadAdmobInterstitial();
        loadFBInterstitialAd();
        setFBIntersttialListener();
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        final int PAGE_COUNT = funNames.length;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 4 fall back to the dialpad page.
            Fragment content = dialpadFragment;
            switch (position) {
                case 0:
                    content = callLogFragment;
                    break;

                case 1:
                    content = dialpadFragment;
                    break;
                case 2:
                    content = contactsFrament;
                    break;
                case 3:
                    content = favouratesFragment;
                    break;
                case 4:
                    content = messageListFragment;
                    break;

                default:
                    break;
            }
            return content;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return funNames[position];
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.d("check", "HorzScrollWithListMenu onResume");
       // Refreshes a page only when its flag is set, then clears the flag so the refresh runs once
       // per setting.
       if(CONTACTED_ADDED){
        	 contactsFrament.onContactAdded();
        	 CONTACTED_ADDED=false;
         }
         if(FAVOURATE_ADDED){
         	 favouratesFragment.onFavourateAdded();
        	 FAVOURATE_ADDED=false;
         }

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
    	// Closes the shared database before the base class runs its ad cleanup.
    	numberDatabase.mDatabaseOpenHelper.mDatabase.close();
        super.onDestroy();

    }

	@Override
	public void onFavourateAdded() {
		favouratesFragment.onFavourateAdded();
	}

}
