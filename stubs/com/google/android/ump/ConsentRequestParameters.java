// Stand-in for Google's User Messaging Platform (not served): consent is required until the form has
// been shown once, and the user then agrees; the answer is kept in the app's preferences.
package com.google.android.ump;

public class ConsentRequestParameters {
	public static class Builder {
		public Builder setTagForUnderAgeOfConsent(boolean underAge) {
			return this;
		}

		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
