// Stand-in for Google's User Messaging Platform (not served): consent is required until the form has
// been shown once, and the user then agrees; the answer is kept in the app's preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	public interface ConsentStatus {
		int UNKNOWN = 0;
		int NOT_REQUIRED = 1;
		int REQUIRED = 2;
		int OBTAINED = 3;
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	private final SharedPreferences store;

	ConsentInformation(SharedPreferences store) {
		this.store = store;
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
		if (getConsentStatus() == ConsentStatus.UNKNOWN) setConsentStatus(ConsentStatus.REQUIRED);
		new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
	}

	public int getConsentStatus() {
		return store.getInt("consentStatus", ConsentStatus.UNKNOWN);
	}

	void setConsentStatus(int status) {
		store.edit().putInt("consentStatus", status).apply();
	}

	public boolean canRequestAds() {
		int status = getConsentStatus();
		return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
	}

	public void reset() {
		setConsentStatus(ConsentStatus.UNKNOWN);
	}
}
