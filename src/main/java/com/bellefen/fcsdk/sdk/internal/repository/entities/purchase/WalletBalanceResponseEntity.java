package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.util.List;

/**
 * Reply of GET /currency-exchange/wallet/user-balance: the wallet balance per currency. The
 * amounts are decimal numbers as text.
 */
public class WalletBalanceResponseEntity {

    private List<WalletBalanceEntity> balances;

    public List<WalletBalanceEntity> getBalances() {
        return balances;
    }

    /**
     * The wallet balance in one currency.
     */
    public static class WalletBalanceEntity {
        private String currencyCode;
        private String paidAmount;
        private String freeAmount;

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public String getFreeAmount() {
            return freeAmount;
        }
    }
}
