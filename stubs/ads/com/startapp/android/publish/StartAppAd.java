// Stand-in for the StartApp ad network's ads, which are not rebuilt here: each ad it would show
// prints one line instead.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

	public static void showAd(Context context) {
		System.out.println("StartApp ad shown");
	}

	public static void onBackPressed(Context context) {
		System.out.println("StartApp exit ad shown");
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
		System.out.println("StartApp splash ad shown");
	}
}
