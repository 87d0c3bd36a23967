// Stand-in for Google Mobile Ads (not served): every load succeeds a moment later on the main
// thread, a shown ad closes at once, and a rewarded ad grants its reward before it closes.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	public static final AdSize LARGE_BANNER = new AdSize(320, 100);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// Anchored banners are the screen width wide (in dp) and 50 dp high here.
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, 50);
	}
}
