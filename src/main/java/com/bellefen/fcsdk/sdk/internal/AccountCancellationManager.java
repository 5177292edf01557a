/*
 * Checks whether the user has a pending account cancellation request and, if so, shows a reminder
 * dialog where the user chooses to proceed (sign out) or revoke the request and continue.
 * checkStatus stores the caller's callback and, for the HUAWEI store only, looks up the request; a
 * found request leads to showReminder. The dialog's buttons lead to onReminderAction, which
 * dismisses the dialog and reports the choice. The exit button calls it directly, and the login
 * button calls it through revokeRequest once the revoke succeeds. The singleton keeps the dialog
 * and the callback between these calls, so checkStatus must come first for a result to reach the
 * caller.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.view.Gravity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.widgets.FCAlertDialog;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountCancelEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class AccountCancellationManager {

    /**
     * Single shared instance; its fields hold the state of one check, so a new checkStatus call
     * replaces the callback of any earlier one.
     */
    public static final AccountCancellationManager instance = new AccountCancellationManager();

    public FCAlertDialog reminderDialog = null;

    /**
     * Gets true when the user proceeds with cancellation, and false when there is no request, the
     * lookup fails or the request is revoked.
     */
    public BooleanCallback resultCallback = null;

    public final void checkStatus(Activity activity, BooleanCallback resultCallback) {
        this.resultCallback = resultCallback;
        // Any store type other than HUAWEI skips the remote lookup and reports false at once.
        if ("HUAWEI".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreType())) {
            FunctionalCallback2<FCSDKError, AccountCancelEntity> callback = (error, accountCancelEntity) -> {
                if (error != null) {
                    FCLog.e("Failed to check account status: " + error);
                    resultCallback.onResult(false);
                } else {
                    // A positive apply time marks a pending request; a null entity or a time of
                    // zero or less means none. In the pending branch the callback is not called
                    // here but later from onReminderAction, after the user taps a button.
                    if (accountCancelEntity != null && accountCancelEntity.getApplyTime() > 0) {
                        FCLog.d("The time of application: " + accountCancelEntity.getApplyTime());
                        showReminder(activity, accountCancelEntity.getApplyTime());
                    } else {
                        FCLog.i("Didn't apply account cancellation.");
                        resultCallback.onResult(false);
                    }
                }
            };
            AccountTransferRepository.getInstance().deactivateAlibabaIdentity(callback);
        } else {
            FCLog.i("Didn't apply account cancellation.");
            resultCallback.onResult(false);
        }
    }

    /**
     * On failure only the error is logged: this code neither dismisses the reminder nor calls
     * resultCallback, so the outcome stays open until a later tap.
     */
    public final void revokeRequest() {
        FunctionalCallback<FCSDKError> callback = error -> {
            if (error != null) {
                AccountTransferLogger.logError(error, "Failed to revoke account cancellation request: ");
            } else {
                onReminderAction(false);
            }
        };
        AccountTransferRepository.getInstance().relocateAlibabaIdentity(callback);
    }

    public final void showReminder(Activity window, long applyTime) {
        SdkCore.getInstance().logEvent(LogEvent.ACCOUNT_CANCELLATION_REMINDER_POPUP);
        // Created with the Activity and reused while that Activity asks again; later calls only
        // refresh its texts and buttons.
        if (this.reminderDialog == null || this.reminderDialog.getOwnerActivity() != window) {
            this.reminderDialog = new FCAlertDialog(window);
            this.reminderDialog.setOwnerActivity(window);
        }
        this.reminderDialog.setTitleText(FCStyle.TitleStyle.A, FCResources.getInstance(window).getString("fcsdk_account_cancellation_reminder_title"));
        final Calendar calendar = Calendar.getInstance();
        // applyTime is in seconds, so it is scaled to milliseconds, e.g. 1700000000 becomes
        // 1700000000000. Setting the zone afterwards keeps the instant, and the fields read below
        // are computed in GMT+8.
        calendar.setTime(new Date(applyTime * 1000));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        this.reminderDialog.setMessageText(
                FCResources.getInstance(window).getString("fcsdk_account_cancellation_reminder_content", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
        this.reminderDialog.setNegativeButton(FCStyle.ButtonStyle.B, FCResources.getInstance(window).getString("fcsdk_quit_game_btn_exit"), view -> onReminderAction(true));
        this.reminderDialog.setPositiveButton(FCStyle.ButtonStyle.SHORT, FCResources.getInstance(window).getString("fcsdk_account_cancellation_reminder_btn_login"), view -> revokeRequest());

        this.reminderDialog.setMessageTextAlignment(Gravity.CENTER_HORIZONTAL);
        this.reminderDialog.setMessageTextGravity(Gravity.CENTER);
        this.reminderDialog.setClickedCancelable(false);
        this.reminderDialog.show();
    }

    /**
     * Dismisses the reminder and reports the decision. true clears SessionManager.signingIn and
     * logs the proceed event; false logs the revoked event. The result goes to the callback stored
     * by the last checkStatus, and the null check covers a call made before any check.
     */
    public final void onReminderAction(boolean signOut) {
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }
        if (signOut) {
            FCLog.d("Account cancellation is proceed, sign out the user.");
            SdkCore.getInstance().logEvent(LogEvent.ACCOUNT_CANCELLATION_REMINDER_PROCEED);
            SessionManager.getInstance().signingIn = false;
        } else {
            FCLog.d("Account cancellation is revoked, continue the login process.");
            SdkCore.getInstance().logEvent(LogEvent.ACCOUNT_CANCELLATION_REMINDER_REVOKED);
        }

        if (resultCallback != null) {
            resultCallback.onResult(signOut);
        }
    }
}
