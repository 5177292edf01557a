/*
 * Decides at startup whether to show an in-app debug popup, shows it, and applies debug overrides
 * saved from earlier sessions. setupDebugTool takes one of three routes: the debug-mode flag, the
 * "debugModel" intent extra, or a deferred prompt for store type 14. showDebugTool turns debug
 * mode on and shows the shared popup once. It then reads JSON feature data from LocalStorage and
 * uses reflection to swap SDK startup, sign-in and purchase components for debug ones.
 * setDebugState(false) undoes all of this in memory and in the "fc_debug_tool" storage section.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DebugToolHelper {

    /**
     * Read only by hasAllSupportedLanguages, which needs every one of these four codes in the
     * system locale list, not just one of them.
     */
    public static final String[] supportedLanguageCodes = {"da", "et", "fi", "pl"};  // 语言代码
    /**
     * Built on the first showDebugTool call and reused after that, so it keeps the Activity it was
     * first built with.
     */
    public static DebugToolPopup debugDialog;

    /**
     * Needs an Activity because the popup and the deferred prompt are both posted to its window's
     * decor view.
     */
    public static void setupDebugTool(Activity activity) {
        // 是否开启 debug
        if (CommonCapabilities.getInstance().isDebugMode()) {
            FCLog.clearFiles(activity, false);
            // 是否开启 log
            if (CommonCapabilities.getInstance().isDebugLog()) {
                SdkCore router = SdkCore.getInstance();
                // The log provider is changed only when the feature flag is set. A failure there
                // is only logged, so FCLog.initWriter and the popup still run.
                if (SdkFeatureFlags.getInstance().logProviderEnabled) {
                    LogService logProvider = router.storeHolder;
                    try {
                        logProvider.provider.setLogEnable(true);
                    } catch (Exception e) {
                        FCLog.e(e.getMessage());
                    }
                }
                FCLog.initWriter(activity);
            }
            showDebugTool(activity);
        } else {
            // In the non-debug branch, a launch intent with a true "debugModel" extra still opens
            // the tool. showDebugTool then saves debug mode as enabled.
            Intent intent = activity.getIntent();
            if (intent != null && intent.getBooleanExtra("debugModel", false)) {
                showDebugTool(activity);
                return;
            }
            SdkCore.getInstance();
            // 特定商店类型（14）下检查系统设置
            if (StoreProviderUtil.getStoreTypeByName(Capabilities.getInstance().getStoreType()) == 14) {
                // The prompt is posted to the decor view's queue instead of running now, so it
                // runs on the UI thread after setupDebugTool returns.
                activity.getWindow().getDecorView().post(new DeferredPromptRunnable(activity));
                return;
            }
        }
    }

    /**
     * Calling this saves debug mode as enabled. The overrides below run on every call, even when
     * the popup is already showing.
     */
    public static void showDebugTool(Activity activity) {
        setDebugState(activity, true);
        if (debugDialog == null) {
            debugDialog = new DebugToolPopup(activity);
        }
        // The event is logged only when the popup is not already visible, so repeat calls log no
        // duplicates. Before the agreement is accepted, the restricted logging path is used.
        if (!debugDialog.isShowing()) {
            if (CommonCapabilities.getInstance().isAgreementAccepted()) {
                SdkCore.getInstance().logEvent(LogEvent.DEBUG_TOOL_POPUP);
            } else {
                SdkCore.getInstance().logRestrictedEvent(LogEvent.DEBUG_TOOL_POPUP);
            }
            DebugToolPopup popup = debugDialog;
            // Showing is posted to the decor view queue, so it happens on the UI thread once the
            // current message has finished.
            activity.getWindow().getDecorView().post(new PopupShowRunnable(popup, activity));
        }

        // 功能配置
        JSONObject debugData = null;

        // Feature data is used only while "DebugFeatureEnabled" is true. Empty or unparsable JSON
        // leaves debugData null, and then no override below applies.
        if (LocalStorage.getInstance().getBoolean("fc_debug_tool", "DebugFeatureEnabled")) {
            String featureFlag = LocalStorage.getInstance().getString("fc_debug_tool", "DebugFeatureData");
            if (!TextUtils.isEmpty(featureFlag)) {
                try {
                    FCLog.d("Debug feature data: " + featureFlag);
                    debugData = new JSONObject(featureFlag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 配置 SDK 常量
        if (debugData != null && (debugData.has("init") || debugData.has("preAnn") || debugData.has("postAnn")
                || debugData.has("update"))) {
            try {
                // sdkInternal is static, so the set call passes null as its target. Any one of the
                // four keys is enough to install StartupConfigStep with the whole JSON.
                Field sdkInternal = FCSDK.class.getDeclaredField("sdkInternal");
                sdkInternal.setAccessible(true);
                sdkInternal.set(null, new StartupConfigStep(activity, debugData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (debugData != null && debugData.has("auth")) {
            try {
                // Writes instance field "a" of the SdkComponents singleton. If reflection fails,
                // the stack trace is printed and the payment override is still tried.
                Field autoSignIn = SdkComponents.class.getDeclaredField("a");
                autoSignIn.setAccessible(true);
                autoSignIn.set(SdkComponents.getInstance(), new AuthJsonSignInManager(debugData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (debugData != null && debugData.has("payment")) {
            try {
                // Same pattern as the auth override, but for field "b", using the "payment" key.
                Field paymentChecker = SdkComponents.class.getDeclaredField("b");
                paymentChecker.setAccessible(true);
                paymentChecker.set(SdkComponents.getInstance(), new DebugPurchaseChecker(debugData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes any Context. Reads the DEVELOPMENT_SETTINGS_ENABLED name through Settings.Secure with
     * a default of 0, and returns false on any exception.
     */
    public static boolean isDevelopmentSettingsEnabled(Context activity) {
        try {
            return Settings.Secure.getInt(
                    activity.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return false;
    }

    /**
     * 系统语言列表是否包含全部指定语言
     */
    public static boolean hasAllSupportedLanguages() {
        // Returns true only if every code in supportedLanguageCodes matches some locale's
        // language, ignoring case. With locales [fi, da, et, pl], each code finds a match and the
        // result is true. With [da, fi], "et" finds none, the outer loop stops, and the result is
        // false. Below API 24, with an empty list, or on an exception, the result is false.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                LocaleList locales = LocaleList.getDefault();
                boolean matched = false;
                for (String languageCode : supportedLanguageCodes) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        for (int i = 0; i < locales.size(); i++) {
                            Locale locale = locales.get(i);
                            if (locale == null) {
                                continue;
                            }
                            String language = locale.getLanguage();
                            if (TextUtils.isEmpty(language)) {
                                continue;
                            }
                            if (language.equalsIgnoreCase(languageCode)) {
                                matched = true;
                                break;
                            } else {
                                // A mismatch clears matched before later locales are checked. This
                                // keeps a true value from the previous code from carrying over, so
                                // matched ends true only if this code was found.
                                matched = false;
                            }
                        }
                        if (!matched) {
                            break;
                        }
                    }
                }
                result = matched;
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
        return result;
    }

    /**
     * Enabling only sets the debug-mode flag. Disabling also turns off logging, environments,
     * sandbox and feature data, so the next showDebugTool applies no overrides.
     */
    public static void setDebugState(Activity activity, boolean enabled) {
        if (enabled) {
            CommonCapabilities.getInstance().setDebugMode(true);
            LocalStorage.getInstance().putBoolean("fc_debug_tool", "DebugModeEnabled", true);
            return;
        }
        // 关闭 debug 日志
        CommonCapabilities.getInstance().setDebugLog(false);
        LocalStorage.getInstance().putBoolean("fc_debug_tool", "DebugLogEnabled", false);
        SdkCore router = SdkCore.getInstance();
        if (SdkFeatureFlags.getInstance().logProviderEnabled) {
            LogService logProvider = router.storeHolder;
            try {
                logProvider.provider.setLogEnable(false);
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
        // The log writer is closed before the log files are cleared, so the files are not cleared
        // while a writer is still open.
        FCLog.closeWriter();
        FCLog.clearFiles(activity, true);
        // 清理环境配置
        CommonCapabilities.getInstance().setDebugEnv(null);
        LocalStorage.getInstance().putString("fc_debug_tool", "DebugFCEnv", null);
        CommonCapabilities.getInstance().setDebugStoreEnv(null);
        LocalStorage.getInstance().putString("fc_debug_tool", "DebugStoreEnv", null);
        // This comparison is always false, so the sandbox flag is cleared in memory and in
        // storage.
        boolean isSandbox = "sandbox".equals(null);
        CommonCapabilities.getInstance().setStoreSandBox(isSandbox);
        LocalStorage.getInstance().putBoolean("fc_debug_tool", "DebugStoreSandBox", isSandbox);
        // 关闭 debug
        CommonCapabilities.getInstance().setDebugMode(false);
        LocalStorage.getInstance().putBoolean("fc_debug_tool", "DebugModeEnabled", false);
        // 清理功能配置
        LocalStorage.getInstance().putBoolean("fc_debug_tool", "DebugFeatureEnabled", false);
        LocalStorage.getInstance().putString("fc_debug_tool", "DebugFeatureData", null);
    }
}
