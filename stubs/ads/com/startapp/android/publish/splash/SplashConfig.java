// Stand-in for the StartApp ad network's splash settings, which are not rebuilt here.
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme { DEEP_BLUE }

	public SplashConfig setTheme(Theme theme) {
		return this;
	}
}
