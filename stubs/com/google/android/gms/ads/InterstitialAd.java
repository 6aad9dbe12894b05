// Stand-in for the AdMob SDK: no ad is ever served here, so the app's code around it runs.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads: isLoaded() answers false and show() shows nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
