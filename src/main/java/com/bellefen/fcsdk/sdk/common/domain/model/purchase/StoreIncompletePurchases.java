/*
 * Immutable holder pairing one receipt with the list of store transactions still to be finished,
 * each a nested Transaction value. Both classes are Serializable, so the whole object can be
 * written out, but only if the list passed in is itself serializable, such as an ArrayList. The
 * constructor keeps the list reference it is given, and the getter returns that same list.
 */
package com.bellefen.fcsdk.sdk.common.domain.model.purchase;

import java.io.Serializable;
import java.util.List;

/**
 * Purchases the store holds that were not finished yet, with the receipt covering them.
 */
public class StoreIncompletePurchases implements Serializable {

    /**
     * May be null; nothing here checks it.
     */
    private final String receiptJsonString;
    /**
     * May be null or empty; isIncompletePurchaseExist treats both as no purchases.
     */
    private final List<Transaction> incompletePurchaseInfoList;

    public StoreIncompletePurchases(String receiptJsonString, List<Transaction> incompletePurchaseInfoList) {
        this.receiptJsonString = receiptJsonString;
        this.incompletePurchaseInfoList = incompletePurchaseInfoList;
    }

    /**
     * True when the list holds at least one transaction.
     */
    public boolean isIncompletePurchaseExist() {
        // The null check comes first, so a null list gives false instead of throwing.
        return incompletePurchaseInfoList != null && !incompletePurchaseInfoList.isEmpty();
    }

    public List<Transaction> getIncompletePurchaseInfoList() {
        return incompletePurchaseInfoList;
    }

    public String getReceiptJsonString() {
        return receiptJsonString;
    }

    /**
     * One store transaction. state is a PurchaseResult.PurchaseState name; errorCode is null when
     * the store handled the transaction without error.
     */
    public static class Transaction implements Serializable {

        /**
         * All fields are final and set once in the constructor, so a Transaction never changes
         * after creation; any of them may be null.
         */
        private final String transactionId;
        private final String storeOrderId;
        private final String originalOrderId;
        private final String productId;
        private final String userId;
        /**
         * Held as a string, not an enum, so any name can be stored without a check here.
         */
        private final String state;
        /**
         * Pairs with errorMessage; both are stored exactly as given.
         */
        private final String errorCode;
        private final String errorMessage;

        public Transaction(String transactionId, String storeOrderId, String originalOrderId,
                           String productId, String userId, String state,
                           String errorCode, String errorMessage) {
            this.transactionId = transactionId;
            this.storeOrderId = storeOrderId;
            this.originalOrderId = originalOrderId;
            this.productId = productId;
            this.userId = userId;
            this.state = state;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getStoreOrderId() {
            return storeOrderId;
        }

        public String getOriginalOrderId() {
            return originalOrderId;
        }

        public String getProductId() {
            return productId;
        }

        public String getUserId() {
            return userId;
        }

        public String getState() {
            return state;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
