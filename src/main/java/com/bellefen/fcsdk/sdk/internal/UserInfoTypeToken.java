package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.InGameUserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the generic list type for Gson, so GET /in-game-user-info reads as InGameUserInfo items.
 */
class UserInfoTypeToken extends TypeToken<ArrayList<InGameUserInfo>> {
    public UserInfoTypeToken() {
    }
}
