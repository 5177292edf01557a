/*
 * Exposes the debug-mode flag from CommonCapabilities and opens the debug tool for an activity.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;

/**
 * 打开调试工具实现
 */
public final class DebugToolImpl implements StoreInterface.DebugToolInterface {
  
  @Override
  public boolean isDebugMode() {
    return CommonCapabilities.getInstance().isDebugMode();
  }

  @Override
  public void openDebugTool(final Activity activity) {
    // Posted to the decor view, so DeferredPromptRunnable runs later from that view's queue rather
    // than inside this call.
    activity.getWindow().getDecorView().post(new DeferredPromptRunnable(activity));
  }

}
