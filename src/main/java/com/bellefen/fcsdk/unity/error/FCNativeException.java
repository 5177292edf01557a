/*
 * Checked exception carrying a message plus an error code name stored as a plain string, not an
 * ErrorCode value.
 */
package com.bellefen.fcsdk.unity.error;

public class FCNativeException extends Exception{
    String errorCodeName;

    public FCNativeException(String msg, String errorCode) {
        super(msg);
        this.errorCodeName = errorCode;
    }

    public String getErrorCodeName() {
        return errorCodeName;
    }
}
