/*
 * Dialog that asks for a birth year and month before a held purchase can go on. A valid submit
 * dismisses the dialog and binds minority status with a "year-MM" birthday for the session user,
 * with PurchaseBindCallback handling the outcome. Backing out through the back button or system
 * back instead logs the transaction as failed and ends the purchase with the stored error. The two
 * paths read their purchase context from separate fields: backing out only dismisses while
 * confirmCallback is null, and submit does nothing while inputCallback is null.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.MinorityTextEntity;

import java.util.Calendar;

public final class MinorityInputDialog extends Dialog implements View.OnClickListener {

    public final FCResources resources;

    /**
     * These view fields stay null until onCreate binds them, and onClick compares ids against
     * them, so it relies on onCreate having run.
     */
    public TextView titleView;
    public TextView contentView;
    public TextView inputHintView;
    public EditText yearInput;
    public TextView yearHintView;
    public EditText monthInput;
    public TextView monthHintView;
    public TextView submitButton;
    public ImageView backButton;
    public View dialogLayout;

    /**
     * Purchase context for the back path.
     */
    public MinorityConfirmDialogHolder confirmCallback;
    /**
     * Purchase context for the submit path.
     */
    public MinorityConfirmDialogWrapper inputCallback;

    public MinorityInputDialog(Context context) {
        super(context, FCResources.getInstance(context)
                .getStyleId("FCSDKTransparentDialog"));
        resources = FCResources.getInstance(context);
    }

    @Override
    public final void onBackPressed() {
        // Lets Dialog handle the key first, which normally cancels the dialog, then ends the
        // purchase the same way as the back button.
        super.onBackPressed();
        if (confirmCallback != null) {
            PurchaseContext2 request = confirmCallback.config.rejectInfo;
            FCLog.i("User confirmed he is minor.");
            request.purchaseHelper.receiptHandler.logPurchaseTransactionCreatedError(request.product);
            // Both back paths report the error kept in the purchase context rather than creating a
            // new one.
            PurchaseManager.completeWithError(request.purchaseHelper, request.error, request.callback);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == backButton.getId()) {
            dismiss();
            if (confirmCallback != null) {
                PurchaseContext2 request = confirmCallback.config.rejectInfo;
                FCLog.i("User confirmed he is minor.");
                request.purchaseHelper.receiptHandler.logPurchaseTransactionCreatedError(request.product);
                PurchaseManager.completeWithError(request.purchaseHelper, request.error, request.callback);
            }
        } else if (id == submitButton.getId()) {
            if (inputCallback != null) {
                String yearString = null;

                CharSequence yearText = yearInput.getText();
                // The year must be exactly four characters, parse as an integer, and lie above
                // 1900 and no later than the current calendar year; "1900" and two-digit entries
                // are rejected.
                if (yearText != null && yearText.length() == 4) {
                    // Non-digit text makes parseInt throw; the exception is swallowed, so
                    // yearString stays null and the error toast below is shown.
                    try {
                        int year = Integer.parseInt(yearText.toString());
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        if (year > 1900 && year <= currentYear) {
                            yearString = year + "";
                        }
                    } catch (Exception ignore) {
                    }
                }
                // Invalid input shows a toast and returns without dismissing, so the user can
                // correct the entry in place.
                if (yearString == null) {
                    Toast.makeText(getContext(),
                            resources.getString("fcsdk_jp_minority_input_error_text"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                String monthString = null;
                CharSequence monthText = monthInput.getText();
                if (monthText != null) {
                    int monthTextLength = monthText.length();
                    // The month may be one or two characters and must be 1 to 12; it is
                    // zero-padded, so "7" and "07" both give "07", while "0" and "13" are
                    // rejected.
                    if (monthTextLength == 1
                            || monthTextLength == 2) {
                        try {
                            int month = Integer.parseInt(monthText.toString());
                            if (month > 0 && month < 13) {
                                monthString = (month < 10
                                        ? "0" + month
                                        : "" + month);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }
                if (monthString == null) {
                    Toast.makeText(getContext(),
                            resources.getString("fcsdk_jp_minority_input_error_text"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                // Joins the year, a dash and the two-digit month, so a month entry of 7 gives a
                // value ending in "-07".
                String birthday = yearString + "-" + monthString;
                PurchaseContext2 request = inputCallback.config.rejectInfo;
                FCLog.i("User confirmed he is minor.");
                if (birthday == null) {
                    request.purchaseHelper.receiptHandler.logPurchaseTransactionCreatedError(request.product);
                    PurchaseManager.completeWithError(request.purchaseHelper, request.error, request.callback);
                } else {
                    // Binds minority status for the current session user; PurchaseBindCallback
                    // gets the helper, activity, product, message and caller callback, so the bind
                    // result is handled with the original purchase context.
                    String userId = SessionManager.getInstance().getUserId();
                    AccountTransferRepository.getInstance().bindMinority(userId, true, birthday,
                            new PurchaseBindCallback(request.purchaseHelper, request.activity, request.product,
                                    request.message, request.callback));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside tap would cancel the dialog without running either purchase path, so the only
        // ways out are the back button, system back or a valid submit.
        setCanceledOnTouchOutside(false);
        // The layout is loaded by resource name and sized with the layout parameters of dialog
        // style B.
        setContentView(resources.getLayout("fcsdk_jp_minority_input_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(getContext()));

        dialogLayout = findViewById(resources.getId("dialog_layout"));
        titleView = findViewById(resources.getId("title"));
        contentView = findViewById(resources.getId("content"));
        inputHintView = findViewById(resources.getId("input_hint"));
        yearHintView = findViewById(resources.getId("year_hint"));
        monthHintView = findViewById(resources.getId("month_hint"));
        yearInput = findViewById(resources.getId("year_text"));
        monthInput = findViewById(resources.getId("month_text"));
        backButton = findViewById(resources.getId("back_button"));
        backButton.setOnClickListener(this);
        submitButton = findViewById(resources.getId("submit_button"));
        submitButton.setOnClickListener(this);

        // Title and content come from the statically held text entity when it is set; otherwise
        // the layout's own text stays.
        MinorityTextEntity textEntity = MinorityTextHolder.minorityTextEntity;
        if (textEntity != null) {
            titleView.setText(textEntity.getTitle());
            contentView.setText(textEntity.getContent());
        }

        // Pairs each view with a skin style and applies them all at once; the array holds exactly
        // ten entries, so adding a view means growing it.
        Skin.Styleable[] styleables = new Skin.Styleable[10];
        styleables[0] = new Skin.Styleable(dialogLayout, Skin.Style.DIALOG_B);
        styleables[1] = new Skin.Styleable(titleView, Skin.Style.TITLE_A);
        styleables[2] = new Skin.Styleable(contentView, Skin.Style.CONTENT_C1);
        styleables[3] = new Skin.Styleable(inputHintView, Skin.Style.INPUT_HINT);
        styleables[4] = new Skin.Styleable(yearHintView, Skin.Style.INPUT_HINT);
        styleables[5] = new Skin.Styleable(monthHintView, Skin.Style.INPUT_HINT);
        styleables[6] = new Skin.Styleable(yearInput, Skin.Style.INPUT);
        styleables[7] = new Skin.Styleable(monthInput, Skin.Style.INPUT);
        styleables[8] = new Skin.Styleable(backButton, Skin.Style.ICON_BACK);
        styleables[9] = new Skin.Styleable(submitButton, Skin.Style.BUTTON_SHORT);
        Skin.apply(getContext(), styleables);
    }
}
