/*
 * Shows the terms-of-service agreement and records the user's answer. showAgreementDialog picks a
 * native dialog (a separate one for the CN region) or a web dialog from the loaded agreement
 * entity. Each dialog reports back to onAgreementResult, which either stores the accepted version,
 * marks the agreement accepted and resumes the init flow through callback, or exits the app on
 * decline. The agreement field must be set before showAgreementDialog runs, because it is read
 * there without a null check. The showAgreement overloads open one agreement URL in the SDK
 * browser activity through openUrl.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.AgreementType;
import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The term of service checker.
 */
public final class AgreementManager implements StoreInterface.AgreementInterface {
    /**
     * Shared instance, so the dialog, agreement and callback fields are shared state between
     * showing the dialog and handling its result.
     */
    public static final AgreementManager instance = new AgreementManager();

    /**
     * The dialog currently on screen; set when one is shown and cleared to null once the user
     * answers.
     */
    public Dialog dialog;

    /**
     * Agreement data; showAgreement tolerates null here, but showAgreementDialog and
     * onAgreementResult do not.
     */
    public AgreementModuleEntity agreement;
    /**
     * Init flow to resume after acceptance; when null, acceptance is still recorded but nothing is
     * resumed.
     */
    public InitFlow callback;

    public final void onAgreementResult(Activity activity, boolean accepted) {
        dialog = null;
        if (accepted) {
            FCLog.i("User accepted the agreement.");
            String version = agreement.getVersion();
            // With no version in the entity, a 14-digit local timestamp in yyyyMMddHHmmss form is
            // stored instead, so an accepted version is always recorded.
            if (TextUtils.isEmpty(version)) {
                LocalStorage.getInstance().addAgreementVersion(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()));
            } else {
                LocalStorage.getInstance().addAgreementVersion(version);
            }
            FCSDK.setAgreementAccepted(true);
            if (callback != null) {
                // Resumes the init flow, passing null as the result.
                callback.handleInitResult(null);
            }
        } else {
            // exit the app after 500 ms
            new Handler().postDelayed(() -> {
                FCLog.i("User declined the agreement.");
                AppUtil.exitApp(activity);
            }, 500);
        }
    }

    /**
     * Answers from CommonCapabilities rather than from this manager's own fields.
     */
    @Override
    public final boolean agreementAvailable() {
        return CommonCapabilities.getInstance().isAgreementAccepted();
    }

    public final void showAgreementDialog(final Activity activity) {
        FCLog.d("show agreement dialog.");
        // Clears the accepted flag first, so it stays false until onAgreementResult records an
        // acceptance.
        FCSDK.setAgreementAccepted(false);
        if (agreement.isNative()) {
            FCLog.d("Show the agreement with native UI");
            // CN region uses AgreementDialog3 and other regions AgreementDialog; both route the
            // answer to onAgreementResult with the same activity.
            if (CommonCapabilities.getInstance().isRegionCN()) {
                AgreementDialog3 cnDialog = new AgreementDialog3(activity, agreement);
                dialog = cnDialog;
                cnDialog.setListener(accepted -> {
                    onAgreementResult(activity, accepted);
                });
                cnDialog.show();
            } else {
                AgreementDialog nativeDialog = new AgreementDialog(activity, agreement);
                dialog = nativeDialog;
                nativeDialog.setListener(accepted -> {
                    onAgreementResult(activity, accepted);
                });
                nativeDialog.show();
            }
        } else {
            FCLog.d("Show the agreement with web UI");
            // The web variant loads only the entity's main URL.
            AgreementWebDialog webDialog = new AgreementWebDialog(activity, agreement.getMainUrl());
            dialog = webDialog;
            webDialog.setListener(accepted -> {
                onAgreementResult(activity, accepted);
            });
            webDialog.show();
        }
    }

    @Override
    public final void showAgreement(Context context, int type) {
        // Takes the URL of the first entry whose type matches; with no agreement loaded or no
        // match the url stays empty and only a debug log is written.
        String url = "";
        if (agreement != null) {
            for (AgreementModuleEntity.Agreement element : agreement.getAgreement()) {
                if (element.getType() == type) {
                    url = element.getUrl();
                    break;
                }
            }
        }
        // Only URLs starting with http are opened.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // The personal-info-collection page is opened only for a signed-in user; the id token
            // is fetched and appended as an idToken parameter joined with '&', using an empty
            // value when the token is null.
            if (type == AgreementType.PERSONAL_INFO_COLLECTION.getType()) {
                if (SessionManager.getInstance().isSignedIn()) {
                    // Copied to an effectively final local so the lambda can capture it, since url
                    // is reassigned above.
                    String finalUrl = url;
                    FCSDK.getIdToken((FCSDKError error, String idToken) -> {
                        if (idToken == null) {
                            idToken = "";
                        }
                        openUrl(context, finalUrl + "&idToken=" + idToken);
                    });
                } else {
                    FCLog.d("Failed to show the user personal info collection inform, please sign-in first.");
                }
            } else {
                openUrl(context, url);
            }
        } else {
            FCLog.d("Failed to show the agreement, the url is empty.");
        }
    }

    public final void openUrl(Context context, String url) {
        // Repeats the http check so the String overload of showAgreement is guarded the same way.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // Passes the caller's current orientation to the browser activity along with the URL.
            int orientation = context.getResources().getConfiguration().orientation;
            // Hands this manager to the browser activity through a static field before the
            // activity is started.
            FCSDKWebBrowserActivity.agreementManager = this;
            Intent intent = new Intent(context, FCSDKWebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            context.startActivity(intent);
        }
    }

    @Override
    public final void showAgreement(Context context, String url) {
        this.openUrl(context, url);
    }

}
