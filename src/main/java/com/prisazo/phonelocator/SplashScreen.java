package com.prisazo.phonelocator;

import android.os.Bundle;

/**
 * Started when an interstitial has loaded: shows it and closes.
 */
public class SplashScreen extends PromoWrapper {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
			fbInterstitialAd.show();
		} else if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
		finish();
	}
}
