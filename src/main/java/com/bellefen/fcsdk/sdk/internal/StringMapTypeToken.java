/*
 * Gson type token for a HashMap whose keys and values are strings.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    public StringMapTypeToken() {
    }
}
