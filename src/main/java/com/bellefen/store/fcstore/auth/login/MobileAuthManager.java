/*
 * Connects the store's login screens to a one-click mobile login implementation that is loaded by
 * reflection, and tracks whether the flow has switched over to the in-app message dialog. The show
 * methods store the activity, callback and back listener in fields; switchSendMsgDialog,
 * onAgreementClicked and onHistoryBackClick then reuse them, so a show method must run before
 * those. While isAliQuickSwitchPage is false, a show call is handed to the loaded implementation
 * and returns null. Once switchSendMsgDialog sets it true, show calls build a
 * MobileAuthLoginDialog instead, until mobileAuthSdkInit resets it.
 */
package com.bellefen.store.fcstore.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.common.interfaces.MobileAuthInterface;
import com.bellefen.store.common.interfaces.MobileAuthLoginInterface;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.login.mobileauth.MobileAuthLoginDialog;
import com.bellefen.store.fcstore.auth.login.mobileauth.MobileAuthLoginEntry;
import com.bellefen.store.fcstore.auth.login.mobileauth.MobileAuthLoginEntry2;
import com.bellefen.store.fcstore.auth.login.mobileauth.MobileAuthLoginEntryDialog;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.menubar.ui.MenuBarAgreementDialog;

import java.util.List;

/**
 * 手机号一键登录管理类
 */
public class MobileAuthManager implements MobileAuthInterface {

    /**
     * Loaded with Class.forName and created through its no-argument constructor, then cast to
     * MobileAuthLoginInterface; if the class cannot be loaded, mMobileAuthLoginInterface stays
     * null.
     */
    private static final String MOBILE_AUTH_LOGIN_PROVIDER_CLASS = "com.bellefen.store.fcstore.auth.mobileauth.MobileAuthLoginImpl";

    /**
     * Null when reflective loading failed; mobileAuthDialogShow and mobileAuthLoginFailure then
     * only log an error and return.
     */
    private MobileAuthLoginInterface mMobileAuthLoginInterface;

    /**
     * When true, showHistoryMobileAuth and showMobileAuthDialog build MobileAuthLoginDialog
     * themselves instead of delegating to the implementation.
     */
    private boolean isAliQuickSwitchPage;
    /**
     * Decides what back does on the dialog from getMobileAuthLoginDialog: with true it goes to the
     * history back listener, with false the implementation flow is reopened.
     */
    private boolean isAliQuickSDKInitError;
    protected LoginCallBack mLoginCallBack;
    protected Activity mActivity;
    /**
     * Registered by the implementation through setMobileAuthDialogInterface; until then the
     * dismiss calls do nothing and isLoginAuthActivity returns false.
     */
    private LoginEntryInterface.MobileAuthDialogInterface mAliQuickDialog;
    private LoginEntryDialog.OnBackClickListener mBackClickListener;

    public MobileAuthManager() {
        initMobileAuthLoginInterface();
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MobileAuthManager instance;

    public static MobileAuthManager getInstance() {
        if (instance == null) {
            synchronized (MobileAuthManager.class) {
                if (instance == null) {
                    instance = new MobileAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * The back handler is chosen when back is pressed, not when the dialog is built, so it reads
     * the current isAliQuickSDKInitError; in both branches the dialog is dismissed afterwards.
     */
    private MobileAuthLoginDialog getMobileAuthLoginDialog(String wechatAppId, LoginCallBack loginCallBack,
                                                           LoginEntryDialog.OnBackClickListener historyDialogBackClickListener) {
        MobileAuthLoginDialog mobileAuthLoginDialog = new MobileAuthLoginDialog(mActivity);
        mobileAuthLoginDialog.setOnBackClickListener(dialog -> {
            if (isAliQuickSDKInitError) {
                if (historyDialogBackClickListener != null) {
                    historyDialogBackClickListener.onBackClick(dialog);
                }
            } else {
                // Retries the implementation's flow in history mode, passing wechatAppId in the
                // account position, as showHistoryMobileAuth does.
                mobileAuthDialogShow(mActivity, null, loginCallBack, wechatAppId, true, MobileAuthManager.this);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        });
        return mobileAuthLoginDialog;
    }

    /**
     * 初始化一键登录实现接口
     */
    private void initMobileAuthLoginInterface() {
        try {
            // 反射加载一键登录实现类
            Class<?> mobileAuthLoginClass = Class.forName(MOBILE_AUTH_LOGIN_PROVIDER_CLASS);
            // 通过newInstance()实例化对象
            mMobileAuthLoginInterface = (MobileAuthLoginInterface) mobileAuthLoginClass.newInstance();
        } catch (ClassNotFoundException e) {
            StoreLog.e("MobileAuthLoginInterface ## with: ClassNotFoundException: " + e);
        } catch (IllegalAccessException e) {
            StoreLog.e("MobileAuthLoginInterface ## with: IllegalAccessException: " + e);
        } catch (InstantiationException e) {
            StoreLog.e("MobileAuthLoginInterface ## with: InstantiationException: " + e);
        }
    }

    public void dialogDismissDialog() {
        if (mAliQuickDialog != null) {
            mAliQuickDialog.onAliQuickDialogDismiss();
        }
    }

    public void dialogDismissLoading() {
        if (mAliQuickDialog != null) {
            mAliQuickDialog.onAliQuickDialogDismissLoading();
        }
    }

    public boolean isAliQuickSDKInitError() {
        return isAliQuickSDKInitError;
    }

    public boolean isAliQuickSwitchPage() {
        return isAliQuickSwitchPage;
    }

    public boolean isLoginAuthActivity(String activityName) {
        if (mAliQuickDialog != null) {
            return mAliQuickDialog.isLoginAuthActivity(activityName);
        }
        return false;
    }

    public void mobileAuthDialogShow(Activity activity, LoginEntryInterface loginEntryInterface, LoginCallBack loginCallBack,
                                     String account, boolean fromHistoryLoginMethod, MobileAuthInterface mobileAuthInterface) {
        if (mMobileAuthLoginInterface == null) {
            StoreLog.e("mMobileAuthLoginInterface is null");
            return;
        }
        mMobileAuthLoginInterface.onMobileAuthDialogShow(activity, loginEntryInterface, loginCallBack,
                account, fromHistoryLoginMethod, mobileAuthInterface);
    }

    public void mobileAuthLoginFailure(FCStoreError error) {
        if (mMobileAuthLoginInterface == null) {
            StoreLog.e("mMobileAuthLoginInterface is null");
            return;
        }
        mMobileAuthLoginInterface.onMobileAuthLoginFailure(error);
    }

    @Override
    public void mobileAuthSdkInit() {
        // Clears both flags so that the next show call goes through the implementation again
        // rather than the in-app dialog.
        setAliQuickSwitchPage(false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAgreementClicked(int agreementTitle, String agreementName) {
        // Closes any open agreement dialog before the requested agreement is shown, so two
        // agreement views never stack.
        MenuBarAgreementDialog.close();
        if (MenuBarController.getAgreementInterface() == null) {
            StoreLog.e("Failed to show agreement.");
            return;
        }
        if (!MenuBarController.getAgreementInterface().agreementAvailable()) {
            return;
        }
        // 0 and 1 pick an agreement by index, 2 picks one by agreementName; any other value shows
        // nothing.
        switch (agreementTitle) {
            case 0:
                MenuBarController.getAgreementInterface().showAgreement(mActivity, 0);
                break;
            case 1:
                MenuBarController.getAgreementInterface().showAgreement(mActivity, 1);
                break;
            case 2:
                MenuBarController.getAgreementInterface().showAgreement(mActivity, agreementName);
                break;
        }
    }

    @Override
    public void onHistoryBackClick() {
        // Closes the implementation's dialog first, then passes control back to the listener
        // stored by showHistoryMobileAuth, with no dialog argument.
        if (mAliQuickDialog != null) {
            mAliQuickDialog.onAliQuickDialogDismiss();
        }
        if (mBackClickListener != null) {
            mBackClickListener.onBackClick(null);
        }
    }

    public void setAliQuickSwitchPage(boolean isAliQuickSwitchPage) {
        this.isAliQuickSwitchPage = isAliQuickSwitchPage;
    }

    public void setAliQuickSwitchPage(boolean isAliQuickSwitchPage, boolean isAliQuickSDKInitError) {
        this.isAliQuickSwitchPage = isAliQuickSwitchPage;
        this.isAliQuickSDKInitError = isAliQuickSDKInitError;
    }

    @Override
    public void setMobileAuthDialogInterface(LoginEntryInterface.MobileAuthDialogInterface mobileAuthDialogInterface) {
        this.mAliQuickDialog = mobileAuthDialogInterface;
    }

    public MobileAuthLoginEntryDialog showHistoryMobileAuth(Context context, String wechatAppId, LoginCallBack loginCallBack,
                                                            LoginEntryDialog.OnBackClickListener onBackClickListener) {

        // The context must be an Activity; the cast fails otherwise. The stored fields are read
        // later by switchSendMsgDialog.
        mActivity = (Activity) context;
        mBackClickListener = onBackClickListener;
        mLoginCallBack = loginCallBack;
        // Callers must handle null here, because the implementation shows its own UI.
        if (!isAliQuickSwitchPage) {
            mobileAuthDialogShow(mActivity, null, mLoginCallBack, wechatAppId, true, this);
            return null;
        }

        // Unlike showMobileAuthDialog, this dialog is returned without being shown, so the caller
        // has to call show().
        MobileAuthLoginDialog mobileAuthLoginDialog = getMobileAuthLoginDialog(wechatAppId, mLoginCallBack, mBackClickListener);
        return mobileAuthLoginDialog;
    }

    public MobileAuthLoginEntryDialog showMobileAuthDialog(Context context, int loginEntryType,
                                                           List<LoginTypeBean> loginSettings, LoginCallBack loginCallBack) {
        LoginEntryInterface loginEntryInterface = null;
        mActivity = (Activity) context;
        mLoginCallBack = loginCallBack;

        // Only types 1 and 2 produce an entry; any other value leaves loginEntryInterface null.
        if (1 == loginEntryType) {
            loginEntryInterface = new MobileAuthLoginEntry(loginSettings);
        }

        if (2 == loginEntryType) {
            loginEntryInterface = new MobileAuthLoginEntry2(loginSettings);
        }

        if (!isAliQuickSwitchPage) {
            mobileAuthDialogShow(mActivity, loginEntryInterface, mLoginCallBack, null, false, this);
            return null;
        }

        // In the switched state the dialog is shown here and also returned to the caller.
        MobileAuthLoginDialog mobileAuthLoginDialog = new MobileAuthLoginDialog(context, loginEntryInterface);
        mobileAuthLoginDialog.show();
        return mobileAuthLoginDialog;
    }

    @Override
    public void switchSendMsgDialog(boolean isError, boolean isFromHistory) {
        // Marks the switch, so later show calls build the in-app dialog; isError then controls
        // where back leads.
        setAliQuickSwitchPage(true, isError);
        if (!isFromHistory) {
            // Which LoginEntryManager dialog is reopened depends on whether the flow began from
            // the history dialog; both use "mobileAuth" as the login method.
            LoginEntryManager.getInstance().showEntryDialog(mActivity, null, "mobileAuth", mLoginCallBack);
        } else {
            LoginEntryManager.getInstance().showLoginDialog(mActivity, "mobileAuth", null, mLoginCallBack, mBackClickListener);
        }
    }
}
