package com.rensara.event;

import com.rensara.sdk.third.firebase.Firebase;

/**
 * The SDK's own numbered events, passed on to Firebase as eg_event_N.
 */
public class EGEvent {
	private static EGEvent mInstance;

	public static EGEvent getInstance() {
		if (mInstance == null) {
			mInstance = new EGEvent();
		}
		return mInstance;
	}

	public void logEgEvent(int event) {
		Firebase.getInstance().logCustomEvent("eg_event_" + event);
	}
}
