/*
 * Shows the shared activation code dialog with a new title and message. It creates the dialog on
 * first use from this task's activity and reuses it afterwards. Each run replaces the dialog's
 * listener and its dismiss listener and restores the rating window's anchor before showing.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

public final class ShowDialogTask implements Runnable {
    public final Activity activity;
    public final ActivationHolder listener;
    public final String title;
    public final String message;

    public ShowDialogTask(Activity activity, ActivationHolder listener, String title, String message) {
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        SdkComponentHolder component = SdkComponentHolder.instance;
        // The dialog is cached in SdkComponentHolder, so later runs keep the activity of the first
        // run even when a different one is passed in.
        if (component.component == null) {
            component.component = new ActivationCodeDialog(activity);
        }
        ActivationCodeDialog dialog = component.component;
        dialog.listener = new ShowDialogTaskHolder(this);
        dialog.titleView.setText(title);
        dialog.descriptionView.setText(message);
        // 去除之前录入过的验证码
        dialog.codeInput.setText("");
        // Closing the dialog asks RatingReminderWindow to show itself again through
        // DialogDismissListener2.
        component.component.setOnDismissListener(new DialogDismissListener2());
        RatingReminderWindow.restoreAnchor();
        component.component.show();
    }
}
