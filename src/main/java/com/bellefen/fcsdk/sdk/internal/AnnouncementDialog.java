/*
 * Modal dialog that shows an announcement's title and message, with a size and style chosen for
 * portrait or landscape. The static show method builds a new dialog, stores it in the static
 * instance field, sets the exitable and closable flags, the close icon's visibility and the
 * confirm label, then shows it. showOnMainThread posts that same work to the main looper. The
 * confirm button goes to ExitDialogClickListener and the close icon to AnnouncementCloseListener,
 * which reads closable and announcementInfo from this dialog.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

public final class AnnouncementDialog extends Dialog {

    /**
     * Last dialog created by show; each call overwrites it without dismissing the previous one,
     * and AnnouncementCloseListener may reset it to null.
     */
    public static AnnouncementDialog instance = null;

    public final RelativeLayout contentLayout;

    public final TextView titleView;

    public final TextView contentView;

    public final ImageView closeButton;

    public final Button confirmButton;

    /**
     * Picks the confirm label when closable is false: the exit text when true, the back text
     * otherwise.
     */
    public boolean exitable;

    /**
     * When true the close icon is visible and the confirm button reads OK, which takes precedence
     * over exitable.
     */
    public boolean closable;

    /**
     * Assigned by show after construction; while null, the close listener only dismisses.
     */
    public AnnouncementRequest announcementInfo;

    public AnnouncementDialog(Activity activity) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));

        FCResources resource = FCResources.getInstance(getContext());
        setContentView(resource.getLayout("fcsdk_announcement_dialog"), FCStyle.DialogStyle.A.getLayoutParams(getContext()));

        // Bind views.
        this.contentLayout = findViewById(resource.getId("fcsdk_announcement_layout_content"));
        this.titleView = findViewById(resource.getId("fcsdk_announcement_tv_title"));
        this.contentView = findViewById(resource.getId("fcsdk_announcement_tv_content"));
        this.closeButton = findViewById(resource.getId("fcsdk_announcement_btn_close"));
        this.confirmButton = findViewById(resource.getId("fcsdk_announcement_btn"));

        // Layout
        Configuration configuration = getContext().getResources().getConfiguration();
        // Applies the size for the current orientation at once; updateLayout can be called again
        // with a new Configuration when the orientation changes.
        updateLayout(configuration);

        // Settings
        setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes the dialog, so it ends only through its
        // button listeners.
        setCancelable(false);

        // Listeners
        confirmButton.setOnClickListener(new ExitDialogClickListener(this));
        closeButton.setOnClickListener(new AnnouncementCloseListener(this));

        // Apply the skin
        Skin.apply(getContext(), new Skin.Styleable[]{new Skin.Styleable(titleView, Skin.Style.TITLE_A), new Skin.Styleable(contentView, Skin.Style.CONTENT_C1),
                new Skin.Styleable(confirmButton, Skin.Style.BUTTON_SHORT), new Skin.Styleable(closeButton, Skin.Style.ICON_CLOSE)});

        // Background style is DIALOG_A in landscape and DIALOG_D otherwise; it is chosen only
        // here, so a later updateLayout call changes sizes but not this style.
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation;
        Skin.setDialogStyle(getContext(), contentLayout, isLandscape ? Skin.Style.DIALOG_A.name : Skin.Style.DIALOG_D.name);
    }

    public static void show(Activity activity, boolean exitable, boolean closable, String title, String message, AnnouncementRequest announcementInfo) {
        AnnouncementDialog.instance = new AnnouncementDialog(activity);
        AnnouncementDialog.instance.exitable = exitable;
        AnnouncementDialog.instance.closable = closable;
        // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
        AnnouncementDialog.instance.closeButton.setVisibility(closable ? View.VISIBLE : View.GONE);
        if (AnnouncementDialog.instance.closable) {
            AnnouncementDialog.instance.confirmButton.setText(FCResources.getInstance(AnnouncementDialog.instance.getContext()).getString("fcsdk_common_text_ok"));
        } else if (AnnouncementDialog.instance.exitable) {
            AnnouncementDialog.instance.confirmButton.setText(FCResources.getInstance(AnnouncementDialog.instance.getContext()).getString("fcsdk_common_text_exit"));
        } else {
            AnnouncementDialog.instance.confirmButton.setText(FCResources.getInstance(AnnouncementDialog.instance.getContext()).getString("fcsdk_common_text_back"));
        }
        AnnouncementDialog.instance.titleView.setText(title);
        AnnouncementDialog.instance.contentView.setText(message);
        AnnouncementDialog.instance.announcementInfo = announcementInfo;
        AnnouncementDialog.instance.show();
    }

    public static void showOnMainThread(final Activity activity, final boolean exitable, final boolean closable, final String title, final String message, final AnnouncementRequest announcementInfo) {
        // Posts to the main looper so the dialog is built and shown on the UI thread even when
        // called from a background callback; it appears only after this method returns.
        new Handler(Looper.getMainLooper()).post(() -> show(activity, exitable, closable, title, message, announcementInfo));
    }

    @Override
    public final void setTitle(CharSequence title) {
        // Overridden so titles go to the custom title view instead of the window's own title.
        titleView.setText(title);
    }

    /**
     * Sizes are given in dp and converted with DeviceUtil.dip2px: 440 by 280 in landscape, 280 by
     * 360 in portrait.
     */
    public final void updateLayout(Configuration newConfig) {
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation;
        final int width = DeviceUtil.dip2px(getContext(), isLandscape ? 440 : 280);
        final int height = DeviceUtil.dip2px(getContext(), isLandscape ? 280 : 360);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        contentLayout.setLayoutParams(params);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; landscape adds 10 dp start and
        // end margins, portrait none.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -2);
        contentParams.setMarginStart(isLandscape ? DeviceUtil.dip2px(getContext(), 10) : 0);
        contentParams.setMarginEnd(isLandscape ? DeviceUtil.dip2px(getContext(), 10) : 0);
        contentView.setLayoutParams(contentParams);
    }
}
