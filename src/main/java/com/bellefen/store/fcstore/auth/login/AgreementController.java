/*
 * Runs the "cn"-region consent row on the login screen. It has a checkbox image that toggles when
 * the user taps the row or the lead-in text, and a hint text whose privacy and user agreement
 * phrases open agreement screens. The constructor shows the row and binds it through setView,
 * which reads views and strings from FCResources by name. onConfigurationChanged runs setView
 * again so that rebuilt views get the current state. Callers read the toggle through
 * agreementsChecked, and canShow tells whether the row should be used at all. Link taps go to the
 * agreement interface held by MenuBarController, or fall back to MenuBarAgreementDialog when no
 * interface is set.
 */
package com.bellefen.store.fcstore.auth.login;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.menubar.ui.MenuBarAgreementDialog;

public class AgreementController {
    private final LinearLayout agreementView;
    private final Context mContext;
    private final FCResources mRes;
    private ImageView mCheckbox;
    /**
     * Whether the user has ticked the box; it starts false in the constructor, is flipped by each
     * tap and is not reset when setView runs again.
     */
    private boolean mChecked;

    public AgreementController(Context context, LinearLayout agreementView) {
        this.agreementView = agreementView;
        this.mContext = context;
        mRes = FCResources.getInstance(context);
        agreementView.setVisibility(View.VISIBLE);
        mChecked = false;
        setView();
    }

    /**
     * True only when the store region is "cn" in any letter case and MenuBarController has an
     * agreement interface that reports it is available.
     */
    public static boolean canShow(Context context) {
        return "cn".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreRegion())
                && MenuBarController.getAgreementInterface() != null
                && MenuBarController.getAgreementInterface().agreementAvailable();
    }

    /**
     * Picks the checked or unchecked drawable from mChecked, and does nothing before setView has
     * found the checkbox or if the layout has none.
     */
    private void setAgreementsChecked() {
        if (mCheckbox != null) {
            mCheckbox.setImageResource(mChecked
                    ? mRes.getDrawableId("bellefen_store_login_confirm_checkbox_checked")
                    : mRes.getDrawableId("bellefen_store_login_confirm_checkbox_unchecked"));
        }
    }

    /**
     * Flips the state and redraws, so two taps bring the box back to unchecked.
     */
    private void setAgreementsConfirmed() {
        mChecked = !mChecked;
        setAgreementsChecked();
    }

    private void setView() {
        // Looking the view up again on each call lets a configuration change bind the new view
        // while mChecked keeps its value.
        mCheckbox = agreementView.findViewById(mRes.getId("confirm_agreements_checkbox"));
        setAgreementsChecked();
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                setAgreementsConfirmed();
                v.setClickable(true);
            }
        });

        // 设置用户协议文本链接
        TextView hint = agreementView.findViewById(mRes.getId("confirm_agreements_text"));
        String privacyText = mRes.getString("bellefen_store_login_confirm_agreement_text_1");
        String userText = mRes.getString("bellefen_store_login_confirm_agreement_text_2");
        // The full sentence is a format string with both phrases inserted, so the indexOf lookups
        // below find them inside it.
        String fullText = mRes.getString("bellefen_store_login_confirm_agreement_text", privacyText, userText);
        // When any of the three strings is missing, the hint keeps the text it already had and no
        // links are set.
        if (fullText != null && privacyText != null && userText != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
            spannableStringBuilder.clearSpans();

            int privacyStart = fullText.indexOf(privacyText);
            int userStart = fullText.indexOf(userText);
            // The text before the privacy link toggles the checkbox. The span stops one character
            // short of the link. For example, privacyStart = 10 covers 0..9, leaving index 9 out.
            // It needs privacyStart > 1, because privacyStart = 1 would give an empty 0..0 range.
            if (privacyStart > 1) {
                spannableStringBuilder.setSpan(new CustomClickableSpan(), 0, privacyStart - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // indexOf returns -1 when a phrase is absent, so that phrase just stays plain text.
            if (privacyStart > -1) {
                spannableStringBuilder.setSpan(new AgreementUrlSpan(mContext, null, "privacy_agreement"), privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (userStart > -1) {
                spannableStringBuilder.setSpan(new AgreementUrlSpan(mContext, null, "user_agreement"), userStart, userStart + userText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            hint.setText(spannableStringBuilder);
            // LinkMovementMethod routes taps on the text to the spans' onClick; without it the
            // links would not respond.
            hint.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the coloured block that LinkMovementMethod draws over
            // a pressed span.
            hint.setHighlightColor(Color.TRANSPARENT);
        }
    }

    public boolean agreementsChecked() {
        return mChecked;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setView();
    }

    /**
     * Clickable span over the lead-in text, so a tap on those words toggles the box the same way a
     * tap on the row does.
     */
    public class CustomClickableSpan extends ClickableSpan {
        private CustomClickableSpan() {}

        /**
         * The empty override keeps the lead-in in the TextView's normal paint instead of
         * ClickableSpan's link colour and underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // do nothing
        }

        @Override
        public void onClick(View widget) {
            widget.setClickable(false);
            setAgreementsConfirmed();
            widget.setClickable(true);
        }
    }

    /**
     * Link span that picks an agreement by its action name; its URL is only used on the fallback
     * path.
     */
    public static class AgreementUrlSpan extends URLSpan {
        private final Context mContext;
        private final String mAction;

        public AgreementUrlSpan(Context context, String url, String action) {
            super(url);
            mContext = context;
            mAction = action;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#34C0BF"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // 调用弹框前，需要关闭会员协议弹框
            MenuBarAgreementDialog.close();

            // Privacy maps to index 0 and the user agreement to index 1; if the interface exists
            // but reports unavailable, or the action is neither name, the tap only closes the
            // dialog.
            if (MenuBarController.getAgreementInterface() != null) {
                if (MenuBarController.getAgreementInterface().agreementAvailable()) {
                    if ("privacy_agreement".equals(mAction)) {
                        MenuBarController.getAgreementInterface().showAgreement(mContext, 0);
                    } else if ("user_agreement".equals(mAction)) {
                        MenuBarController.getAgreementInterface().showAgreement(mContext, 1);
                    }
                }
            } else {
                // With no interface, the dialog opens with the URL given to the constructor.
                String url = getURL();
                MenuBarAgreementDialog.newInstance(mContext, url).show();
            }
        }
    }
}
