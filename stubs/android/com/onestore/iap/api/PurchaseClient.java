package com.onestore.iap.api;

import android.app.Activity;

/**
 * Stand-in for OneStore's in-app purchase: it answers unpaid, always. Only a test's own code
 * (a Robolectric shadow under src/test) answers paid.
 */
public class PurchaseClient {
    public interface Listener {
        /**
         * The purchase's transaction id and receipt, both null when unpaid.
         */
        void onResult(String txid, String receipt);
    }

    public static void launchPurchaseFlow(Activity activity, String productId, String payload, Listener listener) {
        System.out.println("onestore: buy " + productId + " for " + payload + ": unpaid");
        listener.onResult(null, null);
    }
}
