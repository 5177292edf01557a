package com.bellefen.store.fcstore.auth.settings.logout;

import android.app.Activity;

import com.bellefen.store.common.utils.StoreLog;

/**
 * Shows a dialog with back and logout buttons, used to confirm
 * whether the user wants to log out of the account.
 */

public class LogoutUtils {
    /**
     * A new dialog is built on every call. The listener may be null.
     */
    public static void showLogoutDialog(Activity activity, LogoutDialog.OnLogoutListener listener) {
        StoreLog.d("showLogoutDialog");
        LogoutDialog dialog = new LogoutDialog(activity, listener);
        dialog.show();
    }
}
