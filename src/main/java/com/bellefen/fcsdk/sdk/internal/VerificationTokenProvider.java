/*
 * Supplies store code with a verification token from JwtGenerator, built from CommonCapabilities;
 * if generation throws, the error is logged and null is returned.
 */
package com.bellefen.fcsdk.sdk.internal;

import androidx.annotation.Nullable;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;

public final class VerificationTokenProvider implements StoreInterface.VerificationTokenInterface {
    @Nullable
    @Override
    public String getVerificationToken() {
        String verificationToken = null;
        try {
            // A failure does not propagate, so callers must handle a null token.
            verificationToken = JwtGenerator.generateToken(CommonCapabilities.getInstance());
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Failed to get verification token: "));
        }
        return verificationToken;
    }
}
