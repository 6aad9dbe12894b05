// Stand-in for the Facebook Audience Network SDK: no ad is ever served here, so the app's code around it runs.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_100, HEIGHT_120, HEIGHT_300, HEIGHT_400
    }

    /** An empty view: there is never an ad to render. */
    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
