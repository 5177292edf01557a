/*
 * Loads an install-referrer provider by class name when constructed and reports the data it
 * returns as an INSTALL_REFERRER event. A flag in the "fc_referrer_info" storage section marks
 * that tracking is done. It is set only when non-null data arrives, so a null result lets the next
 * trackReferrer call ask again.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCEventLogger;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.ReferrerInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

import org.json.JSONObject;

/**
 * 用来获取安装referrer信息
 */
public final class ReferrerTracker {
    // Google Store的安装referrer信息通过实现类来提供
    public final ReferrerInterface provider;

    /**
     * If the class is absent or cannot be created, the failure is logged and provider stays null,
     * which turns trackReferrer into a no-op.
     */
    public ReferrerTracker() {
        ReferrerInterface referrerProvider = null;
        try {
            @SuppressWarnings("JavaReflectionMemberAccess") Class<?> referrerProviderClass;
            // 加载Google Store的referrer provider
            referrerProviderClass = Class.forName("com.bellefen.fcsdk.referrer.google.GoogleReferrerProvider");
            referrerProvider = (ReferrerInterface) referrerProviderClass.getConstructor().newInstance();
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Failed to init referrer provider: "));
            // No referrer implementation.
        }
        provider = referrerProvider;
    }

    /**
     * 初始化referrer信息
     *
     * @param activity 用来获取referrer信息的界面
     */
    public final void trackReferrer(Activity activity) {
        if (provider != null) {
            if (!LocalStorage.getInstance().getBoolean("fc_referrer_info", "ReferrerInfoTracked")) {
                // The flag is checked before the request but set only in the callback, so calls
                // made before data arrives each ask the provider again.
                provider.getData(activity, ReferrerTracker::onReferrerReceived);
            }
        }
    }

    /**
     * referrer信息获取之后的处理动作
     */
    public static void onReferrerReceived(JSONObject data) {
        if (data != null) {
            LocalStorage.getInstance().putBoolean(
                    "fc_referrer_info",
                    "ReferrerInfoTracked",
                    true
            );
            FCEventLogger.logEvent(LogEvent.INSTALL_REFERRER, data.toString());
        }
    }
}
