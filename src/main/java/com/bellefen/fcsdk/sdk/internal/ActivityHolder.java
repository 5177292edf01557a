/*
 * Bundles a GovernmentPolicyManager with an Activity in one holder whose two final fields are set
 * once at construction.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

public final class ActivityHolder {

    public final GovernmentPolicyManager owner;
    public final Activity activity;

    public ActivityHolder(GovernmentPolicyManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
