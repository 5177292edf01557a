package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.ShareInterface;

import java.util.HashMap;
import java.util.Locale;

/**
 * Builds share providers by reflection and caches one instance per share type. The share types
 * are those a ShareModel can name: QQ, WECHAT, FACEBOOK, LINE, WEIBO, TWITTER, INSTAGRAM and
 * SYSTEM. A provider whose plug-in is not in the app is logged and left out.
 */
public final class ShareProviderLoader {

    /**
     * Loaded providers keyed by upper-case share type, which is also the name getShareTypes lists.
     */
    public final HashMap<String, ShareInterface> providers = new HashMap<>();

    /**
     * Returns the provider for shareType, matched ignoring case, or null when the type is unknown
     * or its plug-in cannot be loaded.
     */
    public ShareInterface getProvider(Activity activity, String shareType) {
        if (shareType == null) {
            return null;
        }
        String type = shareType.toUpperCase(Locale.ROOT);
        ShareInterface provider = providers.get(type);
        if (provider != null) {
            return provider;
        }

        String className;
        switch (type) {
            case "QQ":
                className = "com.bellefen.fcsdk.share.qq.QQShareProvider";
                break;
            case "WECHAT":
                className = "com.bellefen.fcsdk.share.wechat.WechatShareProvider";
                break;
            case "FACEBOOK":
                className = "com.bellefen.fcsdk.share.facebook.FacebookShareProvider";
                break;
            case "LINE":
                className = "com.bellefen.fcsdk.share.line.LineShareProvider";
                break;
            case "WEIBO":
                className = "com.bellefen.fcsdk.share.weibo.WeiboShareProvider";
                break;
            case "TWITTER":
                className = "com.bellefen.fcsdk.share.twitter.TwitterShareProvider";
                break;
            case "INSTAGRAM":
                className = "com.bellefen.fcsdk.share.instagram.InstagramShareProvider";
                break;
            case "SYSTEM":
                className = "com.bellefen.fcsdk.share.system.SystemShareProvider";
                break;
            default:
                return null;
        }

        try {
            // The provider needs a public no-argument constructor.
            provider = (ShareInterface) activity.getClassLoader().loadClass(className)
                    .getConstructor().newInstance();
            providers.put(type, provider);
            return provider;
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Get share provider failed: "));
            return null;
        }
    }
}
