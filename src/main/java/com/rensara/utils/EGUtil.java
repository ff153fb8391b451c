/*
 * Gathers the SDK's helpers: advertising-id lookup and caching, parameter signing, input checks
 * for login and registration, URL parsing and the parameter map for web pages. The advertising id
 * is first read from EGFileUtils storage. When it is missing, getAdvertiseAsy asks Google Play
 * services, saves the id and sets a done flag. getAdvertiseIdInThread uses that flag to request a
 * generated device id from NetWorkMgr instead of repeating the lookup. Each check method returns
 * null when input passes, else a localized RUtils message for the first failed condition.
 */
package com.rensara.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class EGUtil {
	private static String TAG = "EGUtil";
	private static boolean islog = false;// 激活打印

	public static String getVersionCode() {
		return "V 2.1.0";
	}

	/**
	 * Prints only while islog is true, at info level, with "EGSDK==>" before each message.
	 */
	public static void log(String TAG, String info) {
		if (islog) {
			Log.i(TAG, "EGSDK==>" + info);
		}
	}

	/**
	 * Any parse failure, null included, keeps the default: ("12", 5) gives 12 and ("1.5", 5) gives
	 * 5. str2Int behaves the same.
	 */
	static int getIntFromString(String str, int defValue) {
		try {
			defValue = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	public static int str2Int(String str, int def) {
		int temp = def;
		try {
			temp = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return temp;
	}

	/**
	 * Each digest byte becomes two lowercase hex digits, with a zero added below 0x10 (0x0A gives
	 * "0a"), so the 16-byte digest always yields 32 characters.
	 */
	public static String md5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}
	/**
	 * Google Ad ID
	 */
	public static String getAdvertiseIdInThread(final Context context) {

		String adId = getAdvertiseIdBySave(context);

		// With no cached id, the done flag picks the path. After an earlier successful lookup, a
		// generated id is requested from NetWorkMgr and saved when code is 0, but this call still
		// returns the empty value. Otherwise the lookup runs on the calling thread and its result
		// is returned.
		if (TextUtils.isEmpty(adId)) {
			boolean isDone= isGetAdidDone();

			if(isDone){
				NetWorkMgr.getInstance().getFaseLoginGenneId(new NetWorkMgr.EGNetCallBack() {
					@Override
					public void onResult(int code, NetWorkMgr.NetworkResult result) {
						if (code == 0 && result!=null) {
							EGFileUtils.saveString(context, EGFileUtils.EG_SDK_DEVICEID, result.result);
						}
					}
				});
			}else{
				adId = getAdvertiseAsy(context);
			}
		}

		return adId;
	}

	/**
	 * Never takes the network path: a missing cached id always triggers the blocking lookup on the
	 * calling thread.
	 */
	public static String getAdvertiseIdByFastLogin(Context context){
		String adId = getAdvertiseIdBySave(context);
		if (TextUtils.isEmpty(adId)) {
			adId = getAdvertiseAsy(context);
		}
		return adId;
	}

	/**
	 * The lookup runs on a new thread and saves the id itself, so nothing is returned. The try
	 * guards only creating and starting that thread.
	 */
	public static void getDeviceAdidByInit(final Context context){
		String adId = getAdvertiseIdBySave(context);
		if (TextUtils.isEmpty(adId)) {
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						getAdvertiseAsy(context);
					}
				}).start();
			}catch (NullPointerException e){
				e.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * AdvertisingIdClient blocks while it queries Google Play services and throws
	 * IllegalStateException on the main thread; that and the other listed failures are printed and
	 * give null. The done flag is set only when the call returns, even without info, so a thrown
	 * exception leaves it unset.
	 */
	private static String getAdvertiseAsy(final Context context) {
		String adId = null;
		try {
			AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
			if (advertisingIdInfo != null) {
				adId = advertisingIdInfo.getId();
				EGFileUtils.saveString(context, EGFileUtils.EG_SDK_DEVICEID, adId);
			}
			setGetAdidDone(true);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return adId;
	}

	/**
	 * "" comes back only when the read throws NullPointerException; otherwise the result is
	 * whatever EGFileUtils.readString gives.
	 */
	public static String getAdvertiseIdBySave(Context context) {
		// Google Ad ID
		String result ="";
		try {
			result = EGFileUtils.readString(context, EGFileUtils.EG_SDK_DEVICEID);


		}catch (NullPointerException e){
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isGetAdidDone() {
		Context context = EGSDKImpl.getInstance().getContext();
		// The flag is an int where only 1 means done; a missing entry reads as 0.
		boolean isDone = (EGFileUtils.readInt(context, EGFileUtils.EF_SDK_IS_ADID_DONE, 0) == 1);
		return isDone;
	}


	public static void setGetAdidDone(boolean isDone) {
		log(TAG,"setGetAdidDone "+isDone);
		Context context = EGSDKImpl.getInstance().getContext();
		EGFileUtils.saveInt(context, EGFileUtils.EF_SDK_IS_ADID_DONE, isDone?1:0);
	}

	/**
	 * A locale without a country gives "en-", because the country part is empty.
	 */
	public static String getLanguage(Activity activity) {
		Locale locale = activity.getResources().getConfiguration().locale;
		String language = locale.getLanguage();// 语言
		String country = locale.getCountry().toUpperCase();// 国家
		return String.format("%s-%s", language.toLowerCase(), country);
	}

	public static String intToIp(int i) {

		return (i >> 24 & 0x000000FF) + "." + (i >> 16 & 0x000000FF) + "." + (i >> 8 & 0x000000FF) + "."
				+ (i & 0x000000FF);
	}

	public static String getLocalInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(Build.MODEL);
		sb.append(",");
		sb.append(Build.VERSION.RELEASE);
		return sb.toString();
	}

	/**
	 * Keys are sorted, so the signed string does not depend on map order, and null or empty values
	 * are skipped. {b=2, a=1, c=""} becomes "a=1&b=2" before EGRSASignature.sign with
	 * EGConfig.SIGN_APPKEY.
	 */
	public static String getMd5Sign(Map<String, String> params) {
		List<String> keysList = new ArrayList<String>(params.keySet());
		Collections.sort(keysList);
		String param2sign = "";

		for (String key : keysList) {
			if(!TextUtils.isEmpty(params.get(key))){
				if (param2sign.length() > 0) {
					param2sign += "&";
				}
				param2sign += key + "=" + params.get(key);
			}

		}
		String md5Sign = EGRSASignature.sign(param2sign, EGConfig.SIGN_APPKEY);
		return md5Sign;
	}

	/**
	 * ***********账号验证**************
	 */
	public  static String checkLoginNamePwd(Activity context, String account, String pwd) {
		String inputValidErr = null;

		// The account must be 2 to 30 characters before the password is checked, so at most one
		// message comes back.
		if (TextUtils.isEmpty(account)) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_name_empty");
		}else if (account.length() < 2) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_name_short");
		}else if(account.length()>30){
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_name_long");
		}else{
			inputValidErr = checkPwd(context, pwd);
		}
		return  inputValidErr;
	}

	public static String checkPwd(Activity context, String pwd) {
		String inputValidErr = null;
		if (TextUtils.isEmpty(pwd)) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_pwd_empty");
		} else if (pwd.length() < 3 || pwd.length() > 30) {
			inputValidErr = RUtils.getString(context, "eg_new_pay_input_pwd_check_tip");
		}
		return inputValidErr;
	}

	public static String checkRegisterPwd(Activity context, String account, String pwd) {

		String inputValidErr = null;
		// 1.判断用户名长度，6-18位之间，只支持字母和数字
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher matcher = pattern.matcher(account);
		// Checks run in this order: empty account, empty password, account length 6 to 18,
		// password length 6 to 18, then letters and digits only. "ab_cdef" with "abc123" passes
		// every length check and fails the pattern.
		if (TextUtils.isEmpty(account)) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_name_empty");
		} else if (TextUtils.isEmpty(pwd)) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_pwd_empty");
		} else if (account.length() < 6) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_name_short");
		} else if (account.length() > 18) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_name_long");
		} else if (pwd.length() < 6) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_pwd_short");
		} else if (pwd.length() > 18) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_pwd_long");
		} else if (!matcher.matches()) {
			inputValidErr = RUtils.getString(context, "eg_string_user_hint_name_confirm");
		}
		return inputValidErr;
	}

	public static String checkFindPwdAccEmail(Activity context, String account, String email) {
		String inputValidErr = null;
		// The account must be 3 to 30 characters before the email is checked.
		if (TextUtils.isEmpty(account)) {
			inputValidErr = RUtils.getString(context, "eg_new_string_phone_chgpwd_account");
		} else if (account.length() < 3 || account.length() > 30) {
			inputValidErr = RUtils.getString(context, "eg_new_string_phone_chgpwd_account_tip");
		} else {
			inputValidErr = EGUtil.checkEmail(context, email);
		}

		return inputValidErr;
	}

	public static String checkEmail(Activity context, String email) {
		String inputValidErr = null;
		Pattern p = Pattern.compile("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)");
		Matcher m = p.matcher(email);
		if (TextUtils.isEmpty(email) || !m.matches()) {
			inputValidErr = RUtils.getString(context, "eg_new_string_email_chgpwd_tip2");
		}
		return inputValidErr;
	}
	/**
	 * 安装包是否存在
	 * @param context
	 * @param pkgName
	 * @return
	 */
	private static boolean isAppExist(Activity context, String pkgName){
		// Scans every installed package without stopping early, matching the name exactly. On
		// recent Android versions the list holds only packages visible to this app.
		PackageManager pkManager = context.getPackageManager();
		List<PackageInfo> packages = pkManager.getInstalledPackages(0);
		boolean flag = false;
		String name = null;
		for (PackageInfo packageInfo : packages) {
			name = packageInfo.packageName;
			if (pkgName.equals(name)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 判断是否安装了 Google Play
	 * @param context
	 * @return
	 */
	public static boolean isGoogleExist(Activity context){
		return isAppExist(context, "com.android.vending");
	}

	public static boolean is1storeExist(Activity activity) {
		return isAppExist(activity, "com.skt.skaf.A000Z00040");
	}

	public static String getsubString(String strUrl) {
		int start = strUrl.indexOf("//");
		int end = strUrl.indexOf("/", start + 2);
		if (end < 0) end = strUrl.length();
		log(TAG, strUrl.substring(start, end));
		return strUrl.substring(start, end);
	}

	/**
	 * 对List去重
	 */
	public static List removeDuplicate(List list) {
		// Keeps the first copy of each element in its original order, comparing with equals, which
		// costs quadratic time.
		List friendsInfoList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (!friendsInfoList.contains(list.get(i))) {
				friendsInfoList.add(list.get(i));
			}
		}
		return friendsInfoList;
	}

	// 切割url,取出其中的参数
	public static Map<String, String> getKeyByUrl(String url) {
		HashMap<String, String> nameMap = new HashMap<String, String>();
		// 分割url.
		String[] strings = url.split("[?]");
		// Only a URL with exactly one "?" and a non-blank query is parsed; anything else gives an
		// empty map. A key without "=" maps to "", later duplicates overwrite earlier ones, and
		// only the text after the first "=" up to the next one is kept. "p?a=1&b" gives {a=1,
		// b=""}.
		if (strings.length == 2 && !"".equals(strings[1].trim())) {
			// 分隔参数和参数值.
			String[] params = strings[1].split("&");
			int length = params.length;
			if (params != null && length != 0) {
				// 存放到map中.
				for (int i = 0; i < length; i++) {
					String[] keyValues = params[i].split("=");
					nameMap.put(keyValues[0], keyValues.length > 1 ? keyValues[1] : "");
				}
			}
		}
		return nameMap;
	}

	public static HashMap<String, String> getWebUrl(String isCenter, Activity activity) {
		EGUserInfo eguserinfo =  EGLoginMgr.getInstance().getUserInfo();
		HashMap<String, String> params = new HashMap<String, String>();
		EGSDKImpl instance = EGSDKImpl.getInstance();
		// Without a logged-in user, uid, token and device_id are still present, with null values.
		// The token is URL-encoded.
		if (eguserinfo != null) {
			String token = eguserinfo.token;
			String encodeToken = EGHttpUtil.URLEncode(token);
			params.put("uid", eguserinfo.longUid);
			params.put("token", encodeToken);
			params.put("device_id", getAdvertiseIdBySave(activity));
		}else{
			params.put("uid", null);
			params.put("token", null);
			params.put("device_id", null);
		}

			params.put("app_id", instance.getAppId());
			params.put("phone_pattern", getLocalInfo());
			params.put("app_platform_id", instance.CHANNEL_ID);
			params.put("os", "android");
			params.put("lang", getLanguage(activity));
			params.put("isCenter", isCenter);
		    params.put("show_header", "1");
		return params;
	}
}
