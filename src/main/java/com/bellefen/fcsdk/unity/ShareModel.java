/*
 * Converts share parameters received from Unity into the SDK's ShareObject. The integer shareType
 * is mapped to a platform name, and text, URL, path and int fields are copied. The two Base64
 * image strings are decoded into Bitmaps.
 */
package com.bellefen.fcsdk.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.bellefen.fcsdk.sdk.common.domain.model.ShareObject;

public class ShareModel {
    public int shareType;
    public String title;
    public String text;
    public String thumbImageData;
    public String imageData;
    public String shareUrl;
    public int sceneType;
    public int contentType;
    public String mediaPath;

    /**
     * shareType 0 to 7 maps to QQ, WECHAT, FACEBOOK, LINE, WEIBO, TWITTER, INSTAGRAM and SYSTEM in
     * turn. Any other value leaves shareObject.shareType unset here.
     */
    public ShareObject getShareObject() {
        ShareObject shareObject = new ShareObject();
        if (this.shareType == 0) {
            shareObject.shareType = "QQ";
        }
        if (this.shareType == 1) {
            shareObject.shareType = "WECHAT";
        }
        if (this.shareType == 2) {
            shareObject.shareType = "FACEBOOK";
        }
        if (this.shareType == 3) {
            shareObject.shareType = "LINE";
        }
        if (this.shareType == 4) {
            shareObject.shareType = "WEIBO";
        }
        if (this.shareType == 5) {
            shareObject.shareType = "TWITTER";
        }
        if (this.shareType == 6) {
            shareObject.shareType = "INSTAGRAM";
        }
        if (this.shareType == 7) {
            shareObject.shareType = "SYSTEM";
        }
        shareObject.title = this.title;
        shareObject.text = this.text;
        shareObject.sceneType = this.sceneType;
        shareObject.contentType = this.contentType;
        // Both image fields go through base64ToBitmap, so each must hold valid Base64 even when
        // the share has no image.
        shareObject.thumbImageData = base64ToBitmap(this.thumbImageData);
        shareObject.imageData = base64ToBitmap(this.imageData);
        shareObject.shareUrl = this.shareUrl;
        shareObject.mediaPath = this.mediaPath;
        return shareObject;
    }

    /**
     * Flag 0 is Base64.DEFAULT. Malformed Base64 makes decode throw IllegalArgumentException,
     * which propagates out of getShareObject. Bytes that are not a decodable image make
     * BitmapFactory return null.
     */
    public static Bitmap base64ToBitmap(String imgBase64Data) {
        byte[] decode = Base64.decode(imgBase64Data, 0);
        Bitmap ret = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        return ret;
    }
}
