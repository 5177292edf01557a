/*
 * Holds a wallet balance for one currency as a plain bean with getters and setters.
 */
package com.bellefen.fcsdk.unity;

public class FCWalletBalance {
    private String currencyCode;
    /**
     * Paid and free amounts are kept as strings, so no numeric parsing, validation or rounding
     * happens here.
     */
    private String paidAmount;
    private String freeAmount;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getFreeAmount() {
        return freeAmount;
    }

    public void setFreeAmount(String freeAmount) {
        this.freeAmount = freeAmount;
    }
}
