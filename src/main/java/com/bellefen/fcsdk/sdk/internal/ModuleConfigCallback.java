/*
 * Continues SDK initialization once the module config arrives. A fetch error is reported through
 * SignInCallbacks.onInitComplete. If data collection was agreed, plugins start at once. Otherwise
 * the config's agreement is stored on the shared AgreementManager with an InitFlow that resumes
 * initialization, and the agreement is checked: missing data fails, a disabled agreement restores
 * the stored acceptance flag, a previously accepted version passes, and any other case shows the
 * agreement dialog.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleConfigEntity;

import java.util.Iterator;

public final class ModuleConfigCallback implements FunctionalCallback2<FCSDKError, ModuleConfigEntity> {
    public final Activity activity;
    public final SdkBootstrap initializer;

    public ModuleConfigCallback(SdkBootstrap initializer, Activity activity) {
        this.initializer = initializer;
        this.activity = activity;
    }

    @Override
    public void onComplete(FCSDKError error, ModuleConfigEntity moduleConfigEntity) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Fetching module config failed: ");

            // The config is passed as null, so listeners get only the error.
            SignInCallbacks.instance.onInitComplete(error, null);
            return;
        }

        FCLog.i("Module config fetched: " + JsonUtil.toJSONString(moduleConfigEntity));
        if (initializer.dataCollectionAgreed) {
            SdkBootstrap.initPlugins(this.initializer, this.activity, moduleConfigEntity);

        } else {
            AgreementManager agreementManager = AgreementManager.instance;
            AgreementModuleEntity agreement = moduleConfigEntity.getAgreement();
            InitFlow initFlow = new InitFlow(this, moduleConfigEntity);
            // The callback is set before any check, so each branch below can report through
            // agreementManager.callback.
            agreementManager.agreement = agreement;
            agreementManager.callback = initFlow;
            if (agreement == null) {
                DetailedError sdkError = new DetailedError(FCSDKErrorCode.INITIALIZATION_ERROR, "agreement data is empty.");
                FCLog.e("Failed to check agreement: " + sdkError);
                agreementManager.callback.handleInitResult(sdkError);
                return;
            }

            if (agreement.isDisable()) {
                FCLog.i("FCSDK agreement is disabled.");
                boolean accepted = LocalStorage.getInstance().getBoolean("fc_agreement", "AgreementAccepted");
                // With the agreement disabled, the acceptance state comes from local storage, and
                // initialization continues with no error.
                CommonCapabilities.getInstance().setAgreementAccepted(accepted);
                agreementManager.callback.handleInitResult(null);
                return;
            }

            // An already accepted agreement version skips the agreement page.
            String version = agreementManager.agreement.getVersion();
            Iterator iterator = LocalStorage.getInstance().getAgreementVersions().iterator();
            while (iterator.hasNext()) {
                // A match, such as stored "2" against current "2", marks acceptance and resumes
                // initialization.
                if (version.equals((String) iterator.next())) {
                    FCSDK.setAgreementAccepted(true);
                    InitFlow callback = agreementManager.callback;
                    if (callback != null) {
                        callback.handleInitResult(null);
                    }
                    return;
                }
            }
            // Reached only when no stored version matches the current one.
            agreementManager.showAgreementDialog(this.activity);
        }
    }
}
