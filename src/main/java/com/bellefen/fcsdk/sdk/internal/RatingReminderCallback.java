/*
 * Completion handler for a rating lookup that fills in and then shows a RatingReminderDialog. On
 * an error it only shows a toast, and the dialog stays hidden. On success the title, HTML content
 * and level icon are set, and the dialog is shown even if this fails or no entity came back.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AgeLimitedEntity;

/**
 * 获取评级信息后填充并显示评级提醒对话框
 */
public final class RatingReminderCallback implements FunctionalCallback2 {

    public final RatingReminderDialog ratingDialog;

    public RatingReminderCallback(final RatingReminderDialog dialog) {
        this.ratingDialog = dialog;
    }

    @Override
    public void onComplete(final Object error, final Object response) {
        FCSDKError ragError = (FCSDKError) error;
        AgeLimitedEntity ageLimitedEntity = (AgeLimitedEntity) response;
        // An error with an empty message is dropped silently, with no toast and no dialog.
        if (ragError != null) {
            String errorMessage = ragError.getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(ratingDialog.getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            if (ageLimitedEntity != null) {
                try {
                    ratingDialog.titleView.setText(ageLimitedEntity.getTitle());
                    ratingDialog.contentView.setText(Html.fromHtml(ageLimitedEntity.getContent()));
                    // level must be an integer string; for example "12" selects drawable
                    // fcsdk_rating_icon_12. A non-numeric level goes to the catch, leaving the
                    // title and content already set.
                    int level = Integer.parseInt(ageLimitedEntity.getLevel());
                    int drawableId = ratingDialog.resources.getDrawableId("fcsdk_rating_icon_" + level);
                    // A lookup result of 0 or less means no such drawable, so the dialog's
                    // existing icon is kept.
                    if (drawableId > 0) {
                        ratingDialog.ratingIcon.setImageResource(drawableId);
                    }
                } catch (Exception e) {
                    FCLog.e("Failed to show rating reminder detail");
                }
            }
            ratingDialog.show();
        }
    }
}
