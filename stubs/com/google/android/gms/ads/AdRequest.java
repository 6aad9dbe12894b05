// Stand-in for the AdMob SDK: no ad is ever served here, so the app's code around it runs.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
