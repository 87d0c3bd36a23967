// Stand-in for Google's User Messaging Platform (not served): consent is required until the form has
// been shown once, and the user then agrees; the answer is kept in the app's preferences.
package com.google.android.ump;

public class FormError {
	private final int errorCode;
	private final String message;

	public FormError(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
