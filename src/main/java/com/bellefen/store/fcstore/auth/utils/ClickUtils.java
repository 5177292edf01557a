/*
 * Throttles clicks: a repeat on the same view id within 1000 ms of the last accepted click is
 * refused.
 */
package com.bellefen.store.fcstore.auth.utils;

import android.view.View;

public class ClickUtils {

  /**
   * One shared slot for all views, so a click on another view resets it, and alternating between
   * two views is never throttled.
   */
  private static long lastClickViewId;
  private static long lastClickTime;

  public static boolean clickable(View view) {
    return view != null ? clickable(view.getId()) : false;
  }

  // Rejects repeated clicks on the same view within one second
  private static boolean valid(long viewId) {
    return ((lastClickViewId != viewId) || (System.currentTimeMillis() - lastClickTime >= 1000));
  }

  /**
   * Only accepted clicks update the id and time; refused clicks leave the window counting from the
   * last accepted one.
   */
  public static boolean clickable(long viewId) {
    if (valid(viewId)) {
      ClickUtils.lastClickViewId = viewId;
      lastClickTime = System.currentTimeMillis();
      return true;
    } else {
      return false;
    }
  }
}
