package com.bellefen.store.fcstore.pay;

/**
 * Raised when a store pay channel provider cannot be made.
 */
public class PaymentProviderException extends Exception {
}
