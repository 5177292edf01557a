/*
 * Holds the relative paths of the payment HTTP endpoints, and reads from the app's manifest
 * metadata whether the store runs in sandbox mode.
 */
package com.bellefen.store.fcstore.pay.http;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public class Const {
    public static final String API_FC_PAY_WAY = "/payment/payway";

    public static final String API_FC_CREATE_ORDER = "/payment/order/create";
    public static final String API_FC_NOTIFY = "/payment/order/notify";
    public static final String API_FC_PURCHASE_INFO = "/payment/purchaseinfo";

    /**
     * Reads the FC_TW_STORE_SANDBOX metadata flag and falls back to false when it is not set.
     */
    public static boolean isSandbox(Activity activity) {
        return AppUtil.getMetaDataBoolean(activity, "FC_TW_STORE_SANDBOX", false);
    }

}
