/*
 * Handles the announcement dialog's exit button. It always dismisses the dialog first. When
 * announcement info is attached, a closable pre-announcement is allowed to proceed, a non-closable
 * pre-announcement exits the app, and any other non-closable announcement signs the user out.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public final class ExitDialogClickListener implements View.OnClickListener {

    public final AnnouncementDialog dialog;

    public ExitDialogClickListener(AnnouncementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        AnnouncementDialog announcementDialog = dialog;
        // Without announcement info, the click only dismisses the dialog; a closable notice that
        // is not a pre-announcement also ends at dismissal.
        if (announcementDialog.announcementInfo != null) {
            // A closable notice lets a pre-announcement go on; otherwise the app exits or the user is signed out.
            if (announcementDialog.closable) {
                if (announcementDialog.announcementInfo.announcement.isPreAnnouncement) {
                    announcementDialog.announcementInfo.announcement.proceed();
                }
            } else if (announcementDialog.announcementInfo.announcement.isPreAnnouncement) {
                // Clears the shared static dialog reference before exiting, so no stale instance
                // stays showing or referenced.
                if (AnnouncementDialog.instance != null) {
                    if (AnnouncementDialog.instance.isShowing()) {
                        AnnouncementDialog.instance.dismiss();
                    }
                    AnnouncementDialog.instance = null;
                }
                AppUtil.exitApp(announcementDialog.announcementInfo.activity);
            } else {
                FCSDK.signOut(announcementDialog.announcementInfo.activity);
            }
        }
    }
}
