// Stand-in for the Facebook Audience Network SDK: no ad is ever served here, so the app's code around it runs.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
