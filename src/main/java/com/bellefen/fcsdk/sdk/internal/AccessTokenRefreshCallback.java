/*
 * Handles the result of an access-token refresh: on failure it maps and logs the error and
 * forwards it to the waiting UrlLoadCallback, and on success it stores the new token in the
 * SessionManager singleton, then forwards the token string.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccessTokenEntity;

/**
 * 刷新 access token 回调。
 */
public final class AccessTokenRefreshCallback implements FunctionalCallback2 {

  public final SignInManager manager;
  public final UrlLoadCallback callback;

  public AccessTokenRefreshCallback(SignInManager manager, UrlLoadCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public void onComplete(Object error, Object data) {
    FCSDKError serverError = (FCSDKError) error;
    AccessTokenEntity accessTokenEntity = (AccessTokenEntity) data;

    if (serverError != null) {
      // The error passed on is the one mapBlacklistError returns, not the raw server error.
      serverError = SignInManager.mapBlacklistError(manager, serverError);
      AccountTransferLogger.logError(serverError, "Fetching new access token failed: ");
      callback.onComplete(serverError, null);
      return;
    }

    // 刷新 access token
    SessionManager.getInstance().accessToken = accessTokenEntity.getAccessToken();
    FCLog.i("Access token refreshed.");
    callback.onComplete(null,accessTokenEntity.getAccessToken());
  }
}
