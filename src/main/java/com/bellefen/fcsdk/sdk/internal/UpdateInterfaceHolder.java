/*
 * Holds the current UpdateInterface provider, which stays null until something assigns it.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.UpdateInterface;

public final class UpdateInterfaceHolder {

    public UpdateInterface provider = null;
}
