/*
 * Handles the close icon of an announcement dialog. It always dismisses the dialog; without
 * announcementInfo it stops there. A closable pre-announcement then proceeds, and a closable
 * normal one does nothing more. A non-closable pre-announcement exits the app, and a non-closable
 * normal one signs the user out.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public final class AnnouncementCloseListener implements View.OnClickListener {

    public final AnnouncementDialog dialog;

    public AnnouncementCloseListener(AnnouncementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (dialog.announcementInfo == null) {
            return;
        }
        if (dialog.closable) {
            if (dialog.announcementInfo.announcement.isPreAnnouncement) {
                dialog.announcementInfo.announcement.proceed();
            }
        } else if (dialog.announcementInfo.announcement.isPreAnnouncement) {
            if (AnnouncementDialog.instance != null) {
                if (AnnouncementDialog.instance.isShowing()) {
                    AnnouncementDialog.instance.dismiss();
                }
                AnnouncementDialog.instance = null;
            }
            AppUtil.exitApp(dialog.announcementInfo.activity);
        } else {
            FCSDK.signOut(dialog.announcementInfo.activity);
        }
    }
}
