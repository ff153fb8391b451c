package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry: it keeps the application context that it is given.
 */
public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
