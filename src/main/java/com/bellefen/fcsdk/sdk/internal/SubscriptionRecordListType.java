/*
 * Gson TypeToken subclass that captures ArrayList<SubscribeVerifyEntity.SubscriptionRecordEntity>
 * as a runtime type, so a JSON array can be deserialized into that typed list.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.SubscribeVerifyEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SubscriptionRecordListType extends TypeToken<ArrayList<SubscribeVerifyEntity.SubscriptionRecordEntity>> {
    public SubscriptionRecordListType() {
    }
}
