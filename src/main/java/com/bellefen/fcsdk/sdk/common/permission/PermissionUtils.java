/*
 * Queues runtime permission requests and asks for them one permission at a time on the main
 * thread, so only one system prompt or explanatory dialog is open at once. Each register call
 * becomes a PermissionRequest in a global queue. consumeRequest takes the head request,
 * consumePermission walks through its permission queue, and requestPermission decides whether to
 * grant at once, show an info dialog, show a settings dialog or open the system prompt. System
 * prompt answers reach the stored mCallback only when the host forwards onRequestPermissionsResult
 * here. Each answer moves on to the next permission, and a finished request reports its denied
 * names to its listener before the next request starts.
 */
package com.bellefen.fcsdk.sdk.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.widgets.FCPermissionInfoBaseDialog;
import com.bellefen.fcsdk.sdk.common.widgets.PermissionInfoDefaultDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PermissionUtils {

    /**
     * Every public entry point passes this code, and onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    public static final int DEFAULT_REQUEST_CODE = 12030;

    /**
     * Pending requests in arrival order. The head stays queued while it is being worked on and is
     * polled only after its listener has been told the result.
     */
    private static final ConcurrentLinkedQueue<PermissionRequest> mRequestsQueue = new ConcurrentLinkedQueue<>();
    /**
     * Names denied in any request during this process. With requestOnce, a name found here is
     * reported as denied without asking again. Nothing in this class removes entries.
     */
    private static final Set<String> mDeniedPermissions = new HashSet<>();
    /**
     * SharedPreferences file that stores, per permission name, whether the system has ever asked
     * to show a rationale for it.
     */
    private static final String PREFS_NAME_PERMISSION_RATIONALE_STATUS = "fc_permission_rationale_status";
    /**
     * Optional caller-supplied dialog, used as a template for every info and settings dialog. When
     * it is null, the default dialog is built instead.
     */
    private static FCPermissionInfoBaseDialog mPermissionInfoDialog = null;

    /**
     * Callback for the system prompt that is currently open. It is set just before
     * requestPermissions and read in onRequestPermissionsResult. One slot is enough because
     * requests are handled one at a time.
     */
    private static Callback mCallback;
    /**
     * Set to true when a consume chain starts and back to false when the chain finds the queue
     * empty. registerPermissions reads it so that it does not start a second chain.
     */
    private static volatile boolean mRequestConsuming = false;

    public PermissionUtils() {
    }

    /**
     * Outcome for one permission. Either method moves the current request on to its next
     * permission.
     */
    private interface Callback {
        void onGranted();

        void onDenied(String permission);
    }

    /**
     * Holds one register call: its settings, the permission names still to ask, and the names
     * denied so far.
     */
    private static class PermissionRequest {
        Activity activity;
        int requestCode;
        boolean enablePermissionInfo;
        boolean requestOnce;
        Set<String> deniedSet;
        OnRegisterPermissionListener listener;
        ConcurrentLinkedQueue<String> permissionsQueue;

        PermissionRequest(Activity activity, int requestCode, boolean enableInfo,
                          boolean requestOnce,
                          OnRegisterPermissionListener listener) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.enablePermissionInfo = enableInfo;
            this.requestOnce = requestOnce;
            this.deniedSet = new HashSet<>();
            this.listener = listener;
            this.permissionsQueue = new ConcurrentLinkedQueue<>();
        }
    }

    /**
     * Called once a request has been worked through. It receives the denied names, or a
     * zero-length array when none were denied or there was nothing to ask.
     */
    public interface OnRegisterPermissionListener {
        void onRegisterPermissionsComplete(String... permissions);
    }

    public static void registerNotificationPermission(final Activity activity,
                                                      OnRegisterPermissionListener listener) {
        // The app's target SDK decides this, not the device's. With a target below API 33 and a
        // listener, the call completes at once with no denied names.
        if (AppUtil.getTargetSdkVersion(activity) < Build.VERSION_CODES.TIRAMISU && listener != null) {
            listener.onRegisterPermissionsComplete();
            return;
        }
        // Devices below API 33 have no runtime notification permission, so there is nothing to
        // ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] requestPermissions = new String[] {
                    Manifest.permission.POST_NOTIFICATIONS
            };
            registerPermissions(activity, requestPermissions, listener);
        } else {
            if (listener != null) {
                listener.onRegisterPermissionsComplete();
            }
        }
    }

    public static void registerReadMediaPermission(Activity activity, MediaPermissionType mediaPermissionType,
                                                   OnRegisterPermissionListener listener) {
        // A null type gives null here, which makes registerPermissions complete at once with no
        // denied names.
        String[] permissions = getMediaPermission(mediaPermissionType);
        registerPermissions(activity, permissions, listener);
    }

    public static void registerWriteStoragePermission(final Activity activity,
                                                      OnRegisterPermissionListener listener) {
        String[] requestPermissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // addRequest drops this name on API 29 and above, so there the listener gets an empty
        // result without any prompt.
        registerPermissions(activity, requestPermissions, listener);
    }

    public static void registerPermissions(final Activity activity, String[] permissions,
                                           OnRegisterPermissionListener listener) {
        // Info dialogs follow the app's meta-data flag, and requestOnce is off.
        registerPermissions(activity, DEFAULT_REQUEST_CODE, permissions, permissionInfoEnabled(activity),
                false, listener);
    }

    public static void registerPermissions(final Activity activity, String[] permissions,
                                           FCPermissionInfoBaseDialog permissionDialog,
                                           OnRegisterPermissionListener listener) {
        // The given dialog replaces the shared template for every later request too, not only for
        // this one.
        mPermissionInfoDialog = permissionDialog;

        registerPermissions(activity, DEFAULT_REQUEST_CODE, permissions, permissionInfoEnabled(activity),
                false, listener);
    }

    public static void registerPermissions(final Activity activity, String[] permissions, boolean enablePermissionInfo, boolean requestOnce,
                                           OnRegisterPermissionListener listener) {
        registerPermissions(activity, DEFAULT_REQUEST_CODE, permissions, enablePermissionInfo,
                requestOnce, listener);
    }

    public static void registerPermissions(final Activity activity, String[] permissions, boolean requestOnce,
                                           OnRegisterPermissionListener listener) {
        // Info dialogs are always enabled here, whatever the meta-data says.
        registerPermissions(activity, DEFAULT_REQUEST_CODE, permissions, true,
                requestOnce, listener);
    }

    private static void registerPermissions(final Activity activity, final int requestCode,
                                            final String[] permissions, final boolean enablePermissionInfo, final boolean requestOnce,
                                            final OnRegisterPermissionListener listener) {
        // Posting to the main looper puts queue work on the same thread as the dialog clicks and
        // the forwarded permission results.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // A null or empty array completes with no denied names and queues nothing.
            if (permissions == null || permissions.length == 0) {
                if (listener != null) {
                    listener.onRegisterPermissionsComplete();
                }
                return;
            }
            addRequest(activity, requestCode, permissions, enablePermissionInfo,
                    requestOnce, listener);
            // If a chain is already running, it will reach this request once the earlier ones
            // finish.
            if (!mRequestConsuming) {
                consumeRequest();
            }
        });
    }

    /**
     * Filters and maps the names before queuing. For example, on API 30 the input
     * [WRITE_EXTERNAL_STORAGE, CAMERA] queues only CAMERA. If every name is dropped, the request
     * completes with an empty result when it is reached.
     */
    private static synchronized void addRequest(Activity activity, int requestCode,
                                                String[] requestPermissions, boolean enablePermissionInfo, boolean requestOnce,
                                                OnRegisterPermissionListener listener) {
        PermissionRequest request = new PermissionRequest(activity, requestCode, enablePermissionInfo,
                requestOnce, listener);
        boolean isOverPie = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
        for (String requestPermission : requestPermissions) {
            // API 29 and above.
            if (isOverPie && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(requestPermission)) {
                continue;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                    Manifest.permission.POST_NOTIFICATIONS.equals(requestPermission)) {
                continue;
            }
            // getPermission maps READ_MEDIA_* to READ_EXTERNAL_STORAGE below API 33. On API 32,
            // for example, IMAGES plus VIDEO queues READ_EXTERNAL_STORAGE twice, and the second
            // check finds whatever the first answer left.
            request.permissionsQueue.offer(getPermission(requestPermission));
        }
        mRequestsQueue.offer(request);
    }

    private static void consumeRequest() {
        // Marks the chain as running. The head request stays queued until it is finished, and an
        // empty queue clears the flag, which ends the chain.
        mRequestConsuming = true;
        PermissionRequest request = mRequestsQueue.peek();
        if (request != null) {
            consumePermission(request);
        } else {
            mRequestConsuming = false;
        }
    }

    private static void consumePermission(final PermissionRequest request) {
        // Peek rather than poll: the name stays at the head until its callback polls it, which
        // lets onDenied recover the name when it is given null.
        String permission = request.permissionsQueue.peek();
        if (permission != null) {
            requestPermission(request.activity, permission, request.requestCode,
                    request.enablePermissionInfo, request.requestOnce, new Callback() {
                        @Override
                        public void onGranted() {
                            request.permissionsQueue.poll();
                            // Each answer calls back into consumePermission, so the permissions of
                            // one request are handled strictly in order.
                            consumePermission(request);
                        }

                        @Override
                        public void onDenied(String permission) {
                            // onRequestPermissionsResult passes null when the result arrays were
                            // empty. The head of the queue is the permission that was being asked.
                            if (permission == null) permission = request.permissionsQueue.peek();
                            request.deniedSet.add(permission);
                            // The name is also recorded globally, so later requestOnce requests
                            // skip it.
                            mDeniedPermissions.add(permission);
                            request.permissionsQueue.poll();
                            consumePermission(request);
                        }
                    });
        } else {
            // All names are handled, so the denied set is reported, then this request is dropped
            // and the next one is started.
            if (request.listener != null) {
                request.listener.onRegisterPermissionsComplete(getPermissionsArray(request.deniedSet));
            }
            mRequestsQueue.poll();
            consumeRequest();
        }
    }

    /**
     * Names that the store-type rule in requestPermission reports as granted without asking.
     */
    private final static String[] isMediaPermission = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Returns true when the name is in isMediaPermission. It does not query the system.
     */
    private static boolean isMediaPermissionGranted(String permission) {
        for (String media : isMediaPermission) {
            if (media.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in this order: the requestOnce skip, the store rule, already granted, the
     * info or settings dialog, and the system prompt. Below API 23 every name is reported granted.
     */
    private static void requestPermission(Activity activity, String permission,
                                          final int requestCode, boolean enablePermissionInfo, boolean requestOnce, final Callback callback) {
        // Only earlier denials in this process count here.
        if (requestOnce && mDeniedPermissions.contains(permission)) {
            callback.onDenied(permission);
            return;
        }

        // On GOOGLE and ONESTORE builds, media and storage permissions are reported as granted without asking
        String storeType = CommonCapabilities.getInstance().getStoreType();
        if (("GOOGLE".equals(storeType) || "ONESTORE".equals(storeType))
                && isMediaPermissionGranted(permission)) {
            callback.onGranted();
            return;
        }

        if (isOverMarshmallow()) {
            if ((activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                callback.onGranted();
                return;
            }

            // Computed before the branches so that its side effect, saving the rationale flag,
            // happens on both the info-dialog path and the direct-prompt path.
            boolean shouldRequest = shouldRequestPermission(activity, permission);
            CharSequence permissionInfo = getPermissionInfoText(activity, permission);
            // Empty text, as for any permission getPermissionInfoText does not know, skips the
            // info dialog and goes straight to the system prompt or the settings dialog.
            if (enablePermissionInfo && !TextUtils.isEmpty(permissionInfo)) {
                if (shouldRequest) {
                    showPermissionInfoDialog(activity, permission, permissionInfo, requestCode, callback);
                } else {
                    showPermissionSettingsDialog(activity, permission, permissionInfo, callback);
                }
                return;
            }
            if (shouldRequest) {
                // Stored before the prompt so that the forwarded result reaches this request.
                mCallback = callback;
                activity.requestPermissions(getRequestPermissions(permission), requestCode);
                return;
            } else {
                // The system would not show a prompt here (see shouldRequestPermission), so the
                // user is pointed to the settings screen instead.
                showPermissionSettingsDialog(activity, permission, permissionInfo, callback);
                return;
            }
        }
        callback.onGranted();
    }

    /**
     * A first-ever request has no rationale and no saved flag, so it returns true. After one
     * denial the rationale is true, so the flag is saved and it returns true. Once the rationale
     * goes false again while the flag is set, it returns false and the settings dialog is used.
     */
    private static boolean shouldRequestPermission(Activity activity, String permission) {
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            savePermissionRationaleStatus(activity, permission);
            return true;
        }
        return !getPermissionRationaleStatus(activity, permission);
    }

    /**
     * The custom dialog's instruction wins when it is non-empty. Otherwise the text comes from the
     * string resource for the permission.
     */
    public static CharSequence getPermissionInfoText(Activity activity, String permission) {
        if (mPermissionInfoDialog != null) {
            CharSequence permissionInfo = mPermissionInfoDialog.getPermissionInstruction(permission);
            if (!TextUtils.isEmpty(permissionInfo)) {
                return permissionInfo;
            }
        }
        String appName = AppUtil.getAppName(activity);
        // The app name plus a trailing space, or an empty string, is passed as the format argument
        // to each string.
        String name = TextUtils.isEmpty(appName) ? "" : (appName + " ");

        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return FCResources.getInstance(activity).getString(
                    "fcsdk_permission_info_read_external_storage", name);
        } else if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
            return FCResources.getInstance(activity).getString(
                    "fcsdk_permission_info_read_media_image", name);
        } else if (Manifest.permission.READ_MEDIA_AUDIO.equals(permission)) {
            return FCResources.getInstance(activity).getString(
                    "fcsdk_permission_info_read_media_audio", name);
        } else if (Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
            return FCResources.getInstance(activity).getString(
                    "fcsdk_permission_info_read_media_video", name);
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return FCResources.getInstance(activity).getString(
                    "fcsdk_permission_info_write_external_storage", name);
        } else if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
            return FCResources.getInstance(activity).getString(
                    "fcsdk_permission_info_post_notifications", name);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return FCResources.getInstance(activity).getString(
                    "fcsdk_permission_info_camera", name);
        }

        // Any other permission has no text, which turns off its info dialog.
        return "";
    }

    /**
     * Cancel reports a denial. OK opens the system prompt, whose result arrives through
     * onRequestPermissionsResult.
     */
    private static void showPermissionInfoDialog(final Activity activity, final String permission,
                                                 CharSequence permissionInfo, final int requestCode,
                                                 final Callback callback) {
        // A null activity is reported as denied, which keeps the queue moving.
        if (activity == null) {
            callback.onDenied(permission);
            return;
        }
        FCPermissionInfoBaseDialog dialog = getPermissionInfoDialog(activity);
        // Not cancelable, so the dialog can only close through a button and the callback always
        // fires.
        dialog.setCancelable(false);
        dialog.setContentText(permissionInfo);
        dialog.setOnItemClickListener(new FCPermissionInfoBaseDialog.OnItemClickListener() {
            @Override
            public void onCancelClicked(DialogInterface dialog) {
                dialog.dismiss();
                callback.onDenied(permission);
            }

            @Override
            public void onOkClicked(DialogInterface dialog) {
                dialog.dismiss();
                if (isOverMarshmallow()) {
                    mCallback = callback;
                    activity.requestPermissions(
                            getRequestPermissions(permission), requestCode);
                } else {
                    callback.onGranted();
                }
            }
        });
        dialog.show();
    }

    /**
     * On API 34 and above, image and video requests also ask for READ_MEDIA_VISUAL_USER_SELECTED.
     * @param permission 권한 종류
     * @return String[]
     */
    private static String[] getRequestPermissions(String permission) {
        // On API 34, READ_MEDIA_IMAGES becomes [READ_MEDIA_IMAGES,
        // READ_MEDIA_VISUAL_USER_SELECTED]. onRequestPermissionsResult then gets two results, and
        // a non-granted result for either leads to onDenied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && (
                Manifest.permission.READ_MEDIA_IMAGES.equals(permission) ||
                Manifest.permission.READ_MEDIA_VIDEO.equals(permission))) {
            return new String[]{permission, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
        }
        return new String[]{permission};
    }

    /**
     * Both buttons report a denial. OK also opens the settings screen, and whatever the user does
     * there does not change this request's result.
     */
    private static void showPermissionSettingsDialog(final Activity activity,
                                                     final String permission, CharSequence permissionInfo, final Callback callback) {
        if (activity == null) {
            callback.onDenied(permission);
            return;
        }
        FCPermissionInfoBaseDialog dialog = getPermissionInfoDialog(activity);
        dialog.setCancelable(false);
        dialog.setContentText(permissionInfo);
        String text = FCResources.getInstance(activity)
                .getString("fcsdk_permission_button_default_setting_text");
        dialog.setOkButtonText(text);
        dialog.setOnItemClickListener(new FCPermissionInfoBaseDialog.OnItemClickListener() {
            @Override
            public void onCancelClicked(DialogInterface dialog) {
                dialog.dismiss();
                callback.onDenied(permission);
            }

            @Override
            public void onOkClicked(DialogInterface dialog) {
                dialog.dismiss();
                callback.onDenied(permission);
                PermissionSettingsLauncher.getInstance().launchPermissionSettings(activity);
            }
        });
        dialog.show();
    }

    /**
     * Always true below API 23. Otherwise the double negation is the same as checkSelfPermission
     * == PERMISSION_GRANTED.
     */
    private static boolean permissionGranted(Context context, String permission) {
        return !isOverMarshmallow() ||
                !(context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The host's permission result must be forwarded here. Without it mCallback never fires and
     * the queue stays stuck on the current permission.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        if (requestCode == DEFAULT_REQUEST_CODE) {
            List<String> deniedPermissions = new ArrayList<>();

            // Collects the names whose result is not granted, in prompt order.
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            // Empty result arrays mean the prompt was interrupted and count as denied. Only the
            // first denied name is passed on.
            if (grantResults.length > 0 && (deniedPermissions.size() <= 0 || TextUtils.isEmpty(deniedPermissions.get(0)))) {
                FCLog.d("Granted");
                if (mCallback != null)
                    mCallback.onGranted();

            } else {
                FCLog.d("Denied");
                if (mCallback != null)
                    mCallback.onDenied(deniedPermissions.isEmpty() ? null : deniedPermissions.get(0));
            }
        }
    }

    /**
     * Has no effect. Returning from the settings screen does not resume anything here.
     */
    public static void onActivityResult(Object activity, int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Sets the same shared template that the dialog overload of registerPermissions sets.
     */
    public static void setPermissionInfoDialog(FCPermissionInfoBaseDialog permissionInstructionDialog) {
        mPermissionInfoDialog = permissionInstructionDialog;
    }

    /**
     * The default dialog is built fresh for each call. A custom template is turned into an
     * instance for this activity through recreate.
     */
    public static FCPermissionInfoBaseDialog getPermissionInfoDialog(Activity activity) {

        if (mPermissionInfoDialog == null) {
            return PermissionInfoDefaultDialog.createDefault(activity);
        } else {
            return mPermissionInfoDialog.recreate(activity);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return permissionGranted(context, permission);
    }

    /**
     * Reads the meta-data flag, which defaults to true. A missing meta-data bundle makes
     * getBoolean throw, and that also yields true.
     */
    private static boolean permissionInfoEnabled(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            return metaData.getBoolean("enable_sdk_permission_info_dialog", true);

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * An empty set gives a zero-length array, which the listener sees as no denials.
     */
    private static String[] getPermissionsArray(Set<String> set) {
        if (set.isEmpty()) {
            return new String[0];
        }
        return set.toArray(new String[0]);
    }

    private static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * On API 33 and above each type maps to its READ_MEDIA_* name, and any type other than IMAGES
     * or AUDIO gives VIDEO. Below API 33 every type maps to READ_EXTERNAL_STORAGE. Null gives
     * null.
     */
    private static String[] getMediaPermission(MediaPermissionType mediaPermissionType) {
        if (mediaPermissionType != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (mediaPermissionType == MediaPermissionType.IMAGES) {
                    return new String[] { Manifest.permission.READ_MEDIA_IMAGES };
                } else if (mediaPermissionType == MediaPermissionType.AUDIO) {
                    return new String[] { Manifest.permission.READ_MEDIA_AUDIO };
                } else {
                    return new String[] { Manifest.permission.READ_MEDIA_VIDEO };
                }
            } else {
                return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
            }
        }
        return null;
    }

    /**
     * Below API 33, READ_MEDIA_IMAGES, READ_MEDIA_AUDIO and READ_MEDIA_VIDEO become
     * READ_EXTERNAL_STORAGE. Every other name, and every name on API 33 and above, is returned
     * unchanged.
     */
    private static String getPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission) ||
                    Manifest.permission.READ_MEDIA_AUDIO.equals(permission) ||
                    Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        }
        return permission;
    }

    /**
     * Writes the flag only the first time. Nothing in this class resets it.
     */
    private static void savePermissionRationaleStatus(Context context, String permission) {
        SharedPreferences sharedPrefs =
                context.getSharedPreferences(PREFS_NAME_PERMISSION_RATIONALE_STATUS, Context.MODE_PRIVATE);
        if (!sharedPrefs.getBoolean(permission, false)) {
            sharedPrefs.edit().putBoolean(permission, true).apply();
        }
    }

    /**
     * Returns false for a permission that has never been recorded.
     */
    private static boolean getPermissionRationaleStatus(Context context, String permission) {
        SharedPreferences sharedPrefs =
                context.getSharedPreferences(PREFS_NAME_PERMISSION_RATIONALE_STATUS, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(permission, false);
    }
}
