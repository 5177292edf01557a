// Stand-in for the SDK's system share plug-in, which the SDK loads by class name for the SYSTEM
// share type. It hands the share object to Android's share sheet (ACTION_SEND through a chooser);
// the share sheet tells nothing of what the user then does, so the outcome reported is that the
// share sheet was started.
package com.bellefen.fcsdk.share.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.fcsdk.sdk.common.FCFileProvider;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.ShareInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.ShareObject;

import java.io.File;
import java.io.FileOutputStream;

public class SystemShareProvider implements ShareInterface {

    @Override
    public void init(Activity activity) {
    }

    /**
     * The system share sheet is part of Android, so it is always there.
     */
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Sends the title as subject, the text and URL as text, and the image (written to the cache and
     * passed through the app's file provider) when the object has one.
     */
    @Override
    public void share(Activity activity, ShareObject shareObject, FunctionalCallback2<FCCommonError, String> callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareObject.title);
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{shareObject.text, shareObject.shareUrl}) {
                if (part != null && !part.isEmpty()) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            intent.setType("text/plain");
            if (shareObject.imageData != null) {
                File file = new File(activity.getCacheDir(), "share/share_image.png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    shareObject.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                intent.putExtra(Intent.EXTRA_STREAM, FCFileProvider.getUriForFile(activity, file));
                intent.setType("image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(intent, shareObject.title));
        } catch (Exception e) {
            FCLog.e("System share failed: " + e);
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, String.valueOf(e.getMessage())), null);
            return;
        }
        callback.onComplete(null, "Share sheet started");
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
