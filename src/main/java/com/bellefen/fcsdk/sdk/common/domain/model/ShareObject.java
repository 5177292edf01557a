package com.bellefen.fcsdk.sdk.common.domain.model;

import android.graphics.Bitmap;

/**
 * What to share and through which channel; handed to the share provider named by shareType.
 */
public class ShareObject {

    /**
     * Channel name, e.g. "WECHAT", "FACEBOOK" or "SYSTEM".
     */
    public String shareType;
    public String title;
    public String text;
    public int sceneType;
    public int contentType;
    public Bitmap thumbImageData;
    public Bitmap imageData;
    public String shareUrl;
    public String mediaPath;
}
