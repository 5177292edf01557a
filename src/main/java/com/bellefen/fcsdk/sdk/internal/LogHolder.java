/*
 * Mutable holder for a LogInterface; the field stays null until something assigns it.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.LogInterface;

public final class LogHolder {
    public LogInterface logInterface;
}
