package com.bellefen.fcsdk.sdk.internal;

/**
 * Holds one ShowDialogTask; the reference cannot change after construction.
 */
public final class ShowDialogTaskHolder {
    public final ShowDialogTask task;

    public ShowDialogTaskHolder(ShowDialogTask task) {
        this.task = task;
    }
}
