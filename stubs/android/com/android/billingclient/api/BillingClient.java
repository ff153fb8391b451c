package com.android.billingclient.api;

import android.app.Activity;

/**
 * Stand-in for Google Play billing: it answers unpaid, always. Only a test's own code (a
 * Robolectric shadow under src/test) answers paid.
 */
public class BillingClient {
    public interface Listener {
        /**
         * The purchase's JSON and signature, both null when unpaid.
         */
        void onResult(String originalJson, String signature);
    }

    public static void launchBillingFlow(Activity activity, String productId, String payload, Listener listener) {
        System.out.println("billing: buy " + productId + " for " + payload + ": unpaid");
        listener.onResult(null, null);
    }
}
