package com.bellefen.store.common.callback;

import android.os.Bundle;

/**
 * Result of a login provider's extra feature, keyed by the login method and the feature tag.
 */
public interface OnExtrasCallBack {

    void onCallBack(String loginMethod, String tag, Bundle extras);
}
