/*
 * Sharing contract: init with an Activity, check isAvailable on a Context, then share a
 * ShareObject and receive an FCCommonError together with a String result.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;
import android.content.Context;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.ShareObject;

public interface ShareInterface extends BaseInterface {

    void init(Activity activity);

    boolean isAvailable(Context context);

    void share(Activity activity, ShareObject shareObject, FunctionalCallback2<FCCommonError, String> callback);
}
