/*
 * Outcome of a purchase that may involve several store transactions, split into a succeeded list
 * and a failed list. A failed entry also carries a PurchaseState and an FCSDKError, while a
 * succeeded entry holds only order and product identifiers. The lists are stored and returned by
 * reference, so a caller's changes to a returned list show in this object.
 */
package com.bellefen.fcsdk.sdk;

import java.util.List;

public class PurchaseResult {

    /**
     * Transaction states shared with PurchaseTransaction. Nothing here limits which value a failed
     * entry holds, so it may carry PENDING or UNKNOWN as well as FAILED.
     */
    public enum PurchaseState {
        PENDING,
        PURCHASED,
        FAILED,
        UNKNOWN
    }

    /**
     * Mutable record of one transaction placed in the failed list, with the error that explains
     * it.
     */
    public static class PurchaseFailedTransaction {
        private String storeOrderId;
        private String originalOrderId;
        private String productId;
        private PurchaseState state;
        private FCSDKError error;

        /**
         * originalOrderId is the last argument, after error, although it is the second field.
         * storeOrderId and productId are both Strings, so swapping them compiles unnoticed.
         */
        public PurchaseFailedTransaction(final String storeOrderId, final String productId, final PurchaseState state, final FCSDKError error, final String originalOrderId) {
            this.storeOrderId = storeOrderId;
            this.originalOrderId = originalOrderId;
            this.productId = productId;
            this.state = state;
            this.error = error;
        }

        public FCSDKError getError() {
            return error;
        }

        public String getOriginalOrderId() {
            return originalOrderId;
        }

        public String getProductId() {
            return productId;
        }

        public PurchaseState getState() {
            return state;
        }

        public String getStoreOrderId() {
            return storeOrderId;
        }

        public void setError(FCSDKError error) {
            this.error = error;
        }

        public void setOriginalOrderId(String originalOrderId) {
            this.originalOrderId = originalOrderId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setState(PurchaseState state) {
            this.state = state;
        }

        public void setStoreOrderId(String storeOrderId) {
            this.storeOrderId = storeOrderId;
        }
    }

    /**
     * Mutable record of one completed transaction. It has no state or error, since its place in
     * the succeeded list already says how it ended.
     */
    public static class PurchaseSucceedTransaction {
        private String storeOrderId;
        private String productId;
        private String originalOrderId;

        /**
         * Here originalOrderId is the third String argument. All three are Strings, so the
         * compiler cannot catch a wrong order.
         */
        public PurchaseSucceedTransaction(final String storeOrderId, final String productId, final String originalOrderId) {
            this.storeOrderId = storeOrderId;
            this.productId = productId;
            this.originalOrderId = originalOrderId;
        }

        public String getOriginalOrderId() {
            return originalOrderId;
        }

        public String getProductId() {
            return productId;
        }

        public String getStoreOrderId() {
            return storeOrderId;
        }

        public void setOriginalOrderId(String originalOrderId) {
            this.originalOrderId = originalOrderId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setStoreOrderId(String storeOrderId) {
            this.storeOrderId = storeOrderId;
        }
    }

    /**
     * Either list may be null, because the constructor and setters accept whatever they are given.
     */
    private List<PurchaseSucceedTransaction> purchaseSucceedTransactions;
    private List<PurchaseFailedTransaction> purchaseFailedTransactions;
    public PurchaseResult(
            final List<PurchaseSucceedTransaction> purchaseSucceedTransactions,
            final List<PurchaseFailedTransaction> purchaseFailedTransactions) {
        this.purchaseSucceedTransactions = purchaseSucceedTransactions;
        this.purchaseFailedTransactions = purchaseFailedTransactions;
    }

    public List<PurchaseFailedTransaction> getPurchaseFailedTransactions() {
        return purchaseFailedTransactions;
    }

    public List<PurchaseSucceedTransaction> getPurchaseSucceedTransactions() {
        return purchaseSucceedTransactions;
    }

    public void setPurchaseFailedTransactions(List<PurchaseFailedTransaction> purchaseFailedTransactions) {
        this.purchaseFailedTransactions = purchaseFailedTransactions;
    }

    public void setPurchaseSucceedTransactions(List<PurchaseSucceedTransaction> purchaseSucceedTransactions) {
        this.purchaseSucceedTransactions = purchaseSucceedTransactions;
    }
}
