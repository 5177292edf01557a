/*
 * Builds a consent dialog asking the user to allow data collection; its theme, layout, ids, texts
 * and skin styles are all looked up by name through FCResources. Both buttons get listeners that
 * hold this dialog. The consent handler hears false both from the disagree button and from the
 * Back key. Skin styles are applied last, once every view has been found and filled.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

/**
 * Fields are public because the click listeners reach the handler and buttons through them
 * directly.
 */
public final class DataCollectingConfirmDialog extends Dialog {

    /**
     * 操作回调对象。
     */
    public final GuardianConsentHandler callback;

    /**
     * 对话框 Layout。
     */
    public final RelativeLayout contentLayout;

    /**
     * 对话框给用户的文字内容。
     */
    public final TextView contentText;

    /**
     * “同意”按钮。
     */
    public final Button agreeButton;

    /**
     * “不同意”按钮。
     */
    public final Button disagreeButton;

    /**
     * 用指定上下文创建数据收集确认对话框。
     *
     * @param context  上下文
     * @param callback 操作回调
     */
    public DataCollectingConfirmDialog(Context context,
            GuardianConsentHandler callback) {
        // The theme id is looked up inline because no statement may run before super in a
        // constructor.
        super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));
        this.callback = callback;

        FCResources res = FCResources.getInstance(getContext());
        // Layout parameters come from dialog style C, which matches the DIALOG_C skin applied to
        // the content layout below.
        setContentView(res.getLayout("fcsdk_data_collecting_confirm_dialog"),
                FCStyle.DialogStyle.C.getLayoutParams(getContext()));

        // Every view is found by an id resolved by name. If a name does not resolve to a view in
        // this layout, the field is null and the setText or setMovementMethod calls below throw.
        contentLayout = findViewById(res.getId(
                "fcsdk_data_collecting_confirm_layout_content"));
        contentText = findViewById(res.getId("fcsdk_data_collecting_confirm_content_text"));
        agreeButton = findViewById(res.getId("fcsdk_data_collecting_confirm_btn_agree"));
        disagreeButton = findViewById(res.getId("fcsdk_data_collecting_confirm_btn_disagree"));

        contentText.setText(res.getString("fcsdk_data_collecting_confirm_message"));
        agreeButton.setText(res.getString("fcsdk_data_collecting_confirm_agree_text"));
        disagreeButton.setText(res.getString("fcsdk_data_collecting_confirm_disagree_text"));

        // Lets the user scroll a message that is longer than the TextView's visible area.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Only outside touches are blocked. The Back key still closes the dialog and is handled in
        // onBackPressed.
        setCanceledOnTouchOutside(false);
        agreeButton.setOnClickListener(new DismissClickListener(this));
        disagreeButton.setOnClickListener(new DisagreeClickListener(this));

        Skin.Styleable[] items = {
                new Skin.Styleable(contentLayout, Skin.Style.DIALOG_C),
                new Skin.Styleable(contentText, Skin.Style.CONTENT_C1),
                new Skin.Styleable(agreeButton, Skin.Style.BUTTON_SHORT),
                new Skin.Styleable(disagreeButton, Skin.Style.BUTTON_SECONDARY)
        };
        Skin.apply(getContext(), items);
    }

    @Override
    public void onBackPressed() {
        // The superclass call cancels the dialog first, so the handler is told only after the
        // dialog has closed. With a null handler, Back just closes the dialog silently.
        super.onBackPressed();

        if (callback != null) {
            // 按下返回键视为用户不同意
            callback.onConsentResult(false);
        }
    }
}
