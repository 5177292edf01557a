/*
 * Calls KeyStoreCipher.ensureKeyPair from the doInBackground step of an FCAsyncTask. Any exception
 * there is logged by its message and not rethrown, and the post-execute step does nothing.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.libs.http.FCAsyncTask;

public final class ActionAsyncTask extends FCAsyncTask {

    public final KeyStoreCipher action;

    public ActionAsyncTask(KeyStoreCipher action) {
        this.action = action;
    }

    @Override
    public Object doInBackground() {
        try {
            action.ensureKeyPair();
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {

    }
}
