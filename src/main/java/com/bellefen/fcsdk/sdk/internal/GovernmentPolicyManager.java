/*
 * Singleton that reacts to government policy results. checkRealNameAuth dispatches on the "code"
 * field of a server result and shows either a real-name auth dialog (native or web form) or an
 * anti-addiction dialog filled from the JSON in "message". currentDialog and antiAddictionDialog
 * are shared, so a visible real-name dialog is neither replaced nor covered by the anti-addiction
 * dialog. setGovernmentTimer stores the flag, reports it to resultListener and, for a signed-in
 * user, starts a repeating HeartbeatTask once. resultListener must be assigned before
 * setGovernmentTimer is called.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class GovernmentPolicyManager {

  /**
   * Eager singleton; all fields below are shared by every caller.
   */
  public static final GovernmentPolicyManager INSTANCE = new GovernmentPolicyManager();
  /**
   * Base URL for the real-name form; appendAuthParams needs it non-null.
   */
  public String ticket;
  public boolean timerEnabled;
  public AgreementResultListener resultListener;
  public Dialog currentDialog;
  public AntiAddictionDialog antiAddictionDialog;
  /**
   * Created once and not replaced here, so repeated calls add no further heartbeat schedules.
   */
  public Timer timer;

  /**
   * resultListener is called on every call, whatever the flag. The timer starts only when the flag
   * is true and SessionManager has a user; the delay of 0 makes the first heartbeat run at once.
   */
  public final void setGovernmentTimer(Activity activity, boolean timerEnabled) {
    this.timerEnabled = timerEnabled;
    this.resultListener.onResult(timerEnabled);

    if (timerEnabled && SessionManager.getInstance().user != null && this.timerEnabled) {
      FCLog.d("gov start timer.");
      if (this.timer == null) {
        this.timer = new Timer();
        // runs every 3 minutes
        this.timer.schedule(
            new HeartbeatTask(this, activity), 0, 3 * 60 * 1000);
      }
    }
  }

  /**
   * A missing "code" gives -1, which falls to default and does nothing. The anti-addiction
   * branches need "message" to hold a JSON object string; an empty or malformed message throws
   * JSONException to the caller.
   */
  public final void checkRealNameAuth(Activity activity, JSONObject result)
      throws JSONException {
    FCLog.d("government policy checkRealNameAuth:" + result);
    int type = result.optInt("code", -1);
    switch (type) {
      case 9991900:
      case 9991901:
        SdkCore.getInstance().logEvent(LogEvent.GOV_INIT);
        // Leaves a visible real-name dialog in place instead of stacking a second one.
        if (currentDialog != null && ((PopupView) currentDialog).isShowing()) {
          break;
        }
        PopupView popupView;
        // nativeGovUI picks the native form. Otherwise the web form loads the ticket URL
        // with auth parameters.
        if (SessionManager.getInstance().nativeGovUI) {
          RealNameAuthDialog2 realNameAuthDialog2 = new RealNameAuthDialog2(activity);
          currentDialog = realNameAuthDialog2;
          popupView = realNameAuthDialog2;

        } else {
          RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(activity, appendAuthParams(ticket));
          currentDialog = realNameAuthDialog;
          popupView = realNameAuthDialog;
        }

        // Both dialog kinds receive the URL with auth parameters, and both get an ActivityHolder
        // listener bound to this manager and the activity.
        popupView.setAuthUrl(appendAuthParams(ticket));
        ((PopupView) currentDialog).setListener(new ActivityHolder(this, activity));
        ((PopupView) currentDialog).showDialog();
        // 弹出次数
        SdkCore.getInstance().logEvent(LogEvent.GOV_POPUP);

        break;
      // Both codes show a non-cancelable dialog with the log-out button text; only the logged
      // event differs.
      case 9992000:
      case 9992001:
        if (type == 9992000) {
          SdkCore.getInstance().logEvent(LogEvent.MINORS_CURFEW_TIME);
        } else {
          SdkCore.getInstance().logEvent(LogEvent.MINORS_LIMIT_TIMEOUT);
        }
        String buttonText =
            FCResources.getInstance(activity)
                .getString("fcsdk_anti_addiction_btn_text_log_out");
        String jsonMsg = result.optString("message");
        JSONObject json = new JSONObject(jsonMsg);
        json.put("btnText", buttonText);
        showAntiAddictionDialog(activity, json, false);
        break;
      // Cancelable variant with the "has known" button text; no event is logged for this code.
      case 9992002:
        String btnText2 =
            FCResources.getInstance(activity)
                .getString("fcsdk_anti_addiction_btn_text_has_known");
        String jsonMsg2 = result.optString("message");
        JSONObject json2 = new JSONObject(jsonMsg2);
        json2.put("btnText", btnText2);
        showAntiAddictionDialog(activity, json2, true);
        break;
      // Logs the pay-limit event, then shows a cancelable dialog with the back button text.
      case 9993000:
        SdkCore.getInstance().logEvent(LogEvent.MINORS_LIMIT_PAY);
        String btnText3 =
            FCResources.getInstance(activity).getString("fcsdk_common_text_back");
        String jsonMsg3 = result.optString("message");
        JSONObject json3 = new JSONObject(jsonMsg3);
        json3.put("btnText", btnText3);
        showAntiAddictionDialog(activity, json3, true);
        break;
      default:
        break;
    }
  }

  /**
   * Separator example: a URL with no "?" gets "?", one ending in "?" gets nothing, and one that
   * already has a query gets "&". Token, versions, store type and host are appended as they are,
   * without URL encoding.
   */
  public static String appendAuthParams(String url) {
      String separator = url.contains("?") ? (url.endsWith("?") ? "" : "&") : "?";
      return new StringBuilder(url)
              .append(separator)
              .append("lcxToken=")
              .append(SessionManager.getInstance().accessToken)
              .append("&sdkVersion=")
              .append(Capabilities.getInstance().getSdkVersion())
              .append("&appVersion=")
              .append(CommonCapabilities.getInstance().getAppVersion())
              .append("&storeType=")
              .append(Capabilities.getInstance().getStoreType())
              .append("&lcxHost=")
              .append(Capabilities.getInstance().getServerDomain())
              .append("&isLCX=1")
              .toString();
  }

  /**
   * The dialog is created on first use and reused afterwards; each call overwrites its title,
   * content and button text from json. cancelable also sets pendingClose, which decides whether
   * the back icon shows.
   */
  public final void showAntiAddictionDialog(Activity activity, JSONObject json, boolean cancelable) {
    if (antiAddictionDialog == null) {
      antiAddictionDialog = new AntiAddictionDialog(activity);
    }
    antiAddictionDialog.pendingClose = cancelable;
    antiAddictionDialog.setCancelable(cancelable);
    antiAddictionDialog.backIcon.setVisibility(
        antiAddictionDialog.pendingClose ? View.VISIBLE : View.GONE);
    antiAddictionDialog.titleView.setText(json.optString("title"));
    antiAddictionDialog.contentView.setText(json.optString("content"));
    antiAddictionDialog.confirmButton.setText(json.optString("btnText"));
    // Each call installs a new dismiss listener in place of the previous one.
    antiAddictionDialog.setOnDismissListener(new DialogDismissListener4());
    // The dialog is not shown while it is already visible or while a real-name dialog is on
    // screen; the new texts stay set on its views in either case.
    if (!antiAddictionDialog.isShowing() &&
    (currentDialog == null || !((PopupView) currentDialog).isShowing())) {
      RatingReminderWindow.restoreAnchor();
      antiAddictionDialog.show();
    }
  }

}
