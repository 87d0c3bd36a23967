// Stand-in for Google's User Messaging Platform (not served): consent is required until the form has
// been shown once, and the user then agrees; the answer is kept in the app's preferences.
package com.google.android.ump;

public interface ConsentForm {
	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}
}
