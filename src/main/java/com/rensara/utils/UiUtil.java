/*
 * Shows toasts and one shared progress dialog. Each action is posted to the activity's UI thread,
 * so calls from worker threads work too.
 */
package com.rensara.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Toasts and the loading indicator; callable from any thread, they run on the UI thread.
 */
public class UiUtil {
	/**
	 * Read and written only inside runOnUiThread tasks, so every access happens on the UI thread.
	 */
	private static ProgressDialog loading;

	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLoading(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dialog that is already showing is kept, so repeated showLoading calls don't
				// stack dialogs.
				if (loading == null || !loading.isShowing()) {
					loading = ProgressDialog.show(activity, null, RUtils.getString(activity, "eg_string_loading"));
				}
			}
		});
	}

	public static void dissmissLoading(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading != null) {
					loading.dismiss();
					// Clearing the field lets the next showLoading create a fresh dialog.
					loading = null;
				}
			}
		});
	}
}
