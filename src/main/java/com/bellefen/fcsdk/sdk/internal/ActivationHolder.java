/*
 * Wraps one FCSDKActivation in a final field so it can be passed around as a single reference.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKActivation;

/**
 * 持有一个 {@link FCSDKActivation} 对象。
 */
public final class ActivationHolder {

  public final FCSDKActivation activation;

  public ActivationHolder(FCSDKActivation activation) {
    this.activation = activation;
  }
}
