/*
 * Modal dialog for a rating reminder. The constructor inflates a named layout, resolves its
 * content layout, title, scrollable text, age icon and two buttons by resource name into final
 * fields, wires both buttons to listeners and applies skin styles to each view. The int given at
 * construction is kept as ratingStyle.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

public final class RatingReminderDialog2 extends Dialog {

    public final Button backButton;

    public final ImageView ageIcon;

    public final RelativeLayout layoutContent;

    public final Button learnMoreButton;

    public final int ratingStyle;

    public final TextView titleView;

    public final TextView contentView;

    /**
     * Theme, layout and view ids are looked up by name through FCResources, so renaming a resource
     * breaks the lookup here rather than at compile time.
     */
    public RatingReminderDialog2(Activity activity, int i) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));
        this.ratingStyle = i;
        FCResources instance = FCResources.getInstance(getContext());
        setContentView(instance.getLayout("fcsdk_rating_reminder_dialog"), FCStyle.DialogStyle.B.getLayoutParams(getContext()));
        this.layoutContent = (RelativeLayout) findViewById(instance.getId("fcsdk_rating_layout_content"));
        this.titleView = (TextView) findViewById(instance.getId("fcsdk_rating_reminder_title"));
        this.contentView = (TextView) findViewById(instance.getId("fcsdk_rating_reminder_tv_content"));
        this.ageIcon = (ImageView) findViewById(instance.getId("fcsdk_rating_reminder_ic_age"));
        this.learnMoreButton = (Button) findViewById(instance.getId("fcsdk_rating_reminder_btn_learn_more"));
        this.backButton = (Button) findViewById(instance.getId("fcsdk_rating_reminder_btn_back"));
        // Scrolling movement lets long content text scroll inside its TextView instead of being
        // cut off.
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Together these stop outside taps and the back key from dismissing the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Each listener is given this dialog so it can act on it when its button is pressed.
        this.learnMoreButton.setOnClickListener(new RatingClickListener(this));
        this.backButton.setOnClickListener(new CloseClickListener(this));
        // Styles pair with views: content layout as dialog B, title as title A, text as content
        // C1, back as a short button, learn-more as a secondary button.
        Skin.apply(getContext(), new Skin.Styleable[]{new Skin.Styleable(this.layoutContent, Skin.Style.DIALOG_B), new Skin.Styleable(this.titleView, Skin.Style.TITLE_A), new Skin.Styleable(this.contentView, Skin.Style.CONTENT_C1), new Skin.Styleable(this.backButton, Skin.Style.BUTTON_SHORT), new Skin.Styleable(this.learnMoreButton, Skin.Style.BUTTON_SECONDARY)});
    }
}
