/*
 * Lets callers choose a refresh rate for an activity's window and list the rates its display
 * supports. The setter posts its work to the UI thread. There it scans the display's supported
 * modes for the one whose rate is nearest the request and sets that as the window's preferred
 * mode. The lister appends every supported mode's rate followed by a comma. Both catch any
 * exception and log it instead of throwing.
 */
package com.bralazo.plugin;

import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class RefreshRateSetter {
    private static final String TAG = "RefreshRateSetter";

    public static void setRefreshRate(final Activity activity, final float refreshRate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Window window = activity.getWindow();
                    final WindowManager.LayoutParams layoutParams = window.getAttributes();

                    // 遍历所有模式，查找与目标帧率最接近的模式（差值须小于60）
                    Display.Mode[] modes = activity.getDisplay().getSupportedModes();
                    int bestModeId = -1;
                    // Because the cutoff starts at 60, a 120 Hz request on a display that has only
                    // a 60 Hz mode has a delta of exactly 60, so no mode is chosen.
                    float bestDelta = 60f;
                    for (Display.Mode m : modes) {
                        // The comparison is strict, so among equally close modes the first one
                        // found is kept.
                        if (Math.abs(m.getRefreshRate() - refreshRate) < bestDelta) {
                            bestDelta = Math.abs(m.getRefreshRate() - refreshRate);
                            bestModeId = m.getModeId();
                        }
                    }
                    
                    // 设置窗口的屏幕刷新率
                    if (bestModeId != -1) {
                        layoutParams.preferredDisplayModeId = bestModeId;
                        window.setAttributes(layoutParams);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to set refresh rate", e);
                }
            }
        });
    }

    /**
     * 获取当前支持的帧率，以逗号分隔
     */
    public static String getSupportedRefreshRates(Activity activity) {
        try {
            Display.Mode[] modes = activity.getDisplay().getSupportedModes();

            StringBuilder sb = new StringBuilder();
            for (Display.Mode m : modes) {
                sb.append(m.getRefreshRate());
                sb.append(",");
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "Failed to set refresh rate", e);
        }
        // This is returned only on failure. On success the string ends with a comma, for example
        // "60.0,120.0,".
        return "";
    }
}
