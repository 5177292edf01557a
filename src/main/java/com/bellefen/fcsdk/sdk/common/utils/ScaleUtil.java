/*
 * Rescales the app's display metrics so that the screen width in portrait, or the height in
 * landscape, spans 360 density-independent units at a 160 dpi baseline. setDisplayMetrics skips
 * devices that isTablet treats as tablets, either large screen layout or a diagonal of at least 7
 * inches. Otherwise it gets the target density from getTargetDensity and writes it into the
 * resources' DisplayMetrics object in place. The density is then cached in a static field, so
 * later getTargetDensity calls return it without measuring the screen again.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bellefen.fcsdk.sdk.common.FCLog;

/**
 * 适配工具类
 *
 */
public class ScaleUtil {
    private static final String TAG = ScaleUtil.class.getSimpleName();
    private static final float DESIGN_DPI = 160;
    /**
     * Design width in density-independent units: real pixels divided by this give the target
     * density, e.g. 1080 px / 360 = 3.0.
     */
    private static final float DESIGN_AP = 360;
    /**
     * Cached target density. It is 0 until setDisplayMetrics runs on a non-tablet, and
     * getTargetDensity treats 0 as not yet computed.
     */
    private static float targetDensity;

    /**
     * 设置App显示测量信息
     *
     * @param context
     */
    public static void setDisplayMetrics(Context context) {
        if (isTablet(context)) {
            return;
        }
        DisplayMetrics appMetrics = context.getResources().getDisplayMetrics();

        float oldDensity = appMetrics.density;
        float oldDensityDpi = appMetrics.densityDpi;
        float oldScaledDensity = appMetrics.scaledDensity;
        // This assignment is what fills the cache for getTargetDensity. Nothing here resets it, so
        // an orientation change after this call does not recompute it.
        targetDensity = getTargetDensity(context);

        // densityDpi follows the same 160 baseline, e.g. 3.0 * 160 = 480. The int cast drops any
        // fraction.
        int targetDensityDpi = (int) (DESIGN_DPI * targetDensity);

        appMetrics.density = targetDensity;
        // scaledDensity is set equal to density, so sp text sizes no longer follow the user's font
        // scale setting.
        appMetrics.scaledDensity = targetDensity;
        appMetrics.densityDpi = targetDensityDpi;

        FCLog.d(String.format("density: %s to %s, scaledDensity: %s to %s, densityDpi: %s to %s",
                oldDensity, targetDensity, oldScaledDensity, targetDensity, oldDensityDpi, targetDensityDpi));
    }

    /**
     * 根据Configuration判断是平板还是手机
     *
     * @param context
     * @return true：平板  false：手机
     */
    public static boolean isTablet(Context context) {
        // A large or xlarge size class counts as a tablet by itself, whatever the measured
        // diagonal.
        boolean isScreenLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by physical dpi give inches per side. For 1080 x 2340 at 420 dpi that is
        // about 2.57 and 5.57 inches, a diagonal near 6.1, so the device stays a phone.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于7尺寸则为Pad
        return isScreenLarge || screenInches >= 7.0;
    }

    /**
     * 判断设备是否横屏
     *
     * @param context
     */
    private static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取生效后的density值
     * density由于是float类型，当约数为小数时，setDisplayMetrics设置的density小于getResources().getDisplayMetrics().density
     * 这种情况下App内部的页面需要使用该density去设置setDisplayMetrics
     *
     * @param context
     */
    public static float getTargetDensity(Context context) {
        // When nothing is cached, the value is computed and returned but not stored. Only
        // setDisplayMetrics stores it.
        if (targetDensity == 0) {
            int[] screenPixels = getScreenPixels(context);
            int width = screenPixels[0];
            int height = screenPixels[1];
            // Landscape divides the height, so a 2340 x 1080 landscape reading still gives 1080 /
            // 360 = 3.0, the same as the portrait width.
            if (ScaleUtil.isLandscape(context)) {
                return height / DESIGN_AP;
            } else {
                return width / DESIGN_AP;
            }
        } else {
            return targetDensity;
        }
    }

    /**
     * 获取屏幕像素值
     *
     * @param context
     */
    private static int[] getScreenPixels(Context context) {
        int[] screenPixels = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // 可能有虚拟按键的情况 获取真实宽度
        display.getRealSize(outPoint);
        // Index 0 holds the width and index 1 the height, in the current orientation, as
        // getRealSize reports them.
        screenPixels[0] = outPoint.x;
        screenPixels[1] = outPoint.y;
        FCLog.d(String.format("ScreenPixels width: %s, height: %s", screenPixels[0], screenPixels[1]));
        return screenPixels;
    }
}
