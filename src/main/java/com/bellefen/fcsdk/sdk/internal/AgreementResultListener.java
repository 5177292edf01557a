/*
 * Callback that receives the user's agreement decision: true accepts, false rejects.
 */
package com.bellefen.fcsdk.sdk.internal;

public interface AgreementResultListener {
    void onResult(boolean isAgree);
}
