/*
 * Builds the update prompt. It inflates a layout sized by dialog style C, finds the title,
 * scrollable content, button rows, install row and download progress views, and wires the positive
 * and negative buttons to listeners that receive this dialog. setButton stores caller
 * DialogInterface listeners and reveals the matching button, and setTitle only changes the title
 * view. Skin styles are applied once all views are found.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

/**
 * 更新对话框
 */
public final class UpdateDialog extends Dialog {
    public final RelativeLayout contentLayout;
    public final TextView titleView;
    public final TextView contentView;
    public final LinearLayout buttonLayout;
    public final RelativeLayout installLayout;
    public final RelativeLayout progressBarLayout;
    public final SeekBar progressBar;
    public final TextView percentView;
    public final TextView sizeView;
    public final Button positiveButton;
    public final Button negativeButton;
    public final Button installButton;
    /**
     * Listeners given through setButton; each stays null until set.
     */
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener positiveListener;
    public static UpdateDialog current;

    public UpdateDialog(Activity activity) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));
        FCResources instance = FCResources.getInstance(activity);
        // Unlike the other dialogs, sizing comes from FCStyle layout params rather than
        // match-parent on both axes.
        setContentView(
            instance.getLayout("fcsdk_update_dialog"),
            FCStyle.DialogStyle.C.getLayoutParams(getContext()));

        contentLayout = findViewById(instance.getId("fcsdk_update_layout_content"));
        titleView = findViewById(instance.getId("update_dialog_title"));
        contentView = findViewById(instance.getId("update_dialog_content"));
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Only portrait caps the content at 13 lines; no cap is set here for landscape, and the
        // scrolling movement method lets overflow be scrolled.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)  {
            contentView.setMaxLines(13);
        }
        buttonLayout = findViewById(instance.getId("update_button_parent"));
        installLayout = findViewById(instance.getId("update_install_parent"));
        progressBarLayout = findViewById(instance.getId("update_progress_bar_parent"));
        progressBar = findViewById(instance.getId("update_progress_bar"));
        percentView = findViewById(instance.getId("update_percent"));
        sizeView = findViewById(instance.getId("update_size"));

        positiveButton = findViewById(instance.getId("update_positive_button"));
        // Disabling the SeekBar stops the user from dragging it, leaving it as a display of
        // progress.
        progressBar.setEnabled(false);
        positiveButton.setOnClickListener(new ConfirmClickListener(this));

        negativeButton = findViewById(instance.getId("update_negative_button"));
        negativeButton.setOnClickListener(new NegativeButtonListener(this));

        // No click listener is set on the install button in this constructor.
        installButton = findViewById(instance.getId("update_install_button"));

        Skin.apply(getContext(), new Skin.Styleable(contentLayout, Skin.Style.DIALOG_C),
                new Skin.Styleable(titleView, Skin.Style.TITLE_A),
                new Skin.Styleable(contentView, Skin.Style.CONTENT_C1),
                new Skin.Styleable(negativeButton, Skin.Style.BUTTON_SECONDARY),
                new Skin.Styleable(positiveButton, Skin.Style.BUTTON_LONG),
                new Skin.Styleable(installButton, Skin.Style.BUTTON_LONG),
                new Skin.Styleable(progressBar, Skin.Style.PROGRESS_BAR));
    }

    /**
     * A null listener changes nothing, so a button keeps its visibility and any earlier listener;
     * ids other than positive and negative are ignored. Buttons are only made visible here, never
     * hidden.
     */
    public void setButton(int whichButton , DialogInterface.OnClickListener listener){
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                if (null != listener) {
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveListener = listener;
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (null != listener) {
                    negativeButton.setVisibility(View.VISIBLE);
                    negativeListener = listener;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty title leaves the current text. Super is not called, so only titleView
     * changes, not the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }
}
