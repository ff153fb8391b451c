/*
 * Signs in with Google through the SDK's activity. On success it reports a GpUserInfo holding the
 * account id with code 0; on error it reports null with code 2. The display name goes into the
 * static GpUserInfo.Name, so it is shared and reflects the last sign-in.
 */
package com.rensara.sdk.third.google;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.rensara.sdk.api.EGSDKImpl;

/**
 * The SDK's wrapper over Google sign-in.
 */
public class Gp {
	private static Gp mInstance;

	public static Gp getInstance() {
		if (mInstance == null) {
			mInstance = new Gp();
		}
		return mInstance;
	}

	public interface GpLoginCallback {
		void OnLoginResult(GpUserInfo gpUserInfo, int code);
	}

	public static class GpUserInfo {
		public static String Name;
		private final String id;

		/**
		 * Package-private, so only a successful sign-in here creates one.
		 */
		GpUserInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Code 0 with the user when the sign-in succeeds, else 2 and null.
	 */
	public void login(boolean silent, final GpLoginCallback callback) {
		GoogleSignIn.signIn(EGSDKImpl.getInstance().getContext(), new GoogleSignIn.Callback() {
			@Override
			public void onSuccess(String id, String displayName) {
				GpUserInfo.Name = displayName;
				callback.OnLoginResult(new GpUserInfo(id), 0);
			}

			@Override
			public void onError(String error) {
				callback.OnLoginResult(null, 2);
			}
		});
	}
}
