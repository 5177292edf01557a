/*
 * Two callbacks for mobile-auth login. The first receives everything needed to show the dialog:
 * the entry view, login callback, callback method name and agreement toggle flag. The second
 * receives a login failure as an FCStoreError.
 */
package com.bellefen.store.common.interfaces;

import android.app.Activity;

import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.utils.FCStoreError;

public interface MobileAuthLoginInterface {

    void onMobileAuthDialogShow(Activity activity, LoginEntryInterface loginEntryInterface, LoginCallBack loginCallBack, String callbackMethod,
                                boolean allowToggleAgreement, MobileAuthInterface mobileAuthInterface);

    void onMobileAuthLoginFailure(FCStoreError error);


}
