/*
 * Rating prompt contract: check canShow, show the prompt anchored to a View, and close it.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.view.View;

public interface RatingInterface {

    boolean canShow();

    void show(View target);

    void close();

    boolean isShown();
}
