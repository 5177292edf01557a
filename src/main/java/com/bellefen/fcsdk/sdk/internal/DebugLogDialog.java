/*
 * Shows the SDK log file in a full-screen dialog that only its close button dismisses. Type 1
 * shows only ad-tagged entries with the tag removed. Any other type shows every line, with error
 * lines red and warning lines blue. The file is read once in the constructor after pending output
 * is flushed, so the text is a snapshot that does not update while the dialog is open.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class DebugLogDialog extends Dialog implements View.OnClickListener {

    public final TextView titleView;
    public final TextView contentView;
    public final ImageView closeButton;

    public DebugLogDialog(final Activity activity, final int type) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCSDKTransparentDialog"));

        setContentView(FCResources.getInstance(activity).getLayoutId("fcsdk_debug_tool_log_dialog"));
        titleView = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_log_title"));
        contentView = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_log_content"));

        closeButton = findViewById(FCResources.getInstance(activity).getId("fcsdk_debug_tool_close_image"));
        closeButton.setOnClickListener(this);

        String adTitle = FCResources.getInstance(activity).getString("fcsdk_debug_tool_ad_log_text");
        String baseTitle = FCResources.getInstance(activity).getString("fcsdk_debug_tool_base_log_text");

        // Only type 1 gets the ad-log title; every other value, including 0, gets the base-log
        // title.
        titleView.setText((1 == type) ? adTitle : baseTitle);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Width and height are set to the display's full pixel size, so the transparent dialog
        // covers the screen.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.copyFrom(getWindow().getAttributes());
        wl.width = width;
        wl.height = height;
        getWindow().setAttributes(wl);

        // With no log file, the content view keeps the text from its layout.
        File logFile = FCLog.getLogFile(activity);
        if (null != logFile) {
            FileInputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                // Flushing first writes buffered entries to the file, so the most recent log lines
                // are included.
                FCLog.flushToFile();
                is = new FileInputStream(logFile);
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                String line;
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                // Lines without the ad marker are dropped, and the first marker is removed, so x
                // [AD]:y becomes x y. Entries are separated by a blank line; the full log uses
                // single newlines.
                if (1 == type) {
                    while (null != (line = br.readLine())) {
                        if (line.contains("[AD]:")) {
                            ssb.append(line.replaceFirst("\\[AD]:", "")).append("\n\n");
                        }
                    }
                } else {
                    while (null != (line = br.readLine())) {
                        ssb.append(colorizeLogLine(line)).append("\n");
                    }
                }

                // An IOException while reading skips this line, so a partial read shows nothing
                // and leaves the layout text.
                contentView.setText(ssb);

            } catch (final IOException ex) {
                FCLog.e("Failed to read log from file: " + ex.getMessage());

            } finally {
                // Each stream is closed in its own try, so a failure on one still lets the others
                // close.
                if (null != is) {
                    try {
                        is.close();
                    } catch (final IOException ex) {
                        FCLog.e(ex.getMessage());
                    }
                }
                if (null != isr) {
                    try {
                        isr.close();
                    } catch (final IOException ex) {
                        FCLog.e(ex.getMessage());
                    }
                }
                if (null != br) {
                    try {
                        br.close();
                    } catch (final IOException ex) {
                        FCLog.e(ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * A line containing " E/" is all red and one containing " W/" all blue; error wins when both
     * appear. The match can fall anywhere in the line, so message text containing " E/" is
     * coloured too.
     */
    public static CharSequence colorizeLogLine(final String line) {
        CharSequence output;
        if (line.contains(" E/")) {
            SpannableString ss = new SpannableString(line);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, line.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            output = ss;

        } else if (line.contains(" W/")) {
            SpannableString ss = new SpannableString(line);
            ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, line.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            output = ss;

        } else {
            output = line;
        }

        return output;
    }

    @Override
    public final void onClick(final View view) {
        // Only the close button dismisses, since back and outside touches are disabled.
        if (view.getId() == closeButton.getId()) {
            dismiss();
        }
    }
}
