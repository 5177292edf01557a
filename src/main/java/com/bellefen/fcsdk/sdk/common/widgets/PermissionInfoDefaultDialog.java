/*
 * Builds a non-cancelable permission-explanation dialog with a title, a scrollable message and
 * permit/deny buttons, taking the layout, view ids and style by name from FCResources. The
 * constructor inflates the layout, routes both button clicks to this object and then applies skin
 * styles. The fluent setters return the same dialog, so the factories can chain them. A click is
 * passed to the base class's mOnItemClickListener as either an ok or a cancel event. recreate
 * copies the four current texts into a new dialog bound to another Activity.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

/**
 * description: 示例Dialog
 */
public class PermissionInfoDefaultDialog extends FCPermissionInfoBaseDialog
        implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mMsgTv;
    private Button mDeniedBtn;
    private Button mPermitBtn;

    private View mContentView;

    /**
     * Protected, so callers build dialogs through create, createDefault or recreate. initView must
     * run first, because initListener and applySkin use the view fields it fills in.
     */
    protected PermissionInfoDefaultDialog(Context context) {
        super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));

        initView();
        initListener();
        applySkin();
    }

    private void initView() {
        FCResources mResources = FCResources.getInstance(getContext());
        View view = mResources.getLayout("fcsdk_permission_default_dialog");
        // The layout must be set before the findViewById calls below, because they search the
        // dialog's content view.
        setContentView(view, FCStyle.DialogStyle.C.getLayoutParams(getContext()));

        mContentView = findViewById(mResources.getId("fcsdk_permission_default_content"));
        mMsgTv = findViewById(mResources.getId("fcsdk_permission_default_message"));
        // Lets a long message scroll inside its TextView rather than making the dialog taller.
        mMsgTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        mTitleTv = findViewById(mResources.getId("fcsdk_permission_default_title"));

        mDeniedBtn = findViewById(mResources.getId("fcsdk_permission_default_btn_denied"));
        mPermitBtn = findViewById(mResources.getId("fcsdk_permission_default_btn_permit"));

        // Neither the back key nor a touch outside dismisses the dialog, so it closes only through
        // the code that handles the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void applySkin() {
        Skin.apply(getContext(), new Skin.Styleable[]{
                new Skin.Styleable(mContentView, Skin.Style.DIALOG_C),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_A),
                new Skin.Styleable(mMsgTv, Skin.Style.CONTENT_C1),
                new Skin.Styleable(mPermitBtn, Skin.Style.BUTTON_SHORT),
                new Skin.Styleable(mDeniedBtn, Skin.Style.BUTTON_SECONDARY)});
    }

    private void initListener() {

        mDeniedBtn.setOnClickListener(this);
        mPermitBtn.setOnClickListener(this);
    }

    @Override
    public PermissionInfoDefaultDialog setTitleText(CharSequence text) {
        // Null text is ignored and the current text stays. For example, create(activity, null,
        // ...) keeps whatever title the layout defines. The other three setters follow the same
        // rule.
        if (mTitleTv != null && text != null) {
            mTitleTv.setText(text);
        }
        return this;
    }

    @Override
    public PermissionInfoDefaultDialog setContentText(CharSequence text) {
        FCLog.e("setContentText: " + text);
        if (mMsgTv != null && text != null) {
            mMsgTv.setText(text);
        }
        return this;
    }

    @Override
    public PermissionInfoDefaultDialog setCancelButtonText(CharSequence text) {
        if (mDeniedBtn != null && text != null) {
            mDeniedBtn.setText(text);
        }
        return this;
    }

    @Override
    public PermissionInfoDefaultDialog setOkButtonText(CharSequence text) {
        if (mPermitBtn != null && text != null) {
            mPermitBtn.setText(text);
        }
        return this;
    }

    @Override
    public CharSequence getTitleText() {
        // Returns null only when the title view was not found in the layout.
        return mTitleTv == null ? null : mTitleTv.getText();
    }

    @Override
    public CharSequence getContentText() {
        return mMsgTv == null ? null : mMsgTv.getText();
    }

    @Override
    public CharSequence getCancelButtonText() {
        return mDeniedBtn == null ? null : mDeniedBtn.getText();
    }

    @Override
    public CharSequence getOkButtonText() {
        return mPermitBtn == null ? null : mPermitBtn.getText();
    }

    /**
     * Always null, so this dialog supplies no per-permission instruction text.
     */
    @Override
    public CharSequence getPermissionInstruction(String permission) {
        return null;
    }

    @Override
    public PermissionInfoDefaultDialog recreate(Activity activity) {
        // Only the four texts are copied. mOnItemClickListener is not set on the new dialog here.
        return new PermissionInfoDefaultDialog(activity)
                .setTitleText(getTitleText())
                .setContentText(getContentText())
                .setOkButtonText(getOkButtonText())
                .setCancelButtonText(getCancelButtonText());
    }

    public static PermissionInfoDefaultDialog create(Activity activity, String title, String msg,
            String okBtnText, String cancelBtnText) {
        return new PermissionInfoDefaultDialog(activity)
                .setTitleText(title)
                .setContentText(msg)
                .setOkButtonText(okBtnText)
                .setCancelButtonText(cancelBtnText);
    }

    /**
     * The message is not set, so the content view keeps its layout text until setContentText is
     * called.
     */
    public static PermissionInfoDefaultDialog createDefault(Activity activity) {
        return new PermissionInfoDefaultDialog(activity)
                .setTitleText(FCResources.getInstance(activity)
                        .getString("fcsdk_permission_title_default_text"))
                .setCancelButtonText(FCResources.getInstance(activity)
                        .getString("fcsdk_permission_button_default_cancel_text"))
                .setOkButtonText(FCResources.getInstance(activity)
                        .getString("fcsdk_permission_button_default_ok_text"));
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id against each button. With no listener set, a click does
        // nothing.
        if (v.getId() == mPermitBtn.getId()) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onOkClicked(this);
            }
        } else if (v.getId() == mDeniedBtn.getId()) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onCancelClicked(this);
            }
        }
    }
}
