package com.android.billingclient.api;

import android.app.Activity;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Google Play billing: it answers unpaid, unless a test's own call to setPaying
 * has set it to pay; then it answers the purchase that was asked for.
 */
public class BillingClient {
    private static boolean paying;

    public interface Listener {
        /**
         * The purchase's JSON and signature, both null when unpaid.
         */
        void onResult(String originalJson, String signature);
    }

    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static void launchBillingFlow(Activity activity, String productId, String payload, Listener listener) {
        System.out.println("billing: buy " + productId + " for " + payload + (paying ? ": paid" : ": unpaid"));
        if (!paying) {
            listener.onResult(null, null);
            return;
        }
        try {
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", productId).put("developerPayload", payload)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
            listener.onResult(json, Integer.toHexString(json.hashCode()));
        } catch (Exception e) {
            listener.onResult(null, null);
        }
    }
}
