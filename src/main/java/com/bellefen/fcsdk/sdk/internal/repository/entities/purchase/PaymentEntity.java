package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

/**
 * The price a purchase is made at: currency code and amount.
 */
public class PaymentEntity {

    private String currencyCode;
    private double price;

    public PaymentEntity(String currencyCode, double price) {
        this.currencyCode = currencyCode;
        this.price = price;
    }
}
