package com.bellefen.store.common.interfaces;

import android.app.Activity;
import android.content.res.Configuration;

import com.bellefen.store.common.callback.OnGetBindInfo;
import com.bellefen.store.common.callback.OnGetCredential;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.callback.OnGetStoreAccount;
import com.bellefen.store.common.callback.OnLogoutListener;

/**
 * Store-side account operations. Because it extends BaseInterface, an implementation also receives
 * the activity lifecycle and onActivityResult calls. permissions[] is a C-style array declaration
 * and is the same as String[].
 */
public interface AuthInterface extends BaseInterface {
    /**
     * Login with the provider's account.
     *
     * @param listener OnGetStoreAccount
     */
    void getStoreAccount(Activity activity, OnGetStoreAccount listener);

    /**
     * get the credential
     *
     * @param listener OnGetCredential
     */
    void getStoreCredential(Activity activity, OnGetCredential listener);

    /**
     * get the bind account information
     * 获取运营商的绑定帐号信息
     *
     * @param listener OnGetBindInfo
     */
    void getAccountBindInfo(OnGetBindInfo listener);

    /**
     * @param listener OnLogoutListener
     */
    void setOnLogoutListener(Activity activity, OnLogoutListener listener);

    /**
     * 需要退出帐号的时候调用
     */
    void logout(Activity activity);

    /**
     * get the Friends List
     *
     * @param listener OnGetFriends
     */
    void getFriendsList(boolean costTime, OnGetFriends listener);

    /**
     * 显示协议
     */
    void showAgreement(Activity activity, int agreementType);

    /**
     * 隐藏顶部状态栏
     */
    void hideMenuBar(Activity activity);

    /**
     * 显示顶部状态栏
     */
    void showMenuBar(Activity activity);

    /**
     * 显示顶部状态栏
     *
     * @param menuType 显示位置
     */
    void showMenuBar(Activity activity, int menuType);

    /**
     * 返回游戏时调用
     */
    void onRestart(Activity activity);

    /**
     * 配置改变
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 扫码
     */
    void scanCode(Activity activity);

    /**
     * 运营商开放的功能 support some additional function
     */
    void additionalFunction(Activity activity, int code);

    /**
     * 请求权限结果回调
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults);
}
