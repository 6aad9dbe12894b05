// Stand-in for a "more apps" interstitial SDK: no ad is ever served here, so the app's code around it runs.
package com.advert.moreapp;

import android.content.Context;

/** An interstitial that never loads. */
public class InterstitialAD {
    public InterstitialAD(Context context) {
    }

    public void load() {
    }
}
