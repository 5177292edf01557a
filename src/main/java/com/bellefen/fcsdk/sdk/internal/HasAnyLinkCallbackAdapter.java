/*
 * Converts a generic two-argument completion into the public has-any-link callback. An FCSDKError
 * in the first argument is logged and reported with false. Otherwise the GetLinkStateEntity in the
 * second argument supplies the boolean, so on success the result must be non-null.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.GetLinkStateEntity;

public final class HasAnyLinkCallbackAdapter implements FunctionalCallback2 {
  public final FCSDK.HasAnyLinkAccountCallback callback;

  public HasAnyLinkCallbackAdapter(FCSDK.HasAnyLinkAccountCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onComplete(Object errorObject, Object resultObject) {
    FCSDKError error = (FCSDKError) errorObject;
    GetLinkStateEntity entity = (GetLinkStateEntity) resultObject;
    if (error != null) {
      AccountTransferLogger.logError(error, "Checking link state failed: ");
      callback.onComplete(error, false);
    } else {
      FCLog.i("User link state checked: " + entity.isHasAnyLink());
      callback.onComplete(null, entity.isHasAnyLink());
    }
  }
}
