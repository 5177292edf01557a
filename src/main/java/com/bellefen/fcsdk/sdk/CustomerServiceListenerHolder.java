/*
 * Keeps a customer-service listener in a final field and adds no behaviour.
 */
package com.bellefen.fcsdk.sdk;

public final class CustomerServiceListenerHolder {

    public final FCSDK.CustomerServiceListener callback;


    public CustomerServiceListenerHolder(FCSDK.CustomerServiceListener callback) {
        this.callback = callback;
    }
}
