/*
 * Takes the error/result pair of the post-sign-in announcement request and builds the public
 * FCSDKAnnouncement only when an announcement is actually present. Errors and empty results end in
 * a log line only, with no callback.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.PostAnnouncementEntity;

/**
 * 登录后公告信息网络回调的具体实现类。
 *
 * <p>
 * 如果获取登录后公告成功，并且其含有实际需要显示的公告信息，则封装好公告信息并执行公告通知相关事件回调。
 * </p>
 *
 */
public final class PostSignInAnnouncementCallback implements FunctionalCallback2 {

    @Override
    public void onComplete(Object arg1, Object arg2) {
        FCSDKError err = (FCSDKError) arg1;
        PostAnnouncementEntity obj = (PostAnnouncementEntity) arg2;

        // The error takes precedence: if both arguments are non-null, the result is ignored.
        if (err != null) {
            FCLog.w("Fetching post sign-in announcement failed: " + err);
        } else if (obj != null && obj.getAnnouncement() != null) {
            FCSDKAnnouncement announcement = new FCSDKAnnouncement();
            announcement.setTitle(obj.getAnnouncement().getTitle());
            announcement.setContent(obj.getAnnouncement().getContent());
            // canSkip is read from the response entity itself, while title and content come from
            // its nested announcement.
            announcement.setCanSkip(obj.isCanSkip());
            // Flagged false to mark this as an after-sign-in announcement rather than one shown
            // before sign-in.
            announcement.setPreAnnouncement(false);
            SignInCallbacks.instance.onAnnouncement(announcement);
        } else {
            FCLog.i("Post sign-in announcement not found.");
        }
    }
}
