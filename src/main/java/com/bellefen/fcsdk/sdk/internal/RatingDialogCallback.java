/*
 * Receives the result of loading real-name information and prepares the dialog it was built with.
 * An error shows a message on that dialog; otherwise the title and content text are filled, the
 * age-rating icon is set from the global age limit, and the dialog is shown.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.RealNameInfoEntity;

public final class RatingDialogCallback implements FunctionalCallback2 {
    public final RealNameAuthDialog2 verifier;

    public RatingDialogCallback(RealNameAuthDialog2 verifier) {
        this.verifier = verifier;
    }

    @Override // com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2
    public final void onComplete(Object errorObject, Object resultObject) {
        RealNameAuthDialog2 realSubscription;
        FCSDKError fcSdkError = (FCSDKError) errorObject;
        RealNameInfoEntity realNameInfoEntity = (RealNameInfoEntity) resultObject;
        // On error the dialog is not shown here; only the error message is passed to it.
        if (fcSdkError != null) {
            realSubscription = this.verifier;
            RealNameAuthDialog2.showError(realSubscription, RealNameAuthDialog2.getErrorMessage(realSubscription, fcSdkError.getInternalError()));
        } else {
            realSubscription = this.verifier;

            if (realNameInfoEntity != null) {
                realSubscription.titleView.setText(realNameInfoEntity.getTitle());
                realSubscription.contentView.setText(realNameInfoEntity.getContent());
            }

            if (SdkBootstrap.ageLimit != null) {
                this.verifier.ratingIcon.setVisibility(View.VISIBLE);
                // The drawable name ends in the age level, or 0 when the level is not positive:
                // level 12 gives fcsdk_rating_icon_12, level -1 gives fcsdk_rating_icon_0.
                this.verifier.ratingIcon.setImageResource(FCResources.getInstance(this.verifier.activity).getDrawableId("fcsdk_rating_icon_" + ((SdkBootstrap.ageLimit != null && SdkBootstrap.ageLimit.getLevel() > 0) ? SdkBootstrap.ageLimit.getLevel() : 0)));
            } else {
                this.verifier.ratingIcon.setVisibility(View.GONE);
            }
            this.verifier.show();
        }
    }
}
