package com.onestore.iap.api;

import android.app.Activity;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for OneStore's in-app purchase: it answers unpaid, unless a test's own call to
 * setPaying has set it to pay; then it answers the purchase that was asked for.
 */
public class PurchaseClient {
    private static boolean paying;

    public interface Listener {
        /**
         * The purchase's transaction id and receipt, both null when unpaid.
         */
        void onResult(String txid, String receipt);
    }

    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public static void launchPurchaseFlow(Activity activity, String productId, String payload, Listener listener) {
        System.out.println("onestore: buy " + productId + " for " + payload + (paying ? ": paid" : ": unpaid"));
        if (!paying) {
            listener.onResult(null, null);
            return;
        }
        try {
            String txid = "TX" + UUID.randomUUID();
            String receipt = new JSONObject().put("txid", txid).put("productId", productId)
                    .put("payload", payload).toString();
            listener.onResult(txid, receipt);
        } catch (Exception e) {
            listener.onResult(null, null);
        }
    }
}
