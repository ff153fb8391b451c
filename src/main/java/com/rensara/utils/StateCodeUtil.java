package com.rensara.utils;

import android.app.Activity;

/**
 * The message for each answer code of the SDK server: -200 no network, -1 unreadable answer,
 * 1 to 9 the server's own codes; any other code gets a general message.
 */
public class StateCodeUtil {

	public static String getStringByCode(Activity activity, int code) {
		if (code == -200) {
			return RUtils.getString(activity, "eg_state_code_network");
		} else if (code == -1) {
			return RUtils.getString(activity, "eg_state_code_server");
		} else if (code >= 1 && code <= 9) {
			return RUtils.getString(activity, "eg_state_code_" + code);
		}
		return RUtils.getString(activity, "eg_state_code_other");
	}
}
