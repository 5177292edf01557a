/*
 * Holds one platform announcement. For an announcement shown before sign-in, it resumes the init
 * flow once the player continues. showDefault passes the fields to the built-in dialog with a
 * request object bound to this announcement and the activity. proceed checks for an update and
 * otherwise reports init completion with a new FCSDKInitializer.
 */
package com.bellefen.fcsdk.sdk;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.AnnouncementDialog;
import com.bellefen.fcsdk.sdk.internal.AnnouncementRequest;
import com.bellefen.fcsdk.sdk.internal.SessionManager;
import com.bellefen.fcsdk.sdk.internal.SignInCallbacks;

/**
 * 平台公告
 */
public class FCSDKAnnouncement {

    private String content;
    /**
     * Public as well as exposed through getters; isPreSignIn reads the same value.
     */
    public boolean isPreAnnouncement;
    private String title;
    private boolean canSkip;

    /**
     * 获取公告内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 是否能跳过
     */
    public boolean isCanSkip() {
        return canSkip;
    }

    /**
     * 是否为登录前公告
     */
    public boolean isPreAnnouncement() {
        return isPreAnnouncement;
    }

    /**
     * 是否为登录前公告
     */
    @Deprecated
    public boolean isPreSignIn() {
        return isPreAnnouncement;
    }

    /**
     * 继续
     */
    public void proceed() {
        FCLog.d("Announcement displayed and proceed.");
        // An announcement not shown before sign-in ends here with nothing further to do.
        if (isPreAnnouncement) {
            // When checkUpdate returns true, init completion is not reported from here.
            if (FCSDK.checkUpdate()) {
                return;
            }
            // The initializer carries the session's onlyInitialize flag, which decides whether its
            // proceed goes on to sign-in.
            FCSDKInitializer initializer = new FCSDKInitializer(SessionManager.getInstance().onlyInitialize);
            SignInCallbacks.instance.onInitComplete(null, initializer);
        }
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPreAnnouncement(boolean preAnnouncement) {
        isPreAnnouncement = preAnnouncement;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 显示默认对话框
     *
     * @param activity android.app.Activity
     */
    public void showDefault(final Activity activity) {
        AnnouncementRequest holder = new AnnouncementRequest(this, activity);
        AnnouncementDialog.showOnMainThread(activity, isPreAnnouncement, canSkip, title, content, holder);
    }

}
