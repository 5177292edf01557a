/*
 * Shows a real-name verification dialog with name and ID inputs that the user cannot dismiss, and
 * turns server error payloads into messages for the user. The constructor inflates the layout,
 * looks up its views, attaches the back, submit and age-rating icon click listeners, and applies
 * skin styles. showDialog does not show anything itself; it only starts fetchRealNameInfo with a
 * callback bound to this dialog. The static helpers take the dialog as an argument:
 * getErrorMessage maps an InternalError to text, showError re-enables submission and shows a
 * toast, and showRatingDialog builds a RatingReminderDialog2 kept in the ratingDialog field, fills
 * it and shows it.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

import org.json.JSONObject;

/**
 * The view fields are final and assigned once in the constructor through findViewById, so each one
 * is non-null only if the layout contains its id.
 */
public final class RealNameAuthDialog2
        extends Dialog
        implements PopupView {

    public final FCResources resources;
    public final ImageView backButton;
    public final TextView titleView;
    public final TextView contentView;
    public final EditText nameInput;
    public final EditText idInput;
    public final Button submitButton;
    public final Activity activity;
    /**
     * Created on the first showRatingDialog call and reused after that, so its age level is taken
     * from SdkBootstrap.ageLimit only once, at creation.
     */
    public RatingReminderDialog2 ratingDialog;
    /**
     * Assigned only by setListener, and each call replaces any earlier listener.
     */
    public ActivityHolder presenter;
    public final ImageView ratingIcon;
    public final RelativeLayout contentLayout;

    public RealNameAuthDialog2(Activity Activity) {
        // The theme id comes from the same FCResources instance that the body then keeps in
        // resources.
        super(Activity, FCResources.getInstance(Activity).getStyleId("FCThemeDialog"));
        activity = Activity;

        FCResources resources = FCResources.getInstance(Activity);
        this.resources = resources;
        // Layout params come from dialog style B, which matches the DIALOG_B skin applied to the
        // content layout at the end of the constructor.
        this.setContentView(this.resources.getLayout(
                "fcsdk_real_name_auth"),
                FCStyle.DialogStyle.B.getLayoutParams(this.getContext()));

        this.contentLayout = this.findViewById(this.resources.getId(
                "fcsdk_real_name_layout_content"));
        this.backButton = this.findViewById(this.resources.getId(
                "fcsdk_real_name_btn_back"));
        this.titleView = this.findViewById(this.resources.getId(
                "fcsdk_real_name_tv_title"));
        this.contentView = this.findViewById(this.resources.getId(
                "fcsdk_real_name_tv_content"));
        this.nameInput = this.findViewById(this.resources.getId(
                "fcsdk_real_name_et_name"));
        this.idInput = this.findViewById(this.resources.getId(
                "fcsdk_real_name_et_id"));
        this.ratingIcon = this.findViewById(this.resources.getId(
                "fcsdk_real_name_ic_rating"));
        this.submitButton = this.findViewById(this.resources.getId(
                "fcsdk_real_name_btn_submit"));

        // Lets the content text scroll inside its TextView when it is longer than the view.
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Get level => show the age rating icon
        this.ratingIcon.setVisibility(SdkBootstrap.ageLimit != null
                && SdkBootstrap.ageLimit.getLevel() > 0 ? View.VISIBLE : View.GONE);

        // With both cancel paths off, a touch outside the dialog does not close it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.backButton.setOnClickListener(new DialogSignOutClickListener(this));
        this.submitButton.setOnClickListener(new RealNameSubmitListener(this));
        this.ratingIcon.setOnClickListener(new AgeRatingClickListener(this));

        // Apply style by skin
        Skin.apply(Activity,
            new Skin.Styleable[]{
                new Skin.Styleable(this.contentLayout, Skin.Style.DIALOG_B),
                new Skin.Styleable(this.titleView, Skin.Style.TITLE_A),
                new Skin.Styleable(this.contentView, Skin.Style.CONTENT_C1),
                new Skin.Styleable(this.nameInput, Skin.Style.INPUT),
                new Skin.Styleable(this.idInput, Skin.Style.INPUT),
                new Skin.Styleable(this.submitButton, Skin.Style.BUTTON_LONG),
                new Skin.Styleable(this.backButton, Skin.Style.ICON_BACK)
            });
    }

    /**
     * Re-enables the submit button and restores its normal label first, then shows a short toast,
     * but only when the message is non-empty.
     */
    public static void showError(RealNameAuthDialog2 dialog, String message) {
        dialog.setSubmitEnabled(true);

        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShortToast(dialog.activity, message);
        }
    }

    /**
     * Tries three sources in order: an auth-specific message when the numeric error code is one of
     * the eight auth codes, then the JSON content field when it is non-empty, then the
     * fcsdk_real_name_default_error string. A null error, a code that is not numeric, or a message
     * that is not JSON also gives the default.
     */
    public static String getErrorMessage(RealNameAuthDialog2 dialog,
            com.bellefen.fcsdk.sdk.common.domain.model.InternalError error) {
        if (error != null) {
            try {
                int errorCode = Integer.parseInt(error.getErrorCode());

                // Is Auth Error Code ?
                int authErrorType = 0;
                // Maps each type from IntEnumUtil.values(8) to its code, type 1 to 9991000 through
                // type 8 to 9991007, and stops at the first match; authErrorType stays 0 when
                // nothing matches. A type outside 1 to 8 throws, and the catch below turns that
                // into the default message.
                for (int type : IntEnumUtil.values(8)) {
                    int code;
                    switch (type) {
                        case 1:
                            code = 9991000;
                            break;
                        case 2:
                            code = 9991001;
                            break;
                        case 3:
                            code = 9991002;
                            break;
                        case 4:
                            code = 9991003;
                            break;
                        case 5:
                            code = 9991004;
                            break;
                        case 6:
                            code = 9991005;
                            break;
                        case 7:
                            code = 9991006;
                            break;
                        case 8:
                            code = 9991007;
                            break;
                        default:
                            throw null;
                    }
                    if (code == errorCode) {
                        authErrorType = type;
                        break;
                    }
                }

                // The message is parsed as JSON before the auth branch too, so a message that is
                // not JSON goes straight to the default text.
                JSONObject json = new JSONObject(error.getErrorMessage());
                String content = json.optString("content");

                // Get count from response if necessary
                if (authErrorType != 0) {
                    int count = json.optInt("count");
                    // A count from 1 to 4 takes priority over seconds and reports 5 minus count
                    // remaining attempts; for example, count 2 reports 3. A count of 0, or 5 and
                    // above, falls through to the seconds check.
                    if (count > 0 && count < 5) {
                        return String.format(
                                // 还剩%s次提交验证机会
                                AuthErrorMessages.getAuthErrorMessage(authErrorType)
                                        + "（" + "还剩%s次提交验证机会" + "）",
                                5 - count);
                    }
                    // Get seconds from response if necessary
                    long seconds = json.optInt("seconds");
                    // Waits are rounded up to their unit: 45 stays 45 seconds, 150 becomes
                    // ceil(2.5) = 3 minutes, and from 3540 (60 * 59) on the wait is shown in
                    // hours, so 3540 gives 1 hour and 5000 gives ceil(1.39) = 2 hours.
                    if (seconds > 0) {
                        // Convert seconds to appropriate time units
                        if (seconds < 60) {
                            return String.format(
                                    // 请%s秒后再尝试
                                    AuthErrorMessages.getAuthErrorMessage(authErrorType)
                                            + "（" + "请%s秒后再尝试" + "）",
                                    seconds);
                        }
                        if (seconds < 60 * 59) {
                            int minutes = (int) Math.ceil(seconds / 60.0F);
                            return String.format(
                                    // 请%s分钟后再尝试
                                    AuthErrorMessages.getAuthErrorMessage(authErrorType)
                                            + "（" + "请%s分钟后再尝试" + "）",
                                    minutes);
                        }
                        int hours = (int) Math.ceil(seconds / 60.0F / 60.0F);
                        return String.format(
                                // 请%s小时后再尝试
                                AuthErrorMessages.getAuthErrorMessage(authErrorType)
                                        + "（" + "请%s小时后再尝试" + "）",
                                hours);
                    }
                    // An auth error with no usable count or seconds gets the plain message for its
                    // type, with no retry hint.
                    return AuthErrorMessages.getAuthErrorMessage(authErrorType);
                }

                // Error Msg MUST NOT be empty.
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for a null error, for any caught exception, or for an error that is not an auth
        // error and whose content is empty.
        return dialog.resources.getString("fcsdk_real_name_default_error");
    }

    @Override
    public final void resume() {
    }

    /**
     * Overrides Dialog.onBackPressed with an empty body, so the system back key does not close the
     * dialog while it is showing.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void stopTimer() {
    }

    @Override
    public final void setAuthUrl(String authUrl) {
    }

    /**
     * The rating dialog is built once, using the current age level, or 0 when no limit is set or
     * its level is not positive. Later calls reuse it and only refresh its contents.
     */
    public static void showRatingDialog(RealNameAuthDialog2 dialog, String message) {
        if (dialog.ratingDialog == null) {
            dialog.ratingDialog = new RatingReminderDialog2(
                    dialog.activity, SdkBootstrap.ageLimit != null
                    && SdkBootstrap.ageLimit.getLevel() > 0
                    ? SdkBootstrap.ageLimit.getLevel() : 0);
        }
        RatingReminderDialog2 ratingDialog = dialog.ratingDialog;
        try {
            if (!TextUtils.isEmpty(message)) {
                // The icon is set before parsing, so it updates even when the message is not valid
                // JSON. A parse failure is only logged, and the dialog still shows with its
                // previous title and content; an empty message also shows it unchanged.
                ratingDialog.ageIcon.setImageResource(FCResources.getInstance(ratingDialog.getContext())
                        .getDrawableId("fcsdk_rating_icon_" + ratingDialog.ratingStyle));
                JSONObject json = new JSONObject(message);
                String title = json.optString("title");
                String content = json.optString("content");
                ratingDialog.titleView.setText(title);
                ratingDialog.contentView.setText(content);
            }
        } catch (Exception e) {
            FCLog.e("Fail to parse the message: " + e);
        }
        dialog.ratingDialog.show();
    }

    @Override
    public final void showDialog() {
        // Only starts fetchRealNameInfo with a RatingDialogCallback that holds this dialog; this
        // method never calls show().
        AccountTransferRepository.getInstance().fetchRealNameInfo(
                new RatingDialogCallback(this));
    }

    /**
     * The enabled state and the label always change together: enabled uses the normal label and
     * disabled uses the pressed label. Each call reads the string from FCResources again.
     */
    public final void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            this.submitButton.setEnabled(true);
            this.submitButton.setText(FCResources.getInstance(this.activity).getString("fcsdk_real_name_submit_btn_normal"));
        } else {
            this.submitButton.setEnabled(false);
            this.submitButton.setText(FCResources.getInstance(this.activity).getString("fcsdk_real_name_submit_btn_pressed"));
        }
    }

    @Override
    public final void setListener(ActivityHolder listener) {
        this.presenter = listener;
    }

}
