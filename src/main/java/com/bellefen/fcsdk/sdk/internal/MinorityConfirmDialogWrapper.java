/*
 * Holds one MinorityConfirmDialog in a final field named config.
 */
package com.bellefen.fcsdk.sdk.internal;

public final class MinorityConfirmDialogWrapper {
  public final MinorityConfirmDialog config;

  public MinorityConfirmDialogWrapper(final MinorityConfirmDialog config) {
    this.config = config;
  }
}
