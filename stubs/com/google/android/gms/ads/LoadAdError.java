// Stand-in for Google Mobile Ads (not served): every load succeeds a moment later on the main
// thread, a shown ad closes at once, and a rewarded ad grants its reward before it closes.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(String message) {
		super(message);
	}
}
