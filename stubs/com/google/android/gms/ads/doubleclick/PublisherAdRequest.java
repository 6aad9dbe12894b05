// Stand-in for the AdMob SDK: no ad is ever served here, so the app's code around it runs.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
