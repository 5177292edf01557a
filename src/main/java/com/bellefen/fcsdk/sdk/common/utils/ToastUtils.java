/*
 * Builds and shows toasts with a custom layout: a rounded, shadowed container, an optional app
 * icon and message text, all styled from a ToastConfig. Each public show method posts its work to
 * a Handler on the main looper, so Toast creation and display happen on the main thread whatever
 * thread calls in. getToast inflates the layout through FCResources by resource name. If any step
 * throws, it falls back to a plain Toast.makeText. The shadow background is cached in static
 * fields and rebuilt only when its colour or radius inputs change.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.widgets.ShadowDrawable;

/**
 * 自定义Toast帮助类
 *
 */
public class ToastUtils {

    /**
     * Bound to the main looper because Toast and view work must run on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The null check runs inside the posted task, so a null text still posts a task but shows
     * nothing.
     */
    public static void showLongToast(final Context context, final String text) {
        mHandler.post(() -> {
            if (text != null) {
                ToastConfig toastConfig = getCommonConfig(text, Toast.LENGTH_LONG);
                getToast(context, toastConfig).show();
            }
        });
    }

    public static void showShortToast(final Context context, final String text) {
        mHandler.post(() -> {
            if (text != null) {
                ToastConfig toastConfig = getCommonConfig(text, Toast.LENGTH_SHORT);
                getToast(context, toastConfig).show();
            }
        });
    }

    /**
     * 返回标准类型的ToastConfig
     *
     * @param text
     * @param duration
     */
    private static ToastConfig getCommonConfig(String text, int duration) {
        // Standard style: black text on white, bottom centre, icon on, radius 15. getToast
        // converts that radius from dp to pixels.
        ToastConfig toastConfig = new ToastConfig.Builder()
                .message(text)
                .textColor(Color.BLACK)
                .bgColor(Color.WHITE)
                .gravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .duration(duration)
                .iconVisible(true)
                .radius(15)
                .build();
        return toastConfig;
    }

    public static void showToast(final Context context, final ToastConfig toastConfig) {
        mHandler.post(() -> {
            if (toastConfig != null) {
                getToast(context, toastConfig).show();
            }
        });
    }

    /**
     * 显示自定义Toast
     */
    public static void toast(Context context, String text) {
        showShortToast(context, text);
    }

    /**
     * Returns a configured Toast without showing it, and the callers call show(). It is reached
     * only from tasks posted to the main looper.
     */
    private static Toast getToast(Context context, ToastConfig toastConfig) {
        try {
            FCResources res = FCResources.getInstance(context);
            View view = res.getLayout("fcsdk_common_view_toast");
            // Toast布局
            LinearLayout toastLayout = view.findViewById(res.getId("fcsdk_toast_layout"));
            // Toast容器
            LinearLayout layoutContainer = view.findViewById(res.getId("fcsdk_toast_container"));
            // 动态Toast设置
            int bgColor = toastConfig.getBgColor();
            int shadowColor = Color.parseColor("#25000000");
            // The config radius is converted from dp to pixels and then used both as the corner
            // radius and as the shadow radius.
            int shadowRadius = DeviceUtil.dip2px(context, toastConfig.getRadius());
            int shapeRadius = shadowRadius;
            // 阴影绘制需要软件图层
            layoutContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ShadowDrawable shadowBg = getShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius);
            layoutContainer.setBackground(shadowBg);
            // A maxWidth of 0 means unset. Any other value becomes the layout's exact pixel width,
            // with the height wrapping its content.
            if (toastConfig.getMaxWidth() != 0) {
                toastLayout.setLayoutParams(new LinearLayout.LayoutParams(toastConfig.getMaxWidth(),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // 图标
            ImageView appIconIv = view.findViewById(res.getId("fcsdk_toast_icon"));
            if (toastConfig.isIconVisible()) {
                Drawable appIcon = AppUtil.getAppIcon(context);
                // A missing app icon hides the view. Setting the null drawable afterwards leaves
                // it hidden.
                if (appIcon == null) {
                    appIconIv.setVisibility(View.GONE);
                }
                appIconIv.setImageDrawable(appIcon);
            } else {
                appIconIv.setVisibility(View.GONE);
            }
            // 文字
            TextView textView = view.findViewById(res.getId("fcsdk_toast_msg"));
            textView.setTextColor(toastConfig.getTextColor());
            textView.setText(toastConfig.getMessage());
            textView.setGravity(toastConfig.getTextGravity());
            // A text size of 0 keeps the size from the layout. Other values go to setTextSize,
            // which reads them as sp.
            if (toastConfig.getTextSize() != 0) {
                textView.setTextSize(toastConfig.getTextSize());
            }
            // A new Toast with setView gives the custom look. The fallback in the catch uses the
            // framework's default appearance.
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setGravity(toastConfig.getGravity(), 0, 0);
            toast.setDuration(toastConfig.getDuration());
            return toast;
        } catch (Exception e) {
            // Any failure, such as a missing layout or a view id that findViewById cannot resolve,
            // is logged. It then falls back to a standard toast with the same message and
            // duration.
            FCLog.e("Failed to get custom toast: " + e.getMessage());
            return Toast.makeText(context, toastConfig.getMessage(), toastConfig.getDuration());
        }
    }

    /**
     * Single-entry cache: the last drawable built plus the four inputs it was built from. It is
     * touched only from getToast on the main looper, so no locking is used.
     */
    private static ShadowDrawable shadowDrawable;
    private static int drawableBgColor;
    private static int drawableShapeRadius;
    private static int drawableShadowColor;
    private static int drawableShadowRadius;

    private static ShadowDrawable getShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius) {
        // The null check matters when all four inputs are 0, because that matches the fields'
        // initial values before any drawable exists.
        if (bgColor == drawableBgColor && shapeRadius == drawableShapeRadius
                && shadowColor == drawableShadowColor && shadowRadius == drawableShadowRadius
                && shadowDrawable != null) {
            return shadowDrawable;
        }
        drawableBgColor = bgColor;
        drawableShapeRadius = shapeRadius;
        drawableShadowColor = shadowColor;
        drawableShadowRadius = shadowRadius;
        shadowDrawable = new ShadowDrawable.Builder()
                .setBgColor(bgColor)
                .setShapeRadius(shapeRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(0)
                .setOffsetY(0)
                .builder();
        return shadowDrawable;
    }

}
