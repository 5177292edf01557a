/*
 * Adapts one-click login to the LoginProvider interface. onCreate stores the activity, and login
 * and onLoginFailure use that stored activity for their checks and toasts, so onCreate must run
 * before them. Login checks connectivity and hands off to OneClickUtil, which reports through the
 * caller's LoginCallBack. Failures passed to onLoginFailure are turned into toasts according to
 * their error code. Most lifecycle hooks are empty, and logout, friends and token checks answer at
 * once without any network work.
 */
package com.bellefen.store.fcstore.auth.oneclick;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.NetworkUtils;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.callback.CheckTokenCallBack;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.callback.OnExtrasCallBack;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.interfaces.LoginProvider;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;

public class OneClickLoginProvider implements LoginProvider {
    private Activity mActivity;

    @Override
    public boolean isInstalledApp() {
        // Returns true unconditionally, with no check of installed packages.
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
        StoreLog.d("onCreate");
        mActivity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        StoreLog.d("oneClick:  login");
        // Uses the stored mActivity, not the activity argument. When offline, only a toast is
        // shown and loginCallBack is never called.
        if (NetworkUtils.isOnline(mActivity)) {
            OneClickUtil.getInstance(mActivity).login(loginCallBack);
        } else {
            ToastUtils.toast(mActivity.getApplicationContext(),
                    FCResources.getInstance(mActivity).getString("bellefen_store_common_net_error"));
        }
    }

    @Override
    public void logout(LogoutCallBack logoutCallBack) {
        // Succeeds immediately with a fixed message; this class holds no session state to clear.
        logoutCallBack.onSuccess("登出成功");
    }

    @Override
    public void bind(Activity activity, BindCallBack bindCallBack) {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFailure(FCStoreError error) {
        StoreLog.e(error.toString());
        // One-click errors return without a toast. Auth and network errors each get their own
        // message, and any other code is only logged.
        if (error.getErrorCode() == FCStoreError.DErrorType.STORE_AUTH_ONE_CLICK_ERROR.getErrorCode()) {
            return;
        }
        if (error.getErrorCode() == FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode()) {
            ToastUtils.toast(mActivity.getApplicationContext(),
                    FCResources.getInstance(mActivity).getString("settings_store_auth_login_error"));
        } else if (error.getErrorCode() == FCStoreError.DErrorType.NETWORK_ERROR.getErrorCode()) {
            ToastUtils.toast(mActivity.getApplicationContext(),
                    FCResources.getInstance(mActivity).getString("bellefen_store_common_net_error"));
        }
    }

    @Override
    public void doExtras(String storeName, OnExtrasCallBack onExtrasCallBack) {

    }

    @Override
    public void getFriendsList(boolean forceRefresh, OnGetFriends onGetFriendsCallBack) {
        // Answers at once with null for both arguments, so callers must handle null friends data.
        onGetFriendsCallBack.onGetFriends(null, null);
    }

    @Override
    public void checkToken(CheckTokenCallBack checkTokenCallBack) {
        // The token is always reported as valid
        checkTokenCallBack.onChecked(true);
    }
}
