/*
 * Gson type token for a HashMap from String keys to Object values, keeping its generic type at
 * runtime.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class HashMapTypeToken extends TypeToken<HashMap<String, Object>> {
    public HashMapTypeToken() {}
}
