package com.bellefen.store.fcstore.auth.settings.inherit;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.widgets.FCAlertDialog;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

/**
 * Message dialog of the account transfer: a title, a message and one button that closes it.
 */
public class AccountInheritMessageDialog extends FCAlertDialog {

    public AccountInheritMessageDialog(Activity activity, String title, String message, String buttonText) {
        super(activity);
        setTitleText(title);
        setMessageText(message);
        // The button closes the dialog itself, as every FCAlertDialog button does by default.
        setNegativeButton(FCStyle.ButtonStyle.LONG, buttonText, null);
    }
}
