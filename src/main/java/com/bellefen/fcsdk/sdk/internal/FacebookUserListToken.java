package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FacebookUser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Token for serialization of FacebookUser list.
 */
class FacebookUserListToken extends TypeToken<ArrayList<FacebookUser>> {
    /**
     * Gson type token that keeps the ArrayList<FacebookUser> element type, which erasure would
     * otherwise lose.
     */
    public FacebookUserListToken() {
    }
}
