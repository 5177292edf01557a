/*
 * Dialog for setting a password without an old one, which reports the outcome back on an
 * AccountResult. As in ModifyPasswordDialog, the views are looked up and then given listeners and
 * skin. Confirm validates the input, locks the form and sends only the new password through
 * SettingsTask, then maps the reply code to a toast. On success, or on the back icon when
 * forceCallback is set, onResult updates the "password" item's status in the entity and passes the
 * entity to the callback. forceCallback also makes the dialog non-cancelable, so it ends through
 * the back icon or a successful result.
 */
package com.bellefen.store.fcstore.auth.settings.password;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;
import com.bellefen.store.fcstore.auth.settings.SettingCallBack;
import com.bellefen.store.fcstore.auth.settings.SettingResultBean;
import com.bellefen.store.fcstore.auth.settings.SettingsTask;
import com.google.gson.Gson;

import java.util.List;

public class SetPasswordDialog extends Dialog implements View.OnClickListener {
    /**
     * The account state that onResult changes in place; the same object is then handed to the
     * callback.
     */
    private final AccountResult mEntity;
    /**
     * Optional; onResult skips the call when this is null.
     */
    private final AccountDialog.FunctionCallback mCallback;
    /**
     * When true, the back key and outside touches cannot close the dialog, and the back icon
     * reports a failed result, so the caller hears an outcome on either exit.
     */
    private final boolean mForceCallback;
    /**
     * Not final because initView assigns it; it must be set before any lookup or toast uses it.
     */
    private FCResources mResource;
    private final Activity mActivity;
    private RelativeLayout mContainer;
    private TextView mTitleTv;
    private EditText mPwdEt;
    private EditText mConfirmPwdEt;
    private Button mConfirmBtn;
    private ImageView mBackIv;

    public SetPasswordDialog(Activity activity, AccountResult entity,
                             AccountDialog.FunctionCallback callback, boolean forceCallback) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCBaseTransparentDialog"));
        this.mActivity = activity;
        this.mCallback = callback;
        this.mEntity = entity;
        this.mForceCallback = forceCallback;

        // The order matters: initListener and applySkin use the view fields that initView assigns.
        initView();
        initListener();
        applySkin();
    }

    private void applySkin() {
        Skin.apply(mActivity, new Skin.Styleable[]{
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_A),
                new Skin.Styleable(mBackIv, Skin.Style.ICON_BACK),
                new Skin.Styleable(mPwdEt, Skin.Style.INPUT),
                new Skin.Styleable(mConfirmPwdEt, Skin.Style.INPUT),
                new Skin.Styleable(mConfirmBtn, Skin.Style.BUTTON_LONG)
        });
    }

    /**
     * The checks run in order and the first failure shows its toast and stops: both fields are
     * non-empty, they match when trimmed, then FCStoreUtils.isPwdValid accepts the trimmed
     * password. Matching is checked before validity, so two different invalid entries get the "not
     * equal" message, not the "invalid" one.
     */
    private boolean canSetPassword() {
        if (FCStoreUtils.isEditTextEmpty(mPwdEt)) {
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_empty_pwd"));
            return false;
        }
        if (FCStoreUtils.isEditTextEmpty(mConfirmPwdEt)) {
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_empty_pwd"));
            return false;
        }
        if (!(mPwdEt.getText().toString().trim().equals(mConfirmPwdEt.getText().toString().trim()))) {
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_not_equal"));
            return false;
        }
        if (!FCStoreUtils.isPwdValid(mPwdEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_invalid_pwd"));
            return false;
        }
        return true;
    }

    private void initListener() {
        mConfirmBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        // With forceCallback true, neither the back key nor an outside touch can dismiss, leaving
        // the back icon and a 200 reply as the only exits.
        setCancelable(!mForceCallback);
    }

    private void initView() {
        mResource = FCResources.getInstance(mActivity);
        setContentView(mResource.getLayout("bellefen_store_settings_set_password_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(mActivity)
        );

        mContainer = findViewById(mResource.getId("id_settings_set_pwd_container"));
        mTitleTv = findViewById(mResource.getId("id_settings_set_pwd_title_tv"));
        mPwdEt = findViewById(mResource.getId("id_settings_set_pwd_input_et"));
        mConfirmPwdEt = findViewById(mResource.getId("id_settings_set_pwd_confirm_et"));
        mConfirmBtn = findViewById(mResource.getId("id_settings_set_pwd_confirm_btn"));
        mBackIv = findViewById(mResource.getId("id_settings_set_pwd_back_iv"));
    }

    /**
     * The code-to-message mapping matches the modify dialog but uses the set-password texts. Only
     * 200 reports success, through onResult(true) before dismiss, so the callback receives the
     * updated entity while the dialog is still showing. Any other code, a null parse or an
     * exception shows a toast, keeps the dialog open and does not call onResult.
     */
    private void onResponse(String response) {
        try {
            SettingResultBean resultBean = new Gson().fromJson(response, SettingResultBean.class);
            if (resultBean != null) {
                switch (resultBean.getCode()) {
                    case 200:
                        ToastUtils.showShortToast(mActivity,
                                mResource.getString("settings_set_pwd_msg_success"));
                        onResult(true);
                        dismiss();
                        break;
                    case 401:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_set_pwd_error_duplicate_pwd"));
                        break;
                    case 402:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_set_pwd_error_invalid_pwd"));
                        break;
                    case 403:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_set_pwd_error_wrong_old_pwd"));
                        break;
                    case 409:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_set_pwd_error_already_set"));
                        break;
                    case 500:
                        ToastUtils.showShortToast(mActivity,
                                mResource.getString("bellefen_store_common_server_error"));
                        break;
                    default:
                        ToastUtils.showShortToast(mActivity,
                                mResource.getString("settings_set_pwd_error_common_failure")
                                        + "\n" + mResource.getString("settings_common_error_status_code") + resultBean.getCode());
                }
                return;
            }
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_common_failure"));
        } catch (Exception e) {
            StoreLog.e("Failed to set password: " + e.getMessage());
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_common_failure"));
        }
    }

    // Updates the status of the password item and reports the entity back to the caller
    private void onResult(boolean success) {
        // Every item whose code is "password" gets status 1 on success and 0 otherwise; other
        // items are left alone. The list and each item's code must be non-null, or this loop
        // throws.
        List<AccountResult.Item> list = mEntity.getItemList();
        for (AccountResult.Item item : list) {
            if (item.getItemCode().equals("password")) {
                item.setStatus(success ? 1 : 0);
            }
        }
        // Sets back the same list whose items were just changed in place.
        mEntity.setItemList(list);
        if (mCallback != null) mCallback.onComplete(mEntity);
    }

    /**
     * Locks the form while a request is pending, so repeated taps cannot send it again.
     */
    private void setComponentsEnable(boolean enable) {
        mPwdEt.setEnabled(enable);
        mConfirmPwdEt.setEnabled(enable);
        mConfirmBtn.setEnabled(enable);
    }

    private void setPassword() {
        // Validation runs before locking, so a rejected entry never leaves the form disabled. A
        // null old password is sent along with the trimmed new one.
        if (!canSetPassword()) return;
        setComponentsEnable(false);
        SettingsTask.getInstance().setPassword(0, null, mPwdEt.getText().toString().trim(),
                new SettingCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Unlocked before the reply is handled, so a rejected attempt can be
                        // retried.
                        setComponentsEnable(true);
                        onResponse(response);

                    }

                    @Override
                    public void onError(FCStoreError error) {
                        setComponentsEnable(true);
                        // Error code 0 indicates a network failure
                        String message = (error.getErrorCode() == 0) ?
                                "bellefen_store_common_net_error" : "settings_set_pwd_error_common_failure";
                        ToastUtils.showShortToast(mActivity, mResource.getString(message));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mBackIv.getId()) {
            // The dialog is dismissed first. With forceCallback set, the entity is then reported
            // with the password status set to 0; without it, the back icon closes the dialog
            // silently.
            dismiss();
            if (mForceCallback) onResult(false);
        } else if (id == mConfirmBtn.getId()) {
            setPassword();
        }
    }


}
