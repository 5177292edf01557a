/*
 * Callback that receives a remote file's size once a size lookup has finished.
 */
package com.bellefen.fcsdk.sdk.internal;

public interface FileSizeCallback {
    void onSizeReceived(long remoteFileSize);
}
