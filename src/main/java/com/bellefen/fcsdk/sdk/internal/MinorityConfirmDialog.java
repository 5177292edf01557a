/*
 * Dialog that asks a user during a purchase to confirm they are not a minor. The right button
 * binds the account as non-minority through AccountTransferRepository and hands the pending
 * purchase to PurchaseBindCallback. The left button opens a MinorityInputDialog whose callbacks
 * point back at this dialog. The close button and back key log a transaction-created error and
 * finish the purchase with an error. Each exit reads its own context field, confirmInfo,
 * rejectInfo or closeInfo, and only dismisses when that field is null, so callers set them before
 * showing the dialog.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.MinorityTextEntity;

public final class MinorityConfirmDialog extends Dialog implements View.OnClickListener {
    public final FCResources resources;
    public View layoutRoot;
    public TextView titleView;
    public TextView messageView;
    public ImageView closeButton;
    public TextView leftButton;
    public TextView rightButton;

    /**
     * Purchase context for the confirm path: manager, activity, product, order id and callback.
     */
    public PurchaseContext confirmInfo;
    /**
     * Only checked for null; when set, the left button opens the input dialog.
     */
    public PurchaseContext2 rejectInfo;
    /**
     * Manager, product, error and callback used to fail the purchase on close or back.
     */
    public PurchaseResultHolder closeInfo;

    public MinorityConfirmDialog(Context context) {
        // Uses the transparent dialog style, resolved by name.
        super(context, FCResources.getInstance(context).getStyleId("FCSDKTransparentDialog"));
        resources = FCResources.getInstance(context);
    }

    @Override
    public final void onBackPressed() {
        // Default back handling runs first, then the purchase is failed the same way as with the
        // close button.
        super.onBackPressed();
        if (closeInfo != null) {
            closeInfo.manager.receiptHandler.logPurchaseTransactionCreatedError(closeInfo.product);
            PurchaseManager.completeWithError(closeInfo.manager, closeInfo.error, closeInfo.callback);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Buttons are told apart by view id, so the three ids in the layout must differ.
        if (id == closeButton.getId()) {
            dismiss();
            if (closeInfo != null) {
                closeInfo.manager.receiptHandler.logPurchaseTransactionCreatedError(closeInfo.product);
                PurchaseManager.completeWithError(closeInfo.manager, closeInfo.error, closeInfo.callback);
            }
        } else if (id == rightButton.getId()) {
            dismiss();
            // bind as non-minority
            if (confirmInfo != null) {
                FCLog.i("User confirmed he is not minor.");
                PurchaseManager manager = confirmInfo.purchaseManager;
                Activity activity = confirmInfo.activity;
                Product product = confirmInfo.product;
                String orderId = confirmInfo.orderId;
                PurchaseResultAdapter callback = confirmInfo.callback;
                // The user id is read from the current session at click time rather than stored in
                // confirmInfo.
                String userId = SessionManager.getInstance().getUserId();
                AccountTransferRepository.getInstance().bindMinority(userId, false, null,
                        new PurchaseBindCallback(manager, activity, product, orderId, callback));
            }
        } else if (id == leftButton.getId()) {
            dismiss();
            if (rejectInfo != null) {
                MinorityInputDialog dialog = new MinorityInputDialog(getContext());
                // Both input-dialog callbacks wrap this dialog, so the input result flows back
                // here.
                dialog.confirmCallback = new MinorityConfirmDialogHolder(this);
                dialog.inputCallback = new MinorityConfirmDialogWrapper(this);
                dialog.show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not close it; the purchase is left to the buttons and the back key.
        setCanceledOnTouchOutside(false);
        // Views are bound here by resource name, so onClick depends on onCreate having run.
        setContentView(resources.getLayout("fcsdk_jp_minority_confirm_dialog"), FCStyle.DialogStyle.B.getLayoutParams(getContext()));
        layoutRoot = findViewById(resources.getId("dialog_layout"));
        titleView = (TextView) findViewById(resources.getId("title"));
        messageView = (TextView) findViewById(resources.getId("content"));
        closeButton = (ImageView) findViewById(resources.getId("close_button"));
        closeButton.setOnClickListener(this);
        leftButton = (TextView) findViewById(resources.getId("button_left"));
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(resources.getId("button_right"));
        rightButton.setOnClickListener(this);
        // Title and message come from a shared static text entity; when it is null the layout's
        // own text stays.
        MinorityTextEntity textEntity = MinorityTextHolder.minorityTextEntity;
        if (textEntity != null) {
            titleView.setText(textEntity.getTitle());
            messageView.setText(textEntity.getContent());
        }
        // Skin styles are applied after the text is set, one style per view.
        Skin.apply(getContext(),
                new Skin.Styleable[]{
                new Skin.Styleable(layoutRoot, Skin.Style.DIALOG_B),
                new Skin.Styleable(titleView, Skin.Style.TITLE_A),
                new Skin.Styleable(messageView, Skin.Style.CONTENT_C1),
                new Skin.Styleable(closeButton, Skin.Style.ICON_CLOSE),
                new Skin.Styleable(leftButton, Skin.Style.BUTTON_SHORT),
                new Skin.Styleable(rightButton, Skin.Style.BUTTON_SHORT)
        });
    }
}
