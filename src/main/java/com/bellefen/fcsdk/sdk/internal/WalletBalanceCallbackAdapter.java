/*
 * Converts the raw wallet-balance server response into the public WalletBalance list for a
 * GetWalletBalanceCallback. On error it logs through AccountTransferLogger and passes the error
 * with a null list. On success each balance entity becomes a WalletBalance, with amount strings
 * parsed to BigDecimal, and a non-null list is always returned.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.WalletBalance;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.WalletBalanceResponseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的钱包余额回调的封装，用于处理返回值
 */
public final class WalletBalanceCallbackAdapter implements FunctionalCallback2 {

    public final FCSDK.GetWalletBalanceCallback callback;

    public WalletBalanceCallbackAdapter(final FCSDK.GetWalletBalanceCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onComplete(final Object error, final Object response) {
        FCSDKError frontError = (FCSDKError) error;
        WalletBalanceResponseEntity responseEntity = (WalletBalanceResponseEntity) response;
        if (frontError != null) {
            AccountTransferLogger.logError(frontError, "Failed to fetch wallet balance: ");
            // On failure the list argument is always null, so callers must check the error first.
            callback.onComplete(frontError, null);
        } else {
            FCLog.i("Fetching wallet balance from server success.");
            List<WalletBalance> walletBalances = new ArrayList<>();
            // A null response or null balances yields an empty list, not null, alongside a null
            // error.
            if (responseEntity != null && responseEntity.getBalances() != null) {
                for (WalletBalanceResponseEntity.WalletBalanceEntity balanceEntity : responseEntity.getBalances()) {
                    WalletBalance walletBalance = new WalletBalance();
                    walletBalance.setCurrencyCode(balanceEntity.getCurrencyCode());
                    // An empty or null amount string leaves that amount unset on the
                    // WalletBalance. Non-empty strings must be numeric, for example "12.50";
                    // otherwise the BigDecimal constructor throws NumberFormatException.
                    if (!TextUtils.isEmpty(balanceEntity.getPaidAmount())) {
                        walletBalance.setPaidAmount(new BigDecimal(balanceEntity.getPaidAmount()));
                    }
                    if (!TextUtils.isEmpty(balanceEntity.getFreeAmount())) {
                        walletBalance.setFreeAmount(new BigDecimal(balanceEntity.getFreeAmount()));
                    }
                    walletBalances.add(walletBalance);
                }
            }
            FCLog.i("Fetching wallet balance success, size: " + walletBalances.size());
            callback.onComplete(null, walletBalances);
        }
    }
}
