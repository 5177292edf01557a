/*
 * Keeps one statically registered CsInterface and forwards customer-service and
 * account-cancellation requests to it; setCsInterface must run before showCs or
 * showAccountCancellation can do anything, and a later call replaces the earlier implementation.
 */
package com.bellefen.store.common.utils;

import android.content.Context;

public class CsUtils {

    public interface CsInterface{
        boolean customerServiceAvailable();
        void showCustomerService(Context context);
        void showAccountCancellation(Context context);
    }

    private static CsInterface sCsInterface;

    public static void setCsInterface(CsInterface csInterface) {
        CsUtils.sCsInterface = csInterface;
    }

    public static CsInterface getCsInterface(){
        return CsUtils.sCsInterface;
    }

    /**
     * Returns true only when an implementation is registered and its customerServiceAvailable() is
     * true; otherwise nothing is shown and it returns false.
     */
    public static boolean showCs(Context context, int pageType){
        if(CsUtils.sCsInterface != null){
            if (CsUtils.sCsInterface.customerServiceAvailable()){
                CsUtils.sCsInterface.showCustomerService(context);
                return true;
            }
        }

        return false;
    }


    /**
     * Unlike showCs, this skips the availability check and returns nothing; with no implementation
     * it only logs.
     */
    public static void showAccountCancellation(Context context){
        if(CsUtils.sCsInterface != null){
            sCsInterface.showAccountCancellation(context);
        }else {
            StoreLog.d("the feature is not available.");
        }
    }
}
