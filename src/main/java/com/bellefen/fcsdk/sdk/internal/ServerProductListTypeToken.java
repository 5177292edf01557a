/*
 * Gson type token for ArrayList<ServerProductEntity>; the subclass keeps the generic element type,
 * which erasure would otherwise lose, when a product list is deserialized.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.ServerProductEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ServerProductListTypeToken extends TypeToken<ArrayList<ServerProductEntity>> {
  public ServerProductListTypeToken() {}
}
