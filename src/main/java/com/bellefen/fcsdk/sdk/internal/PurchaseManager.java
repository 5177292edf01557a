/*
 * Drives in-app purchases and the recovery of unfinished ones. purchaseProduct and
 * purchaseSubscription fetch store details through SdkCore with a callback object;
 * onTransactionCreated then either polls server verification with schedulePurchaseVerify for
 * wallet-paid orders or launches the store purchase flow. Unfinished orders, fetched by
 * autoRecoverOrders or pushed by the store listener set in listenForPurchases, go through
 * retryIncompletePurchases or retryIncompleteSubscriptions: the server validates the receipts,
 * then only validated orders are finished through finishPurchaseAsync. The SessionManager
 * walletEnabled flag decides which products are kept and which payment path is taken.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.PurchaseTransaction;
import com.bellefen.fcsdk.sdk.SubscribeResultCallbackAdapter;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PaymentInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreProduct;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.common.widgets.FCAlertDialog;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompletePurchasesEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    /**
     * Per-instance logger for incomplete-purchase fetch results; IncompleteRestoreCallback reaches
     * it through its owner reference, while the other logging here uses static PurchaseLogger
     * methods.
     */
    public final PurchaseLogger receiptHandler = new PurchaseLogger();

    /**
     * Overlays store details onto the SDK's products and decides which survive. Input order is
     * kept. Matched products are always kept; unmatched ones are kept only when the wallet is
     * enabled. The Product objects passed in are modified in place, and those same objects are
     * returned.
     */
    public static List mergeProductDetails(final PurchaseManager purchaseManager, final List products, final List storeProducts) {
        // With no store data at all, the original list object itself is returned when the wallet
        // is enabled, otherwise a new empty list, so callers must not assume they get a copy.
        if (storeProducts != null && !storeProducts.isEmpty()) {
            final List products2 = new ArrayList();
            final int iCount = products.size();
            for (int i = 0; i < iCount; i++) {
                final Product product = (Product) products.get(i);
                final String productId = product.getProductId();
                StoreProduct foundProduct = null;

                // Linear search for each product; if two store products share an ID, the first one
                // wins.
                for (final Object element : storeProducts) {
                    StoreProduct queriedItem = (StoreProduct) element;
                    if (queriedItem.getProductId().equals(productId)) {
                        foundProduct = queriedItem;
                        break;
                    }
                }

                if (foundProduct != null) {
                    if (!TextUtils.isEmpty(foundProduct.getTitle())) {
                        product.setTitle(foundProduct.getTitle());
                    }

                    // A null or zero store price leaves the product's own price, currency code and
                    // display price as they were; a nonzero price replaces price and code together
                    // so they stay consistent.
                    if (foundProduct.getPrice() != null && foundProduct.getPrice().doubleValue() != 0.0D) {
                        product.setPrice(foundProduct.getPrice());
                        product.setPriceCode(foundProduct.getPriceCode());
                        // A display string from the store wins; otherwise one is built from the
                        // price and code just copied.
                        if (!TextUtils.isEmpty(foundProduct.getDisplayPrice())) {
                            product.setDisplayPrice(foundProduct.getDisplayPrice());
                        } else {
                            final BigDecimal price = product.getPrice();
                            final String priceCode = product.getPriceCode();
                            String displayPrice = "";
                            // Example: code USD and price 4.99 give the currency's symbol for the
                            // default locale followed by 4.99, such as $4.99; with no code the
                            // result is just 4.99. An unknown code makes Currency.getInstance
                            // throw IllegalArgumentException.
                            if (!TextUtils.isEmpty(priceCode)) {
                                final StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(Currency.getInstance(priceCode).getSymbol());
                                stringBuilder.append(price != null ? price.toPlainString() : "");
                                displayPrice = stringBuilder.toString();
                            } else if (price != null) {
                                displayPrice = price.toPlainString();
                            }

                            product.setDisplayPrice(displayPrice);
                        }
                    }

                    // Description and detail are copied even when the store value is empty or
                    // null, unlike title and price.
                    product.setDescription(foundProduct.getDescription());
                    product.setProductDetail(foundProduct.getProductDetail());
                    products2.add(product);
                } else if (SessionManager.getInstance().walletEnabled) {
                    products2.add(product);
                }
            }
            return products2;
        } else if (SessionManager.getInstance().walletEnabled) {
            return products;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Registers a handler for purchases the store reports on its own. Each update is wrapped as a
     * single PURCHASED transaction with its receipt and sent through the same retry path as
     * recovered orders, and the outcome goes to SignInCallbacks.onAutoRestorePurchases.
     */
    public final void listenForPurchases(final Activity activity) {
        final SdkCore router = SdkCore.getInstance();
        final FunctionalCallback2 updateCallback = (FunctionalCallback2<FCCommonError, StorePurchaseResult>) (error, result) -> {
            final PurchaseTransaction transaction = new PurchaseTransaction(
                    result.getUserId(),
                    result.getTransactionId(),
                    result.getStoreOrderId(),
                    result.getProductId(),
                    PurchaseResult.PurchaseState.PURCHASED,
                    result.getOriginalOrderId()
            );

            final IncompletePurchasesEntity fetchedIncompletePurchases = new IncompletePurchasesEntity(result.getReceipt(), Collections.singletonList(transaction));
            // Subscriptions take the subscription validate-and-acknowledge path; everything else
            // takes the one-time validate-and-consume path.
            if (result.isSubscription()) {
                this.retryIncompleteSubscriptions(activity, fetchedIncompletePurchases, (FCSDK.RetryIncompleteSubscriptionsResultCallback) (error1, purchaseResult) -> {
                    SignInCallbacks.instance.onAutoRestorePurchases(error1, purchaseResult);
                });
            } else {
                this.retryIncompletePurchases(activity, fetchedIncompletePurchases, (FCSDK.RetryIncompletePurchasesCallback) (error12, purchaseResult) -> {
                    SignInCallbacks.instance.onAutoRestorePurchases(error12, purchaseResult);
                });
            }
        };

        // only register the update listener when the configured store is supported
        if (StoreNames.isKnownStore(CommonCapabilities.getInstance().getStoreType())) {
            // Nothing is registered when no payment provider is set, so store updates are then not
            // handled here.
            final PaymentInterface paymentInterface = router.paymentHolder.paymentProvider;
            if (paymentInterface != null) {
                paymentInterface.setPurchasesUpdateCallback(activity, updateCallback);
            }
        }
    }

    /**
     * Starts a one-time purchase: logs the init event, then asks SdkCore for store details of this
     * one product; PurchaseFetchCallback continues the flow with the cpOrderId and the caller's
     * adapter.
     */
    public void purchaseProduct(final Activity activity, final Product product, final String cpOrderId, final PurchaseResultAdapter callback) {
        FCLog.i("Purchase product: " + JsonUtil.toJSONString(product));
        PurchaseLogger.logPurchaseInit(product, false);
        FCLog.i("Fetching product detail from store.");
        final List productIds = Collections.singletonList(product);
        SdkCore.getInstance().getProductListAsync(activity, productIds, false, new PurchaseFetchCallback(this, productIds, activity, cpOrderId, callback, product));
    }

    /**
     * Forwards the error only when a callback is given; with a null callback the error is dropped.
     */
    public static void completeWithError(final PurchaseManager owner, final FCSDKError error, final FunctionalCallback callback) {
        if (callback != null) {
            callback.onComplete(error);
        }
    }

    /**
     * Handles the server's reply to creating a purchase transaction. A null reply ends the flow
     * with SERVER_ERROR. Otherwise it logs PAY_INIT and the transaction-created event, then picks
     * the payment path: wallet-enabled sessions whose reply says to skip the store SDK are
     * verified by polling, and all others go to the store purchase flow on the main thread.
     */
    public static void onTransactionCreated(final PurchaseManager owner, final Activity activity, final CreatePurchaseResponseEntity response, final Product product, final String cpOrderId, final PurchaseResultAdapter callback) {
        if (response == null) {
            final FCSDKError error = new DetailedError(FCSDKErrorCode.SERVER_ERROR, "Invalid creating purchase transaction response.");
            FCLog.e(error.getErrorMessage());

            callback.onComplete(error);
            return;
        }

        FCLog.d("transaction id: " + response.getId());
        final String transactionId = response.getId(); // 对应 fc_order_id
        Map<String, Object> param = new HashMap<>();
        param.put("sku", product.getProductId());
        param.put("price", product.getPrice());
        param.put("fc_order_id", transactionId);
        SdkCore.getInstance().logEventWithValue(LogEvent.PAY_INIT, new JSONObject(param).toString());
        final String transactionIDDD = response.getId(); // 对应 fc_order_id

        // Second payload, for the purchase log: sku, transaction ID, and a memo with title,
        // description, prices and currency, nested as a JSON string rather than an object.
        JSONObject paramm = new JSONObject();
        try {
            paramm.put("sku", product.getProductId());
            paramm.put("tx_id", transactionIDDD);

            // memo信息
            JSONObject memo = new JSONObject();
            memo.put("title", product.getTitle());
            memo.put("desc", product.getDescription());
            memo.put("price", product.getPrice());
            memo.put("display_price", product.getDisplayPrice());
            memo.put("currency_code", product.getPriceCode());

            paramm.put("memo", memo.toString());
        } catch (JSONException exception) {
           // A JSONException is only logged; the event is still sent with the fields added before
           // the failure.
           FCLog.e(exception.getMessage());
        }

        SdkCore.getInstance().logPurchaseEvent(LogEvent.PURCHASE_TRANSACTION_CREATED_SUCCESS, paramm.toString());

        // Both conditions must hold for the wallet path; if either is false the order is paid
        // through the store.
        if (SessionManager.getInstance().walletEnabled && response.isSkipStoreSdkPurchase()) {
            // Polling starts at attempt 1 with a one-second delay; WalletPurchaseCallback receives
            // each attempt's outcome.
            owner.schedulePurchaseVerify(response.getId(), 1, 1000L, new WalletPurchaseCallback(activity, callback, product, owner, response));
        } else {
            FCLog.i("The wallet balance is insufficient.");
            SdkCore.getInstance().purchaseOnMainThread(activity, response.getId(), cpOrderId, false, product, response.getPurchaseInfo(), new StorePurchaseCallback(activity, callback, product, owner, response));
        }
    }

    /**
     * Reports success to the caller first, then sends a purchase tracking event to the ad holder
     * with revenue, currency, store, product, affiliate and user data; quantity is always the
     * string 1.
     */
    public static void onPurchaseSuccess(final PurchaseManager owner, final Activity activity, final String purchaseId, final Product product, final FunctionalCallback callback) {
        FCLog.i("Purchase success.");
        callback.onComplete(null);

        Map<String, Object> param = new HashMap<>();
        param.put("revenue", product.getPrice());
        param.put("sku", product.getProductId());
        param.put("orderId", purchaseId);
        param.put("currency", product.getPriceCode());
        param.put("itemName", product.getTitle());
        param.put("itemDesc", product.getDescription());
        param.put("quantity", "1");
        param.put("storeType", Capabilities.getInstance().getStoreType());
        param.put("productId", CommonCapabilities.getInstance().getProductId());
        param.put("affCode", CommonCapabilities.getInstance().getAffCode());
        param.put("userId", SessionManager.getInstance().getUserId());
        final SdkCore router = SdkCore.getInstance();
        final JSONObject payload = new JSONObject(param);
        router.adHolder.trackEvent(activity, "purchase", payload);
    }

    /**
     * Runs one verification attempt for purchaseId after pollInterval milliseconds on a new Timer
     * thread. Attempts are numbered from 1: pollTimes 1 to 5 schedule an attempt, and 6 or more
     * completes the callback at once with SERVER_ERROR instead.
     */
    public final void schedulePurchaseVerify(final String purchaseId, final int pollTimes, final long pollInterval, final FunctionalCallback2 callback) {
        if (pollTimes > 5) {
            callback.onComplete(pollTimes, new DetailedError(FCSDKErrorCode.SERVER_ERROR, "reached max poll times"));
            return;
        }

        final TimedCallbackTask task = new TimedCallbackTask(this, purchaseId, pollTimes, callback);
        FCLog.i("Retry purchase verify. pollTimes:" + pollTimes + " pollInterval:" + pollInterval + " purchaseId:" + purchaseId);
        // Each attempt gets its own Timer, cancelled in finally once the task ends, so its
        // background thread does not linger even if the task throws.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, pollInterval);
    }

    /**
     * Sends the incomplete purchases to the server for receipt validation through
     * AccountTransferRepository; onReceiptsValidated receives the result together with the same
     * entity, callback and activity.
     */
    public final void retryIncompletePurchases(final Activity activity, final IncompletePurchasesEntity fetchedIncompletePurchases, final FCSDK.RetryIncompletePurchasesCallback callback) {
        AccountTransferRepository.getInstance().retryIncompletePurchases(fetchedIncompletePurchases, (FunctionalCallback2<FCSDKError, PurchaseResult>) (err, purchaseResult) -> {
            this.onReceiptsValidated(fetchedIncompletePurchases, callback, activity, err, purchaseResult);
        });
    }

    /**
     * On error, logs and forwards the error with no result. On success, scans the failed
     * transactions for PURCHASE_RECEIPT_INVALID: if one is found, a risk alert is shown and
     * consumption waits for the user to press its button or close it; otherwise consumption starts
     * at once.
     */
    public final void onReceiptsValidated(final IncompletePurchasesEntity incompletePurchases, final FCSDK.RetryIncompletePurchasesCallback callback, final Activity activity, final FCSDKError err, final PurchaseResult purchaseResult) {
        if (err != null) {
            FCLog.e("Failed to validate receipts from server: " + err);
            PurchaseLogger.logPurchaseRetryError(false, incompletePurchases, err);
            callback.onComplete(err, null);
            return;
        }

        FCLog.i("Server validate the receipts successfully.");
        PurchaseLogger.logPurchaseRetrySuccess(false, purchaseResult);
        final List failedTransactions = purchaseResult.getPurchaseFailedTransactions();
        final Iterator iterator = failedTransactions.iterator();

        boolean prompt = false; // prompt that some transactions are invalid but the normal transactions will still be consumed
        while (iterator.hasNext()) {
            final PurchaseResult.PurchaseFailedTransaction failedTransaction = (PurchaseResult.PurchaseFailedTransaction) iterator.next();
            // Only the receipt-invalid code triggers the alert; other failure codes go straight to
            // consumption, and the scan stops at the first match.
            if (FCSDKErrorCode.PURCHASE_RECEIPT_INVALID.getErrorCode() == failedTransaction.getError().getErrorCode()) {
                prompt = true;
                break;
            }
        }

        if (!prompt) {
            this.consumeReceipts(activity, incompletePurchases, purchaseResult, callback);
        } else {
            // One listener serves both the back button and the close button, so either one leads
            // to consumption.
            final View.OnClickListener listener = view -> {
                this.consumeReceipts(activity, incompletePurchases, purchaseResult, callback);
            };

            final FCResources res = FCResources.getInstance(activity);
            new FCAlertDialog(activity, FCStyle.DialogStyle.B)
                    .setTitleText(res.getString("fcsdk_payment_risk_alert_title"))
                    .setMessageText(res.getString("fcsdk_payment_risk_alert_text"))
                    .setNegativeButton(FCStyle.ButtonStyle.LONG, res.getString("fcsdk_quit_game_btn_back"), listener)
                    .setCloseButton(listener)
                    .show();
        }
    }

    /**
     * Collects the original order ID of every transaction the server validated and asks SdkCore to
     * finish them in the store, passing false for the one-time purchase path and the entity's full
     * receipt list; RetryPurchasesCallback receives the outcome along with these IDs and the
     * server result.
     */
    public final void consumeReceipts(final Activity activity, final IncompletePurchasesEntity incompletePurchases, final PurchaseResult purchaseResult, final FCSDK.RetryIncompletePurchasesCallback callback) {
        final ArrayList originalOrderIds = new ArrayList();
        final List succeedTransactions = purchaseResult.getPurchaseSucceedTransactions();

        final Iterator iterator = succeedTransactions.iterator();
        while (iterator.hasNext()) {
            final PurchaseResult.PurchaseSucceedTransaction succeedOrder = (PurchaseResult.PurchaseSucceedTransaction) iterator.next();
            originalOrderIds.add(succeedOrder.getOriginalOrderId());
        }

        // No validated order means nothing to consume, which is reported as SERVER_ERROR even
        // though validation itself succeeded.
        if (!originalOrderIds.isEmpty()) {
            SdkCore.getInstance().finishPurchaseAsync(activity, false, null, incompletePurchases.getReceiptJsonListString(), originalOrderIds, new RetryPurchasesCallback(this, originalOrderIds, callback, purchaseResult));
        } else {
            FCLog.e("No validated receipts to be consumed.");
            callback.onComplete(new DetailedError(FCSDKErrorCode.SERVER_ERROR, "No validated receipts to be consumed."), null);
        }
    }

    /**
     * Starts a subscription purchase: marks a purchase as in progress in the session, logs
     * PAY_INIT with no order ID yet, then fetches store details with the subscription flag set;
     * ProductFetchCallback2 continues the flow.
     */
    public void purchaseSubscription(final Activity activity, final Product product, final SubscribeResultCallbackAdapter callback) {
        FCLog.i("Subscription product: " + JsonUtil.toJSONString(product));
        SessionManager.getInstance().purchaseInProgress = true;
        Map<String, Object> param = new HashMap<>();
        param.put("sku", product.getProductId());
        param.put("price", product.getPrice());
        param.put("fc_order_id", null);
        SdkCore.getInstance().logEventWithValue(LogEvent.PAY_INIT, new JSONObject(param).toString());
        PurchaseLogger.logPurchaseInit(product, true);
        FCLog.i("Fetching product detail from store.");
        final List productIds = Collections.singletonList(product);
        SdkCore.getInstance().getProductListAsync(activity, productIds, true, new ProductFetchCallback2(this, productIds, activity, callback, product));
    }

    /**
     * Same validate-then-consume flow as one-time purchases, but with no risk prompt. finishPurchaseAsync
     * gets true to select the subscription path.
     */
    public final void retryIncompleteSubscriptions(final Activity activity, final IncompletePurchasesEntity fetchedIncompletePurchases, final FCSDK.RetryIncompleteSubscriptionsResultCallback callback) {
        // Store type and receipt JSON are read once and reused for both server validation and
        // finishPurchaseAsync, so both calls see the same receipts.
        final String storeType = Capabilities.getInstance().getStoreType();
        final String receipts = fetchedIncompletePurchases.getReceiptJsonListString();

        AccountTransferRepository.getInstance().retryIncompleteSubscriptions(storeType, receipts, fetchedIncompletePurchases, (FunctionalCallback2<FCSDKError, PurchaseResult>) (err, purchaseResult) -> {
            if (err != null) {
                FCLog.e("Failed to validate the receipts from server: " + err);
                PurchaseLogger.logPurchaseRetryError(true, fetchedIncompletePurchases, err);
                callback.onComplete(err, null);
            } else {
                FCLog.i("Server validate the receipts successfully.");
                PurchaseLogger.logPurchaseRetrySuccess(true, purchaseResult);
                final ArrayList originalOrderIds = new ArrayList();
                final List succeedTransactions = purchaseResult.getPurchaseSucceedTransactions();
                final Iterator iterator = succeedTransactions.iterator();

                while (iterator.hasNext()) {
                    final PurchaseResult.PurchaseSucceedTransaction succeedOrder = (PurchaseResult.PurchaseSucceedTransaction) iterator.next();
                    originalOrderIds.add(succeedOrder.getOriginalOrderId());
                }

                // An empty set of validated orders is an error here too, worded as acknowledgement
                // rather than consumption.
                if (!originalOrderIds.isEmpty()) {
                    SdkCore.getInstance().finishPurchaseAsync(activity, true, null, receipts, originalOrderIds, new RetryReceiptsCallback(this, originalOrderIds, callback, purchaseResult));
                } else {
                    FCLog.e("No validated receipts to be acknowledged.");
                    callback.onComplete(new DetailedError(FCSDKErrorCode.SERVER_ERROR, "No validated receipts to be acknowledged."), null);
                }
            }
        });
    }

    /**
     * Always registers the store listener first, even when auto-recovery is off or unavailable. If
     * recovery is allowed, it starts two independent fetches of unfinished orders, one for
     * one-time purchases and one for subscriptions, without waiting for either. Each reports
     * separately to SignInCallbacks.onAutoRestorePurchases, so that callback may run twice, in
     * either order.
     */
    public final void autoRecoverOrders(final Activity activity) {
        this.listenForPurchases(activity);

        if (!CommonCapabilities.getInstance().isAutoRecovery()) {
            FCLog.i("Auto-recover orders feature is not enabled.");
            return;
        }

        // The metadata flag defaults to true when absent, so an app that does not declare it is
        // treated as multi-zone and needs a zone ID before recovery runs.
        if (AppUtil.getMetaDataBoolean(activity, "fcsdk_game_has_multi_zones", true) && TextUtils.isEmpty(SessionManager.getInstance().getZoneId())) {
            FCLog.i("Auto-recover orders feature is unavailable for multi-zoned games with empty zone-id.");
            return;
        }

        // The outcome is forwarded to SignInCallbacks before logging, for success and failure
        // alike.
        final FCSDK.RetryIncompletePurchasesCallback restorePurchaseCallback = (err, purchaseResult) -> {
            SignInCallbacks.instance.onAutoRestorePurchases(err, purchaseResult);
            if (err == null) {
                FCLog.i("Auto-recover orders success, result: " + JsonUtil.toJSONString(purchaseResult));
            } else {
                AccountTransferLogger.logError(err, "Failed to auto-recover orders: ");
            }

        };
        FCLog.i("Fetching incomplete transactions.");
        final FunctionalCallback2 purchaseFetchCallback = new IncompleteRestoreCallback(this, restorePurchaseCallback, activity);
        // false requests one-time purchases; IncompleteRestoreCallback checks for an empty result
        // before retrying.
        SdkCore.getInstance().getIncompletePurchasesAsync(activity, false, new IncompletePurchasesCallback3(purchaseFetchCallback));

        final FCSDK.RetryIncompleteSubscriptionsResultCallback restoreSubscriptionCallback = (err, purchaseResult) -> {
            SignInCallbacks.instance.onAutoRestorePurchases(err, purchaseResult);
            if (err == null) {
                FCLog.i("Auto-recover subscription orders success, result: " + JsonUtil.toJSONString(purchaseResult));
            } else {
                AccountTransferLogger.logError(err, "Failed to auto-recover subscription orders: ");
            }

        };
        FCLog.i("Fetching incomplete subscriptions.");
        final FunctionalCallback2 subscriptionFetchCallback = new IncompletePurchasesCallback(this, restoreSubscriptionCallback, activity);
        // true requests subscriptions; this fetch runs alongside the one above, not after it.
        SdkCore.getInstance().getIncompletePurchasesAsync(activity, true, new IncompletePurchasesCallback3(subscriptionFetchCallback));
    }
}
