// Stand-in for the Appnext ad network's interstitial, which is not rebuilt here: no ad network
// is reached, so no ad ever loads.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdError;

public class Interstitial {

	public Interstitial(Context context, String placementId) {
	}

	public void loadAd() {
	}

	public boolean isAdLoaded() {
		return false;
	}

	public void showAd() {
		System.out.println("Appnext ad shown");
	}

	public void setOnAdErrorCallback(OnAdError callback) {
	}
}
