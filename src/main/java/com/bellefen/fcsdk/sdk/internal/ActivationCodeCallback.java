/*
 * Receives the outcome of the activation code prompt as an untyped pair: the entered code and a
 * cancel flag. A cancel ends sign-in through SignInManager's static failure path with a
 * user-cancel error. Otherwise the code is stored on the sign-in entity, and that same entity goes
 * back to the handler to fetch a verified token.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.SignInEntity;

/**
 * 激活码输入框的回调类。
 */
public final class ActivationCodeCallback implements FunctionalCallback2 {

    public final SignInManager handler;
    public final Activity activity;
    public final SignInEntity entity;

    /**
     * 创建回调。
     *
     * @param handler    回调处理类
     * @param activity   当前 activity
     * @param entity     登录参数
     */
    public ActivationCodeCallback(SignInManager handler, Activity activity, SignInEntity entity) {
        super();
        this.handler = handler;
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onComplete(Object arg1, Object arg2) {
        // arg1 is cast to String and arg2 is unboxed as boolean, so arg2 must be a non-null
        // Boolean or this throws.
        String code = (String) arg1;
        boolean canceled = (boolean) arg2;
        if (canceled) {
            DetailedError error = new DetailedError(FCSDKErrorCode.USER_CANCEL,
                    "User cancel sign in.");
            FCLog.e("User canceled the activation code dialog: " + error);
            SignInManager.onSignInFailed(activity, error);
        } else {
            FCLog.i("Activation code obtained: " + code);
            // The code is set before fetchVerifiedToken, so the entity handed on already carries
            // it.
            entity.setActivationCode(code);
            handler.fetchVerifiedToken(activity, entity);
        }
    }
}
