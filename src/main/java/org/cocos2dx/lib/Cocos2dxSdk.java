/*
 * Bridges the native game layer to Android services and to EGSDK, Firebase, AppsFlyer, Facebook
 * and ObbHelper. The constructor registers this object with AndroidNDKHelper as its receiver, and
 * each public method takes its arguments as named keys in a JSONObject. Where a reply is needed,
 * the method formats a script call such as name(args) and passes it to
 * AndroidNDKHelper.SendMessage. The login, switch-account and logout methods each replace the one
 * login callback on the EGSDK singleton, so whichever of them ran last decides how later login
 * results are reported. A missing key throws JSONException, which each method catches itself, so
 * that request goes no further.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.easyndk.classes.AndroidNDKHelper;
import com.enjoyfun.kingdoms.R;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.firebase.Firebase;
import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.util.ObbHelper;
import com.util.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cocos2dxSdk {

    /**
     * The activity given to the constructor and used for the whole object's life. It serves
     * permission settings, OBB checks, package lookup, starting activities and reading resources.
     */
    private final Activity mContext;

    /**
     * initData runs before this object is registered as the receiver, so its setup is done first.
     */
    public Cocos2dxSdk(Activity context){
        this.mContext = context;
        initData();
        AndroidNDKHelper.SetNDKReciever(this);
    }

    private void initData() {
    }

    public void onPause() {}

    public void onResume() {}

    public void onDestroy() {}



    public void oneKeyShare(int plat, String trackingImage) {

    }

    public void notifyLoginGame(JSONObject args) {
        String roleId;
        int serverId;
        String account;
        int accountType;
        try {
            roleId = args.getString("roleId");
            serverId = args.getInt("serverId");
            account = args.getString("account");
            accountType = args.getInt("accountType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is ignored. The settings screen is opened through PermissionUtil using the
     * stored activity.
     */
    public void openPermissionSetting(JSONObject js){
        PermissionUtil.openOpermissionSetting(mContext);
    }

    /**
     * Reads the keys okCbstr (spelled this way) and backStr, then installs the login callback
     * before calling login(). Code 0 sends okCbStr with the uid, the token and three 0/1 flags.
     * Codes 1 and 2 send backStr. Code 3 goes to a fixed script function. Any other code sends
     * nothing.
     */
    public void enjoyfunLogin(JSONObject obj) {
        String okCbStr;
        String backStr;

        try {
            okCbStr = obj.getString("okCbstr");
            backStr = obj.getString("backStr");
            EGSDK.getInstance().setLoginCallback(new EGSDK.LoginCallback() {
                @Override
                public void onLoginResult(int code, EGSDK.UserInfo user) {
                    System.out.println("get code:"+ code);
                    if (code == 0) {
                        String cp_uid = user.cp_uid;
                        String cp_token = user.cp_token;
                        int is_account_bound = user.is_account_bound ? 1 : 0;
                        int is_email_bound = user.is_email_bound ? 1 : 0;
                        // This flag is 1 only when bound_type_list contains the entry "EG".
                        int is_bound = user.bound_type_list.contains("EG") ? 1 : 0;
                        // With okCbStr "onOk", uid "u1" and token "t1", and with the account
                        // bound, the email not bound and "EG" in the list, this yields onOk("u1",
                        // "t1", 1, 0, 1).
                        String cbStr = String.format("%s(\"%s\", \"%s\", %d, %d, %d)", okCbStr, cp_uid, cp_token, is_account_bound, is_email_bound, is_bound);
                        AndroidNDKHelper.SendMessage(cbStr);

                    } else if (code == 1) {
                        // Code 1 gives, for example, back("1"). The number is quoted, so the
                        // script side receives a string.
                        String cbStr = String.format("%s(\"%d\")", backStr, code);
                        AndroidNDKHelper.SendMessage(cbStr);
                    } else if (code == 2) {
                        String cbStr = String.format("%s(\"%d\")", backStr, code);
                        AndroidNDKHelper.SendMessage(cbStr);
                    } else if (code == 3) {
                        // Code 3 ignores both supplied names and always calls
                        // LOGIN_ANDROID_ENJOY_FUN.onLogout.
                        String cbStr = String.format("%s(\"%d\")", "LOGIN_ANDROID_ENJOY_FUN.onLogout", code);
                        AndroidNDKHelper.SendMessage(cbStr);
                    }
                }
            });
            EGSDK.getInstance().login();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback has the same shape as in enjoyfunLogin, except that code 3 goes to backStr like
     * codes 1 and 2. The callback stays installed after switchAccount(), so later login results
     * are reported this way too.
     */
    public void enjoyfunSwitchAccount(JSONObject obj) {
        String okCbStr;
        String backStr;
        try {
            okCbStr = obj.getString("okCbstr");
            backStr = obj.getString("backStr");
            EGSDK.getInstance().setLoginCallback(new EGSDK.LoginCallback() {
                @Override
                public void onLoginResult(int code, EGSDK.UserInfo user) {
                    System.out.println("get code:"+ code);
                    if (code == 0) {
                        String cp_uid = user.cp_uid;
                        String cp_token = user.cp_token;
                        int is_account_bound = user.is_account_bound ? 1 : 0;
                        int is_email_bound = user.is_email_bound ? 1 : 0;
                        int is_bound = user.bound_type_list.contains("EG") ? 1 : 0;
                        String cbStr = String.format("%s(\"%s\", \"%s\", %d, %d, %d)", okCbStr, cp_uid, cp_token, is_account_bound, is_email_bound, is_bound);
                        AndroidNDKHelper.SendMessage(cbStr);
                    } else if (code == 1) {
                        String cbStr = String.format("%s(\"%d\")", backStr, code);
                        AndroidNDKHelper.SendMessage(cbStr);
                    } else if (code == 2) {
                        String cbStr = String.format("%s(\"%d\")", backStr,code);
                        AndroidNDKHelper.SendMessage(cbStr);
                    } else if (code == 3) {
                        String cbStr = String.format("%s(\"%d\")", backStr,code);
                        AndroidNDKHelper.SendMessage(cbStr);
                    }
                }
            });
            EGSDK.getInstance().switchAccount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the login callback with one that reacts only to code 3 and sends cbStr("3"). After
     * this, a login result with any other code sends nothing until enjoyfunLogin or
     * enjoyfunSwitchAccount installs its own callback again.
     */
    public void enjoyfunLogout(JSONObject obj) {
        String okStr;
        try {
            okStr = obj.getString("cbStr");
            EGSDK.getInstance().setLoginCallback(new EGSDK.LoginCallback() {
                @Override
                public void onLoginResult(int code, EGSDK.UserInfo user) {
                    System.out.println("get code:" + code);
                    if (code == 3) {
                        String cbStr = String.format("%s(\"%d\")", okStr, code);
                        AndroidNDKHelper.SendMessage(cbStr);
                    }
                }
            });
            EGSDK.getInstance().egLogout();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the script keys onto EGSDK field names: productId to goods_id, productName to
     * goods_name, roleId to role_id, severId (spelled this way) to server_id and orderId to
     * pay_description. notify_cp_url is stored with a null value. If any of the six keys, okCbStr
     * included, is missing, pay is never called.
     */
    public void launchSdkPay(JSONObject obj) {
        try {
            Map<String, String> info = new HashMap<>();
            String orderId = obj.getString("orderId");
            String productId = obj.getString("productId");
            String roleId = obj.getString("roleId");
            String severId = obj.getString("severId");
            String productName = obj.getString("productName");
            final String okCbStr = obj.getString("okCbStr");

            info.put("goods_id", productId);
            info.put("goods_name", productName);
            info.put("role_id", roleId);
            info.put("server_id", severId);
            info.put("pay_description", orderId);
            info.put("notify_cp_url", null);

            EGSDK.getInstance().pay(info, new EGSDK.PayCallback() {
                @Override
                public void onPayResult(int code) {
                    // %s with an int prints the decimal value, so okCbStr "onPay" with code 0
                    // gives onPay(0). Unlike the login replies, the number is unquoted.
                    String cbStr = String.format("%s(%s)", okCbStr, code);
                    AndroidNDKHelper.SendMessage(cbStr);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bindType to EGSDK.bindingUser. Only codes 0 and 4 are reported, as
     * okCbStr(code,account,email,EG) with 0/1 flags, for example onBind(4,1,1,0). Any other code
     * sends no reply to the script side.
     */
    public void bindingUser(JSONObject obj) {
        try {
            String bindType = obj.getString("bindType");
            final String okCbStr = obj.getString("okCbStr");
            EGSDK.getInstance().bindingUser(bindType, new EGSDK.BindindCallback() {
                @Override
                public void onBindResult(int code, EGSDK.UserInfo userInfo) {
                    if (code == 0 || code == 4) {

                        int is_account_bound = userInfo.is_account_bound ? 1 : 0;
                        int is_email_bound = userInfo.is_email_bound ? 1 : 0;
                        int is_bound = userInfo.bound_type_list.contains("EG") ? 1 : 0;
                        String cbStr = String.format("%s(%d,%d,%d,%d)", okCbStr, code,is_account_bound,is_email_bound,is_bound);
                        AndroidNDKHelper.SendMessage(cbStr);
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns a string flag rather than a boolean. It is "1" when ObbHelper finds a file matching
     * the main flag, version and size, and "0" otherwise. A missing key also yields "0" with no
     * log, so bad arguments and an absent file look the same to the caller.
     */
    public String isObbFileExist(JSONObject jo){
        String result = "0";
        try {

            boolean isMain = jo.getBoolean("isMain");
            int fileVersion = jo.getInt("fileVersion");
            long fileSize = jo.getLong("fileSize");

            boolean isObbFileExist = ObbHelper.isObbFileExist(mContext, isMain, fileVersion, fileSize);
            if(isObbFileExist){
                result = "1";
            }

        } catch (JSONException e) {

        }

        return result;
    }

    /**
     * Passes the target path and the same file identity used by isObbFileExist to ObbHelper.
     * Nothing is sent back from here.
     */
    public void unzipObbFile(JSONObject jo){
        try {
            String path = jo.getString("path");
            boolean isMain = jo.getBoolean("isMain");
            int fileVersion = jo.getInt("fileVersion");
            long fileSize = jo.getLong("fileSize");

            ObbHelper.unzipObbFile(mContext, path, isMain, fileVersion, fileSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current token synchronously. When it is null nothing is sent, so the script gets
     * no reply from this call. With cb "onToken" and token "abc", the message is onToken("abc").
     */
    public void getFirebaseToken(JSONObject obj) {
        try {
            String cb = obj.getString("cbStr");
            String token = FirebaseInstanceId.getInstance().getToken();
            if(null != token) {
                String cbStr = String.format("%s(\"%s\")", cb, token);
                AndroidNDKHelper.SendMessage(cbStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The topic comes from the key topicStr. The result of the subscription is not observed here.
     */
    public void subscribeToTopic(JSONObject obj) {
        try {
            String topic = obj.getString("topicStr");
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is ignored.
     */
    public void openUserCenter(JSONObject obj) {
        EGSDK.getInstance().openUCenter();
    }

    /**
     * Mirrors subscribeToTopic. The result of the unsubscription is not observed here.
     */
    public void unsubscribeFromTopic(JSONObject obj) {
        try {
            String topic = obj.getString("topicStr");
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jumpToFacebook(JSONObject obj) {
        try {
            String url = obj.getString("url");
            Uri webpage = Uri.parse(url);
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = mContext.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo != null && applicationInfo.enabled) {
                //facebook app is installed
                webpage = Uri.parse("fb://facewebmodal/f?href=" + url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // startActivity throws ActivityNotFoundException when nothing can handle the intent,
            // and that exception is not caught here.
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event with an empty value map, using the application context from FacebookSdk
     * instead of mContext.
     */
    public void doTrackingEventAF(JSONObject obj) {
        try {
            String eventName = obj.getString("eventName");
            Log.d("appsflyer tracking:",eventName);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), eventName, eventValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the event only when the channel id string resource equals "104". For any other channel
     * the eventName key is never read, so a missing key raises no error.
     */
    public void doTrackingEventFB(JSONObject obj) {
        try {
            String channelId = mContext.getResources().getString(R.string.enjoyfun_channel_id);
            if(channelId.equals("104")){
                String eventName = obj.getString("eventName");
                Log.d("facebook tracking:",eventName);
                Fb.getInstance().logEvent(eventName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same channel check as doTrackingEventFB, but logs the event as a Firebase custom
     * event.
     */
    public void doTrackingEventFirebase(JSONObject obj) {
        try {
            String channelId = mContext.getResources().getString(R.string.enjoyfun_channel_id);
            if(channelId.equals("104")){
                String eventName = obj.getString("eventName");
                Log.d("firebase tracking:",eventName);
                Firebase.getInstance().logCustomEvent(eventName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
