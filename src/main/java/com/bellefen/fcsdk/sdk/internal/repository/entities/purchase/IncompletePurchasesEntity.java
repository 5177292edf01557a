package com.bellefen.fcsdk.sdk.internal.repository.entities.purchase;

import com.bellefen.fcsdk.sdk.PurchaseTransaction;

import java.util.List;

/**
 * The store's unfinished transactions together with the store receipts (a JSON list as text).
 * Both may be null when the store reported none.
 */
public class IncompletePurchasesEntity {

    private String receiptJsonListString;
    private List<PurchaseTransaction> purchaseFailedTransactions;

    public IncompletePurchasesEntity(String receiptJsonListString,
                                     List<PurchaseTransaction> purchaseFailedTransactions) {
        this.receiptJsonListString = receiptJsonListString;
        this.purchaseFailedTransactions = purchaseFailedTransactions;
    }

    public String getReceiptJsonListString() {
        return receiptJsonListString;
    }

    public List<PurchaseTransaction> getPurchaseFailedTransactions() {
        return purchaseFailedTransactions;
    }

    /**
     * True when at least one transaction is held.
     */
    public boolean isIncompletePurchaseExist() {
        return purchaseFailedTransactions != null && !purchaseFailedTransactions.isEmpty();
    }
}
