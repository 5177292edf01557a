/*
 * Singleton map from six integer error codes to messages looked up in FCResources. It follows the
 * same pattern as AccountErrorMap: a one-time fill with chained add calls, and a get that falls
 * back to the unknown-error string.
 */
package com.bellefen.store.fcstore.auth.login.account.error;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.HashMap;

public final class MobileErrorMap extends HashMap<Integer, String> {

    private boolean isInit;
    private FCResources mRes;
    private static MobileErrorMap instance;

    /**
     * The context from the first call decides the resources; contexts passed later are ignored.
     */
    public static MobileErrorMap getInstance(Context context) {
        if (instance == null) {
            instance = new MobileErrorMap(context);
        }
        return instance;
    }

    private MobileErrorMap(Context context) {
        init(context);
    }

    public MobileErrorMap add(int code, String msg) {
        this.put(code, msg);
        return this;
    }

    /**
     * Runs once per instance; the guard makes repeat calls return without clearing or refilling.
     */
    public void init(Context context) {
        if (isInit) {
            return;
        }
        mRes = FCResources.getInstance(context);

        this.clear();

        add(403, mRes.getString("bellefen_store_auth_mobile_err_msg_credential_failed_403"))
                .add(404, mRes.getString("bellefen_store_common_app_params_error"))
                .add(500, mRes.getString("bellefen_store_common_server_error"))
                .add(429, mRes.getString("bellefen_store_common_network_error"))
                .add(-1, mRes.getString("bellefen_store_common_unknown_error"))
                .add(903, mRes.getString("bellefen_store_common_net_error"));

        isInit = true;
    }

    /**
     * A code other than 403, 404, 500, 429, -1 and 903, such as 401, returns the unknown-error
     * string instead of null.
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
