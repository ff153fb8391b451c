package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/**
 * Stand-in for Google sign-in: it signs in the Google account held on this device
 * (setDeviceAccount), and fails when there is none.
 */
public class GoogleSignIn {
    private static String deviceId;
    private static String deviceName;

    public interface Callback {
        void onSuccess(String id, String displayName);

        void onError(String error);
    }

    public static void setDeviceAccount(String id, String name) {
        deviceId = id;
        deviceName = name;
    }

    public static void signIn(Activity activity, Callback callback) {
        System.out.println("google: signIn " + deviceId);
        if (deviceId == null) {
            callback.onError("no Google account on this device");
        } else {
            callback.onSuccess(deviceId, deviceName);
        }
    }
}
