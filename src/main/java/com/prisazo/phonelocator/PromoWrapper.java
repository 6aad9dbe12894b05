/*
 * Gives activities that extend it ad-loading helpers plus visibility tracking. Banner helpers
 * either build a PublisherAdView or find one by id, load a request, and may add it to a parent.
 * Interstitials live in static fields, so every activity built on this class shares them. A
 * Facebook native ad is rendered into nativeAdContainer with a "Sponsored" label and AdChoices
 * view, and an AdMob banner layout is swapped in when it fails. setFBIntersttialListener must run
 * after loadFBInterstitialAd, because it reads the instance that call creates. When that
 * interstitial loads while the app is in the foreground, the listener starts SplashScreen instead
 * of showing the ad here.
 */
package com.prisazo.phonelocator;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.advert.icon.IconAd;
import com.advert.moreapp.InterstitialAD;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

public class PromoWrapper extends FragmentActivity {
    public static final String ADMOB_BANNER_ID="YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_BANNER_IMAGE_ID="YOUR_ADMOB_BANNER_ID";
    public static final String MOBILECORE_ID = "YOUR_MOBILECORE_ID";
    public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
    public static final String PRIVACY_POLICY = "http://policy.example/privacypolicy/faceswap/index.html";

    public static final String ADMOB_INTERSTITIALID = "YOUR_ADMOB_INTERSTITIAL_ID";
    /**
     * Static, so these are shared across activities; each load call replaces the stored instance.
     */
    public static InterstitialAD moreapp;
    public static com.google.android.gms.ads.InterstitialAd interstitial;
    public static InterstitialAd fbInterstitialAd;
    /**
     * Set to true by loadAdmobInterstitial.
     */
    protected static boolean isLoadingInterstitial;
    protected boolean fbInterstitialShown;

    public static final String FB_BANNERAD_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
	 public static final String FB_NATIVEAD_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    AdView adView;
    public com.facebook.ads.AdView fbAdView;
    NativeAd nativeAd;
    ViewGroup nativeAdContainer;
    /**
     * Default view type and attributes used by the no-argument reloadAdContainer.
     */
    public NativeAdView.Type viewType= NativeAdView.Type.HEIGHT_300;
    public NativeAdViewAttributes adViewAttributes=new NativeAdViewAttributes();
    /**
     * Set in onDestroy so code running after destruction can tell the activity is gone.
     */
    boolean isDestroyed;
    int themeColor=Color.parseColor("#0080FF");
	 /**
	  * Static, so it reflects whichever activity of this type last resumed or paused.
	  */
	 protected static boolean isVisible = false;
	    @Override
	    protected void onResume() {
	        super.onResume();
	        isVisible = true;

	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	        isVisible = false;
	    }


	/**
	 * Builds a banner with ADMOB_BANNER_ID and the given size, starts loading it, and appends it
	 * to vg with vg's default layout params.
	 */
	public void loadAdmobBanner(ViewGroup vg, AdSize adsize){
        PublisherAdView adView = new PublisherAdView (this);
		adView.setAdUnitId(ADMOB_BANNER_ID);
		adView.setAdSizes(adsize);

		if (adView != null) {
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		vg.addView(adView);
	}
	/**
	 * Scans running processes and returns true only when one named after this package has
	 * IMPORTANCE_FOREGROUND; a null process list gives false.
	 */
	private boolean isAppOnForeground(Context context) {
        // True if this app's process is the foreground one.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName.equals(packageName)) {
                    	
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up R.id.adViewbanner through the activity, so a banner inflated into nativeAdContainer
     * is found only once that container is part of this activity's view tree; nothing happens if
     * the view is absent.
     */
    public void loadAdmobBanner(int width,int height) {
		AdSize customAdSize = new AdSize(width, height);

		PublisherAdView adView = (PublisherAdView) findViewById(R.id.adViewbanner);

		if (adView != null) {
			adView.setAdSizes(customAdSize);
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	/**
	 * Loads whatever PublisherAdView has the given id, keeping the unit id and sizes it already
	 * has; an unknown id does nothing.
	 */
	public void loadAdmobBanner(int admobid) {

		PublisherAdView adView = (PublisherAdView) findViewById(admobid);

		if (adView != null) {
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	/**
	 * Creates, sizes and loads a banner with the given unit id, adds it to parent as full width
	 * and wrap-content height in RelativeLayout params, and returns it.
	 */
	public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent,String adID,int width,int height) {
		PublisherAdView adView = new PublisherAdView (this);
		adView.setAdUnitId(adID);
		AdSize customAdSize = new AdSize(width, height);
		adView.setAdSizes(customAdSize);

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		parent.addView(adView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		 return adView;
	}
	/**
	 * Same as the other overloads but leaves placement to the caller, since the view is only
	 * returned.
	 */
	public PublisherAdView loadPublisherAdMobBanner(String adID, AdSize adSize) {
		PublisherAdView adView = new PublisherAdView (this);
		adView.setAdUnitId(adID);
		adView.setAdSizes(adSize);

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		return adView;
	}

	public PublisherAdView loadPublisherAdMobBanner(ViewGroup parent,String adID, AdSize adSize) {
		PublisherAdView adView = new PublisherAdView (this);
		adView.setAdUnitId(adID);
		adView.setAdSizes(adSize);

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		parent.addView(adView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return adView;
	}

	public void loadMoreapp(){



		// The static instance is created once and reused by every activity, and load runs on every
		// call.
		if(moreapp==null)
			moreapp=new InterstitialAD(this);
		moreapp.load();

	}
	
	public void loadIconad(int imageviewid){

		// The IconAd is bound to the ImageView with the given id and is not kept in a field.
		new IconAd(this,MOBAD_PUBLISHER_ID,(ImageView) findViewById(imageviewid));


	}


	/**
	 * Each call replaces the static interstitial with a new one and starts its load; showing it is
	 * left to callers.
	 */
	public void loadAdmobInterstitial(){

		Log.d("test", "loadAdmobInterstitial()");
		interstitial = new com.google.android.gms.ads.InterstitialAd(this);
		interstitial.setAdUnitId(ADMOB_INTERSTITIALID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		isLoadingInterstitial = true;


	}




	//facebook ad

	 @Override
	    protected void onDestroy() {
	        // The base class is torn down first, then the Facebook banner and native ad are
	        // released; fbAdView is set only if a caller stores loadFBBannerAd's result in it.
	        super.onDestroy();
	        isDestroyed = true;
	        if (fbAdView != null) {
	            fbAdView.destroy();

	        }
	        if (nativeAd != null) {
	            nativeAd.destroy();
	        }
	    }

	    /**
	     * The 50dp-high banner is added to parent while its load is still pending, and it is
	     * returned rather than stored.
	     */
	    protected com.facebook.ads.AdView loadFBBannerAd(ViewGroup parent) {
	        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
	        adView.loadAd();
	        parent.addView(adView);
	        return adView;
	    }

	    /**
	     * Each call replaces nativeAd; the listener reaches nativeAdContainer, which must be set
	     * before the load finishes.
	     */
	    protected void createAndLoadNativeAd() {
	        nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
	        nativeAd.setAdListener(new AdListener() {
	            @Override
	            public void onError(Ad ad, AdError adError) {
	            	if(nativeAdContainer==null)
	            		return;
	     	       nativeAdContainer.removeAllViews();
	     	       View admobBanner= getLayoutInflater().inflate(R.layout.admobview,null);
	     	       nativeAdContainer.addView(admobBanner);
	     	       // Every view type currently gets the same 320 by 100 banner.
	     	       switch(viewType){
	     	         case HEIGHT_300:
                        case HEIGHT_400:
                        loadAdmobBanner(320,100);
                        break;
                        default:
                          loadAdmobBanner(320,100);
	     	       }
	            }

	            @Override
	            public void onAdLoaded(Ad ad) {
	            	// Ignores callbacks from any NativeAd other than the current one, since a
	            	// later call may have replaced it.
	            	if(nativeAd != null && nativeAd == ad) {
	                    reloadAdContainer();
	                }
	            }

	            @Override
	            public void onAdClicked(Ad ad) {
	            }
	        });
	        nativeAd.loadAd();
	    }
	    /**
	     * Only acts once the current native ad has loaded. It clears the container, styles the
	     * attributes with themeColor, renders the ad, then adds a "Sponsored" label and an
	     * AdChoices view. Padding is two density-scaled pixels, so a density of 3.0 gives 6px.
	     */
	    void reloadAdContainer() {
	        
	        if (nativeAd != null && nativeAd.isAdLoaded()) {
	            nativeAdContainer.removeAllViews();
                adViewAttributes.setBackgroundColor(Color.parseColor("#E0F8F7"));
                adViewAttributes.setTitleTextColor(themeColor);
                adViewAttributes.setDescriptionTextColor(themeColor);
                adViewAttributes.setButtonBorderColor(Color.parseColor("#38a683"));
                adViewAttributes.setButtonTextColor(Color.WHITE);
                adViewAttributes.setButtonColor(themeColor);
	            View adView = NativeAdView.render(this, nativeAd, viewType,adViewAttributes);

                AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
	            nativeAdContainer.addView(adView);
	            // The id lets the label's ALIGN_BOTTOM rule refer to the ad view; that rule and
	            // the label's margins only take effect when nativeAdContainer is a RelativeLayout.
	            adView.setId(201);
                Button tv = new Button(this);
                int padding = (int) (getResources().getDisplayMetrics().density * 2);
                tv.setPadding(padding,0, padding, 0);
                tv.setText("Sponsored");
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setTextColor(Color.GRAY);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
                tv.setClickable(false);
                tv.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,201);
                layoutParams.setMargins(padding,padding,padding,padding);
                tv.setLayoutParams(layoutParams);
                nativeAdContainer.addView(tv);
                
                AdChoicesView adchoiceView = new AdChoicesView(this,nativeAd,true);
                RelativeLayout.LayoutParams adchoiceparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adchoiceView.setLayoutParams(adchoiceparam);
                nativeAdContainer.addView(adchoiceView);
                nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
                

	        }
            
	    }

	    /**
	     * Takes the container, attributes and type as arguments instead of fields. It inserts the
	     * ad at index 0 so the label added later draws above it; with no alignment rule, the label
	     * sits at a RelativeLayout's top-left. Padding is three density-scaled pixels, so a
	     * density of 2.0 gives 6px.
	     */
	    protected void reloadAdContainer(ViewGroup nativeAdContainer, NativeAdViewAttributes adViewAttributes, NativeAdView.Type viewType) {
	        if (nativeAd != null && nativeAd.isAdLoaded()) {
	            nativeAdContainer.removeAllViews();
	            View adView = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);
	            adView.setId(1010);
	            nativeAdContainer.addView(adView, 0);
	            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
	            TextView tv = new TextView(this);
	            int padding = (int) (getResources().getDisplayMetrics().density * 3);
	            tv.setPadding(padding,0, padding, 0);
	            tv.setText("Sponsored");
	            tv.setTextColor(Color.GRAY);
	            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            tv.setLayoutParams(lp);
	            nativeAdContainer.addView(tv);

	        }
	    }

	    /**
	     * The new instance has no listener, so setFBIntersttialListener must be called after each
	     * load.
	     */
	    public void loadFBInterstitialAd(){
	        fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);
	        fbInterstitialAd.loadAd();
	    }


	    public void setFBIntersttialListener(){

	        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
	            @Override
	            public void onError(Ad ad, AdError adError) {

	            }

	            @Override
	            public void onAdLoaded(Ad ad) {

	                // Acts only while this app's process is in the foreground; otherwise the
	                // loaded ad is left as is.
	                if (isAppOnForeground(PromoWrapper.this)) {
						
	                    startActivity(new Intent(PromoWrapper.this, SplashScreen.class));
	                    fbInterstitialShown = true;
	                }
	            }

	            @Override
	            public void onAdClicked(Ad ad) {

	                // A click or dismissal starts a new interstitial load, which gets this listener too.
	                loadFBInterstitialAd();
	                setFBIntersttialListener();
	            }

	            @Override
	            public void onInterstitialDisplayed(Ad ad) {
	            }

	            @Override
	            public void onInterstitialDismissed(Ad ad) {
	                // Dismissal starts a fresh load and attaches this listener to the new
	                // instance.
	                loadFBInterstitialAd();
	                setFBIntersttialListener();

	            }
	        });

	    }
}
