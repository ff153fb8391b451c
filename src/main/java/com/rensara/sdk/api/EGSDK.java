package com.rensara.sdk.api;

import android.app.Activity;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.ui.EGDialog;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry for the game: login, pay, binding and the user center.
 */
public class EGSDK {
	private static EGSDK mInstance;
	private LoginCallback mLoginCallback;

	public static EGSDK getInstance() {
		if (mInstance == null) {
			mInstance = new EGSDK();
		}
		return mInstance;
	}

	/**
	 * Login codes: 0 logged in, 1 login screen closed, 2 an attempt failed, 3 logged out.
	 */
	public interface LoginCallback {
		void onLoginResult(int code, UserInfo user);
	}

	/**
	 * Pay codes: 0 paid, 1 closed, 2 failed.
	 */
	public interface PayCallback {
		void onPayResult(int code);
	}

	/**
	 * Bind codes: 0 bound, 1 closed, 2 failed, 4 already bound.
	 */
	public interface BindindCallback {
		void onBindResult(int code, UserInfo userInfo);
	}

	/**
	 * The user as the game sees it; bound_type_list holds EG, FB and GP.
	 */
	public static class UserInfo {
		public String cp_uid;
		public String cp_token;
		public boolean is_account_bound;
		public boolean is_email_bound;
		public List<String> bound_type_list = new ArrayList<>();
	}

	public void init(Activity activity) {
		EGSDKImpl impl = EGSDKImpl.getInstance();
		impl.init(activity);
		FacebookSdk.sdkInitialize(activity);
		EGUtil.getDeviceAdidByInit(activity);
		NetWorkMgr.getInstance().doGetSyncCfg(impl.CHANNEL_ID, EGUtil.getAdvertiseIdBySave(activity), impl.getAppId(), activity);
	}

	public void setLoginCallback(LoginCallback callback) {
		mLoginCallback = callback;
	}

	public void login() {
		EGLoginMgr.getInstance().login(mLoginCallback);
	}

	public void switchAccount() {
		EGLoginMgr.getInstance().switchAccount(mLoginCallback);
	}

	public void egLogout() {
		EGLoginMgr.getInstance().logout(mLoginCallback);
	}

	public void pay(Map<String, String> info, PayCallback callback) {
		EGPayMgr.getInstance().pay(info, callback);
	}

	public void bindingUser(String bindType, BindindCallback callback) {
		EGLoginBindMgr.getInstance().bind(bindType, callback);
	}

	/**
	 * Shows the user center page in a WebView, for the logged-in user.
	 */
	public void openUCenter() {
		final Activity activity = EGSDKImpl.getInstance().getContext();
		HashMap<String, String> params = EGUtil.getWebUrl("1", activity);
		params.put("sign", EGUtil.getMd5Sign(params));
		final String url = EGHttpUtil.pingGetUrl("https://sdk-api.example/gameusersdk/user/center", params);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EGDialog dialog = new EGDialog(activity, RUtils.getString(activity, "eg_ucenter_title"), new Runnable() {
					@Override
					public void run() {
					}
				});
				WebView webView = new WebView(activity);
				dialog.addView(webView);
				webView.loadUrl(url);
				dialog.show();
			}
		});
	}
}
