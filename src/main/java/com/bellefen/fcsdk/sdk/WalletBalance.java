/*
 * Mutable per-currency wallet balance with free and paid amounts as BigDecimal. The no-argument
 * constructor leaves all three fields null until the setters run.
 */
package com.bellefen.fcsdk.sdk;

import java.math.BigDecimal;

public class WalletBalance {
    private String currencyCode;
    private BigDecimal freeAmount;
    private BigDecimal paidAmount;

    public WalletBalance() {
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns null until setFreeAmount has been called, not zero, so callers must check before
     * doing arithmetic.
     */
    public BigDecimal getFreeAmount() {
        return freeAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setFreeAmount(BigDecimal freeAmount) {
        this.freeAmount = freeAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }
}
