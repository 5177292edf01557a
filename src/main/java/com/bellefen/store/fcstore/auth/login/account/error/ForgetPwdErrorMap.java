/*
 * Singleton map from eleven integer error codes to messages looked up in FCResources, filled once
 * when first created. The first Context passed to getInstance decides the resources for the life
 * of the process. get swaps in the unknown-error string for any code whose message is absent or
 * empty, so lookups never yield null.
 */
package com.bellefen.store.fcstore.auth.login.account.error;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.HashMap;

public final class ForgetPwdErrorMap extends HashMap<Integer, String> {

    private boolean isInit;
    private FCResources mRes;
    private static ForgetPwdErrorMap instance;

    public static ForgetPwdErrorMap getInstance(Context context) {
        if (instance == null) {
            instance = new ForgetPwdErrorMap(context);
        }
        return instance;
    }

    private ForgetPwdErrorMap(Context context) {
        init(context);
    }

    /**
     * Unlike add in AccountErrorMap and MobileErrorMap, this returns nothing, so init makes one
     * call per line. A repeated code replaces the earlier message.
     */
    public void add(int code, String msg) {
        this.put(code, msg);
    }

    /**
     * The isInit guard makes this a one-time fill: calling it again, even with another Context,
     * changes nothing.
     */
    public void init(Context context) {
        if (isInit) {
            return;
        }
        mRes = FCResources.getInstance(context);
        this.clear();
        add(400, mRes.getString("bellefen_store_auth_forgot_password_err_msg_request_body_error"));
        add(401, mRes.getString("bellefen_store_auth_forgot_password_err_msg_invalid_sign"));
        add(402, mRes.getString("bellefen_store_auth_forgot_password_err_msg_invalid_params"));
        add(403, mRes.getString("bellefen_store_auth_forgot_password_err_msg_verification_code_error"));
        add(404, mRes.getString("bellefen_store_auth_forgot_password_err_msg_account_not_exist"));
        add(406, mRes.getString("bellefen_store_auth_forgot_password_err_msg_invalid_pwd"));
        add(412, mRes.getString("bellefen_store_common_app_params_error"));
        add(500, mRes.getString("bellefen_store_auth_forgot_password_err_msg_interl_error"));
        add(429, mRes.getString("bellefen_store_common_network_error"));
        add(-1, mRes.getString("bellefen_store_common_unknown_error"));
        add(903, mRes.getString("bellefen_store_common_net_error"));
        isInit = true;
    }

    /**
     * Returns the stored message, or the unknown-error string when the code is absent or maps to
     * an empty string. mRes is set in init, which the constructor always runs, so it is set before
     * any lookup.
     */
    @Override
    public String get(Object key) {
        String msg = super.get(key);
        if (TextUtils.isEmpty(msg)) {
            return mRes.getString("bellefen_store_common_unknown_error");
        }
        return msg;
    }
}
