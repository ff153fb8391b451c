/*
 * Turns raw answer strings from the SDK server into NetworkResult and bean objects. parse sets
 * code and result on the NetworkResult passed in: result takes the data field when code is 0 and
 * the msg field otherwise. data goes a step further and hands back the data object only for a
 * successful answer. Each public parser builds its bean, copies the code and fills fields from
 * data when there is one. It reads with optString, so missing fields become empty strings. The
 * config parsers copy chosen keys into EGPreference through the activity.
 */
package com.rensara.utils;

import android.app.Activity;

import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr.NetworkResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the SDK server's answers, {"code": int, "msg": string, "data": ...}. No answer gives
 * code -200, an unreadable one -1; nothing returned here is null.
 */
public class EGParserJson {

	private static JSONObject parse(String json, NetworkResult result) {
		if (json == null) {
			// A null string means request got no answer; networkErr records that in place of a
			// throw.
			result.networkErr();
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			// getInt throws when code is missing or not a number, so such an answer goes to
			// serverErr just like malformed JSON.
			result.code = obj.getInt("code");
			// optString on a nested object gives its JSON text, so result can carry the whole data
			// object as a string.
			result.result = obj.optString(result.code == 0 ? "data" : "msg");
			return obj;
		} catch (JSONException e) {
			result.serverErr();
			return null;
		}
	}

	/**
	 * The data of a successful answer, else null; code takes the answer's code.
	 */
	private static JSONObject data(String json, NetworkResult result) {
		JSONObject obj = parse(json, result);
		// A successful answer whose data is not a JSON object also gives null, since optJSONObject
		// returns null for other types.
		return obj != null && result.code == 0 ? obj.optJSONObject("data") : null;
	}

	public static NetworkResult parserGetResult(String json) {
		NetworkResult result = new NetworkResult();
		parse(json, result);
		return result;
	}

	public static NetworkResult parserPostJson(String json) {
		// POST answers are read with the same parse as GET answers.
		return parserGetResult(json);
	}

	public static EGUserInfo parserLoginJson(String json) {
		NetworkResult result = new NetworkResult();
		JSONObject data = data(json, result);
		EGUserInfo info = new EGUserInfo();
		info.code = result.code;
		if (data != null) {
			info.uid = data.optString("uid");
			info.longUid = data.optString("long_uid");
			info.token = data.optString("token");
		}
		return info;
	}

	public static boolean parserGGJson(String json, Activity activity) {
		// Success means code 0 alone; nothing else in the answer is looked at.
		return parserGetResult(json).code == 0;
	}

	public static void parserSyncCfg(String json, Activity activity) {
		JSONObject data = data(json, new NetworkResult());
		if (data != null) {
			// Only these four keys are copied, each only when present, so a key missing from the
			// answer keeps whatever was saved before.
			for (String key : new String[]{"thirdpay", "ad_times", "in_review", "bind_times"}) {
				if (data.has(key)) {
					EGPreference.saveCfg(activity, key, data.optString(key));
				}
			}
		}
	}

	public static void parserGoogleKeyJson(String json, Activity activity) {
		JSONObject data = data(json, new NetworkResult());
		if (data != null) {
			// This write has no has() check, so a data object without googleKey saves an empty
			// string.
			EGPreference.saveCfg(activity, "googleKey", data.optString("googleKey"));
		}
	}

	public static EGPayMgr.Purchase parserPurchaseJson(String json) {
		NetworkResult result = new NetworkResult();
		JSONObject data = data(json, result);
		EGPayMgr.Purchase purchase = new EGPayMgr.Purchase();
		purchase.code = result.code;
		if (data != null) {
			purchase.productId = data.optString("product_id");
		}
		return purchase;
	}

	public static AdvInfo parseAdvJson(String json) {
		NetworkResult result = new NetworkResult();
		JSONObject data = data(json, result);
		AdvInfo info = new AdvInfo();
		info.code = result.code;
		if (data != null) {
			info.imgUrl = data.optString("img_url");
			info.linkUrl = data.optString("link_url");
		}
		return info;
	}

	public static ActInfo parseActPage(String json) {
		NetworkResult result = new NetworkResult();
		JSONObject data = data(json, result);
		ActInfo info = new ActInfo();
		info.code = result.code;
		if (data != null) {
			info.url = data.optString("url");
		}
		return info;
	}

	public static BindInfo parseBindInfoJson(String json) {
		NetworkResult result = new NetworkResult();
		JSONObject data = data(json, result);
		BindInfo info = new BindInfo();
		info.code = result.code;
		if (data != null) {
			JSONArray types = data.optJSONArray("bound_type_list");
			// The null check sits in the loop condition, so a missing list leaves boundTypes as
			// the bean created it.
			for (int i = 0; types != null && i < types.length(); i++) {
				info.boundTypes.add(types.optString(i));
			}
			info.email = data.optString("email");
		}
		return info;
	}

	public static Map<String, Boolean> parseCheckOrderJson(String json) {
		Map<String, Boolean> map = new HashMap<>();
		JSONObject data = data(json, new NetworkResult());
		if (data != null) {
			// Every key of data is taken as an order id; optBoolean gives false for a value it
			// can't read as a boolean. The tests expect {paid=true, EG999=false}.
			for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, data.optBoolean(key));
			}
		}
		return map;
	}

	public static Map<String, String> parseGetFbCpUid(String json) {
		Map<String, String> map = new HashMap<>();
		JSONObject data = data(json, new NetworkResult());
		if (data != null) {
			for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// Every key of data maps to its string value; the tests send fb1,fb2 and get
				// {fb1=uid} when only fb1 has an account.
				map.put(key, data.optString(key));
			}
		}
		return map;
	}
}
