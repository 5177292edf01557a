/*
 * Declares a one-method callback type whose execute takes no arguments and returns nothing.
 */
package com.bellefen.fcsdk.sdk.internal;

public interface Action {
    public abstract void execute();
}
