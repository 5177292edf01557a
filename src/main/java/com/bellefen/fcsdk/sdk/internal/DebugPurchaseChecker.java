/*
 * PurchaseManager subclass that can short-circuit product and subscription purchases with a preset
 * error. Both overrides pull a "payment" error out of the debug JSON given at construction. When
 * one exists and the debug tool is enabled, they report it to the callback and return without
 * starting the normal flow; otherwise they delegate unchanged to PurchaseManager.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.SubscribeResultCallbackAdapter;
import com.bellefen.fcsdk.sdk.common.FCLog;

import org.json.JSONObject;

public final class DebugPurchaseChecker extends PurchaseManager {
  public final JSONObject debugInfo;

  public DebugPurchaseChecker(JSONObject debugInfo) {
    super();
    this.debugInfo = debugInfo;
  }

  @Override
  public final void purchaseProduct(Activity activity, Product product, String paymentParams, PurchaseResultAdapter callback) {
    // Extracted on every call, so edits to the same debugInfo object take effect on the next
    // purchase.
    DetailedError error = DebugDataHelper.extractDebugError(debugInfo, "payment");
    if (error != null && DebugToolUtil.isDebugToolEnabled()) {
      FCLog.d("debug purchase error: " + error);
      callback.onComplete(error);
      return;
    }
    super.purchaseProduct(activity, product, paymentParams, callback);
  }

  @Override
  public final void purchaseSubscription(
          Activity activity, Product product, SubscribeResultCallbackAdapter callback) {
    DetailedError error = DebugDataHelper.extractDebugError(debugInfo, "payment");
    if (error != null && DebugToolUtil.isDebugToolEnabled()) {
      FCLog.d("debug subscribe error: " + error);
      callback.onComplete(error);
      return;
    }
    super.purchaseSubscription(activity, product, callback);
  }
}
