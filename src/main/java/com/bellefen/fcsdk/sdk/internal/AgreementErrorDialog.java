package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;

/**
 * Shown when the agreement page could not be loaded: a message and a retry button. The owner
 * sets the retry button's listener. It cannot be cancelled, so the agreement flow goes on only
 * through retry.
 */
public final class AgreementErrorDialog extends Dialog {

    public final Button retryButton;

    public AgreementErrorDialog(Context context) {
        super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));
        FCResources resources = FCResources.getInstance(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(context);
        messageView.setText(resources.getString("fcsdk_agreement_load_error_message"));
        layout.addView(messageView);

        retryButton = new Button(context);
        retryButton.setText(resources.getString("fcsdk_agreement_load_error_retry"));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        layout.addView(retryButton, buttonParams);

        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
