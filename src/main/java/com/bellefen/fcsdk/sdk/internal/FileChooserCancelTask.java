package com.bellefen.fcsdk.sdk.internal;

import android.webkit.ValueCallback;

import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;

/**
 * Informs the web view that file picking was canceled by passing null to the pending file callback.
 *
 */
public final class FileChooserCancelTask implements Runnable {

    public final FilePickPermissionListener owner;

    public FileChooserCancelTask(FilePickPermissionListener ownerClass) {
        owner = ownerClass;
    }

    @Override
    public final void run() {
        CustomerServiceActivity activity = owner.activity;
        ValueCallback filePathCallback = activity.filePathCallback;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            // Cleared after answering so the same callback is not answered a second time.
            activity.filePathCallback = null;
        }
    }
}
