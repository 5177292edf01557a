/*
 * Floating debug button shown as a non-focusable popup. Its width and height come from the
 * fcsdk_debug_tool_size dimension, and it starts at the right edge of the screen, centred
 * vertically. Dragging is handled by a DraggableTouchListener attached to the content view. On a
 * configuration change, adjustToConfiguration recomputes the size and position from the new
 * display metrics and moves the popup. It then resizes any open debug dialog and stretches that
 * dialog's log dialog to fill the display.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.common.FCResources;

public final class DebugToolPopup extends PopupWindow {
    // Starting x coordinates
    public int posX;
    // Starting y coordinates
    public int posY;
    /**
     * Display width in pixels from the latest measurement, refreshed by adjustToConfiguration; the
     * height is kept only locally.
     */
    public int screenWidth;
    public final DebugToolView contentView;

    public DebugToolPopup(Activity activity) {
        contentView = new DebugToolView(activity);
        setContentView(contentView);
        setWidth(FCResources.getInstance(activity).getDimensionPixelSize("fcsdk_debug_tool_size"));
        setHeight(FCResources.getInstance(activity).getDimensionPixelSize("fcsdk_debug_tool_size"));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // posX starts at the full screen width, which pushes the popup against the right edge.
        posX = screenWidth;
        // Centres the popup vertically: on a 1920-pixel-tall display with a 120-pixel content
        // height, posY is (1920 - 120) / 2 = 900.
        posY = (screenHeight - contentView.getHeight()) / 2;
        contentView.setOnTouchListener(new DraggableTouchListener(this));
        // Non-focusable and not outside-touchable, so the popup doesn't take input meant for the
        // host activity's views.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    public void adjustToConfiguration(Activity activity, Configuration newConfig) {
        setWidth(FCResources.getInstance(activity).getDimensionPixelSize("fcsdk_debug_tool_size"));
        setHeight(FCResources.getInstance(activity).getDimensionPixelSize("fcsdk_debug_tool_size"));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        posX = screenWidth;
        posY = (screenHeight - contentView.getHeight()) / 2;
        // Passing -1 for width and height keeps the popup's current size, so only the position
        // changes.
        update(posX, posY, -1, -1, true);
        if (contentView != null) {
            DebugToolDialog debugDialog = contentView.debugDialog;
            if (debugDialog != null) {
                debugDialog.adjustWindowSize(activity, newConfig);
                Dialog logDialog = debugDialog.logDialog;
                if (logDialog != null) {
                    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                    int w = displayMetrics.widthPixels;
                    int h = displayMetrics.heightPixels;
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // copyFrom keeps the log dialog's other window attributes, so only its width
                    // and height change to the full display size.
                    params.copyFrom(logDialog.getWindow().getAttributes());
                    params.width = w;
                    params.height = h;
                    logDialog.getWindow().setAttributes(params);
                }
            }
        }
    }
}
