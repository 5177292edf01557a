/*
 * Static holder that forwards show, close and the two status queries to the RatingInterface set by
 * init. Until a non-null provider is set, show and close do nothing and both queries return false.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.view.View;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.RatingInterface;

public class RatingUtils {

    private static RatingInterface mProvider;

    public static void init(RatingInterface ratingProvider) {
        mProvider = ratingProvider;
    }

    public static void show(View parentView) {
        if (mProvider != null) {
            mProvider.show(parentView);
        }
    }

    public static void close() {
        if (mProvider != null) {
            mProvider.close();
        }
    }

    public static boolean canShow() {
        return mProvider != null && mProvider.canShow();
    }

    public static boolean isShown() {
        return mProvider != null && mProvider.isShown();
    }
}
