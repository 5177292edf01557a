/*
 * Runnable that exits the app through the activity of its UnderageCheck owner, read only when it
 * runs.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public final class ExitAppTask implements Runnable {
    public final UnderageCheck owner;

    public ExitAppTask(UnderageCheck owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AppUtil.exitApp(owner.activity);
    }
}
