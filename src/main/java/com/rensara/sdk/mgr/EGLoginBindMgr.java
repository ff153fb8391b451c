/*
 * Binds another sign-in to the logged-in user. bind picks a path by type, and every path ends in
 * bindResult, which on success closes the open screen and reloads the user's binds for the game.
 * mDialog tracks the bind screen now shown so that bindResult can close it. mBindInfo supplies the
 * game's bound types and is cleared by EGLoginMgr on logout. Replies to the game are posted to the
 * UI thread, except the unknown-type failure in bind.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.ui.EGDialog;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

/**
 * The logged-in user's binds, and binding a Facebook, Google, EG account or an email to them.
 */
public class EGLoginBindMgr {
	private static EGLoginBindMgr mInstance;
	/**
	 * Shared with EGLoginMgr, whose logout sets it to null together with the user.
	 */
	public BindInfo mBindInfo;
	/**
	 * The bind screen now shown, if any; newDialog sets it, and it is cleared by back or by a
	 * successful bind.
	 */
	private EGDialog mDialog;

	public static EGLoginBindMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGLoginBindMgr();
		}
		return mInstance;
	}

	/**
	 * The game's view of a user and their binds; null without a user.
	 */
	static EGSDK.UserInfo toUserInfo(EGUserInfo user, BindInfo bindInfo) {
		if (user == null) {
			return null;
		}
		// Example: a user with uid u1, and bindInfo with boundTypes [FB] and an empty email, gives
		// cp_uid u1, list [FB], is_email_bound false and is_account_bound true.
		EGSDK.UserInfo info = new EGSDK.UserInfo();
		info.cp_uid = user.uid;
		info.cp_token = user.token;
		if (bindInfo != null) {
			// Copies the types into the new list instead of sharing bindInfo's list.
			info.bound_type_list.addAll(bindInfo.boundTypes);
			info.is_email_bound = !TextUtils.isEmpty(bindInfo.email);
		}
		// Account-bound means at least one type is listed, so a null bindInfo or empty boundTypes
		// gives false.
		info.is_account_bound = !info.bound_type_list.isEmpty();
		return info;
	}

	/**
	 * Asks for the user's binds, then gives code and the user on the UI thread.
	 */
	void loadUserInfo(final int code, final EGSDK.BindindCallback callback) {
		// The caller's code is handed on unchanged, so a bind that reported 4 reaches the game as
		// 4 after the lookup.
		NetWorkMgr.getInstance().doGetBindInfo(new EGCallback.BindInfoCallback() {
			@Override
			public void onBindInfoResult(int bindCode, BindInfo bindInfo) {
				// With no user logged in, toUserInfo gives null and the game receives null.
				final EGSDK.UserInfo info = toUserInfo(EGSDKImpl.getInstance().getUserInfo(), mBindInfo);
				// Posts to the UI thread so the game is answered there, whatever thread the lookup
				// replied on.
				EGSDKImpl.getInstance().getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onBindResult(code, info);
					}
				});
			}
		});
	}

	public void bind(String bindType, final EGSDK.BindindCallback callback) {
		final Activity activity = EGSDKImpl.getInstance().getContext();
		// One reply shared by every bind path, so each of them ends in bindResult with the
		// server's code.
		final NetWorkMgr.EGNetCallBack result = new NetWorkMgr.EGNetCallBack() {
			@Override
			public void onResult(int code, NetWorkMgr.NetworkResult networkResult) {
				bindResult(activity, code, callback);
			}
		};
		// Facebook and Google binds open no screen, only a loading indicator while NetWorkMgr runs
		// the bind.
		if ("FB".equals(bindType)) {
			UiUtil.showLoading(activity);
			NetWorkMgr.getInstance().doBindFb(result);
		} else if ("GP".equals(bindType)) {
			UiUtil.showLoading(activity);
			NetWorkMgr.getInstance().doBindGp(result);
		} else if ("EG".equals(bindType)) {
			// The EG account form builds views, so it is created on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showBindAccount(activity, callback, result);
				}
			});
		} else if ("EMAIL".equals(bindType)) {
			UiUtil.showLoading(activity);
			// Fetches the currently bound email first so that the form can show it.
			NetWorkMgr.getInstance().doGetBindEmail(new NetWorkMgr.EGNetCallBack() {
				@Override
				public void onResult(final int code, final NetWorkMgr.NetworkResult networkResult) {
					UiUtil.dissmissLoading(activity);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// networkResult is read only when the fetch succeeded; a failed fetch
							// shows an empty current email instead of failing the bind.
							showBindEmail(activity, code == 0 ? networkResult.result : "", callback, result);
						}
					});
				}
			});
		} else {
			// Any other type, null included, fails at once with 2 on the caller's thread; calling
			// equals on the literal keeps null from throwing.
			callback.onBindResult(2, null);
		}
	}

	/**
	 * Only one screen is tracked, so a new one replaces mDialog. Back clears it and reports 1
	 * (closed).
	 */
	private EGDialog newDialog(final String title, final EGSDK.BindindCallback callback) {
		mDialog = new EGDialog(EGSDKImpl.getInstance().getContext(), title, new Runnable() {
			@Override
			public void run() {
				mDialog = null;
				callback.onBindResult(1, null);
			}
		});
		return mDialog;
	}

	private void showBindAccount(final Activity activity, EGSDK.BindindCallback callback, final NetWorkMgr.EGNetCallBack result) {
		EGDialog dialog = newDialog(RUtils.getString(activity, "eg_bind_title"), callback);
		final EditText account = dialog.addField(RUtils.getString(activity, "eg_hint_account"), false);
		final EditText pwd = dialog.addField(RUtils.getString(activity, "eg_hint_password"), true);
		dialog.addButton(RUtils.getString(activity, "eg_btn_bind"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// EG account binds reuse the register checks; when a message comes back it is
				// shown and nothing is sent.
				String err = EGUtil.checkRegisterPwd(activity, EGDialog.text(account), EGDialog.text(pwd));
				if (err != null) {
					UiUtil.showToast(activity, err);
				} else {
					UiUtil.showLoading(activity);
					NetWorkMgr.getInstance().doBindingRegister(EGDialog.text(account), EGDialog.text(pwd), result);
				}
			}
		});
		dialog.show();
	}

	private void showBindEmail(final Activity activity, String boundEmail, EGSDK.BindindCallback callback, final NetWorkMgr.EGNetCallBack result) {
		EGDialog dialog = newDialog(RUtils.getString(activity, "eg_bind_email_title"), callback);
		dialog.addText(String.format(RUtils.getString(activity, "eg_bind_email_current"), boundEmail));
		final EditText email = dialog.addField(RUtils.getString(activity, "eg_hint_email"), false);
		dialog.addButton(RUtils.getString(activity, "eg_btn_bind"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String err = EGUtil.checkEmail(activity, EGDialog.text(email));
				if (err != null) {
					UiUtil.showToast(activity, err);
				} else {
					UiUtil.showLoading(activity);
					NetWorkMgr.getInstance().doBindingEmail(EGDialog.text(email), result);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Bound (0) or already bound (4) closes the screen and gives the user's binds; a failure
	 * shows why and leaves the screen up.
	 */
	private void bindResult(final Activity activity, final int code, final EGSDK.BindindCallback callback) {
		// The loading indicator is dismissed first, for every outcome.
		UiUtil.dissmissLoading(activity);
		// Example: the server answers 4 (already bound); the screen closes and the game still gets
		// 4 with the user's binds, not a failure.
		if (code == 0 || code == 4) {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			loadUserInfo(code, callback);
			return;
		}
		// Facebook and Google binds have no screen, so a failure there gives only the toast and
		// the 2.
		UiUtil.showToast(activity, StateCodeUtil.getStringByCode(activity, code));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onBindResult(2, null);
			}
		});
	}
}
