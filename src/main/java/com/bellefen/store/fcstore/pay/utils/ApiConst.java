package com.bellefen.store.fcstore.pay.utils;

import android.app.Activity;

import com.bellefen.store.common.utils.StoreBaseApi;
import com.bellefen.store.fcstore.pay.http.Const;

/**
 * Full URLs of the store payment API: the store domain of {@link StoreBaseApi} plus the paths in
 * {@link Const}.
 */
public class ApiConst {

    public static String getOrderCreateAPI(Activity activity) {
        return StoreBaseApi.getInstance().getFCStoreDomain() + Const.API_FC_CREATE_ORDER;
    }

    public static String getPayWayAPI(Activity activity) {
        return StoreBaseApi.getInstance().getFCStoreDomain() + Const.API_FC_PAY_WAY;
    }

    public static String getPurchaseInfoAPI(Activity activity) {
        return StoreBaseApi.getInstance().getFCStoreDomain() + Const.API_FC_PURCHASE_INFO;
    }

    public static String getStoreNotifyAPI(Activity activity) {
        return StoreBaseApi.getInstance().getFCStoreDomain() + Const.API_FC_NOTIFY;
    }
}
