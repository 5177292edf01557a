package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;
import com.bellefen.fcsdk.sdk.FCSDKUpdater;
import com.bellefen.fcsdk.sdk.common.FCLog;

import org.json.JSONObject;

/**
 * Each step can be replaced by a canned result from the debug config. It falls back to the normal
 * bootstrap step when there is no debug entry or the debug tool is off.
 */
public final class StartupConfigStep extends SdkBootstrap {
    public final Activity activity2;
    public final JSONObject config;

    public StartupConfigStep(Activity activity, JSONObject jSONObject) {
        super(activity);
        this.activity2 = activity;
        this.config = jSONObject;
    }

    @Override
    public final void initialize(boolean z) {
        // The debug entry is looked up before the tool check, so this lookup runs even when the
        // debug tool is disabled.
        DetailedError detailedError = DebugDataHelper.extractDebugError(this.config, "init");
        if (detailedError != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug init: " + detailedError);
            // The init result is reported straight away, and super.initialize is never reached, so
            // the normal initialization is skipped entirely.
            SignInCallbacks.instance.onInitComplete(detailedError, null);
            return;
        }
        super.initialize(z);
    }

    @Override
    public final boolean showPreSignInAnnouncement() {
        JSONObject popDebugObject = DebugDataHelper.popDebugObject(this.config, "preAnn");
        if (popDebugObject != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug preAnnouncement: " + popDebugObject);
            boolean z = false;
            // optInt returns 0 when "code" is absent, so a missing code also makes the
            // announcement skippable. Any non-zero code makes it mandatory.
            if (popDebugObject.optInt("code") == 0) {
                z = true;
            }
            FCSDKAnnouncement fCSDKAnnouncement = new FCSDKAnnouncement();
            fCSDKAnnouncement.setTitle("登录前公告");
            fCSDKAnnouncement.setContent("测试登录前公告内容");
            fCSDKAnnouncement.setCanSkip(z);
            fCSDKAnnouncement.setPreAnnouncement(true);
            SignInCallbacks.instance.onAnnouncement(fCSDKAnnouncement);
            return true;
        }
        return super.showPreSignInAnnouncement();
    }

    @Override
    public final boolean showUpdate() {
        JSONObject jSONObject = this.config;
        JSONObject optJSONObject = jSONObject.optJSONObject("update");
        // The entry is read into a local first, and saveDebugArray runs on every call, even when
        // the debug tool is off.
        DebugDataHelper.saveDebugArray(jSONObject, "update", null);
        if (optJSONObject != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug update: " + optJSONObject);
            // Absent fields fall back to the optX defaults: empty strings, urlType 0 and canSkip
            // false.
            SignInCallbacks.instance.onUpdate(new FCSDKUpdater(this.activity2, optJSONObject.optString("downloadUrl"), optJSONObject.optInt("urlType"), optJSONObject.optString("md5"), optJSONObject.optString("description"), optJSONObject.optBoolean("canSkip")));
            return true;
        }
        return super.showUpdate();
    }

    @Override
    public final void fetchRemoteConfig() {
        // In debug mode a canned post-sign-in announcement replaces the server request below.
        JSONObject popDebugObject = DebugDataHelper.popDebugObject(this.config, "postAnn");
        if (popDebugObject != null && DebugToolUtil.isDebugToolEnabled()) {
            FCLog.d("debug postAnnouncement: " + popDebugObject);
            boolean z = false;
            if (popDebugObject.optInt("code") == 0) {
                z = true;
            }
            FCSDKAnnouncement fCSDKAnnouncement = new FCSDKAnnouncement();
            fCSDKAnnouncement.setTitle("登录后公告");
            fCSDKAnnouncement.setContent("测试登录后公告内容");
            fCSDKAnnouncement.setCanSkip(z);
            fCSDKAnnouncement.setPreAnnouncement(false);
            SignInCallbacks.instance.onAnnouncement(fCSDKAnnouncement);
            return;
        }
        AccountTransferRepository serverApi = AccountTransferRepository.getInstance();
        PostSignInAnnouncementCallback postSignInAnnouncementCallback = new PostSignInAnnouncementCallback();
        // Only a null check on the instance; execute is called statically.
        serverApi.getClass();
        AccountTransferRepository.postAnnouncement(postSignInAnnouncementCallback);
    }
}
