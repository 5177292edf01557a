/*
 * Turns a server balance response into a list of UserBalance objects for the game's callback, or
 * forwards the error with a null list.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.UserBalance;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.StoreBalanceResponseEntity;

import java.util.ArrayList;
import java.util.List;

public final class UserBalanceFetchCallback implements FunctionalCallback2<FCSDKError, StoreBalanceResponseEntity> {
    public final FCSDK.GetUserBalanceCallback callback;

    public UserBalanceFetchCallback(FCSDK.GetUserBalanceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(FCSDKError error, StoreBalanceResponseEntity storeBalanceResponseEntity) {
        // On error, the error is logged and passed on with a null list, and no mapping runs.
        if (error != null) {
            AccountTransferLogger.logError(error, "Failed to fetch user balance: ");
            callback.onComplete(error, null);
        } else {
            FCLog.i("Fetching user balance from server success.");
            List<UserBalance> list = new ArrayList<>();
            // A null response or a null balance list gives an empty list, not null, so success
            // always passes a list.
            if (storeBalanceResponseEntity != null && storeBalanceResponseEntity.getBalances() != null) {
                // Each balance entity maps to one UserBalance, with free and paid amounts from its
                // amount detail and its currency name; the per-currency list is always set to
                // null.
                for (StoreBalanceResponseEntity.BalanceEntity balanceEntity : storeBalanceResponseEntity.getBalances()) {
                    UserBalance userBalance = new UserBalance();
                    userBalance.setFreeAmount(balanceEntity.getAmountDetail().getFreeAmount());
                    userBalance.setInGameCurrencyName(balanceEntity.getInGameCurrencyName());
                    userBalance.setPaidAmount(balanceEntity.getAmountDetail().getPaidAmount());
                    userBalance.setPaidAmountByCurrencyList(null);
                    list.add(userBalance);
                }
            }
            FCLog.i("Fetching user balance succeeded, size: " + list.size());
            callback.onComplete(null, list);
        }
    }
}
