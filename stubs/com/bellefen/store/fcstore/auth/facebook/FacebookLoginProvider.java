// Stand-in for the FC Store's Facebook login plug-in, which LoginManager loads by class name for
// the "facebook" type (login, bind and the friends list). The Facebook app and SDK are not here:
// login, bind and the friends list end with their callbacks' error saying so, the token check
// fails, logout succeeds and the lifecycle calls do nothing.
package com.bellefen.store.fcstore.auth.facebook;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.callback.CheckTokenCallBack;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.callback.OnExtrasCallBack;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.interfaces.LoginProvider;
import com.bellefen.store.common.utils.FCStoreError;

public class FacebookLoginProvider implements LoginProvider {

    private static final String NOT_INSTALLED = "The Facebook app is not installed.";

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean isInstalledApp() {
        return false;
    }

    @Override
    public void login(Activity activity, LoginCallBack callBack) {
        callBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode(), NOT_INSTALLED,
                FCStoreError.DErrorType.STORE_AUTH_ERROR));
    }

    @Override
    public void logout(LogoutCallBack callBack) {
        callBack.onSuccess("Signed out of Facebook");
    }

    @Override
    public void checkToken(CheckTokenCallBack callBack) {
        callBack.onChecked(false);
    }

    @Override
    public void onLoginSuccess() {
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
    public void onLoginFailure(FCStoreError error) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void doExtras(String s, OnExtrasCallBack callBack) {
    }

    @Override
    public void getFriendsList(boolean costTime, OnGetFriends onGetFriends) {
        onGetFriends.onGetFriends(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, NOT_INSTALLED), null);
    }

    @Override
    public void bind(Activity activity, BindCallBack bindCallBack) {
        bindCallBack.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR.getErrorCode(),
                NOT_INSTALLED, FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR));
    }
}
