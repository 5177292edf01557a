/*
 * Shows a consent dialog that cannot be cancelled, listing agreement rows, optionally headed by an
 * "all agree" row, with agree and disagree buttons. The constructor inflates the layout, sizes it
 * for the current orientation, fills title, body and rows from the agreement module, wires the
 * buttons and, when a skin is available, styles the views. The checked-change and click handlers
 * keep the "all agree" row in step with the individual rows. The agree button reports a result
 * only when every row in the agreements layout is checked; otherwise it pulses the unchecked boxes
 * and shows a toast. Layout size and dialog style are reapplied whenever the configuration
 * changes.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastConfig;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;

public final class AgreementDialog extends AgreementDialog2 {
    /**
     * Stays null unless the module lists more than one agreement, so every use must check for
     * null.
     */
    public AgreementItemView allAgreeItem;
    public final RelativeLayout contentLayout;
    public final TextView titleView;
    public final TextView contentView;
    public final LinearLayout agreementsLayout;
    public final Button disagreeButton;
    public final Button agreeButton;
    public final Space leftSpace;
    public final Space rightSpace;

    /**
     * Views are looked up only after setContentView. populateContent runs before the skin block so
     * that the loop there can style the agreement rows it has just added.
     */
    public AgreementDialog(Activity activity, AgreementModuleEntity agreementModule) {
        super(activity, agreementModule, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));
        setContentView(resources.getLayout("fcsdk_agreement_dialog_ap"));
        contentLayout = findViewById(resources.getId("fcsdk_agreement_layout_ap_content"));
        agreementsLayout = findViewById(resources.getId("fcsdk_agreement_ap_agreements"));
        titleView = findViewById(resources.getId("fcsdk_agreement_ap_tv_title"));
        contentView = findViewById(resources.getId("fcsdk_agreement_ap_tv_content"));
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        agreeButton = findViewById(resources.getId("fcsdk_agreement_ap_btn_agree"));
        disagreeButton = findViewById(resources.getId("fcsdk_agreement_ap_btn_disagree"));
        leftSpace = findViewById(resources.getId("fcsdk_agreement_left_space"));
        rightSpace = findViewById(resources.getId("fcsdk_agreement_right_space"));
        updateLayoutForOrientation(getContext().getResources().getConfiguration());

        // Back presses and outside touches cannot close the dialog, which leaves the two buttons
        // as the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        populateContent();
        bindListeners();
        if (Skin.available(getContext())) {
            Skin.apply(getContext(), new Skin.Styleable[]{
                    new Skin.Styleable(contentLayout, Skin.Style.TITLE_A),
                    new Skin.Styleable(titleView, Skin.Style.TITLE_B1),
                    new Skin.Styleable(contentView, Skin.Style.CONTENT_C1),
                    new Skin.Styleable(disagreeButton, Skin.Style.BUTTON_SECONDARY),
                    new Skin.Styleable(agreeButton, Skin.Style.BUTTON_SHORT)});
            // Portrait and landscape map to different dialog styles; onConfigurationChanged
            // repeats this choice on rotation.
            boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation;
            Skin.Style style = isLandscape ? Skin.Style.DIALOG_A : Skin.Style.DIALOG_D;
            Skin.setDialogStyle(getContext(), contentLayout, style.name);

            // Every child of the agreements layout is cast to AgreementItemView, so only such rows
            // may be added to it.
            for (int i = 0; i < agreementsLayout.getChildCount(); i++) {
                AgreementItemView agreementItemView = (AgreementItemView) agreementsLayout.getChildAt(i);
                Skin.apply(agreementItemView.getContext(), new Skin.Styleable[]{
                        new Skin.Styleable(agreementItemView.agreementText.getNormalText(), Skin.Style.CONTENT_C1),
                        new Skin.Styleable(agreementItemView.agreementText.getFeaturedText(), Skin.Style.CONTENT_C2)});
            }
        }
    }

    /**
     * Handles a check change on an individual row, whose tag is its agreement index plus one; the
     * all-agree row carries tag 0. Checking a row checks every row, the all-agree row included,
     * once all rows from position 1 onward are checked. Unchecking a row unchecks the all-agree
     * row. For example, with three agreements the layout holds the all-agree row at position 0 and
     * rows 1 to 3; checking the last unchecked row makes the first loop find no gap, and the
     * second loop checks all four.
     */
    public final void onAgreementCheckedChanged(AgreementItemView checkedItem, CompoundButton buttonView, boolean isChecked) {
        boolean canCheckAllAgree = false;
        if ((Integer) checkedItem.getTag() == 0) {
            canCheckAllAgree = true;
        } else if (isChecked) {
            canCheckAllAgree = true;
            // Position 0 is skipped as the all-agree row. With a single agreement there is no such
            // row, the loop runs zero times and the flag stays true.
            for (int i = 1; i < agreementsLayout.getChildCount(); i++) {
                View itemView = agreementsLayout.getChildAt(i);
                CompoundButton checkBox = ((AgreementItemView) itemView).checkBox;
                if (checkBox == null || !checkBox.isChecked()) {
                    canCheckAllAgree = false;
                    break;
                }
            }
        }

        if (canCheckAllAgree) {
            for (int i = 0; i < agreementsLayout.getChildCount(); i++) {
                View itemView = agreementsLayout.getChildAt(i);
                ((AgreementItemView) itemView).setChecked(true);
            }
        } else if ((Integer) checkedItem.getTag() != 0 && !isChecked) {
            // Reached only when a row was unchecked; checking a row while other rows are still
            // unchecked changes nothing else.
            if (allAgreeItem != null) {
                allAgreeItem.setChecked(false);
            }
        }
    }

    /**
     * Copies the state the all-agree check box has when the click arrives onto every row, so one
     * tap checks or clears them all; a missing check box counts as unchecked.
     */
    public final void onAllAgreeClicked(View v) {
        boolean checked = allAgreeItem.checkBox != null && allAgreeItem.checkBox.isChecked();
        for (int i = 0; i < agreementsLayout.getChildCount(); i++) {
            AgreementItemView item = (AgreementItemView) agreementsLayout.getChildAt(i);
            item.setChecked(checked);
        }
    }

    /**
     * With an empty agreements layout the loop finds nothing unchecked and the dialog agrees at
     * once.
     */
    public final void onAgreeClicked(View v) {
        boolean allChecked = true;
        for (int i = 0; i < agreementsLayout.getChildCount(); i++) {
            View itemView = agreementsLayout.getChildAt(i);
            CompoundButton checkBox = ((AgreementItemView) itemView).checkBox;
            if (checkBox == null || !checkBox.isChecked()) {
                allChecked = false;
                break;
            }
        }

        if (allChecked) {
            // The result and both log events are sent only when a listener is set, but the dialog
            // is dismissed either way.
            if (listener != null) {
                listener.onResult(true);
                SdkCore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_AGREE);
                SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_ACCEPTED.getAction(), null);
            }
            dismiss();
        } else {
            for (int i = 0; i < agreementsLayout.getChildCount(); i++) {
                AgreementItemView agreementItemView = (AgreementItemView) agreementsLayout.getChildAt(i);
                if (agreementItemView.checkBox == null || !agreementItemView.checkBox.isChecked()) {
                    // Scales each unchecked box up to 130% about its centre over 500 ms, and the
                    // one reverse repeat scales it back, so each pulse lasts 1000 ms.
                    ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    animation.setRepeatCount(1);
                    animation.setRepeatMode(Animation.REVERSE);
                    if (agreementItemView.checkBox != null) {
                        agreementItemView.checkBox.startAnimation(animation);
                    }
                }
            }
            // The toast is capped at 350 dp wide in landscape and 280 dp in portrait.
            boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            ToastUtils.showToast(getContext(), new ToastConfig.Builder()
                    .maxWidth(DeviceUtil.dip2px(getContext(), isLandscape ? 350 : 280))
                    .message(resources.getString("fcsdk_agreement_text_all_agree_message"))
                    .bgColor(Color.parseColor("#95000000"))
                    .textColor(Color.WHITE)
                    .textGravity(Gravity.CENTER)
                    .gravity(Gravity.CENTER)
                    .duration(Toast.LENGTH_SHORT)
                    .textSize(14)
                    .iconVisible(false)
                    .radius(8)
                    .build());
        }
    }

    /**
     * Returns before any text is set when the module is null, leaving the layout's defaults. A
     * null title or body is shown as empty text, and a null agreement list adds no rows.
     */
    public final void populateContent() {
        if (agreementModule == null) {
            return;
        }

        disagreeButton.setText(getText("fcsdk_agreement_text_btn_disagree"));
        agreeButton.setText(getText("fcsdk_agreement_text_btn_agree"));
        titleView.setText(agreementModule.getTitle() != null ? agreementModule.getTitle() : "");

        contentView.setText(agreementModule.getContent() != null ? agreementModule.getContent() : "");

        if (agreementModule.getAgreement() == null) {
            return;
        }

        // The all-agree row is added only for two or more agreements. It uses default layout
        // params and a click listener rather than a checked-change listener.
        if (agreementModule.getAgreement().size() > 1) {
            allAgreeItem = new AgreementItemView(getContext());
            String allAgreeText = getText("fcsdk_agreement_text_all_agree");
            AgreementModuleEntity.Agreement allAgreeAgreement = new AgreementModuleEntity.Agreement(allAgreeText);
            allAgreeItem.setSpanText(allAgreeAgreement);
            allAgreeItem.setTag(0);
            allAgreeItem.setOnClickListener(this::onAllAgreeClicked);
            agreementsLayout.addView(allAgreeItem);
        }

        for (int i = 0; i < agreementModule.getAgreement().size(); i++) {
            AgreementModuleEntity.Agreement ag = agreementModule.getAgreement().get(i);
            // Null entries are skipped but still use up an index, so tags can have gaps; for
            // example, [a, null, b] gives tags 1 and 3.
            if (ag == null) {
                continue;
            }
            // The shared agree prefix is written into the agreement entity itself before the row
            // renders it.
            ag.setPreText(getText("fcsdk_agreement_text_agree"));
            AgreementItemView item = new AgreementItemView(getContext());
            item.setSpanText(ag);
            item.setTag(i+1);
            item.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementCheckedChanged(item, buttonView, isChecked));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each agreement row gets a 5 dp top margin to separate it from the row above.
            params.setMargins(0, DeviceUtil.dip2px(getContext(), 5), 0, 0);
            agreementsLayout.addView(item, params);
        }
    }

    /**
     * The disagree button goes to onRejectClicked in the parent class and the agree button to
     * onAgreeClicked.
     */
    public final void bindListeners() {
        disagreeButton.setOnClickListener(this::onRejectClicked);
        agreeButton.setOnClickListener(this::onAgreeClicked);
    }

    /**
     * Rotation resizes the content and picks DIALOG_A for landscape or DIALOG_D for portrait.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        updateLayoutForOrientation(newConfig);
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation;
        Skin.Style style = isLandscape ? Skin.Style.DIALOG_A : Skin.Style.DIALOG_D;
        Skin.setDialogStyle(getContext(), contentLayout, style.name);
    }

    /**
     * Sets the content box to 440x280 dp in landscape or 280x360 dp in portrait, converted with
     * dip2px, and shows the side spaces only in landscape.
     */
    public final void updateLayoutForOrientation(Configuration newConfig) {
        Context context = getContext();
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation;
        int width = DeviceUtil.dip2px(context, isLandscape ? 440 : 280);
        int height = DeviceUtil.dip2px(context, isLandscape ? 280 : 360);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        contentLayout.setLayoutParams(layoutParams);
        leftSpace.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        rightSpace.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        // The body height is reset to wrap_content before a PreDrawResizer, given the orientation
        // flag, is registered to run before the next draw.
        ViewGroup.LayoutParams layoutParams1 = contentView.getLayoutParams();
        layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams1);
        contentView.getViewTreeObserver().addOnPreDrawListener(new PreDrawResizer(this, isLandscape));
    }
}
