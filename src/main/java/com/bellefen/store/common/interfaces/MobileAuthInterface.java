package com.bellefen.store.common.interfaces;

import android.content.Intent;

public interface MobileAuthInterface {

    /**
     * 移动账号认证Sdk的初始化
     */
    void mobileAuthSdkInit();


    /**
     * 用于开启、关闭发送短信验证码的加载框
     * @param isOpen true 开启 false 关闭
     * @param isLoading true 表示带加载动画 false只是切换背景
     */
    void switchSendMsgDialog(boolean isOpen, boolean isLoading);

    /**
     * 用于返回安全验证的activity
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 用于监听页面中的用户协议点击
     */
    void onAgreementClicked(int type, String url);

    /**
     * 用于手动实现安全验证登录页面的返回键
     */
    void onHistoryBackClick();

    /**
     * The dialog callbacks are supplied through this setter rather than through mobileAuthSdkInit.
     */
    void setMobileAuthDialogInterface(LoginEntryInterface.MobileAuthDialogInterface aliQuickDialogInterface);

}
