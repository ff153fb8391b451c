/*
 * Runs one payment. pay copies the game's info into mPayInfo, picks a channel, asks the server for
 * an order id and stores it as order_id, then hands off to the EG point, OneStore or Google Play
 * path. Every path ends in finish, which dismisses loading and posts 0 or 2 to the game. Only back
 * on the EG point screen reports 1. Because mPayInfo is shared, a new pay replaces the info of one
 * still in progress.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.pay.os.OnestorePay;
import com.rensara.sdk.ui.EGDialog;
import com.rensara.utils.EGPreference;
import com.rensara.utils.EGTurAsyncTask;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment: its info and order id in mPayInfo, paid through EG points (config thirdpay = yes),
 * else OneStore where its store is installed, else Google Play.
 */
public class EGPayMgr {
	private static EGPayMgr mInstance;
	/**
	 * Replaced on each pay; it holds the game's keys, plus order_id once the server gives it.
	 */
	public Map<String, String> mPayInfo = new HashMap<>();
	public Purchase mPurchase;

	public static EGPayMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGPayMgr();
		}
		return mInstance;
	}

	/**
	 * A OneStore product, as the SDK server names it for a goods id.
	 */
	public static class Purchase {
		public int code = -200;
		public String productId;
	}

	public interface PurchaseCallback {
		void onPurchaseResult(int code, Purchase purchase);
	}

	public void pay(Map<String, String> info, final EGSDK.PayCallback callback) {
		final Activity activity = EGSDKImpl.getInstance().getContext();
		// Copied so that adding order_id does not change the game's map.
		mPayInfo = new HashMap<>(info);
		// Priority: a thirdpay config of yes picks eg_point even where OneStore exists; otherwise
		// one_store when is1storeExist is true; otherwise google_play. Example: config no with
		// is1storeExist true gives one_store.
		final String channel = "yes".equals(EGPreference.getCfgThirdPay(activity)) ? "eg_point"
				: EGUtil.is1storeExist(activity) ? "one_store" : "google_play";
		UiUtil.showLoading(activity);
		NetWorkMgr.getInstance().doGetPurchaseOrderId(channel, new NetWorkMgr.EGNetCallBack() {
			@Override
			public void onResult(int code, NetWorkMgr.NetworkResult result) {
				// A failed order request goes to finish with the server code, so the game gets 2
				// and no store opens.
				if (code != 0) {
					finish(activity, code, callback);
				} else {
					// Stored before branching because every path sends order_id onward.
					mPayInfo.put("order_id", result.result);
					if (channel.equals("eg_point")) {
						payByEGPoint(activity, callback);
					} else if (channel.equals("one_store")) {
						payByOnestore(activity, callback);
					} else {
						payByGoogle(activity, callback);
					}
				}
			}
		});
	}

	/**
	 * Gives the game 0 when paid; otherwise shows why (the store's refusal is code -2) and gives 2.
	 */
	private void finish(final Activity activity, final int code, final EGSDK.PayCallback callback) {
		UiUtil.dissmissLoading(activity);
		if (code != 0) {
			// Example: a refused store flow gives -2 and the pay-failed string; any other nonzero
			// code shows StateCodeUtil's message for it.
			UiUtil.showToast(activity, code == -2 ? RUtils.getString(activity, "eg_string_pay_failed")
					: StateCodeUtil.getStringByCode(activity, code));
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The game sees only 0 or 2 from here; the server's own code is not passed on.
				callback.onPayResult(code == 0 ? 0 : 2);
			}
		});
	}

	private void payByEGPoint(final Activity activity, final EGSDK.PayCallback callback) {
		NetWorkMgr.getInstance().doRequestEGPointAndPrice(new NetWorkMgr.EGNetCallBack() {
			@Override
			public void onResult(int code, NetWorkMgr.NetworkResult result) {
				final String price;
				try {
					JSONObject data = new JSONObject(result.result);
					// The balance is kept in the shared NetWorkMgr.egpoint, which showEGPoint
					// reads.
					NetWorkMgr.egpoint = data.optString("eg_point");
					price = data.optString("price");
				} catch (JSONException e) {
					// A reply with code 0 that is not JSON is reported as -1, so finish still
					// treats it as a failure; a nonzero code is passed through.
					finish(activity, code == 0 ? -1 : code, callback);
					return;
				}
				// Loading is lifted while the user enters the password; the pay button shows it
				// again.
				UiUtil.dissmissLoading(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showEGPoint(activity, price, callback);
					}
				});
			}
		});
	}

	private void showEGPoint(final Activity activity, String price, final EGSDK.PayCallback callback) {
		final EGDialog dialog = new EGDialog(activity, RUtils.getString(activity, "eg_pay_title"), new Runnable() {
			@Override
			public void run() {
				// Back reports 1 directly, without going through finish.
				callback.onPayResult(1);
			}
		});
		dialog.addText(String.format(RUtils.getString(activity, "eg_pay_points"), NetWorkMgr.egpoint));
		dialog.addText(String.format(RUtils.getString(activity, "eg_pay_price"), price));
		final EditText pwd = dialog.addField(RUtils.getString(activity, "eg_hint_password"), true);
		dialog.addButton(RUtils.getString(activity, "eg_btn_pay"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked before the screen closes, so a bad password keeps it open and shows a
				// toast.
				String err = EGUtil.checkPwd(activity, EGDialog.text(pwd));
				if (err != null) {
					UiUtil.showToast(activity, err);
					return;
				}
				UiUtil.showLoading(activity);
				// dismiss does not run the cancel listener, so once the request is sent no 1 can
				// follow and the result arrives only through finish.
				dialog.dismiss();
				NetWorkMgr.getInstance().doResumeEGPoint(mPayInfo.get("order_id"), EGDialog.text(pwd), new NetWorkMgr.EGNetCallBack() {
					@Override
					public void onResult(int code, NetWorkMgr.NetworkResult result) {
						finish(activity, code, callback);
					}
				});
			}
		});
		dialog.show();
	}

	private void payByOnestore(final Activity activity, final EGSDK.PayCallback callback) {
		// The server maps goods_id to the OneStore product id before the purchase flow can start.
		NetWorkMgr.getInstance().getOnestoreGoods(mPayInfo.get("goods_id"), new PurchaseCallback() {
			@Override
			public void onPurchaseResult(int code, Purchase purchase) {
				if (code != 0) {
					finish(activity, code, callback);
					return;
				}
				OnestorePay.getInstance().pay(activity, purchase.productId, mPayInfo.get("order_id"), new OnestorePay.PayCallback() {
					@Override
					public void onPayResult(boolean paid) {
						if (!paid) {
							// An unpaid OneStore flow counts as the store's refusal, -2.
							finish(activity, -2, callback);
							return;
						}
						// A paid OneStore purchase still needs the server's confirmation, and its
						// code decides between 0 and 2.
						NetWorkMgr.getInstance().handleOSPayByEG(new NetWorkMgr.EGNetCallBack() {
							@Override
							public void onResult(int code, NetWorkMgr.NetworkResult result) {
								finish(activity, code, callback);
							}
						});
					}
				});
			}
		});
	}

	private void payByGoogle(final Activity activity, final EGSDK.PayCallback callback) {
		BillingClient.launchBillingFlow(activity, mPayInfo.get("goods_id"), mPayInfo.get("order_id"), new BillingClient.Listener() {
			@Override
			public void onResult(String originalJson, String signature) {
				if (originalJson == null) {
					// A null JSON from billing is treated as the store's refusal, -2.
					finish(activity, -2, callback);
					return;
				}
				final com.rensara.sdk.pay.gp.Purchase purchase = new com.rensara.sdk.pay.gp.Purchase(originalJson, signature);
				// handleGGPayByServer answers by return value rather than by callback, so it runs
				// on an EGTurAsyncTask.
				EGTurAsyncTask.runAsyncParallel(new Runnable() {
					@Override
					public void run() {
						boolean paid = NetWorkMgr.getInstance().handleGGPayByServer(purchase, activity);
						// A false verification reports -2, so the user sees the pay-failed text,
						// not a server message.
						finish(activity, paid ? 0 : -2, callback);
					}
				});
			}
		});
	}
}
