/*
 * Takes the params string produced for a customer-service poll and, when it is not empty, starts
 * the notice poll with a CustomerServiceUpdateCallback chained to this object.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

/**
 * 客服轮询回调
 */
public final class CsUpdateCallback implements FunctionalCallback {
  
  public final CustomerServiceManager host;
  
  public CsUpdateCallback(CustomerServiceManager host) {
    this.host = host;
  }
  
  @Override
  public void onComplete(Object value) {
    String params = (String) value;
    if(!TextUtils.isEmpty(params)) {
      AccountTransferRepository.getInstance().pollNotices(params, new CustomerServiceUpdateCallback(this));
    } else {
      FCLog.e("Failed to get cs update: " + "params error.");
      // A null or empty params string is reported to the host as a poll error with code -1.
      CustomerServiceManager.reportPollError(host, -1,"params error");
    }
  }
}
