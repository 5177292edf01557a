/*
 * Picks a display mode whose refresh rate is nearest a requested rate for an activity's window,
 * and reports the modes the default display offers as text. SetFrameRate posts its work to the UI
 * thread. It compares only modes with the current physical resolution and writes the chosen mode
 * id into the window's layout parameters. getSupportedFpsWithModeId builds one line per mode
 * through appendModeInfo. Both methods print the stack trace of any exception instead of passing
 * it on.
 */
package com.bralazo.jump;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class FrameRateHelper
{
    private static final String TAG = "LMD启动打印";

    /**
     * Returns at once; the mode change runs later on the UI thread. Example: with same-resolution
     * modes at 60, 90 and 120 Hz and minFrameRate 100, the deltas are 40, 10 and 20, so the 90 Hz
     * mode is chosen.
     */
    public static void SetFrameRate(final Activity activity, final float minFrameRate)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    Display display = window.getWindowManager().getDefaultDisplay();
                    Display.Mode displayMode = display.getMode();
                    Display.Mode[] supportedModes = display.getSupportedModes();    //系统支持的刷新率列表
                    // Starting at the float maximum makes the first same-resolution mode the first
                    // candidate; ties keep the earlier mode because the test is strictly less.
                    float closestDelta = Float.MAX_VALUE;
                    float targetHz = 0;
                    int newModeId = 0;
                    for (Display.Mode itemMode : supportedModes)
                    {
                        //只在与当前分辨率相同的模式中，找刷新率最接近目标帧率的
                        if (itemMode.getPhysicalWidth() == displayMode.getPhysicalWidth() &&
                            itemMode.getPhysicalHeight() == displayMode.getPhysicalHeight())
                        {
                            float delta = Math.abs(itemMode.getRefreshRate() - minFrameRate);
                            if (delta < closestDelta)
                            {
                                newModeId = itemMode.getModeId();
                                targetHz = itemMode.getRefreshRate();
                                closestDelta = delta;
                                Log.w(TAG, String.format("找到合适的分辨率了：%s，当前分辨率对应的ModeId为：%s", targetHz, newModeId));
                            }
                        }

                    }
                    // A zero id here means no same-resolution mode was seen, so the preferred mode
                    // is left as it was, though setAttributes still runs.
                    if (newModeId != 0)
                    {
                        layoutParams.preferredDisplayModeId = newModeId;
                    }

                    window.setAttributes(layoutParams);
                    Log.w(TAG, String.format("调用设置FPS成功，目标帧率：%s，目标ModeId：%s", targetHz, newModeId));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the calling thread and lists every mode, whatever its resolution; an empty builder,
     * from no modes or a failure before the first append, gives the fallback text.
     */
    public static String getSupportedFpsWithModeId(Activity activity)
    {
        StringBuilder result = new StringBuilder();
        try
        {
            Window window = activity.getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            Display.Mode[] modes = display.getSupportedModes();
            int count = 0;

            // 遍历所有支持的Mode并拼接字符串
            for (Display.Mode mode : modes)
            {
                // Numbering starts at 1 because count is incremented before use.
                appendModeInfo(result, ++count, mode.getRefreshRate(), mode.getModeId());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result.length() > 0 ? result.toString() : "No supported modes";
    }

    /* 简化字符串拼接的方法 */
    private static void appendModeInfo(StringBuilder builder, int index, float fps, int modeId)
    {
        // Example: index 2, 120.0f and mode id 3 give the line Support FPS2:120.00Hz, ModeId:3 in
        // a locale that uses a decimal point.
        builder.append("Support FPS")
                .append(index)
                .append(":")
                .append(String.format("%.2fHz", fps))
                .append(", ModeId:")
                .append(modeId)
                .append("\n");
    }
}
