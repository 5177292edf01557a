package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;

public abstract class AccountTransferLogger
{
    /**
     * The prefix is written directly before the error text, so it should end with its own
     * separator, such as ": ".
     */
    public static void logError(FCSDKError error, String prefix)
    {
        FCLog.e(new StringBuilder(prefix).append(error).toString());
    }

    /**
     * The exception message is appended to the given prefix, and the exception itself is logged
     * along with it.
     */
    public static void logException(Exception e, StringBuilder prefix)
    {
        FCLog.e(prefix.append(e.getMessage()).toString(), e);
    }
}
