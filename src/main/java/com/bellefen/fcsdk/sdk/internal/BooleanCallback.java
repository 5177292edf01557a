/*
 * Single-method callback that hands one boolean result back to its caller.
 */
package com.bellefen.fcsdk.sdk.internal;

public interface BooleanCallback {
  void onResult(boolean result);
}
