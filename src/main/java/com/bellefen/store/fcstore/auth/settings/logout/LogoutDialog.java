/*
 * Confirmation dialog that asks whether to log out and reports the user's choice to an optional
 * listener. The constructor runs initView, then initListener, then applySkin, because both click
 * wiring and styling need the views that initView finds. Every exit path dismisses the dialog
 * before calling the listener. The back button and the system back key report onCancel, and the
 * logout button reports onLogout.
 */
package com.bellefen.store.fcstore.auth.settings.logout;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

/**
 * Logout confirmation dialog.
 */
public class LogoutDialog extends Dialog {
    /**
     * May be null; every callback site checks it first, so the dialog still closes when no
     * listener is given.
     */
    private final OnLogoutListener mOnLogoutListener;

    private RelativeLayout mContentLayout;
    private TextView mContentTv;
    private Button mBackBtn;
    private Button mLogoutBtn;

    public LogoutDialog(final Activity activity, OnLogoutListener listener) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCBaseTransparentDialog"));
        mOnLogoutListener = listener;
        initView();
        initListener(activity);
        applySkin();
    }

    private void applySkin() {
        Skin.apply(getContext(),
                new Skin.Styleable(mContentLayout, Skin.Style.DIALOG_C),
                new Skin.Styleable(mContentTv, Skin.Style.CONTENT_C1),
                new Skin.Styleable(mBackBtn, Skin.Style.BUTTON_SECONDARY),
                new Skin.Styleable(mLogoutBtn, Skin.Style.BUTTON_SHORT)
        );
    }

    private void initListener(Activity activity) {
        mBackBtn.setOnClickListener(view -> {
            dismiss();
            if (mOnLogoutListener != null) {
                mOnLogoutListener.onCancel();
            }
        });

        mLogoutBtn.setOnClickListener(view -> {
            dismiss();
            if (mOnLogoutListener != null) {
                mOnLogoutListener.onLogout();
            }
        });
    }


    private void initView() {
        FCResources res = FCResources.getInstance(getContext());
        setContentView(res.getLayout("bellefen_store_logout_dialog"), FCStyle.DialogStyle.C.getLayoutParams(getContext()));
        mContentLayout = findViewById(res.getId("bellefen_store_logout_layout_content"));
        mContentTv = findViewById(res.getId("bellefen_store_logout_tv_content"));
        mBackBtn = findViewById(res.getId("bellefen_store_logout_btn_back"));
        mLogoutBtn = findViewById(res.getId("bellefen_store_logout_btn_logout"));
        // Outside taps never close the dialog, so it can only be left through the two buttons or
        // the back key, each of which notifies the listener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The superclass call cancels and closes the dialog; the cancel is then reported to the
        // listener the same way the back button reports it.
        super.onBackPressed();
        if (mOnLogoutListener != null) {
            mOnLogoutListener.onCancel();
        }
    }

    public interface OnLogoutListener {
        void onLogout();
        void onCancel();
    }
}
