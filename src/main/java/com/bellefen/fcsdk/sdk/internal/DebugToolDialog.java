/*
 * Shows a debug settings dialog over an activity, with a log toggle, two environment selectors,
 * log viewer buttons, a hide button and a feature configuration view. The constructor inflates the
 * layout and fills each selector with tokens whose index matches the label's position in storeEnvs
 * or fcEnvs. It then binds listeners and preselects the saved environments. Selector changes set
 * envChanged, and closing asks to restart when an environment changed or the feature config holds
 * any section. Confirming saves the feature config and selected environments to local storage and
 * the shared capabilities, then exits the app after two seconds.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.common.ui.selector.FCSDKSelector;
import com.bellefen.fcsdk.sdk.internal.core.extras.debugtool.ui.DebugFeatureView;

import java.util.ArrayList;

/**
 * 调试工具页面
 */
public final class DebugToolDialog extends Dialog implements View.OnClickListener {


    public final ImageView closeImage;

    public final CheckBox enableLogCheckBox;

    public final FCSDKSelector fcStoreEnvSelector;

    public final FCSDKSelector fcsdkEnvSelector;

    public final Button adLogButton;

    public final Button baseLogButton;

    public final Button uploadLogButton;

    public final Button hideButton;

    public final DebugFeatureView featureView;

    /**
     * Order matters: each label's index is its selector position, and applyDebugSettings maps the
     * selected position back into this array.
     */
    public final String[] storeEnvs = {
            "prod",
            "sandbox",
            "stage",
    };
    /**
     * Same position-to-label mapping as storeEnvs, for the SDK environment selector.
     */
    public final String[] fcEnvs = {
            "prod",
            "sandbox",
            "test",
            "staging",
    };


    public final Activity activity;

    /**
     * Only ever set to true here, so selecting a different environment and then going back still
     * counts as a change.
     */
    public boolean envChanged;

    /**
     * Holds the most recently opened log viewer; each log button click replaces it with a new
     * dialog.
     */
    public DebugLogDialog logDialog;

    public DebugToolDialog(final Activity activity) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCSDKTransparentDialog"));
        this.activity = activity;
        setContentView(FCResources.getInstance(activity).getLayoutId("fcsdk_debug_tool_setting"));
        closeImage = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_close_image"));
        enableLogCheckBox = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_enable_log_cb"));
        fcStoreEnvSelector = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_fcstore_env"));
        fcsdkEnvSelector = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_fcsdk_env"));
        adLogButton = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_view_ad_log_btn"));
        baseLogButton = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_view_base_log_btn"));
        uploadLogButton = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_upload_log"));
        hideButton = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_hide_btn"));
        featureView = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_feature"));

        // Each token pairs a label with its index, for example sandbox with 1.
        final ArrayList<CodeToken> storeEnvList = new ArrayList<>();
        for (int i = 0; i < storeEnvs.length; i++) {
            storeEnvList.add(new CodeToken(storeEnvs[i], i));
        }
        fcStoreEnvSelector.items.addAll(storeEnvList);
        fcStoreEnvSelector.dataChanged = true;

        final ArrayList<CodeToken> envList = new ArrayList<>();

        for (int i = 0; i < fcEnvs.length; i++) {
            envList.add(new CodeToken(fcEnvs[i], i));
        }
        fcsdkEnvSelector.items.addAll(envList);
        fcsdkEnvSelector.dataChanged = true;
        // Runs after both selectors are filled, because bindListeners preselects saved
        // environments by position.
        bindListeners();
        // Neither back press nor an outside touch closes the dialog, so it closes only through the
        // close or hide controls.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        adjustWindowSize(activity, activity.getResources().getConfiguration());
    }


    /**
     * 绑定控件事件监听
     */
    public void bindListeners() {
        closeImage.setOnClickListener(this);
        adLogButton.setOnClickListener(this);
        baseLogButton.setOnClickListener(this);
        uploadLogButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        enableLogCheckBox.setOnCheckedChangeListener(this::onDebugLogToggled);
        // setChecked notifies the listener only when the state changes, which re-applies the
        // stored debug-log flag.
        enableLogCheckBox.setChecked(CommonCapabilities.getInstance().isDebugLog());
        fcStoreEnvSelector.setOnItemSelectedListener(this::checkStoreEnvChanged);
        fcsdkEnvSelector.setOnItemSelectedListener(this::checkDebugEnvChanged);

        // The search starts at index 1; a saved value that matches none of the later labels leaves
        // the selector at its initial position.
        final String storeEnv = CommonCapabilities.getInstance().getDebugStoreEnv();
        if (!TextUtils.isEmpty(storeEnv)) {
            for (int i = 1; i < storeEnvs.length; i++) {
                if (storeEnvs[i].equals(storeEnv)) {
                    fcStoreEnvSelector.setSelection(i);
                    break;
                }
            }
        }

        final String env = CommonCapabilities.getInstance().getDebugEnv();
        if (!TextUtils.isEmpty(env)) {
            for (int i = 1; i < fcEnvs.length; i++) {
                if (fcEnvs[i].equals(env)) {
                    fcsdkEnvSelector.setSelection(i);
                    break;
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Close dismisses the dialog. With no environment change it returns quietly when the
        // feature config has no init, preAnn, postAnn, auth or payment array and no update object.
        // Otherwise it asks to restart.
        if (view.getId() == closeImage.getId()) {
            dismiss();
            if (!envChanged) {
                // 没有环境变更且没有任何功能配置时无需重启
                if (featureView.config.optJSONArray("init") == null && featureView.config.optJSONArray("preAnn") == null
                        && featureView.config.optJSONArray("postAnn") == null && featureView.config.optJSONArray("auth") == null
                        && featureView.config.optJSONArray("payment") == null && featureView.config.optJSONObject("update") == null) {
                    return;
                }
            }
            showRestartConfirm(activity);
        } else if (view.getId() == adLogButton.getId()) {
            // The second argument selects the log kind: 1 for the ad log button, 2 for the base
            // log button.
            logDialog = new DebugLogDialog(activity, 1);
            logDialog.show();
        } else if (view.getId() == baseLogButton.getId()) {
            logDialog = new DebugLogDialog(activity, 2);
            logDialog.show();
        } else if (view.getId() != uploadLogButton.getId() && view.getId() == hideButton.getId()) {
            // Hiding switches the debug state off and also dismisses the helper's separate debug
            // dialog, clearing its static reference.
            dismiss();
            DebugToolHelper.setDebugState(activity, false);
            if (DebugToolHelper.debugDialog != null) {
                DebugToolHelper.debugDialog.dismiss();
                DebugToolHelper.debugDialog = null;
            }
        }
    }

    /**
     * Applies the flag in memory and saves it under fc_debug_tool/DebugLogEnabled. In store mode
     * it also forwards the flag to the store provider, where a failure is only logged. Finally it
     * opens or closes FCLog's writer.
     */
    public void onDebugLogToggled(CompoundButton btn, boolean isChecked) {
        Activity activity = this.activity;
        boolean enable = isChecked;
        CommonCapabilities.getInstance().setDebugLog(enable);
        LocalStorage.getInstance().putBoolean("fc_debug_tool", "DebugLogEnabled", enable);
        SdkCore providerRouter = SdkCore.getInstance();
        if (SessionManager.getInstance().storeMode) {
            LogService friendListFetcher = providerRouter.storeHolder;
            try {
                friendListFetcher.provider.setLogEnable(enable);
            } catch (Exception exception) {
                FCLog.e(exception.getMessage());
            }
        }
        if (enable) {
            FCLog.initWriter(activity);
        } else {
            FCLog.closeWriter();
        }
    }

    public void checkStoreEnvChanged(CodeToken[] items) {
        final String env = CommonCapabilities.getInstance().getDebugStoreEnv();
        // Only the first selected token is compared; a label that differs from the saved store
        // environment marks a change.
        if (!items[0].label.equals(env)) {
            envChanged = true;
        }
    }

    public void checkDebugEnvChanged(CodeToken[] items) {
        final String env = CommonCapabilities.getInstance().getDebugEnv();
        if (!items[0].label.equals(env)) {
            envChanged = true;
        }
    }


    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Example: on a 1080x2340 portrait screen
     * the window becomes 972 px wide and 1872 px tall. In landscape the width is 60 percent, and
     * the height is always 80 percent of the display height.
     */
    public void adjustWindowSize(final Activity activity, final Configuration newConfig) {
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        final int deviceWidth = displayMetrics.widthPixels;
        final int deviceHeight = displayMetrics.heightPixels;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Window window = getWindow();
        params.copyFrom(window.getAttributes());
        if (newConfig.orientation == 1) {
            params.width = (int) (deviceWidth * 0.9);  //宽高可设置具体大小
        } else {
            params.width = (int) (deviceWidth * 0.6);  //宽高可设置具体大小
        }
        params.height = (int) (deviceHeight * 0.8);
        getWindow().setAttributes(params);
    }

    /**
     * 确认重启dialog
     * @param activity Activity
     */
    public void showRestartConfirm(Activity activity) {
        final Context appContext = activity;
        // The prompt asks whether to restart now that test data is ready. No only closes the
        // prompt, and yes applies the settings and exits.
        AlertDialog ad = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage("测试数据已生成，是否重启应用开始测试？")
                .setNegativeButton("否", (dialog, which) -> dialog.dismiss()).setPositiveButton("是", (dialog, which) -> {
                   applyDebugSettings(appContext, dialog, which);
                }).create();

        // An outside touch cannot dismiss the prompt, so the user must answer it.
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    /**
     * 应用所有配置，然后关闭应用
     */
    public void applyDebugSettings(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();

        // The feature config is saved even when it holds no sections, and DebugFeatureEnabled is
        // set true.
        LocalStorage.getInstance().putBoolean("fc_debug_tool", "DebugFeatureEnabled", true);
        LocalStorage.getInstance().putString("fc_debug_tool", "DebugFeatureData", featureView.config.toString());

        // A negative position means nothing is selected and leaves the saved environment
        // unchanged; otherwise the position indexes fcEnvs directly.
        if (fcsdkEnvSelector.getSelectedItemPosition() >= 0) {
            String env = fcEnvs[fcsdkEnvSelector.getSelectedItemPosition()];
            CommonCapabilities.getInstance().setDebugEnv(env);
            LocalStorage.getInstance().putString("fc_debug_tool", "DebugFCEnv", env);
        }


        if (fcStoreEnvSelector.getSelectedItemPosition() >= 0) {
            final String storeEnv = storeEnvs[fcStoreEnvSelector.getSelectedItemPosition()];
            CommonCapabilities.getInstance().setDebugStoreEnv(storeEnv);
            LocalStorage.getInstance().putString("fc_debug_tool",
                    "DebugStoreEnv", storeEnv);
            // Store sandbox mode follows the label: sandbox sets it true, and prod or stage set it
            // false.
            final boolean sandbox = "sandbox".equals(storeEnv);
            CommonCapabilities.getInstance().setStoreSandBox(sandbox);
            LocalStorage.getInstance().putBoolean("fc_debug_tool",
                    "DebugStoreSandBox", sandbox);
        }
        // 延迟2秒后退出应用
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Runs on the main thread 2000 ms after confirmation, passing the context when it is
            // an Activity and null otherwise.
            AppUtil.exitApp(context instanceof Activity ? (Activity) context : null);
        }, 2000);

    }
}
