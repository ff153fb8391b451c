/*
 * Keeps the SDK's small persistent values (config strings, order ids, ad keys, counters, a
 * first-open marker and bind timestamps) in Android SharedPreferences, each group in its own
 * private file named by one of the constant fields. Every value is written as a string through
 * saveByPref and read through getStrByPref; getIntByPref and getBindTime parse the text back into
 * numbers. The typed wrappers fix the file, so a key can only clash with keys in the same group.
 */
package com.rensara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rensara.sdk.api.EGSDKImpl;

import java.util.Map;

public class EGPreference {
	private static final String TAG = "EGSDK.Save";
	public static String EG_PREF_CFG = "eg_ol_cfg";
	private static String EG_PREF_ORDER_ID = "eg_order_id";
	private static String EG_PREF_ADV_ID = "eg_adv_id";
	private static String EG_PREF_ISFIRST = "eg_isfirst";
	private static String EG_PREF_SDK_COUNT = "eg_sdk_count";
	private static String EG_PREF_OS_ORDERID = "eg_ones_oderid";
	private static String EG_PREF_BIND_TIME = "eg_bind_time";

	static void logDbg(String info) {
		EGUtil.log(EGPreference.TAG, info);
	}

	/**
	 * The context must be non-null here, since only getStrByPref falls back to the SDK context.
	 * commit() blocks until the file is written, and its boolean result is dropped.
	 */
	public static void saveByPref(Context context, String key, String value, String fileName) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		pref.edit().putString(key, value).commit();

		EGUtil.log(EGPreference.TAG, "savePref: " + key + ":" + value);
	}

	/**
	 * A null context is replaced by the SDK's stored context; if that is also null, the given
	 * default is returned unchanged. The key is looked up twice, once for the debug log and once
	 * for the result.
	 */
	static String getStrByPref(Context context, String key, String def, String fileName){
		if(context==null){
			context = EGSDKImpl.getInstance().getContext();
		}
		if(context!=null){
			SharedPreferences  pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			logDbg("getPref: " + key + ":"+pref.getString(key, def));
			def = pref.getString(key, def);
		}
		return def;
	}

	/**
	 * The default goes to the string reader as text, so an absent key with defInt 0 reads back
	 * "0". A stored "abc" fails parsing and also gives 0, and an empty stored string yields
	 * defInt.
	 */
	public static int getIntByPref(Activity activity, String key, int defInt, String fileName){
		int value = defInt;
		String saveInt = getStrByPref(activity, key, defInt+"", fileName);
		if(saveInt!=null&&saveInt.length()>0){
			value = EGUtil.getIntFromString(saveInt, defInt);
		}
		return value;
	}

	/**
	 * The Adv and OsOrderid wrappers cast this to a string map, which holds because their writers
	 * here store only strings.
	 */
	public static Map<String,?> getMapByPref(Context context, String fileName){
		SharedPreferences  pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
        return  pref.getAll();
	}

	/**
	 * Deletes every key in the file, not just one.
	 */
	public static void clearFileByPref(Context context, String fileName) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		logDbg("clearPrefs sharedpref");
		pref.edit().clear().commit();
	}

	private static void removeKeyByPref(Context context, String fileName, String key) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		logDbg("removePrefs sharedpref");
		pref.edit().remove(key).commit();
	}

    public static void saveCfg(Activity mActivity, String key, String value) {
        saveByPref(mActivity, key, value, EG_PREF_CFG);
    }
    
    public static String getCfgParams(Activity mActivity, String key, String def){
    	return getStrByPref(mActivity,  key,  def, EG_PREF_CFG);
    }

	public static String getCfgGoogleKey(Activity mActivity) {
		return getCfgParams(mActivity, "googleKey", null);
	}

	public static String getCfgThirdPay(Activity mActivity) {
		return getCfgParams(mActivity, "thirdpay", "no");
	}
	

    
    public static void saveOrderId(Activity context, String value) {
		saveByPref(context, "order_id", value, EG_PREF_ORDER_ID);
	}

	public static String getOrderid(Activity activity) {
		return getStrByPref(activity, "order_id", "", EG_PREF_ORDER_ID);
	}

	public static void setAdvId(Activity context, String key, String value) {
		EGPreference.saveByPref(context, key, value, EGPreference.EG_PREF_ADV_ID);
	}

	public static void removeAdvKey(Context context, String key) {
		removeKeyByPref(context, EG_PREF_ADV_ID, key);
	}

	public static Map<String,String> getAdvAllKey(Activity context) {
		return (Map<String, String>) getMapByPref(context, EG_PREF_ADV_ID);
	}

	/**
	 * Ad count and guest login count share the eg_sdk_count file under different keys, stored as
	 * decimal strings.
	 */
	public static void setAdCount(Activity context, int value) {
		saveByPref(context, "sdk_ad_count", String.valueOf(value), EG_PREF_SDK_COUNT);
	}

	public static int getAdCount(Activity activity) {
		return getIntByPref(activity, "sdk_ad_count", 0, EG_PREF_SDK_COUNT);
	}

	/**
	 * Server limits come back as strings, "3" when the config lacks the key, and parsing is left
	 * to the caller.
	 */
	public static String getAdServerTimes(Activity activity) {
		return  getCfgParams(activity, "ad_times", "3");
	}

	public static String getAdisInReview(Activity activity) {
		return  getCfgParams(activity, "in_review", "no");
	}

	public static void saveStrFirst(Context context, String value) {
		saveByPref(context, "no_first_opend", value, EGPreference.EG_PREF_ISFIRST);
	}

	/**
	 * "nofirst" is returned until saveStrFirst has written the key.
	 */
	public static String readStrFirst(Context context) {
		return getStrByPref(context, "no_first_opend", "nofirst", EGPreference.EG_PREF_ISFIRST);
	}

	public static void setGuestLoginCount(Activity context, int value) {
		saveByPref(context, "sdk_guest_login_count", String.valueOf(value), EG_PREF_SDK_COUNT);
	}

	public static int getGuestLoginCount(Activity activity) {
		return getIntByPref(activity, "sdk_guest_login_count", 0, EG_PREF_SDK_COUNT);
	}

	public static String getGuestServerTimes(Activity activity) {
		return  getCfgParams(activity, "bind_times", "3");
	}

	/**
	 * Each OS order id sits under a caller-chosen key, so removeOsOrderidKey can drop one while
	 * the others stay.
	 */
	public static void SaveOsOderId(Activity activity, String key, String value) {
		saveByPref(activity, key, value, EGPreference.EG_PREF_OS_ORDERID);
	}

	public static void removeOsOrderidKey(Context context, String key) {
		removeKeyByPref(context, EG_PREF_OS_ORDERID, key);
	}

	public static Map<String,String> getOsOrderidAllKey(Activity context) {
		return (Map<String, String>) getMapByPref(context, EG_PREF_OS_ORDERID);
	}

	/**
	 * The key is the int followed by "bind_time" (2 gives "2bind_time"), so each id keeps its own
	 * timestamp. The value is the current Unix timestamp from DateTimeUtils, as text.
	 */
	public static void saveBindTimes(Activity activity, int key) {
		long value = DateTimeUtils.getCurrentUnixTimestamp();
		saveByPref(activity, key + "bind_time", String.valueOf(value), EG_PREF_BIND_TIME);
	}

	/**
	 * A key that was never saved yields the default "0", hence 0.
	 */
	public static long getBindTime(Activity activity, int key) {
		return Long.valueOf(getStrByPref(activity, key + "bind_time", "0", EG_PREF_BIND_TIME));
	}

}
