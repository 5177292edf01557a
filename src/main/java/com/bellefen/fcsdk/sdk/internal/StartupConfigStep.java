/*
 * Bootstrap step that lets a JSON debug config replace parts of the normal startup flow. Each
 * overridden stage (init, pre-sign-in announcement, update, post-sign-in announcement) first reads
 * its own entry from the config. When that entry exists and the debug tool is enabled, it reports
 * canned data to SignInCallbacks and stops there; otherwise it defers to SdkBootstrap or, for the
 * post-sign-in stage, asks the server for the announcement.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;
import com.bellefen.fcsdk.sdk.FCSDKUpdater;
import com.bellefen.fcsdk.sdk.common.FCLog;

import org.json.JSONObject;

public final class StartupConfigStep extends SdkBootstrap {
    public final JSONObject config;

    public StartupConfigStep(Activity activity, JSONObject config) {
        super(activity);
        this.config = config;
    }

    @Override
    public final void initialize(boolean dataCollectionAgreed) {
        // A debug error is reported as the init result and the real initialization never runs.
        DetailedError detailedError = DebugDataHelper.extractDebugError(this.config, "init");
        if (detailedError != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug init: " + detailedError);
            SignInCallbacks.instance.onInitComplete(detailedError, null);
            return;
        }
        super.initialize(dataCollectionAgreed);
    }

    @Override
    public final boolean showPreSignInAnnouncement() {
        JSONObject popDebugObject = DebugDataHelper.popDebugObject(this.config, "preAnn");
        if (popDebugObject != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug preAnnouncement: " + popDebugObject);
            boolean canSkip = false;
            // A code of 0, which is also what optInt returns when the key is missing, makes the
            // announcement skippable; any other code makes it mandatory.
            if (popDebugObject.optInt("code") == 0) {
                canSkip = true;
            }
            FCSDKAnnouncement announcement = new FCSDKAnnouncement();
            // Fixed test title and content mark this as a debug pre-sign-in announcement.
            announcement.setTitle("登录前公告");
            announcement.setContent("测试登录前公告内容");
            announcement.setCanSkip(canSkip);
            announcement.setPreAnnouncement(true);
            SignInCallbacks.instance.onAnnouncement(announcement);
            return true;
        }
        return super.showPreSignInAnnouncement();
    }

    @Override
    public final boolean showUpdate() {
        // The update entry is read before saveDebugArray stores null under its key, and both
        // happen whether or not the debug tool is enabled.
        JSONObject update = this.config.optJSONObject("update");
        DebugDataHelper.saveDebugArray(this.config, "update", null);
        if (update != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug update: " + update);
            // Missing fields fall back to the opt defaults: empty strings, 0 for urlType and false
            // for canSkip.
            SignInCallbacks.instance.onUpdate(new FCSDKUpdater(this.activity, update.optString("downloadUrl"), update.optInt("urlType"), update.optString("md5"), update.optString("description"), update.optBoolean("canSkip")));
            return true;
        }
        return super.showUpdate();
    }

    @Override
    public final void fetchRemoteConfig() {
        JSONObject popDebugObject = DebugDataHelper.popDebugObject(this.config, "postAnn");
        // Same rule as the pre-sign-in case: code 0 or a missing code makes it skippable.
        if (popDebugObject != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug postAnnouncement: " + popDebugObject);
            boolean canSkip = false;
            if (popDebugObject.optInt("code") == 0) {
                canSkip = true;
            }
            FCSDKAnnouncement announcement = new FCSDKAnnouncement();
            announcement.setTitle("登录后公告");
            announcement.setContent("测试登录后公告内容");
            announcement.setCanSkip(canSkip);
            announcement.setPreAnnouncement(false);
            SignInCallbacks.instance.onAnnouncement(announcement);
            return;
        }
        // Without a debug entry the real post-sign-in announcement is requested from the server.
        AccountTransferRepository serverApi = AccountTransferRepository.getInstance();
        PostSignInAnnouncementCallback postSignInAnnouncementCallback = new PostSignInAnnouncementCallback();
        serverApi.getClass();
        AccountTransferRepository.postAnnouncement(postSignInAnnouncementCallback);
    }
}
