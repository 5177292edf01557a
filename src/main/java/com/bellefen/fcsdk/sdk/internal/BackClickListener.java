/*
 * Click handler that forwards a click to the customer service activity's back handling, but only
 * once that activity's webView field is set; before that the click is ignored.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;

public final class BackClickListener implements View.OnClickListener {
  public final CustomerServiceActivity activity;

  public BackClickListener(CustomerServiceActivity a) {
    this.activity = a;
  }

  @Override
  public final void onClick(View v) {
    if (activity.webView != null) {
      activity.onBackPressed();
    }
  }
}
