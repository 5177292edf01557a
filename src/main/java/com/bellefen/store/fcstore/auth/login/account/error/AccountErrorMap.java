/*
 * Singleton map from integer error codes to messages looked up in FCResources, filled once with
 * six entries when first created. get never returns null or an empty string: a code with no
 * non-empty message, such as 401, yields the unknown-error string.
 */
package com.bellefen.store.fcstore.auth.login.account.error;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.HashMap;

public final class AccountErrorMap extends HashMap<Integer, String> {

    private boolean isInit;
    private FCResources mRes;
    private static AccountErrorMap instance;

    public static AccountErrorMap getInstance(Context context) {
        if (instance == null) {
            instance = new AccountErrorMap(context);
        }
        return instance;
    }

    private AccountErrorMap(Context context) {
        init(context);
    }

    /**
     * Returns this so init can chain the puts; a repeated code overwrites its earlier message.
     */
    public AccountErrorMap add(int code, String msg) {
        this.put(code, msg);
        return this;
    }

    /**
     * The isInit guard runs this body once per instance. Later calls, with any context, return at
     * once, so the messages keep the resources from the first context.
     */
    public void init(Context context) {
        if (isInit) {
            return;
        }
        mRes = FCResources.getInstance(context);

        this.clear();

        add(403, mRes.getString("bellefen_store_auth_account_err_msg_credential_failed_403"))
                .add(404, mRes.getString("bellefen_store_common_app_params_error"))
                .add(500, mRes.getString("bellefen_store_common_server_error"))
                .add(429, mRes.getString("bellefen_store_common_network_error"))
                .add(-1, mRes.getString("bellefen_store_common_unknown_error"))
                .add(903, mRes.getString("bellefen_store_common_net_error"));

        isInit = true;
    }

    /**
     * Callers may pass any code without a null check, because missing or empty entries fall back
     * to the unknown-error text.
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
