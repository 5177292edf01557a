/*
 * Dismisses the QuitGameDialog on click and then, if a listener is set, reports the confirmation
 * by calling onComplete(true).
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

/**
 * 确定按钮点击事件。
 */
public final class ConfirmClickListener2 implements View.OnClickListener {

  public final QuitGameDialog dialog;

  public ConfirmClickListener2(QuitGameDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    if (dialog.listener != null) {
      dialog.listener.onComplete(true);
    }
  }
}
