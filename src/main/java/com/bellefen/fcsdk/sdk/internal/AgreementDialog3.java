/*
 * Builds a non-cancelable agreement dialog from an AgreementModuleEntity. The constructor inflates
 * the layout, binds every view into final fields, sizes the views for the current orientation,
 * fills the content with styled spans and wires the two buttons, then applies the skin when one is
 * available. applyLayoutForConfiguration holds all orientation-dependent sizing and runs from both
 * the constructor and onConfigurationChanged, which also resets the skin dialog style. The view
 * fields must be bound before any sizing call, because that method writes to them.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.common.widgets.Span;
import com.bellefen.fcsdk.sdk.common.widgets.SpanTextView;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;

import java.util.ArrayList;

public final class AgreementDialog3 extends AgreementDialog2 {

    public final RelativeLayout contentLayout;
    public final TextView titleView;
    public final SpanTextView contentText;
    public final Button agreeButton;
    public final Button disagreeButton;
    public final Space leftSpace;
    public final Space rightSpace;

    public AgreementDialog3(Activity activity, AgreementModuleEntity module) {
        super(activity, module, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));

        // The inflated root is set as the content with dialog style A's layout params, while the
        // inner content layout is sized separately in applyLayoutForConfiguration.
        final View layoutId = resources.getLayout("fcsdk_agreement_dialog");
        FCStyle.DialogStyle defaultDialogStyle = FCStyle.DialogStyle.A;
        ViewGroup.LayoutParams defaultLayoutParams = defaultDialogStyle.getLayoutParams(getContext());
        setContentView(layoutId, defaultLayoutParams);

        contentLayout = findViewById(resources.getId("fcsdk_agreement_layout_content"));
        titleView = findViewById(resources.getId("fcsdk_agreement_tv_title"));
        contentText = findViewById(resources.getId("fcsdk_agreement_tv_content"));
        // The normal and featured span styles are set here, before setSpans is called below.
        contentText.setNormalTextStyle(getContext(), resources.getStyleId("FivecrossStyleContentC1"));
        contentText.setFeaturedTextStyle(getContext(), resources.getStyleId("FivecrossStyleContentC2"));
        agreeButton = findViewById(resources.getId("fcsdk_agreement_btn_agree"));
        disagreeButton = findViewById(resources.getId("fcsdk_agreement_btn_disagree"));

        leftSpace = findViewById(resources.getId("fcsdk_agreement_left_space"));
        rightSpace = findViewById(resources.getId("fcsdk_agreement_right_space"));

        // This runs only after every view field is assigned, because it writes layout params to
        // them, and it applies the orientation in effect at construction.
        applyLayoutForConfiguration(getContext().getResources().getConfiguration());

        // Neither a back press nor an outside touch closes the dialog, so it stays open until it
        // is dismissed from code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // With no module, the text and title keep what the layout defines, but both buttons are
        // still wired below.
        if (agreementModule != null) {
            ArrayList<Span> spans = new ArrayList<>();
            spans.add(new Span(agreementModule.getContent(), Span.Type.NORMAL));
            spans.add(new Span(resources.getString("fcsdk_agreement_text_check"), Span.Type.NORMAL));
            // Spans follow this order: the module content, the check text, then one featured,
            // clickable title for each agreement, so two agreements give four spans. Null entries
            // add no span.
            for (AgreementModuleEntity.Agreement agreement : agreementModule.getAgreement()) {
                if (agreement == null) {
                    continue;
                }
                Span span = new Span(agreement.getTitle(), Span.Type.FEATURED);
                span.setOnClickListener(new AgreementLinkClickListener(this, agreement));
                spans.add(span);
            }
            contentText.setSpans(spans);
            titleView.setText(agreementModule.getTitle());
        }

        disagreeButton.setOnClickListener(new DismissClickListener3(this));
        agreeButton.setOnClickListener(new AgreementAgreeClickListener(this));

        // Skin styles and the dialog style are applied only when a skin is available. Landscape
        // uses DIALOG_A and any other orientation uses DIALOG_D.
        if (Skin.available(getContext())) {
            Skin.apply(getContext(), new Skin.Styleable[]{
                    new Skin.Styleable(contentLayout, Skin.Style.TITLE_A),
                    new Skin.Styleable(titleView, Skin.Style.TITLE_B1),
                    new Skin.Styleable(contentText.getNormalText(), Skin.Style.CONTENT_C1),
                    new Skin.Styleable(contentText.getFeaturedText(), Skin.Style.CONTENT_C2),
                    new Skin.Styleable(disagreeButton, Skin.Style.BUTTON_SECONDARY),
                    new Skin.Styleable(agreeButton, Skin.Style.BUTTON_SHORT)
            });
            boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation;
            Skin.setDialogStyle(getContext(), contentLayout, isLandscape ? Skin.Style.DIALOG_A.name : Skin.Style.DIALOG_D.name);
        }
    }

    /**
     * Landscape gives a 440 by 280 dp content box with a text width of 440 minus 2 × 40, about 360
     * dp. Portrait gives a 280 by 360 dp box with the text filling the parent width. Each layout
     * params class must match the type of that view's parent in the layout.
     */
    public final void applyLayoutForConfiguration(Configuration configuration) {
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        int contentViewWidth = DeviceUtil.dip2px(getContext(), isLandscape ? 440 : 280);
        int contentViewHeight = DeviceUtil.dip2px(getContext(), isLandscape ? 280 : 360);

        FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(contentViewWidth, contentViewHeight);
        contentLayout.setLayoutParams(contentViewLayoutParams);

        // The content text below reuses this width, so the title and text keep the same width.
        int titleViewWidth = isLandscape ? contentViewWidth - DeviceUtil.dip2px(getContext(), 40) * 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(titleViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(titleViewLayoutParams);

        LinearLayout.LayoutParams contentTextViewLayoutParams = new LinearLayout.LayoutParams(titleViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentText.setLayoutParams(contentTextViewLayoutParams);

        // The side spaces show only in landscape and take no room in portrait.
        leftSpace.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        rightSpace.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    /**
     * Resizes the views for the new orientation and picks the skin dialog style by the same
     * landscape rule as the constructor.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        applyLayoutForConfiguration(configuration);
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        Skin.setDialogStyle(getContext(), contentLayout, isLandscape ? Skin.Style.DIALOG_A.name : Skin.Style.DIALOG_D.name);
    }
}
