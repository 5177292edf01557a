package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;

/**
 * 回调接口类实现，实名认证数据接口调用
 */
public final class RealNameVerifyCallback2 implements FunctionalCallback2 {

    public final RealNameAuthDialog2 manager;

    public final String name;

    public final String idNumber;

    public RealNameVerifyCallback2(RealNameAuthDialog2 manager, String name, String idNumber) {
        this.manager = manager;
        this.name = name;
        this.idNumber = idNumber;
    }

    @Override
    public void onComplete(Object o, Object o2) {
        RealNameAuthDialog2 themeDialog2 = manager;
        String str = name;
        String str2 = idNumber;
        FCSDKError fCSDKError = (FCSDKError) o;
        String str3 = (String) o2;
        if (fCSDKError == null) {
            AccountTransferRepository.getInstance().verifyRealNameEncrypted(str, str2, new GovVerifyCallback(themeDialog2));
            return;
        }
        boolean z = false;
        try {
            InternalError internalError = fCSDKError.getInternalError();
            if (!(internalError == null || internalError.getErrorCode() == null)) {
                // Code 1008000 opens a reminder dialog whose consent handler keeps the same name
                // and ID number. A non-numeric code throws, is logged, and falls through to the
                // default error.
                if (1008000 == Integer.parseInt(internalError.getErrorCode())) {
                    z = true;
                }
                if (z) {
                    SecondaryVerifyDialog realNameReminderDialog = new SecondaryVerifyDialog(themeDialog2.activity, internalError.getErrorMessage(), new ConsentHandler(themeDialog2, str, str2));
                    realNameReminderDialog.show();
                    return;
                }
            }
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Failed to request secondary verification"));
        }
        // Reached for any other code, a missing error or code, or an exception above.
        RealNameAuthDialog2.showError(themeDialog2, themeDialog2.resources.getString("fcsdk_real_name_default_error"));
    }
}
