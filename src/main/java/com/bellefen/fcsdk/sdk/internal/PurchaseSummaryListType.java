/*
 * Gson type token that captures ArrayList of ServerPurchaseSummaryEntity, so a JSON array can be
 * parsed into that generic list.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.ServerPurchaseSummaryEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PurchaseSummaryListType extends TypeToken<ArrayList<ServerPurchaseSummaryEntity>> {
    public PurchaseSummaryListType() {}
}
