/*
 * Callback that receives a RiskMessageDialog and an optional reason string.
 */
package com.bellefen.fcsdk.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultCallback {

    void onResult(@NonNull final RiskMessageDialog dialog, @Nullable String reason);
}
