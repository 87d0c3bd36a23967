// Stand-in for Google Mobile Ads (not served): every load succeeds a moment later on the main
// thread, a shown ad closes at once, and a rewarded ad grants its reward before it closes.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public static class Builder {
		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
