// Stand-in for the FC Store's scan-code login plug-in, which LoginManager loads by class name for
// the "scanCode" type (the game's scanCode call and the user center's scan item). Scanning needs
// a camera, and there is none here: login ends with an error saying so.
package com.bellefen.store.fcstore.auth.scancode;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.callback.CheckTokenCallBack;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.callback.OnExtrasCallBack;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.interfaces.LoginProvider;
import com.bellefen.store.common.utils.FCStoreError;

public class ScanCodeLoginProvider implements LoginProvider {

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
        callBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode(),
                "There is no camera to scan the code with.", FCStoreError.DErrorType.STORE_AUTH_ERROR));
    }

    @Override
    public void logout(LogoutCallBack callBack) {
    }

    @Override
    public void checkToken(CheckTokenCallBack callBack) {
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
    }

    @Override
    public void bind(Activity activity, BindCallBack bindCallBack) {
    }
}
