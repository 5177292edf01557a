/*
 * Forwarding layer between SDK events and the app's FCSDK.EventHandler in delegate. Most events
 * pass straight through when a delegate is set. Init and sign-in results first log an event and
 * reset session flags, and a successful sign-in also dismisses the rating reminder popup.
 * confirmSignIn checks account-cancellation status and signs the user out instead of reporting
 * success when a cancellation is in progress. Every forward is skipped while delegate is null, so
 * events arriving before it is set are dropped.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKActivation;
import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKInitializer;
import com.bellefen.fcsdk.sdk.FCSDKUpdater;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

import java.util.HashMap;

import org.json.JSONObject;

public final class SignInCallbacks implements FCSDK.EventHandler {
    /**
     * Shared instance, so the delegate set on it receives every event routed here.
     */
    public static final SignInCallbacks instance = new SignInCallbacks();

    public FCSDK.EventHandler delegate;

    public SignInCallbacks() {
    }

    /**
     * Calls the delegate directly rather than onSignInComplete, so the signingIn reset and popup
     * cleanup there do not run on this path.
     */
    public final void confirmSignIn(final Activity activity, final FCSDKUser userProfile) {
        AccountCancellationManager.instance.checkStatus(activity, (cancelling) -> {
            if (cancelling) {
                FCSDK.signOut(activity);
            } else if (SignInCallbacks.this.delegate != null) {
                SignInCallbacks.this.delegate.onSignInComplete(null, userProfile);
            }
        });
    }

    @Override
    public final void onActivation(FCSDKActivation activation) {
        if (delegate != null) {
            delegate.onActivation(activation);
        }
    }

    @Override
    public final void onAnnouncement(FCSDKAnnouncement announcement) {
        if (delegate != null) {
            delegate.onAnnouncement(announcement);
        }
    }

    @Override
    public final void onAutoRestorePurchases(FCSDKError error, PurchaseResult purchases) {
        if (delegate != null) {
            delegate.onAutoRestorePurchases(error, purchases);
        }
    }

    @Override
    public final void onInitComplete(FCSDKError error, FCSDKInitializer initializer) {
        // On success the bundle seed id is logged as JSON under a signature key; if building that
        // JSON fails, the event is logged without a value.
        if (error == null) {
            try {
                JSONObject json = new JSONObject();
                json.put("signature", CommonCapabilities.getInstance().getBundleSeedId());
                SdkCore.getInstance().logEventWithValue(LogEvent.FC_INIT_SUCCESS, json.toString());
            } catch (Exception e) {
                FCLog.e(e.getMessage(), e);
                SdkCore.getInstance().logEvent(LogEvent.FC_INIT_SUCCESS);
            }
        } else {
            // Error code and message are packed into a JSON object with code and msg keys; if that
            // fails, an empty reason is logged.
            String errorReason = "";
            try {
                HashMap<String, Object> values = new HashMap<>();
                values.put("code", error.getErrorCode());
                values.put("msg", error.getErrorMessage());
                errorReason = new JSONObject(values).toString();
            } catch (Exception e) {
                FCLog.e(e.getMessage(), e);
            }
            SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.FC_INIT_ERROR, errorReason);
        }
        // Cleared before forwarding, for success and failure alike, so the delegate sees init as
        // finished.
        SessionManager.getInstance().initInProgress = false;
        if (delegate != null) {
            delegate.onInitComplete(error, initializer);
        }
    }

    @Override
    public final void onRemoteMessage(String key, String value) {
        if (delegate != null) {
            delegate.onRemoteMessage(key, value);
        }
    }

    @Override
    public final void onSignInComplete(FCSDKError error, FCSDKUser userProfile) {
        // Cleared first, for both success and failure.
        SessionManager.getInstance().signingIn = false;
        if (error == null) {
            // A successful sign-in cancels any pending rating re-show, clears the showing flag,
            // and dismisses and drops the static popup.
            RatingReminderWindow.reshowPending = false;
            CommonCapabilities.getInstance().setRatingShowing(false);
            PopupWindow popup = RatingReminderWindow.instance;
            if (popup != null) {
                popup.dismiss();
                RatingReminderWindow.instance = null;
            }
        } else {
            String errorReason = "";
            try {
                HashMap<String, Object> values = new HashMap<>();
                values.put("code", error.getErrorCode());
                values.put("msg", error.getErrorMessage());
                errorReason = new JSONObject(values).toString();
            } catch (Exception e) {
                FCLog.e(e.getMessage(), e);
            }
            // Sign-in errors use logEventWithValue, whereas init errors use the restricted
            // variant.
            SdkCore.getInstance().logEventWithValue(LogEvent.LOGIN_ERROR, errorReason);
        }
        if (delegate != null) {
            delegate.onSignInComplete(error, userProfile);
        }
    }

    @Override
    public final void onSignOutComplete(String reason) {
        if (delegate != null) {
            delegate.onSignOutComplete(reason);
        }
    }

    @Override
    public final void onUpdate(FCSDKUpdater updater) {
        if (delegate != null) {
            delegate.onUpdate(updater);
        }
    }
}
