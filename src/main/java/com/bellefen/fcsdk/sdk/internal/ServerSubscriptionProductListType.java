/*
 * Gson TypeToken subclass that captures ArrayList<ServerSubscriptionProductEntity> as a runtime
 * type, so a JSON array can be deserialized into that typed list.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.ServerSubscriptionProductEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ServerSubscriptionProductListType extends TypeToken<ArrayList<ServerSubscriptionProductEntity>> {
    public ServerSubscriptionProductListType() {
    }
}
