/*
 * Shared behavior for agreement dialogs. Showing the dialog logs display events. The reject path
 * opens a reminder alert whose reject button dismisses both dialogs, reports false to the listener
 * and logs rejection events. Texts come from FCResources: plain strings when CommonCapabilities
 * reports the CN region, otherwise strings looked up by the stored resources directory and the
 * agreement module's language. Subclasses build the layout and call onRejectClicked; the listener
 * must be set through setListener before a reject for the result to be reported.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.widgets.FCAlertDialog;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;

/**
 * Base agreement dialog. The stopTimer, resume and pause hooks from PopupView2 do nothing here.
 */
public abstract class AgreementDialog2 extends Dialog implements PopupView2 {
  /**
   * Receives the agreement result; while it is null a disagree only dismisses the dialogs, with no
   * result and no logging.
   */
  public BooleanCallback listener;
  public final FCResources resources = FCResources.getInstance(getContext());
  public final AgreementModuleEntity agreementModule;
  /**
   * Read once at construction from LocalStorage, falling back to "ResourcesDirectory" when nothing
   * is stored; getText uses it only outside the CN region.
   */
  public final String resourcesDirectory =
      LocalStorage.getInstance()
          .getString(
              "fc_resources_update",
              "ResourcesDirectory");

  public AgreementDialog2(Activity activity, AgreementModuleEntity agreementModule, int themeResId) {
    super(activity, themeResId);
    this.agreementModule = agreementModule;
  }

  /**
   * Closes this agreement dialog first and then the reminder alert passed in, so both disappear on
   * a reject; events are logged only when a listener is set.
   */
  public final void onDisagreeClicked(FCAlertDialog adialog, View view) {
    dismiss();
    if (listener != null) {
      listener.onResult(false);
      SdkCore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_DISAGREE);
      SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_REJECTED.getAction(), null);
    }
    adialog.dismiss();
  }

  public void onRejectClicked(View btn) {
    showRejectReminder();
  }

  @Override
  public final void setListener(BooleanCallback listener) {
    this.listener = listener;
  }


  @Override
  public final void stopTimer() {}

  @Override
  public final void resume() {}

  @Override
  public final void pause() {}

  public final void showRejectReminder() {
    // The back button only closes the reminder and leaves the agreement dialog open; the reject
    // button passes this alert to onDisagreeClicked so it can be closed too.
    FCAlertDialog dialog = new FCAlertDialog(getContext(), FCStyle.DialogStyle.C);
    dialog.setTitleText(getText("fcsdk_agreement_reminder_tips"));

    dialog.setMessageText(getText("fcsdk_agreement_reminder_content"));
    dialog.setPositiveButton(
        FCStyle.ButtonStyle.SHORT,
        getText("fcsdk_common_text_back"),
        btn -> dialog.dismiss());
    dialog.setNegativeButton(
        FCStyle.ButtonStyle.B,
        getText("fcsdk_agreement_reminder_reject_btn"),
        btn -> onDisagreeClicked(dialog, btn));
    dialog.setMessageTextAlignment(1);
    dialog.setMessageTextGravity(Gravity.CENTER);
    dialog.setMessageLineSpacing(12);
    dialog.show();
  }

  /**
   * Example: in the CN region "fcsdk_common_text_back" comes from resources.getString; elsewhere
   * the same key is resolved under resourcesDirectory for agreementModule's language.
   */
  public final String getText(String key) {
    if (CommonCapabilities.getInstance().isRegionCN()) {
      return resources.getString(key);
    }
    return resources.getLangString(
            resourcesDirectory, agreementModule.getLanguage(), key);
  }

  @Override
  public final void show() {
    // Events are logged after super.show(), so each call to show logs one display.
    super.show();
    SdkCore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_INIT);
    SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_DISPLAY.getAction(), null);
  }

}
