/*
 * Groups the listener interfaces through which network calls answer. Most of them pass an int code
 * with a result. CheckOneOrderCallback and GetFbCPUidCallback pass only a map.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;

import java.util.Map;

/**
 * The callbacks through which NetWorkMgr hands on the server's answers.
 */
public class EGCallback {

	public interface LoginCallback {
		void onLoginResult(int code, EGUserInfo userInfo);
	}

	public interface AdvCallback {
		void onAdvResult(int code, AdvInfo advInfo);
	}

	/**
	 * Delivers the URL string on its own, not an ActInfo.
	 */
	public interface ActCallBack {
		void getActUrl(int code, String url);
	}

	public interface BindInfoCallback {
		void onBindInfoResult(int code, BindInfo bindInfo);
	}

	public interface CheckOneOrderCallback {
		void onCheckOsResult(Map<String, Boolean> result);
	}

	public interface GetFbCPUidCallback {
		void onGetUidResult(Map<String, String> result);
	}
}
