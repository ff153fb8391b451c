/*
 * Starts OneStore's purchase flow for a product and order id, and reports it as paid when the flow
 * returns a non-null txid. On success the txid and receipt go into mOnePayinfo, overwriting the
 * previous purchase's. A failed flow leaves the old values in place.
 */
package com.rensara.sdk.pay.os;

import android.app.Activity;

import com.onestore.iap.api.PurchaseClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys through OneStore and keeps the last paid purchase's txid and receipt in mOnePayinfo.
 */
public class OnestorePay {
	private static OnestorePay mInstance;
	public Map<String, String> mOnePayinfo = new HashMap<>();

	public interface PayCallback {
		void onPayResult(boolean paid);
	}

	public static OnestorePay getInstance() {
		if (mInstance == null) {
			mInstance = new OnestorePay();
		}
		return mInstance;
	}

	public void pay(Activity activity, String productId, String orderId, final PayCallback callback) {
		PurchaseClient.launchPurchaseFlow(activity, productId, orderId, new PurchaseClient.Listener() {
			@Override
			public void onResult(String txid, String receipt) {
				if (txid != null) {
					mOnePayinfo.put("txid", txid);
					mOnePayinfo.put("receipt", receipt);
				}
				callback.onPayResult(txid != null);
			}
		});
	}
}
