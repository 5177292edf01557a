/*
 * Keeps one process-wide LoginEntryManager that chooses and shows the dialog for a login type. It
 * also holds state shared across dialogs: available login types, a stack of visited methods, the
 * open dialogs, the last callback and the entry type. showEntryDialog builds a LoginEntry or
 * LoginEntry2 from mEntryType, pushes the caller's type and opens the new dialog. entryBack pops
 * that stack to reopen the previous type. onLoginSuccess and onLoginFailure stop loading on every
 * tracked dialog and on MobileAuthManager. Failure also picks a toast by error and login type.
 */
package com.bellefen.store.fcstore.auth.login;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.fcstore.auth.LinkManager;
import com.bellefen.store.fcstore.auth.login.account.AccountLoginDialog;
import com.bellefen.store.fcstore.auth.login.account.error.AccountErrorMap;
import com.bellefen.store.fcstore.auth.login.account.error.MobileErrorMap;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.login.mobile.MobileLoginDialog;
import com.bellefen.store.fcstore.auth.login.mobileauth.MobileAuthLoginEntryDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class LoginEntryManager {

	/**
	 * canEntryBack returns false for these types, with mobileAuth handled on its own path, and
	 * getEntryStartMethod picks the first of them found.
	 */
	private static final String[] ENTRY_START = new String[]{"mobile", "mobileAuth"};
	private final List<LoginTypeBean> loginTypes;
	/**
	 * The head is the most recent method. addEntryMethod keeps each type at most once.
	 */
	private final LinkedList<String> methodStack;
	private LoginEntryDialog mDialog;
	private LoginCallBack mLoginCallBack;
	private LoginEntryMethodsDialog mMethodsDialog;
	private MobileAuthLoginEntryDialog mMobileAuthLoginDialog = null;
	private int mEntryType;
	private static volatile LoginEntryManager instance;

	private LoginEntryManager() {
		loginTypes = new ArrayList<>();
		methodStack = new LinkedList<>();
	}

	/**
	 * Double-checked locking: the volatile field and the second null test inside the lock ensure
	 * only one instance is created across threads.
	 */
	public static LoginEntryManager getInstance() {
		if (instance == null) {
			synchronized (LoginEntryManager.class) {
				if (instance == null) {
					instance = new LoginEntryManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Ignores an empty type or one equal to the top. Otherwise it removes any earlier copy and
	 * pushes the type on top. Example: with [pwd, mobile] (pwd on top), adding mobile gives
	 * [mobile, pwd], and adding mobile again leaves it unchanged.
	 */
	public void addEntryMethod(String loginType) {
		if (!TextUtils.isEmpty(loginType) && !loginType.equals(!methodStack.isEmpty() ? methodStack.peek() : null)) {
			methodStack.remove(loginType);
			methodStack.push(loginType);
		}
	}

	/**
	 * For mobileAuth, back is allowed only on the switch page after an error-free SDK init. Other
	 * types need to be outside ENTRY_START, with a non-empty stack whose top differs from
	 * loginType. loginType must be non-null once the stack has entries.
	 */
	public boolean canEntryBack(String loginType) {
		if ("mobileAuth".equals(loginType)) {
			return MobileAuthManager.getInstance().isAliQuickSwitchPage() && !MobileAuthManager.getInstance().isAliQuickSDKInitError();
		}
		return !Arrays.asList(ENTRY_START).contains(loginType) && !methodStack.isEmpty() && !loginType.equals(methodStack.peek());
	}

	/**
	 * Any positive type counts, but showEntryDialog builds an entry only for 1 or 2.
	 */
	public boolean canShowEntryDialog() {
		return mEntryType > 0;
	}

	/**
	 * The top is popped before branching, so it is consumed even on the mobileAuth path or when it
	 * equals the current type. Passing null as currentLoginType means nothing is pushed on
	 * reopening. Example: current "pwd" with "mobile" on top pops mobile, opens the mobile dialog
	 * and returns true.
	 */
	public boolean entryBack(Context context, String currentLoginType, LoginCallBack loginCallBack) {
		boolean result = false;
		String lastLoginType = getLastMethod();
		if ("mobileAuth".equals(currentLoginType) && !MobileAuthManager.getInstance().isAliQuickSDKInitError()) {
			MobileAuthManager.getInstance().setAliQuickSwitchPage(false);
			return showEntryDialog(context, null, currentLoginType, loginCallBack);
		} else if (!(TextUtils.isEmpty(lastLoginType) || lastLoginType.equals(currentLoginType))) {
			result = showEntryDialog(context, null, lastLoginType, loginCallBack);
		}
		return result;
	}

	public LoginEntryDialog getDialog() {
		return mDialog;
	}

	/**
	 * Returns the first entry-start type in loginTypes order, or null if there is none.
	 */
	public String getEntryStartMethod() {
		if (loginTypes.size() > 0) {
			for (LoginTypeBean loginTypeBean : loginTypes) {
				if (Arrays.asList(ENTRY_START).contains(loginTypeBean.getLoginMethod())) {
					return loginTypeBean.getLoginMethod();
				}
			}
		}
		return null;
	}

	/**
	 * Removes the top, so each call uses up one back step.
	 */
	public String getLastMethod() {
		return methodStack.isEmpty() ? null : methodStack.pop();
	}

	public LoginCallBack getLoginCallBack() {
		return mLoginCallBack;
	}

	/**
	 * All loading indicators are stopped first, and a null error stops there. The STORE_AUTH_ERROR
	 * code toasts a generic message, or the inherit message for "inherit", and returns. Inherit
	 * and one-click error types stay silent. Otherwise pwd uses the account error map, inherit
	 * uses its fixed message, and the link type is silent. The rest use the mobile error map, with
	 * mobileAuth toasting only on the switch page.
	 */
	public void onLoginFailure(Context context, String loginType, FCStoreError error) {
		if (mDialog != null) {
			mDialog.dismissProgressDialog();
		}
		if (mMobileAuthLoginDialog != null) {
			mMobileAuthLoginDialog.dismissProgressDialog();
		}
		if (mMethodsDialog != null) {
			mMethodsDialog.dismissProgressDialog();
		}
		MobileAuthManager.getInstance().dialogDismissLoading();

		if (error != null) {
			if (error.getErrorCode() == FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode()) {
				ToastUtils.toast(context.getApplicationContext(), "inherit".equals(loginType) ? FCResources.getInstance(context).getString("bellefen_store_account_inherit_failed") : FCResources.getInstance(context).getString("settings_store_auth_login_error"));
				return;
			} else if (FCStoreError.DErrorType.STORE_AUTH_INHERIT_ERROR.equals(error.getErrorType()) || FCStoreError.DErrorType.STORE_AUTH_ONE_CLICK_ERROR.equals(error.getErrorType())) {
				return;
			}

			if ("pwd".equals(loginType)) {
				ToastUtils.toast(context.getApplicationContext(), AccountErrorMap.getInstance(context).get(error.getErrorCode()));
			} else if ("inherit".equals(loginType)) {
				ToastUtils.toast(context.getApplicationContext(), FCResources.getInstance(context).getString("bellefen_store_account_inherit_failed"));
			} else if (!LinkManager.LINK_TYPE.getName().equals(loginType)) {
				if (!"mobileAuth".equals(loginType) || MobileAuthManager.getInstance().isAliQuickSwitchPage()) {
					ToastUtils.toast(context.getApplicationContext(), MobileErrorMap.getInstance(context).get(error.getErrorCode()));
				}
			}
		}
	}

	/**
	 * Dismisses and clears all three dialog references so the next login starts with none, then
	 * restarts the mobile-auth SDK.
	 */
	public void onLoginSuccess() {
		if (mDialog != null) {
			mDialog.dismissProgressDialog();
			mDialog.dismiss();
			mDialog = null;
		}
		if (mMobileAuthLoginDialog != null) {
			mMobileAuthLoginDialog.dismissProgressDialog();
			mMobileAuthLoginDialog.dismiss();
			mMobileAuthLoginDialog = null;
		}
		if (mMethodsDialog != null) {
			mMethodsDialog.dismissProgressDialog();
			mMethodsDialog.dismiss();
			mMethodsDialog = null;
		}
		MobileAuthManager.getInstance().dialogDismissLoading();
		MobileAuthManager.getInstance().dialogDismissDialog();
		MobileAuthManager.getInstance().mobileAuthSdkInit();
	}

	public void setEntryMethodsDialog(LoginEntryMethodsDialog dialog) {
		mMethodsDialog = dialog;
	}

	public void setEntryType(int type) {
		mEntryType = type;
	}

	public void setLoginTypes(List<LoginTypeBean> list) {
		if (list != null) {
			loginTypes.clear();
			loginTypes.addAll(list);
		}
	}

	/**
	 * Keeps the previous callback when given null. A fresh entry is built on each call. Any
	 * mEntryType other than 1 or 2 gives a null entry, which opens the dialog bare and pushes
	 * nothing. Returns false, opening nothing, for an unknown loginType.
	 */
	public boolean showEntryDialog(Context context, String currentLoginType, String loginType, LoginCallBack loginCallBack) {
		if (loginCallBack != null) {
			mLoginCallBack = loginCallBack;
		}
		LoginEntryInterface loginEntry = null;
		if (1 == mEntryType) {
			loginEntry = new LoginEntry(loginTypes);
		} else if (2 == mEntryType) {
			loginEntry = new LoginEntry2(loginTypes);
		}
		// Leaving the mobileAuth flow resets the switch-page state.
		if (!"mobileAuth".equalsIgnoreCase(loginType)) {
			MobileAuthManager.getInstance().setAliQuickSwitchPage(false, false);
		}

		if ("mobile".equals(loginType)) {
			if (loginEntry != null) {
				addEntryMethod(currentLoginType);
			}
			mDialog = new MobileLoginDialog(context, loginEntry);
			mDialog.show();
		} else if ("pwd".equals(loginType) || "inherit".equals(loginType)) {
			if (loginEntry != null) {
				addEntryMethod(currentLoginType);
			}
			mDialog = new AccountLoginDialog(context, loginEntry, loginType);
			mDialog.show();
		} else if ("mobileAuth".equals(loginType)) {
			if (loginEntry != null) {
				addEntryMethod(currentLoginType);
			}
			// This dialog is tracked separately from mDialog.
			mMobileAuthLoginDialog = MobileAuthManager.getInstance().showMobileAuthDialog(context, mEntryType, loginTypes, mLoginCallBack);
			return true;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Opens a dialog with no entry, so there is no agreement row and back goes to the given
	 * listener. mDialog is cleared first, so the mobileAuth path and unknown types leave it null.
	 */
	public void showLoginDialog(Context context, String loginType, String loginAccount, LoginCallBack loginCallBack, LoginEntryDialog.OnBackClickListener onBackClickListener) {
		if (loginCallBack != null) {
			mLoginCallBack = loginCallBack;
		}
		mDialog = null;
		if ("mobile".equals(loginType)) {
			mDialog = new MobileLoginDialog(context);
		} else if ("pwd".equals(loginType) || "inherit".equals(loginType)) {
			mDialog = new AccountLoginDialog(context, loginType);
		} else if ("mobileAuth".equals(loginType)) {
			mMobileAuthLoginDialog = MobileAuthManager.getInstance().showHistoryMobileAuth(context, loginAccount, loginCallBack, onBackClickListener);
			if (mMobileAuthLoginDialog != null) {
				mMobileAuthLoginDialog.show();
			}
		}
		if (mDialog != null) {
			mDialog.setOnBackClickListener(onBackClickListener);
			mDialog.show();
			// The account is filled in only after show, and only when it is non-empty.
			if (!TextUtils.isEmpty(loginAccount)) {
				mDialog.setLoginAccount(loginAccount);
			}
		}
	}
}
