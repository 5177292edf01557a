/*
 * Builds the full-screen anti-addiction notice tied to an Activity. It inflates its layout by
 * resource name, finds the title, content, confirm button and back icon, blocks cancellation,
 * hides the system bars and applies Skin styles. The back icon and confirm button each get a
 * listener holding this dialog, and a separate listener runs when the dialog is shown.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

public final class AntiAddictionDialog extends Dialog {
    /**
     * Kept separately because a Dialog's getContext() returns a theme wrapper around the Activity
     * rather than the Activity itself.
     */
    public final Activity ownerActivity;
    public final TextView titleView;
    public final TextView contentView;
    public final Button confirmButton;
    public final RelativeLayout contentLayout;
    public final ImageView backIcon;
    public boolean pendingClose;

    public AntiAddictionDialog(final Activity activity) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));
        this.ownerActivity = activity;
        FCResources instance = FCResources.getInstance(getContext());
        // Match-parent layout params let the content span the whole window, and the window itself
        // is widened to full screen below.
        this.setContentView(instance.getLayout("fcsdk_anti_addiction_dialog"),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.contentLayout = this.findViewById(instance.getId("fcsdk_anti_addiction_layout_content"));
        this.titleView = this.findViewById(instance.getId("fcsdk_anti_addiction_tv_title"));
        this.contentView = this.findViewById(instance.getId("fcsdk_anti_addiction_tv_content"));
        this.confirmButton = this.findViewById(instance.getId("fcsdk_anti_addiction_btn"));
        this.backIcon = this.findViewById(instance.getId("fcsdk_anti_addiction_btn_back"));

        // The dialog cannot be cancelled by the back key or an outside tap, so it closes only
        // through its own listeners or callers.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        Window w = this.getWindow();
        if (null != w) {
            // hide system bars
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);
        }

        this.setOnShowListener(new PopupDismissOnShowListener());

        this.backIcon.setOnClickListener(new DismissClickListener2(this));
        this.confirmButton.setOnClickListener(new SignOutClickListener2(this));

        // The close icon gets its own style, while the dialog, title and content use the same
        // styles as the activation dialog, with a long button instead of a short one.
        Skin.apply(getContext(), new Skin.Styleable(contentLayout, Skin.Style.DIALOG_B),
                new Skin.Styleable(titleView, Skin.Style.TITLE_A),
                new Skin.Styleable(contentView, Skin.Style.CONTENT_C1),
                new Skin.Styleable(confirmButton, Skin.Style.BUTTON_LONG),
                new Skin.Styleable(backIcon, Skin.Style.ICON_CLOSE)
        );
    }
}
