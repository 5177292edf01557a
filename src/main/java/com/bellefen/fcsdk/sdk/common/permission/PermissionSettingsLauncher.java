package com.bellefen.fcsdk.sdk.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bellefen.fcsdk.sdk.common.FCLog;

/**
 * Opens the system settings page of this app, where the user can grant permissions.
 */
public class PermissionSettingsLauncher {

    private static PermissionSettingsLauncher instance;

    private PermissionSettingsLauncher() {
    }

    public static synchronized PermissionSettingsLauncher getInstance() {
        if (instance == null) {
            instance = new PermissionSettingsLauncher();
        }
        return instance;
    }

    /**
     * Opens the app's details page in the system settings.
     */
    public void launchPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            FCLog.e("Failed to open app settings: " + e.getMessage());
        }
    }
}
