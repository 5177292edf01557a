package com.bellefen.store.common.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.callback.CheckTokenCallBack;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.callback.OnExtrasCallBack;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.utils.FCStoreError;

/**
 * Only onCreate and login take an Activity. The other lifecycle hooks and onActivityResult take
 * none, which differs from BaseInterface.
 */
public interface LoginProvider {

    /**
     * 在activity里面调用
     */
    void onCreate(Activity activity);

    /**
     * 在activity里面调用
     */
    void onStart();

    /**
     * 用于判断是否安装了登录相关app
     *
     * @return boolean
     */
    boolean isInstalledApp();

    /**
     * 用于开始登录请求
     *
     * @param callBack LoginCallBack
     */
    void login(final Activity activity, LoginCallBack callBack);

    /**
     * 用于开始登出请求
     *
     * @param callBack LogoutCallBack
     */
    void logout(LogoutCallBack callBack);

    /**
     * 用于检查授权
     *
     * @param callBack CheckTokenCallBack
     */
    void checkToken(CheckTokenCallBack callBack);

    /**
     * 在后台登录成功后调用
     */
    void onLoginSuccess();

    /**
     * 在activity里面调用
     */
    void onRestart();

    /**
     * 在activity里面调用
     */
    void onResume();

    /**
     * 在activity里面调用
     */
    void onPause();

    /**
     * 在activity里面调用
     */
    void onDestroy();

    /**
     * 登录失败
     * 当登录失败时调用
     */
    void onLoginFailure(FCStoreError error);

    /**
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 自定义扩展函数接口
     *
     * @param s        json 数据
     * @param callBack OnExtrasCallBack
     */
    void doExtras(String s, OnExtrasCallBack callBack);


    /**
     * 获取好友列表
     */
    void getFriendsList(boolean costTime, OnGetFriends onGetFriends);

    /**
     * bind 账号绑定
     *
     * @param activity     Activity
     * @param bindCallBack 回调函数 提供给账号绑定
     */
    void bind(Activity activity, BindCallBack bindCallBack);

}
