// Stand-in for the Facebook Audience Network SDK: no ad is ever served here, so the app's code around it runs.
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: isAdLoaded() answers false and show() shows nothing. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
