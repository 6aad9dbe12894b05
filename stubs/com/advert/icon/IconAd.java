// Stand-in for an icon-ad SDK: no ad is ever served here, so the app's code around it runs.
package com.advert.icon;

import android.content.Context;
import android.widget.ImageView;

/** Would fill the image view with an ad icon; it leaves the view as it is. */
public class IconAd {
    public IconAd(Context context, String publisherId, ImageView view) {
    }
}
