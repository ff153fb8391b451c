/*
 * Two Robolectric shadows that a test names in its @Config. Each replaces its store's static
 * launch method with one that answers the listener at once with a paid result. That result is
 * built from fresh random UUIDs and from the product and payload that were asked for.
 */
package com.enjoyfun.kingdoms;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.onestore.iap.api.PurchaseClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * For tests alone: Robolectric shadows of the store stand-ins (which answer unpaid, always) that
 * pay for the purchase that was asked for.
 */
public class PaidStores {
    @Implements(BillingClient.class)
    public static class PaidBilling {
        @Implementation
        protected static void launchBillingFlow(Activity activity, String productId, String payload,
                                                BillingClient.Listener listener) throws JSONException {
            // orderId is "GPA." plus a random UUID, and purchaseToken is another random UUID, so
            // each call gives a new purchase.
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", productId).put("developerPayload", payload)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
            // The signature is the JSON's hashCode in hex, made with no key; a hash of 0x1f gives
            // "1f".
            listener.onResult(json, Integer.toHexString(json.hashCode()));
        }
    }

    @Implements(PurchaseClient.class)
    public static class PaidOneStore {
        @Implementation
        protected static void launchPurchaseFlow(Activity activity, String productId, String payload,
                                                 PurchaseClient.Listener listener) throws JSONException {
            // The same txid is passed as the listener's first argument and written inside the
            // receipt JSON, so the two agree.
            String txid = "TX" + UUID.randomUUID();
            listener.onResult(txid, new JSONObject().put("txid", txid).put("productId", productId)
                    .put("payload", payload).toString());
        }
    }
}
