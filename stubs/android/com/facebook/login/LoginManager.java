package com.facebook.login;

import android.app.Activity;

/**
 * Stand-in for Facebook sign-in: it signs in the Facebook account held on this device
 * (setDeviceAccount), and fails when there is none.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static String deviceId;
    private static String deviceName;

    public interface Callback {
        void onSuccess(String userId, String name);

        void onError(String error);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public static void setDeviceAccount(String id, String name) {
        deviceId = id;
        deviceName = name;
    }

    public void logIn(Activity activity, Callback callback) {
        System.out.println("facebook: logIn " + deviceId);
        if (deviceId == null) {
            callback.onError("no Facebook account on this device");
        } else {
            callback.onSuccess(deviceId, deviceName);
        }
    }
}
