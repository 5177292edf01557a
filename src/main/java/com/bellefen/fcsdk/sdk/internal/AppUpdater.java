/*
 * Runs an in-app update prompt. The constructor clears stale records of an earlier unfinished
 * update, and showDialog fills one shared UpdateDialog. Its positive button opens a store or web
 * link in modes 0 and 2, and starts an APK download in any other mode. Download progress arrives
 * through postProgress and is drawn on the main thread; when current equals total the install
 * button appears. For a forced update the MD5 is checked and the installer launched right away.
 * Store routes try candidate URIs in order and stop at the first one an installed app can open.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCFileProvider;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.UpdateInterface;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.MD5;

import java.io.File;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

public final class AppUpdater {

    /**
     * Runs on a new thread and calls the callback on that thread, not the main one. It reports the
     * length as a long, -1 when the length is absent, unknown or unparsable, and 0 when any
     * exception is thrown, such as for a malformed URL or a connect timeout.
     */
    public static void fetchRemoteFileSize(final String url, final FileSizeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                HttpURLConnection urlConnection = null;
                try {
                    FCLog.d("Get file size from URL: " + url);
                    URL u = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    urlConnection = conn;
                    urlConnection.setRequestProperty("Referer", url);
                    urlConnection.setConnectTimeout(30 * 1000);
                    urlConnection.setRequestMethod("GET");

                    // getContentLengthLong exists from API 24. Older devices parse the raw header
                    // into a long, so lengths above the int range are not cut down as they would
                    // be by getContentLength.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        size = urlConnection.getContentLengthLong();

                    } else {
                        String header = urlConnection.getHeaderField("content-length");
                        if (header != null) {
                            try {
                                size = Long.parseLong(header);

                            } catch (Exception ignore) {
                                size = -1;
                            }

                        } else {
                            size = -1;
                        }
                    }

                    // Reached only when no exception was thrown, so 0 from the catch and -1 from
                    // here are distinct outcomes.
                    callback.onSizeReceived(size);

                } catch (final Exception e) {
                    FCLog.e("Get remote file size failed: " + e.getMessage());
                    callback.onSizeReceived(0);

                } finally {
                    // Disconnect runs on both the success and failure paths, so the connection is
                    // released either way.
                    if (null != urlConnection) {
                        try {
                            urlConnection.disconnect();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Modes 0 and 2 route the positive button to openStore; every other value downloads the APK to
     * apkPath.
     */
    public final int updateMode;
    public final String downloadUrl;
    public final String expectedMd5;
    public final String messageText;
    /**
     * The path is the same for every updater in the app: the app root dir, then /download/, then
     * the hex MD5 of the package name with .apk. Download, checksum and install all use this one
     * file.
     */
    public final String apkPath;
    public final Activity activity;
    public final FCResources resources;
    public final boolean forceUpdate;

    /**
     * startDownload unregisters any previous checker before creating a new one, so at most one is
     * registered through this field.
     */
    public NetworkDownloadChecker downloader;
    /**
     * Static, so it outlives the dialog. startDownload replaces it with a holder around the
     * updater that most recently started a download.
     */
    public static AppUpdaterHolder activeUpdater;

    /**
     * Reconciles the update record in the fc_force_update section of LocalStorage with this URL.
     * With no stored URL nothing changes.
     */
    public AppUpdater(final Activity activity, String url, int mode, String md5, String message, boolean forceUpdate) {
        this.activity = activity;
        this.resources = FCResources.getInstance(activity);
        this.forceUpdate = forceUpdate;
        this.downloadUrl = url;
        this.updateMode = mode;
        this.expectedMd5 = md5;
        this.messageText = message;
        apkPath = AppUtil.getAppRootDir(activity) + "/download/" + MD5.encode2Hex(activity.getPackageName()) + ".apk";

        LocalStorage debugStorage = LocalStorage.getInstance();
        String tmpUrl = debugStorage.getString("fc_force_update", "UpdateUrl");
        if (null != tmpUrl) {
            // Same URL: only the unfinished-update flag is cleared, and the recorded file stays in
            // place.
            if (tmpUrl.equals(url)) {
                LocalStorage storage = LocalStorage.getInstance();
                storage.putBoolean("fc_force_update", "HasUnfinishedUpdate", false);

            } else {
                // Different URL: the rest runs only when a path was recorded. It clears the flag,
                // deletes that file (a failed delete is just printed) and erases both the stored
                // URL and path, so the old record cannot match later.
                LocalStorage storage = LocalStorage.getInstance();
                String path = storage.getString("fc_force_update", "UpdatePath");
                if (null != path) {
                    storage = LocalStorage.getInstance();
                    storage.putBoolean("fc_force_update", "HasUnfinishedUpdate", false);

                    try {
                        //noinspection ResultOfMethodCallIgnored
                        new File(path).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    storage = LocalStorage.getInstance();
                    storage.putString("fc_force_update", "UpdateUrl", null);
                    storage = LocalStorage.getInstance();
                    storage.putString("fc_force_update", "UpdatePath", null);
                }
            }
        }
    }

    /**
     * Mode 0 or 2 leaves the app for a store or link. For example, mode 1 stays in the dialog and
     * downloads.
     */
    public final void onUpdateClick(final DialogInterface dialog, final int code) {
        if (updateMode == 2 || updateMode == 0) {
            openStore();

        } else {
            startDownload();
        }
    }

    /**
     * Does nothing for a null holder; otherwise it calls proceed on the holder's updater.
     */
    public static void proceedFromDialog(final UpdaterHolder holder, final DialogInterface dialog) {
        if (null != holder) {
            holder.updater.proceed();
        }
    }

    /**
     * showDialog touches views, so callers off the main thread come through here to run it on the
     * activity's UI thread.
     */
    public final void showDialogOnMain(final UpdaterHolder holder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(holder);
            }
        });
    }

    /**
     * Reuses the static UpdateDialog.current and creates it only on the first call. Text and
     * listeners are reassigned on every call, so clicks reach the most recent updater.
     * setCancelable(false) stops the back key from dismissing it.
     */
    public final void showDialog(final UpdaterHolder holder) {
        final DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onUpdateClick(dialog, which);
            }
        };
        // A dismissing negative listener is made only for a forced update; otherwise null is
        // passed to setButton.
        final DialogInterface.OnClickListener negativeClickListener = forceUpdate ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        } : null;

        final View.OnClickListener installClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onInstallClick(v);
            }
        };

        if (null == UpdateDialog.current) {
            UpdateDialog.current = new UpdateDialog(activity);
        }

        UpdateDialog.current.setCancelable(false);
        UpdateDialog.current.contentView.setText(messageText);
        UpdateDialog.current.setButton(DialogInterface.BUTTON_POSITIVE, positiveClickListener);
        UpdateDialog.current.setButton(DialogInterface.BUTTON_NEGATIVE, negativeClickListener);
        View installButton = UpdateDialog.current.installButton;
        // The layout may have no install button, so the listener is attached only when one exists.
        if (null != installButton) {
            installButton.setOnClickListener(installClickListener);
        }
        // Only a forced update gets a dismiss listener that calls proceedFromDialog; otherwise the
        // wrapper is handed null.
        DialogInterface.OnDismissListener dismissListener = forceUpdate ? new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                proceedFromDialog(holder, dialog);
            }
        } : null;

        UpdateDialog.current.setOnDismissListener(new DismissListenerWrapper(dismissListener));
        UpdateDialog.current.show();
    }

    /**
     * Chooses a route from the store type, the affiliate code and updateMode. A non-forced update
     * whose affiliate code contains the app's tap_channel_id meta-data goes to a reflectively
     * loaded update provider. Every other case opens a store page or link.
     */
    public final void openStore() {
        String store = CommonCapabilities.getInstance().getStoreType();
        String aff = CommonCapabilities.getInstance().getAffCode();
        String tapChannelId = AppUtil.getMetaDataString(activity, "tap_channel_id");
        // The null check and the non-empty channel id are both needed. contains would throw on a
        // null aff, and an empty id is contained in every string, so without them this branch
        // would match any code.
        if (!forceUpdate && (aff != null && !TextUtils.isEmpty(tapChannelId)) && aff.contains(tapChannelId)) {
            SdkCore sdk = SdkCore.getInstance();
            UpdateInterface.UpdateCallback callback = new UpdateInterface.UpdateCallback() {
                @Override
                public void onCancel() {
                    FCLog.d("User cancel.");
                }
            };
            UpdateInterfaceHolder updateManager = sdk.updateHolder;

            // Load the TapTap update provider by reflection when its provider type is available.
            int providerType = 0;
            int[] providerTypes = IntEnumUtil.values(1);
            if (providerTypes.length > 0) {
                providerType = providerTypes[0];
                if (providerType == 0) {
                    throw new NullPointerException();
                }
            }
            // The reflective load runs only for a nonzero provider type. On failure it logs and
            // nulls the provider; with a zero type the holder keeps whatever provider an earlier
            // call left there.
            if (providerType != 0) {
                try {
                    updateManager.provider = (UpdateInterface) activity.getClassLoader()
                            .loadClass("com.bellefen.store.fcstore.taptap.update.TapTapUpdateProvider")
                            .getConstructor().newInstance();
                    updateManager.provider.init(activity);
                } catch (Exception e) {
                    AccountTransferLogger.logException(e, new StringBuilder("Get update provider failed: "));
                    updateManager.provider = null;
                }
            }
            // With no provider the request is dropped, and the onCancel callback is never reached.
            UpdateInterface provider = updateManager.provider;
            if (null != provider) {
                provider.update(activity, callback);
            }

        } else {
            // This store type first tries the store app's detail page by explicit intent, falling
            // back to downloadUrl.
            if ("HUAWEI_HW".equalsIgnoreCase(store)) {
                tryOpenHWStore(activity, downloadUrl);

            } else if ("ONESTORE".equalsIgnoreCase(store)) {
                // Takes the product id after a known prefix: the deep-link prefix is 26 characters
                // and the web prefix 18. For example, the 26-character prefix followed by 123
                // gives pid 123. The length checks ensure the id is non-empty.
                String pid = null;
                if (!TextUtils.isEmpty(downloadUrl)) {
                    if (downloadUrl.startsWith("onestore://common/product/") && downloadUrl.length() > 26) {
                        pid = downloadUrl.substring(26);

                    } else if (downloadUrl.startsWith("https://onesto.re/") && downloadUrl.length() > 18) {
                        pid = downloadUrl.substring(18);
                    }
                }
                // With no id, only downloadUrl and then the market page are tried. With an id, the
                // order is deep link, web link, downloadUrl, market page.
                if (TextUtils.isEmpty(pid)) {
                    tryOpenUrls(activity,
                            downloadUrl,
                            "market://details?id=" + activity.getPackageName());

                } else {
                    tryOpenUrls(activity,
                            "onestore://common/product/" + pid,
                            "https://onesto.re/" + pid,
                            downloadUrl,
                            "market://details?id=" + activity.getPackageName());
                }

            } else if ("SAMSUNG".equalsIgnoreCase(store)) {
                // Mode 0 prefers the store app and its web page before downloadUrl. Mode 2 tries
                // downloadUrl first. Any other mode opens nothing here.
                if (updateMode == 0) {
                    tryOpenUrls(activity,
                            "samsungapps://ProductDetail/" + activity.getPackageName(),
                            "http://www.samsungapps.com/appquery/appDetail.as?appId=" + activity.getPackageName(),
                            downloadUrl,
                            "market://details?id=" + activity.getPackageName());

                } else if (updateMode == 2) {
                    tryOpenUrls(activity,
                            downloadUrl,
                            "samsungapps://ProductDetail/" + activity.getPackageName(),
                            "http://www.samsungapps.com/appquery/appDetail.as?appId=" + activity.getPackageName(),
                            "market://details?id=" + activity.getPackageName());
                }

            } else if (updateMode == 0) {
                // Mode 0 on other stores tries the generic market page and falls back to
                // downloadUrl only if no app handles it.
                if (!tryOpenUri(activity, "market://details?id=" + activity.getPackageName())) {
                    tryOpenUri(activity, downloadUrl);
                }

            } else if (updateMode == 2) {
                // Mode 2 uses only downloadUrl; if nothing can open it, the tap has no visible
                // effect.
                tryOpenUrls(activity, downloadUrl);
            }
        }
    }

    /**
     * Stops after the first URI whose activity starts. Null and empty entries are skipped by
     * tryOpenUri. If none resolve, nothing happens and no message is shown.
     */
    public static void tryOpenUrls(final Activity activity, final String... urls) {
        if (urls.length > 0) {
            for (String url : urls) {
                if (tryOpenUri(activity, url)) {
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when the URL is non-empty, some activity resolves the VIEW intent and
     * startActivity does not throw. Any exception is logged and gives false, so tryOpenUrls moves
     * on to the next candidate.
     */
    public static boolean tryOpenUri(final Activity activity, final String url) {
        boolean started = false;
        if (null != url && !TextUtils.isEmpty(url)) {
            try {
                PackageManager pm = activity.getPackageManager();
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setData(Uri.parse(url));
                // Checking resolveActivity first avoids ActivityNotFoundException when no app can
                // handle the URI.
                if (null != it.resolveActivity(pm)) {
                    activity.startActivity(it);
                    started = true;
                }
            } catch (final Exception ex) {
                AccountTransferLogger.logException(ex, new StringBuilder("Failed to start intent [uri: '").append(url).append("']: "));
            }
        }
        return started;
    }

    /**
     * Targets the store app by package, passing this app's package name as an extra. If that app
     * can't be resolved, or starting it throws, downloadUrl is tried instead.
     */
    private static void tryOpenHWStore(final Activity activity, final String downloadUrl) {
        try {
            final Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", activity.getPackageName());

            PackageManager pm = activity.getPackageManager();
            if (null != intent.resolveActivity(pm)) {
                activity.startActivity(intent);
            } else {
                tryOpenUrls(activity, downloadUrl);
            }
        } catch (final Exception ex) {
            AccountTransferLogger.logException(ex, new StringBuilder("Failed to start intent: "));
            tryOpenUrls(activity, downloadUrl);
        }
    }

    /**
     * Must run on the main thread because it changes dialog views. A forced update dismisses the
     * dialog. Otherwise the message and buttons are hidden and the progress bar shown in their
     * place, and the dialog stays open.
     */
    public final void startDownload() {
        UpdateDialog dialog = UpdateDialog.current;
        if (null != dialog) {
            if (forceUpdate) {
                dialog.dismiss();

            } else {
                if (null != dialog.buttonLayout) {
                    dialog.contentView.setVisibility(View.GONE);
                    dialog.buttonLayout.setVisibility(View.GONE);
                }
                if (null != dialog.progressBarLayout) {
                    dialog.progressBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Set before the checker is registered, so the static reference already points at this
        // updater when registration happens.
        activeUpdater = new AppUpdaterHolder(this);
        FCLog.d("Start downloading.");
        // Unregistering the old checker first prevents two from being registered at once when the
        // button is tapped again, for example after postError brings the buttons back.
        if (null != downloader) {
            downloader.unregister();
            downloader = null;
        }
        downloader = new NetworkDownloadChecker(this, activity);
        downloader.register();
    }

    /**
     * Callable from any thread; it posts to the main looper because updateProgress changes views.
     * The arguments are passed on as total first, then current, matching updateProgress's
     * parameter order.
     */
    public final void postProgress(final long current, final long total) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateProgress(total, current);
            }
        });
    }

    /**
     * A failed download brings back the dialog's text and buttons in place of the progress bar,
     * so the update can be tapped again.
     */
    public final void postError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateDialog dialog = UpdateDialog.current;
                if (null != dialog && null != dialog.buttonLayout) {
                    dialog.progressBarLayout.setVisibility(View.GONE);
                    dialog.contentView.setVisibility(View.VISIBLE);
                    dialog.buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the progress bar, percentage and size text. When current equals total it switches to
     * the install state. Assumes it runs on the main thread.
     */
    public final void updateProgress(final long total, final long current) {
        UpdateDialog dialog = UpdateDialog.current;
        if (null != dialog) {
            if (null != dialog.progressBar) {
                // Both values are cast to int, so the bar tracks them only while they fit in an
                // int.
                dialog.progressBar.setMax((int) total);
                dialog.progressBar.setProgress((int) current);
            }

            if (null != dialog.percentView) {
                // Truncated, not rounded: 511 of 1024 is 49.9, shown as 49%.
                String text = (int) ((double) current * 100 / total) + "%";
                dialog.percentView.setText(text);
            }

            if (null != dialog.sizeView) {
                String currentText;
                // Values under 1024 are shown as they are with K. Larger ones are divided by 1024
                // and shown with at most one decimal, rounded down, with M. For example, 1536
                // gives 1.5M and 2047 gives 1.9M (from 1.999). NumberFormat uses the default
                // locale, so the decimal mark may be a comma.
                if (current < 1024) {
                    currentText = current + "K";

                } else {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(1);
                    nf.setRoundingMode(RoundingMode.DOWN);
                    currentText = nf.format((double) current / 1024) + "M";
                }
                String totalText;
                if (total < 1024) {
                    totalText = total + "K";

                } else {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(1);
                    nf.setRoundingMode(RoundingMode.DOWN);
                    totalText = nf.format((double) total / 1024) + "M";
                }
                String text = currentText + " / " + totalText;
                dialog.sizeView.setText(text);
            }
        }

        // Completion needs exact equality, so it fires only when a report has current equal to
        // total. It hides the bar and shows the message with the install button.
        if (current == total) {
            if (null != dialog) {
                if (null != dialog.progressBarLayout) {
                    dialog.progressBarLayout.setVisibility(View.GONE);
                }

                if (null != dialog.installLayout) {
                    dialog.contentView.setVisibility(View.VISIBLE);
                    dialog.installLayout.setVisibility(View.VISIBLE);
                }
            }

            // A forced update installs on its own once the checksum matches. On a mismatch the
            // toast is shown and no install starts.
            if (forceUpdate) {
                String localMd5 = MD5.fileCheckSum(apkPath);
                // equalsIgnoreCase lets a differently cased hex digest match. A null checksum
                // compares as false.
                boolean result = expectedMd5.equalsIgnoreCase(localMd5);
                FCLog.i("File MD5 check: " + result);
                if (result) {
                    installApk(activity);

                } else {
                    Toast.makeText(activity, resources.getString("fcsdk_update_install_error_file_check_failed"), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Recomputes the MD5 on every tap, so a file changed after the download is still refused. A
     * mismatch shows the localized error toast and leaves the file in place.
     */
    public final void onInstallClick(View v) {
        String localMd5 = MD5.fileCheckSum(apkPath);
        boolean result = expectedMd5.equalsIgnoreCase(localMd5);
        FCLog.i("File MD5 check: " + result);
        if (result) {
            installApk(activity);

        } else {
            Toast.makeText(activity, resources.getString("fcsdk_update_install_error_file_check_failed"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands apkPath to the system installer. On Android 7+ the file goes through FCFileProvider as
     * a content URI with a read grant, since file URIs may not be passed to other apps there.
     * Before 7 a plain file URI is used.
     */
    @SuppressWarnings("deprecation")
    private void installApk(Activity context) {
        FCLog.d("Start install.");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent;
            File file = new File(apkPath);

            PackageManager packageManager = context.getPackageManager();
            // Read before the installer starts, so the result reflects the permission at the
            // moment of the tap.
            boolean hasInstallPermission = packageManager.canRequestPackageInstalls();

            intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0后使用方法
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FCFileProvider.getUriForFile(context, file);

                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);

            // Without install permission, this package's unknown-sources settings screen is
            // started after the installer, so it opens on top of it.
            if (!hasInstallPermission) {
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(apkPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0后使用方法
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FCFileProvider.getUriForFile(context, file);

                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }
}
