// Stand-in for the Facebook Audience Network SDK: no ad is ever served here, so the app's code around it runs.
package com.facebook.ads;

import android.content.Context;

/** A native ad that never loads: isAdLoaded() answers false. */
public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void destroy() {
    }
}
