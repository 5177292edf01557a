/*
 * Dismisses the SecondaryVerifyDialog on click and then, if its callback is set, reports refused
 * consent by passing false to handleConsent.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

/**
 * 取消按钮点击事件。
 */
public final class CancelClickListener3 implements View.OnClickListener {

  public final SecondaryVerifyDialog dialog;

  public CancelClickListener3(SecondaryVerifyDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    if (dialog.callback != null) {
      dialog.callback.handleConsent(false);
    }
  }
}
