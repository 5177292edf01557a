/*
 * Gson type token whose generic superclass records ArrayList<FCSDKAccountBindInfo> for list
 * parsing.
 */
package com.bellefen.fcsdk.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AccountBindInfoListToken extends TypeToken<ArrayList<FCSDKAccountBindInfo>> {
    public AccountBindInfoListToken() {
    }
}
