/*
 * Builds parameter maps for the SDK's account, login, binding, payment, ad and config endpoints,
 * signs them with EGUtil.getMd5Sign and sends them over HTTP. Most methods queue their work with
 * EGTurAsyncTask.runAsyncParallel, then parse the reply and pass it to a callback on that same
 * thread. Two generic helpers, doReqForEGNetCall and doReqForEGNetCallWithDeviceId, run the GET or
 * POST and parse the reply into a NetworkResult for an EGNetCallBack. The login flows parse into
 * EGUserInfo and store it in EGLoginMgr.mUserInfo before calling back. Shared state is read from
 * EGSDKImpl (user info, app id, channel id), EGPayMgr.mPayInfo and OnestorePay.mOnePayinfo, and
 * written to EGLoginMgr, EGPayMgr.mPurchase and EGLoginBindMgr.mBindInfo. In every request the
 * sign is computed after all other keys are in the map and is put last, so it never covers itself.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.rensara.event.EGEvent;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.pay.gp.Purchase;
import com.rensara.sdk.pay.os.OnestorePay;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGHttpUtil.Method;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGTurAsyncTask;
import com.rensara.utils.EGUtil;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton with no per-request fields; each method builds a fresh params map, so
 * concurrent requests share only the global managers they read or write.
 */
public class NetWorkMgr {
    /**
     * Created lazily by getInstance on first use and kept for the life of the process.
     */
    private static NetWorkMgr mInstance = null;

    private static String TAG = "NetWorkMgr";
    /**
     * Error texts for NetworkResult: index 0 is used by networkErr and index 1 by serverErr, so
     * their order must stay as it is.
     */
    private static String[] reasons = new String[]{
            "please check your network",//请检查您的网络连接
            "server is error"//服务器错误
    };
    public static String egpoint = "-100";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetWorkMgr getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkMgr();
        }
        return mInstance;
    }
    /**
     * 请求服务器接口
     *
     * @param method
     * @param url
     * @param params
     * @param callback
     */
    public void doReqForEGNetCall(final Method method, final String url, final Map<String, String> params, final EGNetCallBack callback) {
        // Parsing and the callback both run inside this Runnable, so the callback runs on the
        // thread that runAsyncParallel picks, not on the caller's thread.
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                String reqResult = null;
                NetworkResult networkResult = null;
                // Any method other than GET or POST leaves networkResult null, and then the
                // callback below is never called.
                if (method == Method.GET) {
                    // GET puts params into the query string through pingGetUrl, while POST passes
                    // the map to doPost; each method has its own parser for the reply.
                    String getUrl = EGHttpUtil.pingGetUrl(url, params);
                    reqResult = EGHttpUtil.doGet(getUrl);
                    networkResult = EGParserJson.parserGetResult(reqResult);
                } else if (method == Method.POST) {
                    reqResult = EGHttpUtil.doPost(url, params);
                    networkResult = EGParserJson.parserPostJson(reqResult);
                }
                EGUtil.log(TAG, "doReqForEGNetCall " + url + " " + reqResult);
                // A null callback is allowed. The callback is skipped when parsing gave no result,
                // and it receives the parsed code twice: as an argument and inside the result.
                if (callback != null && networkResult != null) {
                    callback.onResult(networkResult.code, networkResult);
                }
            }
        });
    }
    /**
     * 请求服务器接口,信息中添加了device_id 和sign
     *
     * @param method
     * @param url
     * @param params
     * @param callback
     */
    public void doReqForEGNetCallWithDeviceId(final Method method, final String url, final Map<String, String> params, final EGNetCallBack callback) {
        // Same flow as doReqForEGNetCall, but device_id and sign are added to the caller's map
        // here, on the worker thread, so the caller must not add its own sign first.
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                // Must come before building the URL or body, otherwise device_id and sign would
                // not be sent; the caller's map is changed in place.
                addDeveiceIdAndSign(params);
                String reqResult = null;
                NetworkResult networkResult = null;
                if (method == Method.GET) {
                    String getUrl = EGHttpUtil.pingGetUrl(url, params);
                    reqResult = EGHttpUtil.doGet(getUrl);
                    networkResult = EGParserJson.parserGetResult(reqResult);
                } else if (method == Method.POST) {
                    reqResult = EGHttpUtil.doPost(url, params);
                    networkResult = EGParserJson.parserPostJson(reqResult);
                }
                EGUtil.log(TAG, "doReqForEGNetCall " + url + " " + reqResult);
                if (callback != null && networkResult != null) {
                    callback.onResult(networkResult.code, networkResult);
                }
            }
        });
    }

    /**
     * 添加device_id并生成签名
     *
     * @param params
     */
    private void addDeveiceIdAndSign(Map<String,String> params){
        // The Activity comes from EGSDKImpl, not from a parameter, so EGSDKImpl must be
        // initialised before any request that uses this helper.
        Activity context=EGSDKImpl.getInstance().getContext();
        // A NullPointerException at any step is printed and swallowed; the request still goes out,
        // without sign and perhaps without device_id.
        try{
            params.put("device_id",EGUtil.getAdvertiseIdInThread(context));
            // The sign covers every key already in the map, including device_id just added; it is
            // computed before the sign key exists, so the sign is not part of its own input.
            String sign =EGUtil.getMd5Sign(params);
            params.put("sign", sign);
        }catch(NullPointerException e){
            e.printStackTrace();
        }

    }

    /**
     * 获取服务端充值时的EG点数和价格
     *
     * @param callBack
     */
    public void doRequestEGPointAndPrice(EGNetCallBack callBack) {
        // Fetches point and price data for the current purchase. mPayInfo is dereferenced without
        // a check, so EGPayMgr must have filled it before this call.
        EGUtil.log(TAG, "doRequestEGPointAndPrice.........");
        Map<String, String> payInfo = EGPayMgr.getInstance().mPayInfo;
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // uid and access_token are sent only when a user is logged in; otherwise the sign covers
        // good_id alone.
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        // The request key is good_id while the value is read from the goods_id key of mPayInfo; a
        // missing key sends a null value.
        params.put("good_id", payInfo.get("goods_id"));
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.GET, "https://sdk-api.example/gamepaysdk/eg_pay/pre_data", params, callBack);
    }

    /**
     * 获取订单号
     *
     * @param order_type
     * @param callback
     */
    public void doGetPurchaseOrderId(String order_type, EGNetCallBack callback) {
        // Creates a purchase order on the server from the current user and EGPayMgr.mPayInfo; the
        // parsed reply goes to the callback through the device-id helper.
        EGUtil.log(TAG, "doGetPurchaseOrderId ......");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> info = EGPayMgr.getInstance().mPayInfo;
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("cp_uid", userInfo.uid);
        }
        params.put("order_type", order_type);
        // Each value from mPayInfo is copied as is, so a missing key becomes a null value in the
        // request; goods_count is always "1".
        params.put("role_id", info.get("role_id"));
        params.put("goods_id", info.get("goods_id"));
        params.put("goods_count", "1");
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("app_platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("os", "android ");
        params.put("phone_model", EGUtil.getLocalInfo());
        params.put("pay_description", info.get("pay_description"));
        params.put("server_id", info.get("server_id"));
        params.put("notify_cp_url", info.get("notify_cp_url"));

        // access_token is put before the helper is called, so the sign computed inside
        // doReqForEGNetCallWithDeviceId covers it as well.
        if (userInfo != null) {
            params.put("access_token", userInfo.token);
        }
        doReqForEGNetCallWithDeviceId(Method.POST, "https://sdk-api.example/gamepaysdk/purchase_order/create", params, callback);
    }

    /**
     * 使用EG点支付订单
     *
     * @param orderId
     * @param pwd
     * @param callback
     */
    public void doResumeEGPoint(String orderId, String pwd, EGNetCallBack callback) {
        // Pays an existing order with EG points, proven by the user's password; only the order id
        // is logged, not the password.
        EGUtil.log(TAG, "doResumeEGPoint ...... orderId = " + orderId);
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // Without a logged-in user the request carries no uid or access_token; the order,
        // password, app and platform ids are still sent.
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", EGSDKImpl.getInstance().getUserInfo().token);
        }
        params.put("order_id", orderId);
        params.put("password", pwd);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        doReqForEGNetCallWithDeviceId(Method.POST, "https://sdk-api.example/gamepaysdk/pay/sdk/purchase_order/eg_pay", params, callback);
    }

    /**
     * 重置密码
     *
     * @param account
     * @param email
     * @param callback
     */
    public void doChgPwdByEmail(String account, String email, EGNetCallBack callback) {
        // Asks the server to reset the password of the account named by username and email; no
        // session data is sent, so this works before login.
        EGUtil.log(TAG, "doChgPwdByEmail account = " + account + " email=" + email);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("email", email);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        doReqForEGNetCallWithDeviceId(Method.POST, "https://sdk-api.example/gameusersdk/user/email_reset_password", params, callback);
    }

    /**
     * 注册
     *
     * @param username
     * @param password
     * @param callback
     */
    public void doRegister(String username, String password, EGNetCallBack callback) {
        // Creates a new account from username and password. No uid is sent because no session
        // exists yet; os and phone_pattern are both fixed to android.
        EGUtil.log(TAG, "doRegister .....");
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("os", "android");
        params.put("phone_pattern", "android");
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("phone_model", EGUtil.getLocalInfo());
        doReqForEGNetCallWithDeviceId(Method.POST, "https://sdk-api.example/gameusersdk/user/regist", params, callback);
    }

    /**
     * 绑定已有的游客
     *
     * @param username
     * @param password
     * @param callback
     */
    public void doBindingRegister(String username, String password, EGNetCallBack callback) {
        // Registers username and password onto the account of the current session: unlike
        // doRegister it adds the logged-in uid and access_token.
        EGUtil.log(TAG, "doBindingRegister .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // With no user logged in, uid and access_token are left out and the request is the same as
        // a plain registration sent to the bind endpoint.
        if (userInfo != null) {
            params.put("uid", EGSDKImpl.getInstance().getUserInfo().longUid);
            params.put("access_token", EGSDKImpl.getInstance().getUserInfo().token);
        }
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("os", "android");
        params.put("phone_pattern", "android");
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("phone_model", EGUtil.getLocalInfo());

        doReqForEGNetCallWithDeviceId(Method.POST, "https://sdk-api.example/gameusersdk/user/regist_bind", params, callback);
    }

    /**
     * 获取绑定邮箱
     * sign
     * uid
     */
    public void doGetBindEmail(EGNetCallBack callback) {
        // Reads the email bound to the current account with a signed GET. With no user the sign is
        // computed over an empty map.
        EGUtil.log(TAG, "doGetBindEmail .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.GET, "https://sdk-api.example/gameusersdk/email/get", params, callback);
    }

    /**
     * 绑定邮箱
     * uid与签名
     *
     * @param email
     * @param callback
     */
    public void doBindingEmail(String email, EGNetCallBack callback) {
        // Binds an email to the current uid. The sign covers uid and email, and the plain helper
        // is used, so no device_id is added.
        EGUtil.log(TAG, "doBindingEmail .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();

        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("email", email);
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://sdk-api.example/gameusersdk/email/bind", params, callback);
    }

    /**
     * 在工作线程中执行第三方登录
     *
     * @param third_uid
     * @param third_type
     * @param callback
     */
    public void doFastRegister(final String third_uid, final String third_type, final String third_name, final boolean silent, final EGCallback.LoginCallback callback) {
        // Logs in with a third-party id on a worker thread and returns an EGUserInfo instead of a
        // NetworkResult. loginFastGoogle calls this with type "4" and silent false.
        EGUtil.log(TAG, "doFastRegister third_uid=" + third_uid + " third_type=" + third_type + " third_name=" + third_name);

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("third_id", third_uid);
                params.put("third_name", third_name);
                params.put("third_type", third_type);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());
                params.put("client_plat", "android");
                params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

                // Device id and sign are added here rather than through
                // doReqForEGNetCallWithDeviceId, because this method parses the login JSON itself.
                addDeveiceIdAndSign(params);

                String postResult = EGHttpUtil.doPost("https://sdk-api.example/gameusersdk/login/third", params);
                EGUtil.log(TAG, "doFastRegister https://sdk-api.example/gameusersdk/login/third " + postResult);

                // The fields set next assume parserLoginJson returned an object; they tag the
                // result with the third-party id, type and silent flag given by the caller.
                EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);

                fastUserInfo.thirdUid = third_uid;
                fastUserInfo.thirdAccountType = third_type;
                fastUserInfo.silent = silent;

                // With silent true the global login state is left alone and only the callback sees
                // the result; with silent false it is stored whatever code the server returned.
                if (!silent) {
                    EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
                }
                if (callback != null) {
                    callback.onLoginResult(fastUserInfo.code, fastUserInfo);
                }
            }
        });

    }

    /**
     * 登录
     *
     * @param username
     * @param new_pwd
     * @param callback
     */
    public void doLogin(final String username, final String new_pwd, final EGCallback.LoginCallback callback) {
        // Logs in with account name and password on a worker thread; the parsed EGUserInfo is
        // always marked non-silent.
        EGUtil.log(TAG, "doLogin .....");

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_name", username);
                params.put("password", new_pwd);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());
                params.put("client_plat", "android");
                params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);//平台ID

                addDeveiceIdAndSign(params);

                String postResult = EGHttpUtil.doPost("https://sdk-api.example/gameusersdk/login/eg", params);
                EGUtil.log(TAG, "doLogin https://sdk-api.example/gameusersdk/login/eg " + postResult);

                EGUserInfo info = EGParserJson.parserLoginJson(postResult);
                info.silent = false;
                // Stored only on success: code 0 keeps info as the current user, and any other
                // code sets mUserInfo to null, clearing an earlier session as well.
                EGLoginMgr.getInstance().mUserInfo = (info.code == 0 ? info : null);
                if (callback != null)
                    callback.onLoginResult(info.code, info);
            }
        });

    }

//--------------------------------------------login by device-----------------------------------------------

    /**
     * login by device
     *
     * @param callback
     */
    public void loginFastDeviceInternal(final EGCallback.LoginCallback callback) {
        //prepare for one more time login
        EGLoginMgr.getInstance().mUserInfo = null;
        // Guest login. With no saved device id and the advertising-id lookup finished, asks the
        // server for a generated id, saves it and logs in with it as new_device_id; otherwise logs
        // in with the saved id as old_device_id.
        final Context context = EGSDKImpl.getInstance().getContext();
        final String existSaveDeviseId = EGUtil.getAdvertiseIdBySave(context);
        boolean getAdidDone = EGUtil.isGetAdidDone();
        // The else branch is also taken while isGetAdidDone is false, so a saved value that is
        // empty is then passed on as the old id.
        if (TextUtils.isEmpty(existSaveDeviseId) && getAdidDone) {
            getInstance().getFaseLoginGenneId(new EGNetCallBack() {
                @Override
                public void onResult(int code, final NetworkResult result) {
                    // On success the generated id is in result.result. It is saved under
                    // EG_SDK_DEVICEID before the login request so it is kept even if the login
                    // fails.
                    if (code == 0 && result != null) {
                        //save genner id
                        EGFileUtils.saveString(context, EGFileUtils.EG_SDK_DEVICEID, result.result);
                        NetWorkMgr.getInstance().doFastDeviceLogin(null, result.result, callback);
                    } else {
                        // On failure the loading view is dismissed and a toast shows the text that
                        // StateCodeUtil maps from code; the login callback is not called on this
                        // path. The cast works because getContext returns an Activity.
                        UiUtil.dissmissLoading((Activity) context);
                        UiUtil.showToast((Activity) context, StateCodeUtil.getStringByCode((Activity) context, code));
                    }
                }
            });
        } else {
            getInstance().doFastDeviceLogin(existSaveDeviseId, null, callback);
        }
    }

    /**
     * Sends the guest login with either an old or a new device id. When newDeviceid is null, the
     * id from getAdvertiseIdByFastLogin is sent as new_device_id if it is not empty.
     */
    private void doFastDeviceLogin(final String oldDeviceId, final String newDeviceid, final EGCallback.LoginCallback callback) {
        EGUtil.log(TAG, "doFastDeviceLogin .....");

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl jsdk = EGSDKImpl.getInstance();
                Map<String, String> params = new HashMap<>();
                params.put("app_id", jsdk.getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());
                params.put("client_plat", "android");
                params.put("app_channel", jsdk.CHANNEL_ID);

                if (oldDeviceId != null)
                    params.put("old_device_id", oldDeviceId);

                if (newDeviceid != null)
                    params.put("new_device_id", newDeviceid);
                else {
                    String advertiseIdByFastLogin = EGUtil.getAdvertiseIdByFastLogin(EGSDKImpl.getInstance().getContext());
                    if (!TextUtils.isEmpty(advertiseIdByFastLogin))
                        params.put("new_device_id", advertiseIdByFastLogin);
                }
                // Signed directly without addDeveiceIdAndSign, so this request has no device_id
                // key; only the old_device_id and new_device_id keys identify the device.
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);

                String postResult = EGHttpUtil.doPost("https://sdk-api.example/gameusersdk/login/android/device/v2", params);
                EGUtil.log(TAG, "doFastDeviceLogin https://sdk-api.example/gameusersdk/login/android/device/v2 " + postResult);

                EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);

                // thirdUid takes the new id when one is given, otherwise the old id; for example
                // old "a" and new null gives "a". Type "1" marks device login.
                if (oldDeviceId != null)
                    fastUserInfo.thirdUid = oldDeviceId;
                if (newDeviceid != null) fastUserInfo.thirdUid = newDeviceid;
                fastUserInfo.thirdAccountType = "1";
                fastUserInfo.silent = false;

                // Stored as the current user whatever the code, unlike doLogin, which stores only
                // on code 0.
                EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
                if (callback != null)
                    callback.onLoginResult(fastUserInfo.code, fastUserInfo);
            }
        });
    }

//--------------------------------------------login by FB-----------------------------------------------

    /**
     * 使用facebook内部登录
     *
     * @param tmpLoginCallback
     */
    public void loginFastFbInternal(final EGCallback.LoginCallback tmpLoginCallback) {
        //prepare for one more time login
        EGLoginMgr.getInstance().mUserInfo = null;
        // Facebook login. Success needs code 0, a non-null info and a non-empty Btoken. The token
        // is read from static members of FbUserInfo, not from info, and is sent as the third-party
        // id.
        Fb.getInstance().login(false, new Fb.LoginCallback() {
            @Override
            public void onLoginResult(Fb.FbUserInfo info, int code) {
                EGUtil.log(TAG, "loginFb result:" + code);
                if (code == 0 && info != null && Fb.FbUserInfo.getBtoken() != null && Fb.FbUserInfo.getBtoken().length() > 0) {
                    EGEvent.getInstance().logEgEvent(48);
                    String uid = Fb.FbUserInfo.getBtoken();
                    doFbRegister(uid, Fb.FbUserInfo.FbId, Fb.FbUserInfo.Name, tmpLoginCallback);
                } else {
                    // Every failure reaches the caller as code 2 with null info; tmpLoginCallback
                    // is called without a null check, so it must not be null.
                    tmpLoginCallback.onLoginResult(2, null);
                }
            }
        });
    }

    /**
     * @param third_uid
     * @param callback
     */
    private void doFbRegister(final String third_uid, final String fb_id, final String third_name, final EGCallback.LoginCallback callback) {
        // Facebook login request. Like doFastRegister, but it also sends fb_id and marks the
        // result type "2" and non-silent.
        EGUtil.log(TAG, "doFbRegister third_uid=" + third_uid + " third_name=" + third_name);
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("third_id", third_uid);
                params.put("third_name", third_name);
                params.put("fb_id", fb_id);
                params.put("client_plat", "android");
                params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());

                addDeveiceIdAndSign(params);
                String postResult = EGHttpUtil.doPost("https://sdk-api.example/gameusersdk/login/fb", params);
                EGUtil.log(TAG, "doFbRegister https://sdk-api.example/gameusersdk/login/fb " + postResult);
                EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);
                fastUserInfo.thirdUid = third_uid;
                fastUserInfo.thirdAccountType = "2";//FB login
                fastUserInfo.silent = false;
                // Stored as the current user whatever the server code, just as in the device
                // login.
                EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
                if (callback != null)
                    callback.onLoginResult(fastUserInfo.code, fastUserInfo);
            }
        });
    }

//--------------------------------------------login by Gp-----------------------------------------------

    public void loginFastGoogle(final EGCallback.LoginCallback tmpLoginCallback) {
        // Google login. Success needs code 0 and a non-empty id, which is taken from the
        // gpUserInfo instance, while the display name comes from the static GpUserInfo.Name.
        EGUtil.log(TAG, "loginFastGoogle....");
        //prepare for one more time login
        EGLoginMgr.getInstance().mUserInfo = null;

        Gp.getInstance().login(false, new Gp.GpLoginCallback() {
            @Override
            public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int code) {

                if (code == 0 && gpUserInfo != null && gpUserInfo.getId() != null && gpUserInfo.getId().length() > 0) {
                    EGEvent.getInstance().logEgEvent(51);
                    String uid = gpUserInfo.getId();
                    EGUtil.log(TAG, "uid = " + uid);
                    // Type "4" with silent false, so doFastRegister stores the parsed user in
                    // EGLoginMgr before calling back.
                    doFastRegister(uid, "4", Gp.GpUserInfo.Name, false, tmpLoginCallback);

                } else {
                    tmpLoginCallback.onLoginResult(2, null);
                }
            }
        });
    }

    /**
     * Verifies a Google Play purchase on the server. Unlike most methods here it does not queue
     * the work: it blocks the calling thread through the POST and parse and returns parserGGJson's
     * result directly.
     */
    public boolean handleGGPayByServer(Purchase purchase, Activity fromActivity) {
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // The original purchase JSON and its signature are sent together so the server can check
        // the receipt; the uid and token of a logged-in user are added when present.
        params.put("signed_data", purchase.getOriginalJson());
        params.put("google_signature", purchase.getSignature());
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        addDeveiceIdAndSign(params);
        String result = EGHttpUtil.doPost("https://sdk-api.example/gamepaysdk/pay/sdk/google_pay", params);
        EGUtil.log(TAG, "handleGGPayByServer .... https://sdk-api.example/gamepaysdk/pay/sdk/google_pay---->" + result);
        boolean parserGGJson = EGParserJson.parserGGJson(result, fromActivity);
        return parserGGJson;
    }

    /**
     * Fetches the SDK config and hands the raw reply to parserSyncCfg with the given Activity; no
     * callback exists, so results take effect only through that parser.
     */
    public void doGetSyncCfg(final String platform_id, final String imei, final String appId, final Activity mActivity) {
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", appId);
                params.put("platform_id", platform_id);
                params.put("version", "1");//sdkVersion
                params.put("os", "android");
                // device_id comes from the caller's imei argument here, not from
                // addDeveiceIdAndSign; version is fixed to "1".
                params.put("device_id", imei);
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String syncCfgResult = EGHttpUtil.doPost("https://sdk-api.example/gameusersdk/param/confirm", params);
                EGUtil.log(TAG, "syncCfg https://sdk-api.example/gameusersdk/param/confirm " + syncCfgResult);
                EGParserJson.parserSyncCfg(syncCfgResult, mActivity);
            }
        });
    }

    /**
     * Fetches the Google key with a signed GET; the sign is added before pingGetUrl, so it goes
     * into the query string with the other keys.
     */
    public void doGetGoogleKey(final String platform_id, final String deviceid, final String appId, final Activity mActivity) {
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("platform_id", platform_id);
                params.put("device_id", deviceid);
                params.put("app_id", appId);
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String webUrl = EGHttpUtil.pingGetUrl("https://sdk-api.example/gamepaysdk/google_key/get", params);

                String googleKeyResult = EGHttpUtil.doGet(webUrl);
                EGUtil.log(TAG, "syncGetKey " + webUrl + " GoogleKey json " + googleKeyResult);
                EGParserJson.parserGoogleKeyJson(googleKeyResult, mActivity);
            }
        });
    }

    /**
     * Looks up a ONE store product by goods id with a signed GET and reports it through the
     * purchase callback.
     */
    public void getOnestoreGoods(final String goods_id, final EGPayMgr.PurchaseCallback callback) {
        EGUtil.log(TAG, "getOnestoreGoods .....");

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("good_id", goods_id);
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String getOSGoodsUrl = EGHttpUtil.pingGetUrl("https://sdk-api.example/gamepaysdk/one_store/good", params);
                String result = EGHttpUtil.doGet(getOSGoodsUrl);

                EGUtil.log(TAG, "get1storeGoods https://sdk-api.example/gamepaysdk/one_store/good " + result);

                // The code on the parsed purchase is dereferenced without a check. On code 0 the
                // purchase becomes EGPayMgr.mPurchase; any other code clears it to null.
                EGPayMgr.Purchase purchase = EGParserJson.parserPurchaseJson(result);

                EGPayMgr.getInstance().mPurchase = (purchase.code == 0 ? purchase : null);
                if (callback != null)
                    callback.onPurchaseResult(purchase.code, purchase);
            }
        });
    }

    /**
     * 处理支付OS支付订单对EG服务器的通知
     *
     * @param callback
     */
    public void handleOSPayByEG(final EGNetCallBack callback) {
        // Reports a finished ONE store payment. The order id comes from EGPayMgr.mPayInfo and txid
        // and receipt from OnestorePay.mOnePayinfo, so both maps must be filled first.
        EGUtil.log(TAG, "handleOSPayByEG .....");

        Map<String, String> info = EGPayMgr.getInstance().mPayInfo;
        Map<String, String> mOnePayinfo = OnestorePay.getInstance().mOnePayinfo;
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", info.get("order_id"));
        params.put("txid", mOnePayinfo.get("txid"));
        params.put("digital_receipt", mOnePayinfo.get("receipt"));
        // The map carries two app ids: the ONE store app id under one_store_appid and the SDK app
        // id under appid.
        params.put("one_store_appid", EGSDKImpl.getInstance().OS_APPID);
        params.put("appid", EGSDKImpl.getInstance().getAppId());
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://sdk-api.example/gamepaysdk/one_store", params, callback);
    }


    /**
     * Fetches ad data with a signed GET on a worker thread; the callback receives the parsed
     * AdvInfo and its code.
     */
    public void getAdvertiseData(final EGCallback.AdvCallback callback) {
        EGUtil.log(TAG, "getAdvertiseData......");

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl jsdk = EGSDKImpl.getInstance();
                HashMap<String, String> params = new HashMap<>();
                params.put("app_id", jsdk.getAppId());
                params.put("app_channel", jsdk.CHANNEL_ID);
                params.put("client_plat", "android");
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);

                String getAdvUrl = EGHttpUtil.pingGetUrl("https://sdk-api.example/gameusersdk/ad/get", params);
                String result = EGHttpUtil.doGet(getAdvUrl);
                EGUtil.log(TAG, "https://sdk-api.example/gameusersdk/ad/get " + result);
                AdvInfo advInfo = EGParserJson.parseAdvJson(result);
                if (callback != null)
                    callback.onAdvResult(advInfo.getCode(), advInfo);
            }
        });
    }

    /**
     * 获取游戏内活动充值页
     *
     * @param jsonString
     * @param callBack
     */
    public void doGetPage(final String jsonString, final EGCallback.ActCallBack callBack) {
        // Asks the server for an activity page URL. jsonString is sent whole as the value of the
        // params key, plus the session token when a user is logged in.
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("params", jsonString);
                EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
                if (userInfo != null) {
                    params.put("token", userInfo.token);
                }
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String getResult = EGHttpUtil.doPost("https://sdk-api.example/gameusersdk/activity/gene_url", params);
                EGUtil.log(TAG, "https://sdk-api.example/gameusersdk/activity/gene_url..." + getResult);
                ActInfo actInfo = EGParserJson.parseActPage(getResult);
                // Only the code and URL from ActInfo reach the callback; the URL may be whatever
                // the parser leaves when the code reports failure.
                int code = actInfo.getCode();
                String acturl = actInfo.getUrl();
                if (callBack != null)
                    callBack.getActUrl(code, acturl);
            }
        });
    }

    /**
     * 审核
     */
    public void checkAudit(EGNetCallBack callback) {
        // Asks whether the app is in review, using only app id and platform; the parsed reply goes
        // to the callback through the plain helper.
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("client_plat", "android");
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://sdk-api.example/gameusersdk/app/in_review", params, callback);
    }

// =================================================== bind =========================================================

    /**
     * 获取用户绑定信息
     */
    public void doGetBindInfo(final EGCallback.BindInfoCallback callback) {
        // Fetches the third-party bindings of the current uid with a signed GET on a worker
        // thread.
        EGUtil.log(TAG, "doGetBindInfo....");

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
                Map<String, String> params = new HashMap<String, String>();
                if (userInfo != null) {
                    params.put("uid", userInfo.longUid);
                }
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String pingGetUrl = EGHttpUtil.pingGetUrl("https://sdk-api.example/gameusersdk/bind/info", params);
                String getResult = EGHttpUtil.doGet(pingGetUrl);
                EGUtil.log(TAG, "doGetBindInfo..https://sdk-api.example/gameusersdk/bind/inforesult " + getResult);
                BindInfo bindInfo = EGParserJson.parseBindInfoJson(getResult);

                // On code 0 the parsed info is cached in EGLoginBindMgr.mBindInfo; any other code
                // clears the cache to null before the callback runs.
                EGLoginBindMgr.getInstance().mBindInfo = (bindInfo.getCode() == 0 ? bindInfo : null);

                if (callback != null)
                    callback.onBindInfoResult(bindInfo.getCode(), bindInfo);
            }
        });

    }

    /**
     * 解绑第三方
     */
    public void doRemoveThirdBind(String third_type, EGNetCallBack callback) {
        // Removes one binding for the current uid. In this class third_type "2" is used for
        // Facebook and "4" for Google.
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("third_type", third_type);
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://sdk-api.example/gameusersdk/bind/rm", params, callback);
    }

    /**
     * 绑定第三方
     */
    private void doThirdBind(String third_id, String third_type, String third_name, EGNetCallBack callback) {
        // Sends a bind request for the current uid; doBindFb and doBindGp call it after their
        // login steps succeed.
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("third_id", third_id);
        params.put("third_type", third_type);
        params.put("third_name", third_name);
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://sdk-api.example/gameusersdk/bind/third", params, callback);
    }

    /**
     * 绑定Facebook
     */
    public void doBindFb(final EGNetCallBack callback) {
        // Binds Facebook to the current account, with the same success test as loginFastFbInternal
        // but no event logged; the token becomes third_id with type "2".
        Fb.getInstance().login(false, new Fb.LoginCallback() {
            @Override
            public void onLoginResult(Fb.FbUserInfo info, int code) {
                EGUtil.log(TAG, "loginFb result:" + code);
                if (code == 0 && info != null && Fb.FbUserInfo.getBtoken() != null && Fb.FbUserInfo.getBtoken().length() > 0) {
                    String uid = Fb.FbUserInfo.getBtoken();
                    doThirdBind(uid, "2", Fb.FbUserInfo.Name, callback);
                } else {
                    // Failure is reported as code 2 with a null NetworkResult, so callback must be
                    // non-null and its onResult must accept a null result.
                    callback.onResult(2, null);
                }

            }
        });
    }


    /**
     * 绑定Google
     */
    public void doBindGp(final EGNetCallBack tmpCallback) {
        // Binds Google to the current account: the Google id becomes third_id with type "4"; a
        // failed login gives code 2 and a null result.
        EGUtil.log(TAG, "loginFastGoogle....");

        Gp.getInstance().login(false, new Gp.GpLoginCallback() {
            @Override
            public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int code) {

                if (code == 0 && gpUserInfo != null && gpUserInfo.getId() != null && gpUserInfo.getId().length() > 0) {
                    String uid = gpUserInfo.getId();
                    EGUtil.log(TAG, "uid = " + uid);
                    doThirdBind(uid, "4", Gp.GpUserInfo.Name, tmpCallback);
                } else {
                    tmpCallback.onResult(2, null);

                }
            }
        });
    }

    /**
     * 校验onestore订单的合法性
     */
    public void doCheckOneOderid(final String oderIds, final EGCallback.CheckOneOrderCallback oneOrderCallback) {
        // Sends a list of ONE store order ids as one string with the ONE store app id, and passes
        // the parsed map to the callback.
        EGUtil.log(TAG, "doCheckOneOderid....");
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_ids", oderIds);
                params.put("one_store_app_id", EGSDKImpl.getInstance().OS_APPID);
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String checkResult = EGHttpUtil.doPost("https://sdk-api.example/gamepaysdk/one_store/check", params);
                EGUtil.log(TAG, "https://sdk-api.example/gamepaysdk/one_store/checkget result.." + checkResult);
                Map<String, Boolean> checkOrderMap = EGParserJson.parseCheckOrderJson(checkResult);

                // size() is called without a null check, so parseCheckOrderJson must return a map,
                // even when it is empty.
                EGUtil.log(TAG, "get parsre map.." + checkOrderMap.size());
                if (oneOrderCallback != null) {
                    oneOrderCallback.onCheckOsResult(checkOrderMap);
                }
            }
        });
    }

    /**
     * 获取FB用户对应的CPUID
     */
    public void doGetUidFromFB(final String fbids, final EGCallback.GetFbCPUidCallback uidCallback) {
        // Maps Facebook ids, sent as one string, to the game's uids for this app; the parsed map
        // goes to the callback as is.
        EGUtil.log(TAG, "doGetUidFromFB....");
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fb_ids", fbids);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String checkResult = EGHttpUtil.doPost("https://sdk-api.example/gameusersdk/login/cp_uid", params);
                EGUtil.log(TAG, "https://sdk-api.example/gameusersdk/login/cp_uidget result.." + checkResult);
                Map<String, String> fbUidMap = EGParserJson.parseGetFbCpUid(checkResult);
                EGUtil.log(TAG, "get parsre map.." + fbUidMap.size());
                if (uidCallback != null) {
                    uidCallback.onGetUidResult(fbUidMap);
                }

            }
        });
    }

//-----------------------------------------generId----------------------------------

    public void getFaseLoginGenneId(EGNetCallBack callback) {
        // Asks the server to generate a device id for guest login. The map is empty when signed,
        // so sign is the only key sent; loginFastDeviceInternal reads the id from result.result.
        EGUtil.log(TAG, "getFaseLoginGenneId .....");
        HashMap<String, String> params = new HashMap<String, String>();
        String md5Sign = EGUtil.getMd5Sign(params);
        params.put("sign", md5Sign);
        doReqForEGNetCall(Method.POST, "https://sdk-api.example/gameusersdk/login/id/gene", params, callback);
    }

// ======================================= utils ============================================================

    public static class NetworkResult {
        public String result;
        /**
         * Starts at -200, the same code networkErr sets, so a result the parser never updates
         * reads as a network error.
         */
        public int code = -200;

        public void networkErr() {
            code = -200;
            result = reasons[0];
        }

        /**
         * A server failure is code -1 with the second message in reasons.
         */
        public void serverErr() {
            code = -1;
            result = reasons[1];
        }

    }

    /**
     * Gets the parsed code and result. Through the generic helpers code equals result.code, but
     * the Facebook and Google bind paths pass code 2 with a null result.
     */
    public interface EGNetCallBack {
        void onResult(int code, NetworkResult result);
    }

}
