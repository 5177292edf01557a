/*
 * Fetches the Facebook user and friend list through the StoreInterface held in provider and
 * reports them to an FCSDK.OnGetFriendCallback. fetchFriendList passes handleFriendListResult to
 * the provider as its completion. Both the failure path and the success path end in a callback
 * call with either an error or the parsed user and list.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FacebookUser;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogService
{
    public StoreInterface provider;

    public final void fetchFriendList(Activity activity, boolean blockUi, FCSDK.OnGetFriendCallback callback)
    {
        try
        {
            // provider must be set first; a null provider throws here and is reported below as
            // SYSTEM_ERROR.
            provider.getFriendsList(activity, blockUi, (error, response) -> handleFriendListResult(callback, error, response));
        }
        catch (Exception e)
        {
            // Only exceptions thrown while starting the request reach this catch; the callback
            // then gets a null user and a null list.
            DetailedError errorException = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, e.getMessage());

            FCLog.e("Failed to get friend list: " + errorException);

            callback.onComplete(errorException, null, null);
        }
    }

    public final void handleFriendListResult(FCSDK.OnGetFriendCallback callback, FCCommonError error, JSONObject result)
    {
        if (null != error)
        {
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());

            DetailedError riskErrorException = new DetailedError(errorCode, error.errorMessage, error.internalError);

            callback.onComplete(riskErrorException, null, null);
        }
        else
        {
            // When error is null, result must be non-null; a missing "user" or "friends" key gives
            // null for that value rather than an error.
            JSONObject userJson = result.optJSONObject("user");
            JSONArray friendsJson = result.optJSONArray("friends");

            FacebookUser user = userJson != null ? JsonUtil.toObject(userJson.toString(), FacebookUser.class) : null;

            List<FacebookUser> friendList = friendsJson != null ? JsonUtil.toList(friendsJson.toString(), new FacebookUserListToken()) : null;

            FCLog.d("Request facebook friend success, facebook user: " + userJson);

            FCLog.d("Request facebook friend success, friend list: " + friendsJson);

            callback.onComplete(null, user, friendList);
        }
    }
}
