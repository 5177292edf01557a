/*
 * Holds one AppUpdater reference in a final field, set once at construction.
 */
package com.bellefen.fcsdk.sdk.internal;

public final class AppUpdaterHolder {
    public final AppUpdater updater;

    public AppUpdaterHolder(AppUpdater updater) {
        this.updater = updater;
    }
}
