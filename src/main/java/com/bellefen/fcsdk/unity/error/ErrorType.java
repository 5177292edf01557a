/*
 * Broad categories of failure: system, cancellation and network errors.
 */
package com.bellefen.fcsdk.unity.error;

public enum ErrorType {
    SYSTEM_ERROR,
    CANCEL,
    NETWORK_ERROR
}
