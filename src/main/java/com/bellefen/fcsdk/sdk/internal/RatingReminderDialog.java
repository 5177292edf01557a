/*
 * Builds a rating reminder dialog from named layout resources, wires its back button to a close
 * listener, and applies the dialog B skin styles to its views.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

public final class RatingReminderDialog extends Dialog {
    public final RelativeLayout contentLayout;
    public final TextView titleView;
    public final TextView contentView;
    public final ImageView ratingIcon;
    public final Button backButton;
    public final FCResources resources;

    public RatingReminderDialog(Context context) {
        // The theme id is looked up by name inside the super call, because the superclass
        // constructor needs it.
        super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));
        resources = FCResources.getInstance(getContext());
        // The layout must be set before the findViewById calls below, which return views from it;
        // the layout params come from dialog style B.
        setContentView(resources.getLayout("fcsdk_rating_reminder_detail_dialog"), FCStyle.DialogStyle.B.getLayoutParams(getContext()));
        this.contentLayout = (RelativeLayout) this.findViewById(resources.getId("fcsdk_rating_layout_content"));
        this.titleView = (TextView) this.findViewById(resources.getId("fcsdk_rating_title"));
        this.contentView = (TextView) this.findViewById(resources.getId("fcsdk_rating_tv_content"));
        this.ratingIcon = (ImageView) this.findViewById(resources.getId("fcsdk_rating_ic_rating"));
        this.backButton = (Button) this.findViewById(resources.getId("fcsdk_rating_btn_back"));
        // Makes the content text scrollable, so long text can be moved within the view's bounds.
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Neither outside touches nor the system back key cancel the dialog; the back button below
        // carries the close listener.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.backButton.setOnClickListener(new ClosePopupClickListener(this));
        // Styles are applied after every view is found; each Styleable pairs one view with its
        // skin style.
        Skin.apply(getContext(), new Skin.Styleable[]{
                new Skin.Styleable(this.contentLayout, Skin.Style.DIALOG_B),
                new Skin.Styleable(this.titleView, Skin.Style.TITLE_A),
                new Skin.Styleable(this.contentView, Skin.Style.CONTENT_C1),
                new Skin.Styleable(this.backButton, Skin.Style.BUTTON_LONG)});
    }
}
