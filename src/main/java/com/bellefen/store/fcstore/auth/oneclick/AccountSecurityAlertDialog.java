/*
 * Shows a modal alert with a title, scrollable content text and two buttons, built from a named
 * layout and styled through Skin. The constructor inflates and wires the views before it applies
 * the skin, because applySkin reads the view fields that initView fills. The continue button runs
 * an optional listener set through setBtnOkListener and then dismisses the dialog, while the back
 * button only dismisses it.
 */
package com.bellefen.store.fcstore.auth.oneclick;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

class AccountSecurityAlertDialog extends Dialog {
    private final FCResources mResource;
    private View mDialogView;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mOkBtn;
    private TextView mBackBtn;

    /**
     * Looks up the theme by its style name through FCResources, then delegates to the two-argument
     * constructor.
     */
    public AccountSecurityAlertDialog(Context context) {
        this(context, FCResources.getInstance(context).getStyleId(
                "FCBaseShareDialog"));
    }

    public AccountSecurityAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        mResource = FCResources.getInstance(context);
        // With both flags set, back presses and outside taps cannot close the dialog, so it ends
        // only through one of its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        applySkin(context);
    }

    private void applySkin(Context context) {
        Skin.apply(context, new Skin.Styleable[]{
                new Skin.Styleable(mDialogView, Skin.Style.DIALOG_C),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_A),
                new Skin.Styleable(mContentTv, Skin.Style.CONTENT_C1),
                new Skin.Styleable(mBackBtn, Skin.Style.BUTTON_SHORT),
                new Skin.Styleable(mOkBtn, Skin.Style.BUTTON_SECONDARY)});

    }

    private void initView() {
        View dialogView = mResource.getLayout(
                "bellefen_store_account_security_alert_dialog");
        setContentView(dialogView,
                FCStyle.DialogStyle.C.getLayoutParams(getContext()));
        mDialogView = findViewById(mResource.getId("dialog"));
        mTitleTv = findViewById(mResource.getId("title"));
        mContentTv = findViewById(mResource.getId("content"));
        // Lets long content scroll inside its TextView instead of growing the dialog.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        mOkBtn = findViewById(mResource.getId("continue_button"));
        // The listener field is read at click time, so setBtnOkListener may be called after
        // construction or even after show; if no listener is set, the click only dismisses.
        mOkBtn.setOnClickListener(view -> {
            if (mOkBtnListener != null) {
                mOkBtnListener.onClick(view);
            }
            dismiss();
        });

        mBackBtn = findViewById(mResource.getId("back_button"));
        mBackBtn.setOnClickListener(v -> dismiss());
    }

    private BtnOkListener mOkBtnListener;

    public void setBtnOkListener(BtnOkListener btnOkListener) {
        mOkBtnListener = btnOkListener;
    }

    public interface BtnOkListener {
        void onClick(View v);
    }

}
