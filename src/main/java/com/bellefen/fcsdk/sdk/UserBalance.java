/*
 * Mutable snapshot of a user's in-game currency balance. It holds free and paid totals as ints
 * plus a list of paid amounts keyed by currency code. It starts empty from the no-argument
 * constructor and is filled through setters. Nothing checks that the per-currency amounts add up
 * to paidAmount.
 */
package com.bellefen.fcsdk.sdk;

import java.util.List;

public class UserBalance {

    /**
     * One currency code with its paid amount. The amount is an int, so unlike WalletBalance it
     * cannot hold fractions.
     */
    public static class PaidAmountByCurrency {
        private String currencyCode;
        private int paidAmount;

        public PaidAmountByCurrency(final String currencyCode, final int paidAmount) {
            this.currencyCode = currencyCode;
            this.paidAmount = paidAmount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public int getPaidAmount() {
            return paidAmount;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setPaidAmount(int paidAmount) {
            this.paidAmount = paidAmount;
        }

    }
    private String inGameCurrencyName;
    private int freeAmount;
    private int paidAmount;
    /**
     * This field name starts with a capital letter, unlike the others. The accessors still use
     * getPaidAmountByCurrencyList, but a field-based serialiser would use the capitalised name.
     */
    private List<PaidAmountByCurrency> PaidAmountByCurrencyList;

    /**
     * Leaves every field at its default: null name and list, and zero for both amounts.
     */
    public UserBalance() {
    }

    public int getFreeAmount() {
        return freeAmount;
    }

    public String getInGameCurrencyName() {
        return inGameCurrencyName;
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    public List<PaidAmountByCurrency> getPaidAmountByCurrencyList() {
        return PaidAmountByCurrencyList;
    }

    public void setFreeAmount(int freeAmount) {
        this.freeAmount = freeAmount;
    }

    public void setInGameCurrencyName(String inGameCurrencyName) {
        this.inGameCurrencyName = inGameCurrencyName;
    }

    public void setPaidAmount(int paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPaidAmountByCurrencyList(List<PaidAmountByCurrency> paidAmountByCurrencyList) {
        PaidAmountByCurrencyList = paidAmountByCurrencyList;
    }
}
