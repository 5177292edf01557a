/*
 * Immutable wrapper that carries one FCSDKUpdater in a final field.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKUpdater;

/**
 * Holds an {@link FCSDKUpdater}.
 */
public final class UpdaterHolder {
    public final FCSDKUpdater updater;

    public UpdaterHolder(FCSDKUpdater updater) {
        this.updater = updater;
    }
}
