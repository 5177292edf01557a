/*
 * Completes a wallet purchase once the server check returns. The first argument is the balance and
 * the second an FCSDKError, the reverse of the error-first order the other FunctionalCallback2
 * adapters here use. With no error it logs a success event carrying a JSON of transaction id, SKU
 * and a memo of price and currency, records pay success and verify-retry success on the manager's
 * receipt handler, then completes through PurchaseManager.onPurchaseSuccess. With an error it
 * records a verify-retry error and completes through PurchaseManager.completeWithError.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletPurchaseCallback implements FunctionalCallback2 {
  public final PurchaseResultAdapter purchaseCallback;
  public final Product product;
  public final CreatePurchaseResponseEntity responseEntity;
  public final PurchaseManager purchaseHandler;
  public final Activity activity;

  public WalletPurchaseCallback(
      Activity activity,
      PurchaseResultAdapter purchaseCallback,
      Product product,
      PurchaseManager purchaseHandler,
      CreatePurchaseResponseEntity responseEntity) {
    this.purchaseHandler = purchaseHandler;
    this.product = product;
    this.responseEntity = responseEntity;
    this.activity = activity;
    this.purchaseCallback = purchaseCallback;
  }

  @Override
  public final void onComplete(Object a, Object b) {
    Integer balance = (Integer) a;
    FCSDKError verifyError = (FCSDKError) b;
    if (verifyError == null) {
      // 钱包支付验证通过
      FCLog.i("The wallet balance is sufficient, directly callback purchase success.");
      String id = responseEntity.getId();
      // If a put throws, the exception is only logged and the event still goes out with the fields
      // added before the failure.
      JSONObject object = new JSONObject();
      try {
        object.put("tx_id", id);
        object.put("sku", product.getProductId());
        JSONObject memo = new JSONObject();
        memo.put("price", product.getPrice());
        memo.put("currency_code", product.getPriceCode());
        // memo is stored as a string, so readers see nested JSON text under "memo" rather than an
        // object.
        object.put("memo", memo.toString());
      } catch (JSONException e) {
        FCLog.e(e.getMessage());
      }
      SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.WALLET_PURCHASE_SUCCESS, object.toString());
      // Every log and the success call use the same order id from responseEntity, which ties them
      // together.
      purchaseHandler.receiptHandler.logPaySuccess(product,null,responseEntity.getId(),true);
      purchaseHandler.receiptHandler.logPurchaseVerifyRetrySuccess(
          responseEntity.getId(), balance, (StorePurchaseResult) null);
      PurchaseManager.onPurchaseSuccess(
          purchaseHandler, activity, responseEntity.getId(), product, purchaseCallback);
    } else {
      // 服务器验证失败
      AccountTransferLogger.logError(
          verifyError, "The wallet balance is sufficient, but server validation failed: ");
      // The balance is recorded with the error as well, so the failure log shows what the wallet
      // held.
      purchaseHandler.receiptHandler.logPurchaseVerifyRetryError(responseEntity.getId(), balance, verifyError);
      PurchaseManager.completeWithError(purchaseHandler, verifyError, purchaseCallback);
    }
  }
}
