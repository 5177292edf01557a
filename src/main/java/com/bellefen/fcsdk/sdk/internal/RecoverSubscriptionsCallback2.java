/*
 * Turns the incomplete-subscription query result into the next step of recovery. Each failure path
 * calls the caller's callback once, with an error and a null result. The success path starts an
 * asynchronous subscription-info fetch and leaves reporting to SubscriptionReceiptCallback.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompletePurchasesEntity;

/**
 * 恢复订阅时查询未完成订阅的回调实现类。
 *
 * <ol>
 *     <li>如果查询未完成订阅出错，则直接以该错误执行回调。</li>
 *     <li>如果存在未完成的订阅，则以系统错误执行回调。</li>
 *     <li>否则继续获取订阅信息，并将结果交给下一步的回调。</li>
 * </ol>
 */
public final class RecoverSubscriptionsCallback2 implements FunctionalCallback2 {

    /**
     * The final result target; on both error paths in this class it receives (error, null).
     */
    public final FCSDK.RecoverSubscriptionsResultCallback callback;
    public final Activity activity;

    public RecoverSubscriptionsCallback2(FCSDK.RecoverSubscriptionsResultCallback callback,
            Activity activity) {
        super();
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     *
     * @param arg1 错误对象，成功时为 {@code null}
     * @param arg2 未完成订阅查询结果
     */
    @Override
    public void onComplete(Object arg1, Object arg2) {
        FCSDKError err = (FCSDKError) arg1;
        IncompletePurchasesEntity data = (IncompletePurchasesEntity) arg2;
        // A query error is logged and passed on to the caller unchanged.
        if (err != null) {
            AccountTransferLogger.logError(err, "Failed to fetch incomplete subscriptions: ");
            callback.onComplete(err, null);
        } else {
            FCLog.i("Fetching incomplete subscriptions from store success.");
            // On success data is used without a null check, so a null entity would throw here.
            if (data.isIncompletePurchaseExist()) {
                // Recovery does not proceed while any incomplete subscription exists; it reports a
                // generic system error instead.
                err = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR,
                        "Recovering subscription failed: incomplete subscriptions exist.");
                FCLog.e("Failed to recover subscriptions: " + err);
                callback.onComplete(err, null);
            } else {
                FCLog.i("The incomplete subscriptions receipts don't exist.");
                SdkCore provider = SdkCore.getInstance();
                // The receipt stage receives this object, whose public callback and activity
                // fields carry the caller's context forward.
                provider.getSubscriptionInfoAsync(activity,
                        new SubscriptionReceiptCallback(this));
            }
        }
    }
}
