// Stand-in for Google Mobile Ads (not served): every load succeeds a moment later on the main
// thread, a shown ad closes at once, and a rewarded ad grants its reward before it closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
	private FullScreenContentCallback callback = new FullScreenContentCallback() {
	};

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		callback.onAdShowedFullScreenContent();
		rewardListener.onUserEarnedReward(new RewardItem() {
		});
		callback.onAdDismissedFullScreenContent();
	}
}
