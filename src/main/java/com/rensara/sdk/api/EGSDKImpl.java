/*
 * Singleton that holds the activity the SDK uses for dialogs and UI-thread work, together with the
 * app, channel and OneStore ids read from string resources. Until init runs, getContext and the
 * ids are null. The logged-in user is not stored here; it is fetched from EGLoginMgr.
 */
package com.rensara.sdk.api;

import android.app.Activity;

import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.utils.RUtils;

/**
 * The SDK's state: the game's activity and the ids that the app's string resources give.
 */
public class EGSDKImpl {
	private static EGSDKImpl mInstance;
	private Activity mContext;
	private String mAppId;
	public String CHANNEL_ID;
	public String OS_APPID;

	public static EGSDKImpl getInstance() {
		if (mInstance == null) {
			mInstance = new EGSDKImpl();
		}
		return mInstance;
	}

	/**
	 * Package-private, so only EGSDK.init calls it; a second call replaces the activity and the
	 * ids.
	 */
	void init(Activity activity) {
		mContext = activity;
		mAppId = RUtils.getString(activity, "enjoyfun_app_id");
		CHANNEL_ID = RUtils.getString(activity, "enjoyfun_channel_id");
		OS_APPID = RUtils.getString(activity, "enjoyfun_onestore_app_id");
	}

	public Activity getContext() {
		return mContext;
	}

	public EGUserInfo getUserInfo() {
		return EGLoginMgr.getInstance().getUserInfo();
	}

	public String getAppId() {
		return mAppId;
	}
}
