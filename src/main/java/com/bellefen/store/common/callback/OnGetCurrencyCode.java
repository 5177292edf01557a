package com.bellefen.store.common.callback;

/**
 * Result of a currency lookup for products.
 */
public interface OnGetCurrencyCode {

    void onFailure(String message);
}
