// Stand-in for the StartApp ad network's SDK, which is not rebuilt here: it reaches no server.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
