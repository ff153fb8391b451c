/*
 * Logs a named event with no parameters to Firebase Analytics, using the activity that
 * EGSDKImpl.init stored as context.
 */
package com.rensara.sdk.third.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rensara.sdk.api.EGSDKImpl;

/**
 * The SDK's wrapper over Firebase analytics.
 */
public class Firebase {
	private static Firebase mInstance;

	public static Firebase getInstance() {
		if (mInstance == null) {
			mInstance = new Firebase();
		}
		return mInstance;
	}

	public void logCustomEvent(String eventName) {
		FirebaseAnalytics.getInstance(EGSDKImpl.getInstance().getContext()).logEvent(eventName, null);
	}
}
