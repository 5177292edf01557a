package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import java.util.List;

/**
 * Reply of GET /currency-exchange/user-balance: the in-game currency balances.
 */
public class StoreBalanceResponseEntity {

    private List<BalanceEntity> balances;

    public List<BalanceEntity> getBalances() {
        return balances;
    }

    /**
     * The balance of one in-game currency. It is also the "exchanged" part of a product: what
     * buying it adds.
     */
    public static class BalanceEntity {
        private String inGameCurrencyName;
        private AmountDetailEntity amountDetail;

        public String getInGameCurrencyName() {
            return inGameCurrencyName;
        }

        public AmountDetailEntity getAmountDetail() {
            return amountDetail;
        }
    }

    /**
     * Paid and free amounts.
     */
    public static class AmountDetailEntity {
        private int paidAmount;
        private int freeAmount;

        public int getPaidAmount() {
            return paidAmount;
        }

        public int getFreeAmount() {
            return freeAmount;
        }
    }
}
