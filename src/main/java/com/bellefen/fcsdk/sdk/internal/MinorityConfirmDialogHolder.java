/*
 * Holds one MinorityConfirmDialog in a final field named config.
 */
package com.bellefen.fcsdk.sdk.internal;

public final class MinorityConfirmDialogHolder {

  public final MinorityConfirmDialog config;

  public MinorityConfirmDialogHolder(final MinorityConfirmDialog config) {
    this.config = config;
  }
}
