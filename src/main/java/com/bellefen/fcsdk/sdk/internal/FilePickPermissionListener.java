package com.bellefen.fcsdk.sdk.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;
import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;

/**
 * Result of the image permission request made when the customer-service page asks for a file.
 * With the permission the image picker opens and the activity hands its result to the page;
 * when it is denied, or no picker exists, the page is told that nothing was picked.
 */
public final class FilePickPermissionListener implements PermissionUtils.OnRegisterPermissionListener {

    public final CustomerServiceActivity activity;

    public FilePickPermissionListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * permissions holds the denied permissions only; it is empty when all were granted.
     */
    @Override
    public void onRegisterPermissionsComplete(String... permissions) {
        if (permissions != null && permissions.length > 0) {
            FCLog.w("Picking a file is not permitted.");
            activity.runOnUiThread(new FileChooserCancelTask(this));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null),
                    CustomerServiceActivity.FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            FCLog.e("No file chooser found.", e);
            activity.runOnUiThread(new FileChooserCancelTask(this));
        }
    }
}
