package com.rensara.sdk.third.facebook;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.rensara.sdk.api.EGSDKImpl;

/**
 * The SDK's wrapper over Facebook sign-in and event logging.
 */
public class Fb {
	private static Fb mInstance;

	public static Fb getInstance() {
		if (mInstance == null) {
			mInstance = new Fb();
		}
		return mInstance;
	}

	public interface LoginCallback {
		void onLoginResult(FbUserInfo info, int code);
	}

	/**
	 * The Facebook user last signed in; the sign-in gives one user id, which stands for the
	 * business token as well.
	 */
	public static class FbUserInfo {
		public static String FbId;
		public static String Name;
		private static String btoken;

		public static String getBtoken() {
			return btoken;
		}
	}

	/**
	 * Code 0 with the user when the sign-in succeeds, else 2 and null.
	 */
	public void login(boolean silent, final LoginCallback callback) {
		LoginManager.getInstance().logIn(EGSDKImpl.getInstance().getContext(), new LoginManager.Callback() {
			@Override
			public void onSuccess(String userId, String name) {
				FbUserInfo.FbId = userId;
				FbUserInfo.btoken = userId;
				FbUserInfo.Name = name;
				callback.onLoginResult(new FbUserInfo(), 0);
			}

			@Override
			public void onError(String error) {
				callback.onLoginResult(null, 2);
			}
		});
	}

	public void logEvent(String eventName) {
		AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent(eventName);
	}
}
