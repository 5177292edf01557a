/*
 * Immutable pair of an announcement and the activity it belongs to, both set once in the
 * constructor and exposed as final fields.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;

/**
 * Holds an announcement together with its activity.
 */
public final class AnnouncementRequest {
    public final FCSDKAnnouncement announcement;

    public final Activity activity;

    public AnnouncementRequest(FCSDKAnnouncement announcement, Activity activity) {
        this.announcement = announcement;
        this.activity = activity;
    }
}
