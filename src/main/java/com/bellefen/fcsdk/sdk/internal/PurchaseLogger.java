/*
 * Turns purchase-flow milestones into analytics events sent through SdkCore. Most methods build a
 * JSON object with tx_id, sku and sku_type (1 when express, else 0), and add a nested memo that is
 * serialised to a string before it is attached. The two helpers errorToJson and
 * purchaseResultToJson supply the base memo for error and store-result events, and callers then
 * add price and currency to it. A JSONException is logged and the event is still sent with
 * whatever fields were set before it. logProductInfoUnequal is the one asynchronous method: it
 * asks the store for the current product and reports only when price or currency differ.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.PurchaseTransaction;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreProduct;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompletePurchasesEntity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录Purchase相关日志
 */
public final class PurchaseLogger {

    /**
     * product must be non-null here and in the other product-taking methods, apart from the two
     * consume loggers, because its getters are called without a check.
     */
    public static void logPurchaseInit(final Product product, final boolean express) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sku", product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = new JSONObject();
            memoJson.put("title", product.getTitle());
            memoJson.put("desc", product.getDescription());
            memoJson.put("price", product.getPrice());
            memoJson.put("display_price", product.getDisplayPrice());
            memoJson.put("currency_code", product.getPriceCode());
            // memo is stored as a string rather than a nested object, so the event value has JSON
            // text embedded inside JSON.
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_INIT, jsonObj.toString());
    }

    public static void logQueryProductSuccess(final Product product, final boolean express) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sku", product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = new JSONObject();
            memoJson.put("price", product.getPrice());
            memoJson.put("currency_code", product.getPriceCode());
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.QUERY_PRODUCT_SUCCESS, jsonObj.toString());
    }

    public static void logStorePurchaseSuccess(final Product product, final StorePurchaseResult purchaseResult,
                                               final String txId, final boolean express) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", txId);
            jsonObj.put("sku", product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            // The memo starts from the store result's order_id, receipt and original_order_id; it
            // is an empty object when purchaseResult is null.
            JSONObject memoJson = purchaseResultToJson(purchaseResult);
            memoJson.put("price", product.getPrice());
            memoJson.put("currency_code", product.getPriceCode());
            // fc_order_id comes from the store result's transaction id, while tx_id above comes
            // from the txId argument.
            memoJson.put("fc_order_id", purchaseResult == null ? "" : purchaseResult.getTransactionId());
            memoJson.put("fc_user_id",
                    purchaseResult == null ? "" : purchaseResult.getUserId());
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.STORE_PURCHASE_SUCCESS, jsonObj.toString());
    }

    /**
     * Sends two events. First it sends a flat PAY_SERVER_SUCCESS value through logEventWithValue,
     * which is outside the try block and is built from a Map so it cannot throw JSONException. It
     * then sends the nested PURCHASE_VERIFY_SUCCESS event.
     */
    public static void logPurchaseVerifySuccess(final Product product, final StorePurchaseResult purchaseResult,
                                                final String txId, final boolean express) {
        Map<String, Object> payResultJson = new HashMap<>();
        payResultJson.put("sku", product.getProductId());
        payResultJson.put("price", product.getPrice());
        // A null purchaseResult gives an empty store_order_id rather than omitting the key.
        payResultJson.put("store_order_id", purchaseResult == null ? "" : purchaseResult.getStoreOrderId());
        payResultJson.put("fc_order_id", txId);
        payResultJson.put("currency_code", product.getPriceCode());
        SdkCore.getInstance().logEventWithValue(LogEvent.PAY_SERVER_SUCCESS,
                new JSONObject(payResultJson).toString());
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", txId);
            jsonObj.put("sku", product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = purchaseResultToJson(purchaseResult);
            memoJson.put("price", product.getPrice());
            memoJson.put("currency_code", product.getPriceCode());
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_VERIFY_SUCCESS, jsonObj.toString());
    }

    public static void logPurchaseTransactionCreatedError(final Product product) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sku", product.getProductId());
            JSONObject memoJson = new JSONObject();
            memoJson.put("title", product.getTitle());
            memoJson.put("desc", product.getDescription());
            memoJson.put("price", product.getPrice());
            memoJson.put("display_price", product.getDisplayPrice());
            memoJson.put("currency_code", product.getPriceCode());
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_TRANSACTION_CREATED_ERROR, jsonObj.toString());
    }

    public static void logStorePurchaseError(final Product product, final boolean express, final String txId,
                                             final DetailedError error) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", txId);
            jsonObj.put("sku", product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            // error is passed to errorToJson, so DetailedError is an FCSDKError; its code, message
            // and internal_error form the base memo.
            JSONObject memoJson = errorToJson(error);
            memoJson.put("price", product.getPrice());
            memoJson.put("currency_code", product.getPriceCode());
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.STORE_PURCHASE_ERROR, jsonObj.toString());
    }

    public static void logPaySuccess(final Product product, final StorePurchaseResult purchaseResult,
                                     final String txId, final boolean skipStorePurchase) {
        Map<String, Object> payResultJson = new HashMap<>();
        payResultJson.put("sku", product.getProductId());
        payResultJson.put("price", product.getPrice());
        payResultJson.put("store_order_id", purchaseResult == null ? "" : purchaseResult.getStoreOrderId());
        payResultJson.put("fc_order_id", txId);
        payResultJson.put("currency_code", product.getPriceCode());
        // The skipStoreSdkPurchase flag is present only when it is true, so readers must treat a
        // missing key as false.
        if (skipStorePurchase) {
            payResultJson.put("skipStoreSdkPurchase", 1);
        }
        SdkCore.getInstance().logEventWithValue(LogEvent.PAY_SUCCESS,
                new JSONObject(payResultJson).toString());
    }

    public static void logPurchaseVerifyError(final Product product, final boolean express, final String txId,
                                              final FCSDKError error) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", txId);
            jsonObj.put("sku", product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject errorJson = errorToJson(error);
            errorJson.put("price", product.getPrice());
            errorJson.put("currency_code", product.getPriceCode());
            jsonObj.put("memo", errorJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_VERIFY_ERROR, jsonObj.toString());
    }

    /**
     * Reports the verification poll that finally succeeded. pollingTimes records how many polls it
     * took, and the event has no sku.
     */
    public static void logPurchaseVerifyRetrySuccess(final String transactionId, final int pollingTimes,
                                                     final StorePurchaseResult purchaseResult) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", transactionId);
            JSONObject memoJson = purchaseResultToJson(purchaseResult);
            memoJson.put("polling_times", pollingTimes);
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_VERIFY_RETRY_SUCCESS, jsonObj.toString());
    }

    public static void logPurchaseVerifyRetryError(final String transactionId, final int pollingTimes,
                                                   final FCSDKError error) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", transactionId);
            JSONObject errorJson = errorToJson(error);
            errorJson.put("polling_times", pollingTimes);
            jsonObj.put("memo", errorJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_VERIFY_RETRY_ERROR, jsonObj.toString());
    }

    /**
     * 消费成功
     *
     * @param product          商品，可为null
     * @param transactionId    日志的tx_id
     * @param result           store finishPurchase结果
     * @param unconfirmedOrder 为true时记录retry事件
     */
    public static void logStoreConsumeSuccess(final Product product, final boolean express, final String transactionId,
                                              final StoreFinishPurchaseResult result, final boolean unconfirmedOrder) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", transactionId);
            jsonObj.put("sku", product == null ? "" : product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = new JSONObject();
            // Each transaction is sorted by error code: null goes to succeed_list and anything
            // else to failed_list. Example: three results, one carrying an error code, give
            // succeed_list of 2 and failed_list of 1. An empty list is left out, so a null result
            // leaves an empty memo.
            if (result != null && result.getProductResultList() != null) {
                JSONArray succeedList = new JSONArray();
                JSONArray failedList = new JSONArray();
                for (StoreIncompletePurchases.Transaction transaction : result.getProductResultList()) {
                    JSONObject transactionJson = new JSONObject();
                    transactionJson.put("sku", transaction.getProductId());
                    transactionJson.put("order_id", transaction.getStoreOrderId());
                    transactionJson.put("original_order_id", transaction.getOriginalOrderId());
                    transactionJson.put("code", transaction.getErrorCode());
                    transactionJson.put("message", transaction.getErrorMessage());
                    transactionJson.put("state", transaction.getState());
                    if (transaction.getErrorCode() == null) {
                        succeedList.put(transactionJson);
                    } else {
                        failedList.put(transactionJson);
                    }
                }
                if (succeedList.length() > 0) {
                    memoJson.put("succeed_list", succeedList);
                }
                if (failedList.length() > 0) {
                    memoJson.put("failed_list", failedList);
                }
            }
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        // unconfirmedOrder picks the retry variant of the event; the payload is the same in both
        // cases.
        LogEvent logEvent = unconfirmedOrder ? LogEvent.STORE_RETRY_CONSUME_SUCCESS
                : LogEvent.STORE_CONSUME_SUCCESS;
        SdkCore.getInstance().logPurchaseEvent(logEvent, jsonObj.toString());
    }

    /**
     * 消费失败
     *
     * @param product          商品，可为null
     * @param transactionId    日志的tx_id
     * @param storeOrderIds    store订单id列表
     * @param error            消费失败error
     * @param unconfirmedOrder 为true时记录retry事件
     */
    public static void logStoreConsumeError(final Product product, final boolean express, final String transactionId,
                                            final List storeOrderIds, final DetailedError error,
                                            final boolean unconfirmedOrder) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", transactionId);
            jsonObj.put("sku", product == null ? "" : product.getProductId());
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = errorToJson(error);
            if (storeOrderIds != null) {
                JSONArray orderIds = new JSONArray();
                // storeOrderIds is a raw List whose elements must be Strings; any other element
                // makes the cast throw ClassCastException.
                for (String orderId : (List<String>) storeOrderIds) {
                    orderIds.put(orderId);
                }
                memoJson.put("order_id", orderIds);
            }
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        LogEvent logEvent = unconfirmedOrder ? LogEvent.STORE_RETRY_CONSUME_ERROR
                : LogEvent.STORE_CONSUME_ERROR;
        SdkCore.getInstance().logPurchaseEvent(logEvent, jsonObj.toString());
    }

    public static void logIncompletePurchaseSuccess(final IncompletePurchasesEntity result, final boolean express) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = new JSONObject();
            // Only failed transactions are logged. failed_list is left out when the result is null
            // or has none, and the memo is then "{}".
            if (result != null && result.getPurchaseFailedTransactions() != null
                    && !result.getPurchaseFailedTransactions().isEmpty()) {
                JSONArray failedList = new JSONArray();
                for (PurchaseTransaction transaction : result.getPurchaseFailedTransactions()) {
                    JSONObject transactionJson = new JSONObject();
                    transactionJson.put("sku", transaction.getProductId());
                    transactionJson.put("order_id", transaction.getStoreOrderId());
                    transactionJson.put("original_order_id", transaction.getOriginalOrderId());
                    failedList.put(transactionJson);
                }
                memoJson.put("failed_list", failedList);
            }
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.INCOMPLETE_PURCHASE_SUCCESS, jsonObj.toString());
    }

    public static void logIncompletePurchaseError(final FCSDKError error, final boolean express) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = errorToJson(error);
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.INCOMPLETE_PURCHASE_ERROR, jsonObj.toString());
    }

    /**
     * 重试前端流程成功
     */
    public static void logPurchaseRetrySuccess(final boolean express, final PurchaseResult result) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A retry can cover many transactions, so tx_id and sku are fixed empty strings and
            // per-transaction skus appear in the lists.
            jsonObj.put("tx_id", "");
            jsonObj.put("sku", "");
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = new JSONObject();
            if (result != null) {
                if (result.getPurchaseSucceedTransactions() != null
                        && !result.getPurchaseSucceedTransactions().isEmpty()) {
                    JSONArray succeedList = new JSONArray();
                    for (PurchaseResult.PurchaseSucceedTransaction transaction : result
                            .getPurchaseSucceedTransactions()) {
                        JSONObject transactionJson = new JSONObject();
                        transactionJson.put("sku", transaction.getProductId());
                        transactionJson.put("order_id", transaction.getStoreOrderId());
                        transactionJson.put("original_order_id", transaction.getOriginalOrderId());
                        succeedList.put(transactionJson);
                    }
                    memoJson.put("succeed_list", succeedList);
                }
                if (result.getPurchaseFailedTransactions() != null
                        && !result.getPurchaseFailedTransactions().isEmpty()) {
                    JSONArray failedList = new JSONArray();
                    for (PurchaseResult.PurchaseFailedTransaction transaction : result
                            .getPurchaseFailedTransactions()) {
                        // Each failed entry starts from its own error's code and message, so error
                        // and order fields sit flat in one object.
                        JSONObject transactionJson = errorToJson(transaction.getError());
                        transactionJson.put("sku", transaction.getProductId());
                        transactionJson.put("order_id", transaction.getStoreOrderId());
                        transactionJson.put("original_order_id", transaction.getOriginalOrderId());
                        // state is written as the enum constant name, or "" when it is null.
                        transactionJson.put("state", transaction.getState() == null ? "" : transaction.getState().name());
                        failedList.put(transactionJson);
                    }
                    memoJson.put("failed_list", failedList);
                }
            }
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_RETRY_SUCCESS, jsonObj.toString());
    }

    /**
     * 重试前端流程失败
     */
    public static void logPurchaseRetryError(final boolean express, final IncompletePurchasesEntity result,
                                             final FCSDKError error) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("tx_id", "");
            jsonObj.put("sku", "");
            jsonObj.put("sku_type", express ? 1 : 0);
            JSONObject memoJson = errorToJson(error);
            // The incomplete_purchases array is written whenever result is non-null, even when it
            // is empty.
            if (result != null) {
                JSONArray incompletePurchases = new JSONArray();
                for (PurchaseTransaction transaction : result.getPurchaseFailedTransactions()) {
                    JSONObject transactionJson = new JSONObject();
                    transactionJson.put("sku", transaction.getProductId());
                    transactionJson.put("order_id", transaction.getStoreOrderId());
                    transactionJson.put("original_order_id", transaction.getOriginalOrderId());
                    transactionJson.put("state", transaction.getState() == null ? "" : transaction.getState().name());
                    incompletePurchases.put(transactionJson);
                }
                memoJson.put("incomplete_purchases", incompletePurchases);
            }
            jsonObj.put("memo", memoJson.toString());
        } catch (JSONException e) {
            FCLog.e(e.getMessage());
        }
        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_RETRY_ERROR, jsonObj.toString());
    }

    /**
     * 验证商品价格是否变化，若变化，上报
     */
    public static void logProductInfoUnequal(final Activity activity, final String orderId, final Product product,
                                             final StorePurchaseResult storeResult) {
        final String productPriceCode = product.getPriceCode();
        final BigDecimal productPrice = product.getPrice();
        final List<Product> productList = Collections.singletonList(product);
        // Runs when the store query returns. It gives up silently on any error or an empty list,
        // and it compares only the first returned product.
        final FunctionalCallback2<FCCommonError, List> callback = (commonError, storeProductList) -> {
            if (commonError != null || storeProductList == null || storeProductList.isEmpty()) {
                return;
            }
            StoreProduct storeProduct = (StoreProduct) storeProductList.get(0);
            String storePriceCode = storeProduct.getPriceCode();
            BigDecimal storePrice = storeProduct.getPrice();
            // A null or zero store price skips the price check, and an empty store currency skips
            // the currency check. Example: local 0.99 USD against store 1.09 USD reports, while
            // store 0 USD reports nothing. Prices are compared as doubles, so 0.99 and 0.990 count
            // as equal.
            if ((storePrice != null && storePrice.doubleValue() != 0
                    && storePrice.doubleValue() != productPrice.doubleValue())
                    || (!TextUtils.isEmpty(storePriceCode) && !storePriceCode.equals(productPriceCode))) {
                // 上报
                Map<String, Object> transactionJson = new HashMap<>();
                Map<String, Object> memoJson = new HashMap<>();
                memoJson.put("order_id", orderId);
                memoJson.put("price", productPrice);
                memoJson.put("currency_code", productPriceCode);
                memoJson.put("price_after", storePrice);
                memoJson.put("currency_code_after", storePriceCode);
                memoJson.put("original_order_id", storeResult.getOriginalOrderId());
                transactionJson.put("memo", memoJson);
                SdkCore.getInstance().logPurchaseEvent(LogEvent.STORE_PRODUCT_INFO_UNEQUAL,
                        new JSONObject(transactionJson).toString());
            }
        };
        // false is passed through to getProductListAsync, and the comparison happens later inside
        // the callback, not before this method returns.
        SdkCore.getInstance().getProductListAsync(activity, productList, false, callback);
    }

    /**
     * A null error gives an empty object, never null, so callers can always add fields to the
     * result.
     */
    public static JSONObject errorToJson(final FCSDKError error) {
        JSONObject errorJson = new JSONObject();
        if (error != null) {
            try {
                errorJson.put("code", error.getErrorCode());
                if (error.getErrorMessage() != null) {
                    // 去除反斜杠
                    errorJson.put("message", error.getErrorMessage().replaceAll("\\\\", ""));
                }
                if (error.getInternalError() != null) {
                    errorJson.put("internal_error", error.getInternalError().toString());
                }
            } catch (JSONException e) {
                FCLog.e(e.getMessage());
            }
        }
        return errorJson;
    }

    /**
     * Returns a fresh empty object for a null result, so callers can add price and currency
     * without a null check.
     */
    public static JSONObject purchaseResultToJson(final StorePurchaseResult result) {
        JSONObject jsonObject = new JSONObject();
        if (result != null) {
            try {
                jsonObject.put("order_id", result.getStoreOrderId());
                jsonObject.put("receipt", result.getReceipt());
                jsonObject.put("original_order_id", result.getOriginalOrderId());
            } catch (JSONException e) {
                FCLog.e(e.getMessage());
            }
        }
        return jsonObject;
    }
}
