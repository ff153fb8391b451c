/*
 * Holds the logged-in user and drives the login screen. login posts showLogin to the UI thread.
 * Every login button sends its answer through one EGCallback.LoginCallback into loginResult, which
 * on success loads the user's binds and only then answers the game with 0 and closes the screen.
 * logout clears mUserInfo and EGLoginBindMgr.mBindInfo together. The forgot-password screen opens
 * over the login screen and reports nothing to the game.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.ui.EGDialog;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

/**
 * The logged-in user, and the login screen with its six ways in.
 */
public class EGLoginMgr {
	private static EGLoginMgr mInstance;
	/**
	 * Public and shared with EGSDKImpl.getUserInfo; null means no user is logged in.
	 */
	public EGUserInfo mUserInfo;

	public static EGLoginMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGLoginMgr();
		}
		return mInstance;
	}

	public EGUserInfo getUserInfo() {
		return mUserInfo;
	}

	public void login(final EGSDK.LoginCallback callback) {
		final Activity activity = EGSDKImpl.getInstance().getContext();
		// The login screen builds views, so it is created on the UI thread whatever thread the
		// game calls from.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLogin(activity, callback);
			}
		});
	}

	/**
	 * Reports 3 for the user who leaves, if any, then shows the login screen.
	 */
	public void switchAccount(EGSDK.LoginCallback callback) {
		// With no user logged in, no 3 is reported and only the login screen opens.
		if (mUserInfo != null) {
			logout(callback);
		}
		login(callback);
	}

	public void logout(EGSDK.LoginCallback callback) {
		// The leaving user is captured before the fields are cleared, so the game learns who left;
		// with no user, leaving is null and 3 is still reported.
		EGSDK.UserInfo leaving = EGLoginBindMgr.toUserInfo(mUserInfo, EGLoginBindMgr.getInstance().mBindInfo);
		mUserInfo = null;
		EGLoginBindMgr.getInstance().mBindInfo = null;
		// Runs on the caller's thread, unlike the posted login results.
		callback.onLoginResult(3, leaving);
	}

	private void showLogin(final Activity activity, final EGSDK.LoginCallback callback) {
		// Back reports 1 (closed) and clears nothing.
		final EGDialog dialog = new EGDialog(activity, RUtils.getString(activity, "eg_login_title"), new Runnable() {
			@Override
			public void run() {
				callback.onLoginResult(1, null);
			}
		});
		final EditText account = dialog.addField(RUtils.getString(activity, "eg_hint_account"), false);
		final EditText pwd = dialog.addField(RUtils.getString(activity, "eg_hint_password"), true);
		// One reply for every login button, so each of them lands in loginResult with this dialog
		// to close.
		final EGCallback.LoginCallback result = new EGCallback.LoginCallback() {
			@Override
			public void onLoginResult(int code, EGUserInfo userInfo) {
				loginResult(activity, dialog, code, callback);
			}
		};
		dialog.addButton(RUtils.getString(activity, "eg_btn_login"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs before loading is shown, so an invalid entry only shows a toast.
				String err = EGUtil.checkLoginNamePwd(activity, EGDialog.text(account), EGDialog.text(pwd));
				if (err != null) {
					UiUtil.showToast(activity, err);
				} else {
					UiUtil.showLoading(activity);
					NetWorkMgr.getInstance().doLogin(EGDialog.text(account), EGDialog.text(pwd), result);
				}
			}
		});
		dialog.addButton(RUtils.getString(activity, "eg_btn_register"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed values are captured once, so the follow-up login uses exactly what
				// was registered.
				final String name = EGDialog.text(account);
				final String password = EGDialog.text(pwd);
				String err = EGUtil.checkRegisterPwd(activity, name, password);
				if (err != null) {
					UiUtil.showToast(activity, err);
					return;
				}
				UiUtil.showLoading(activity);
				NetWorkMgr.getInstance().doRegister(name, password, new NetWorkMgr.EGNetCallBack() {
					@Override
					public void onResult(int code, NetWorkMgr.NetworkResult networkResult) {
						// A successful register is followed by a login with the same name and
						// password. A failed one goes straight to loginResult with the register
						// code, where the loading indicator is dismissed.
						if (code == 0) {
							NetWorkMgr.getInstance().doLogin(name, password, result);
						} else {
							result.onLoginResult(code, null);
						}
					}
				});
			}
		});
		dialog.addButton(RUtils.getString(activity, "eg_btn_guest"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.showLoading(activity);
				NetWorkMgr.getInstance().loginFastDeviceInternal(result);
			}
		});
		dialog.addButton(RUtils.getString(activity, "eg_btn_facebook"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.showLoading(activity);
				NetWorkMgr.getInstance().loginFastFbInternal(result);
			}
		});
		dialog.addButton(RUtils.getString(activity, "eg_btn_google"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.showLoading(activity);
				NetWorkMgr.getInstance().loginFastGoogle(result);
			}
		});
		dialog.addButton(RUtils.getString(activity, "eg_btn_forgot"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a second screen over this one; the login screen stays open underneath.
				showForgot(activity);
			}
		});
		dialog.show();
	}

	/**
	 * After a login, the bind info completes the user for the game; a failed attempt shows why
	 * and leaves the screen up.
	 */
	private void loginResult(final Activity activity, final EGDialog dialog, final int code, final EGSDK.LoginCallback callback) {
		// On success the game is answered only after the bind lookup, so its UserInfo carries the
		// bound types. The lookup's callback runs on the UI thread, where dismissing the dialog is
		// allowed.
		if (code == 0) {
			EGLoginBindMgr.getInstance().loadUserInfo(0, new EGSDK.BindindCallback() {
				@Override
				public void onBindResult(int bindCode, EGSDK.UserInfo userInfo) {
					UiUtil.dissmissLoading(activity);
					dialog.dismiss();
					// Always 0 here, because the lookup's own code does not turn a login into a
					// failure.
					callback.onLoginResult(0, userInfo);
				}
			});
			return;
		}
		// Each failed attempt reports 2 while the screen stays up, so the game may get several 2s
		// before a 0 or 1 from the same screen.
		UiUtil.dissmissLoading(activity);
		UiUtil.showToast(activity, StateCodeUtil.getStringByCode(activity, code));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onLoginResult(2, null);
			}
		});
	}

	private void showForgot(final Activity activity) {
		// Back does nothing here, so closing this screen tells the game nothing.
		final EGDialog dialog = new EGDialog(activity, RUtils.getString(activity, "eg_forgot_title"), new Runnable() {
			@Override
			public void run() {
			}
		});
		final EditText account = dialog.addField(RUtils.getString(activity, "eg_hint_account"), false);
		final EditText email = dialog.addField(RUtils.getString(activity, "eg_hint_email"), false);
		dialog.addButton(RUtils.getString(activity, "eg_btn_send"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Account and email are checked together; if a message comes back, nothing is
				// sent.
				String err = EGUtil.checkFindPwdAccEmail(activity, EGDialog.text(account), EGDialog.text(email));
				if (err != null) {
					UiUtil.showToast(activity, err);
					return;
				}
				UiUtil.showLoading(activity);
				NetWorkMgr.getInstance().doChgPwdByEmail(EGDialog.text(account), EGDialog.text(email), new NetWorkMgr.EGNetCallBack() {
					@Override
					public void onResult(final int code, NetWorkMgr.NetworkResult networkResult) {
						// Success shows the sent notice and closes this screen. A failure shows
						// the code's message and keeps the screen open for a retry.
						UiUtil.dissmissLoading(activity);
						UiUtil.showToast(activity, code == 0 ? RUtils.getString(activity, "eg_string_pwd_sent")
								: StateCodeUtil.getStringByCode(activity, code));
						if (code == 0) {
							dialog.dismiss();
						}
					}
				});
			}
		});
		dialog.show();
	}
}
