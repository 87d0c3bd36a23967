// Stand-in for Google's User Messaging Platform (not served): consent is required until the form has
// been shown once, and the user then agrees; the answer is kept in the app's preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation(context.getSharedPreferences("ump", Context.MODE_PRIVATE));
	}

	// The form shows only while consent is required, and the user agrees.
	public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		ConsentInformation info = getConsentInformation(activity);
		if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
			info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
	}
}
