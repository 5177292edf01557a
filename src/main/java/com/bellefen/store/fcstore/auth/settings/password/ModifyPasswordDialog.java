/*
 * Dialog for changing an existing password. The constructor looks up the views, then wires click
 * handling, then styles the views; the last two steps use the views found by the first. A confirm
 * tap runs the local checks in canSetPassword, locks the form, and sends the trimmed old and new
 * passwords through SettingsTask. The callback unlocks the form and either turns the server's JSON
 * result code into a toast in onResponse or shows a network or generic error toast. The dialog
 * closes itself on a 200 result or when the back icon is tapped; a touch outside it does not close
 * it.
 */
package com.bellefen.store.fcstore.auth.settings.password;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.settings.SettingCallBack;
import com.bellefen.store.fcstore.auth.settings.SettingResultBean;
import com.bellefen.store.fcstore.auth.settings.SettingsTask;
import com.google.gson.Gson;

public class ModifyPasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity; it is the context for every toast and for the resource and layout-param
     * lookups.
     */
    private final Activity mActivity;
    /**
     * Looks up ids, strings and the layout by their name strings.
     */
    private final FCResources mResource;
    private LinearLayout mContainer;
    private TextView mTitleTv;
    private EditText mOldPwdEt;
    private EditText mNewPwdEt;
    private EditText mConfirmPwdEt;
    private Button mConfirmBtn;
    private ImageView mBackIv;

    public ModifyPasswordDialog(Activity activity) {
        // The theme is resolved from the constructor argument because the instance fields are not
        // yet assigned when super runs.
        super(activity, FCResources.getInstance(activity).getStyleId("FCBaseTransparentDialog"));
        this.mActivity = activity;
        this.mResource = FCResources.getInstance(mActivity);

        // initView must come first: initListener and applySkin use the view fields it fills, and
        // would throw a NullPointerException if run before it.
        initView();
        initListener();
        applySkin();
    }

    private void applySkin() {
        Skin.apply(mActivity, new Skin.Styleable[]{
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mBackIv, Skin.Style.ICON_BACK),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_A),
                new Skin.Styleable(mOldPwdEt, Skin.Style.INPUT),
                new Skin.Styleable(mNewPwdEt, Skin.Style.INPUT),
                new Skin.Styleable(mConfirmPwdEt, Skin.Style.INPUT),
                new Skin.Styleable(mConfirmBtn, Skin.Style.BUTTON_LONG)

        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows one toast: each
     * of the three fields is non-empty, the new password differs from the old, and the
     * confirmation matches the new one.
     */
    private boolean canSetPassword() {
        if (FCStoreUtils.isEditTextEmpty(mOldPwdEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_empty_pwd"));
            return false;
        }
        if (FCStoreUtils.isEditTextEmpty(mNewPwdEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_empty_pwd"));
            return false;
        }
        if (FCStoreUtils.isEditTextEmpty(mConfirmPwdEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_empty_pwd"));
            return false;
        }
        // Both sides are trimmed, so old "abc" and new " abc " count as the same password and are
        // rejected.
        if (mOldPwdEt.getText().toString().trim().equals(mNewPwdEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_duplicate_pwd"));
            return false;
        }
        if (!(mNewPwdEt.getText().toString().trim().equals(mConfirmPwdEt.getText().toString().trim()))) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_not_equal"));
            return false;
        }
        return true;
    }

    /**
     * Locks the inputs and the confirm button while a request is pending, so repeated taps cannot
     * send it again; the back icon stays usable.
     */
    private void componentsEnable(boolean enable) {
        mOldPwdEt.setEnabled(enable);
        mNewPwdEt.setEnabled(enable);
        mConfirmPwdEt.setEnabled(enable);

        mConfirmBtn.setEnabled(enable);
    }

    private void initListener() {
        mConfirmBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);

        // This blocks only outside touches; whether the dialog can be cancelled is left at the
        // dialog default.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // Layout params come from dialog style B. The layout must contain every id looked up
        // below, or findViewById returns null and the later setup fails.
        setContentView(mResource.getLayout("bellefen_store_settings_modify_password_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(mActivity));

        mContainer = findViewById(mResource.getId("id_settings_modify_pwd_container"));
        mTitleTv = findViewById(mResource.getId("id_settings_modify_pwd_title_tv"));
        mOldPwdEt = findViewById(mResource.getId("id_settings_modify_pwd_old_et"));
        mNewPwdEt = findViewById(mResource.getId("id_settings_modify_pwd_new_et"));
        mConfirmPwdEt = findViewById(mResource.getId("id_settings_modify_pwd_confirm_et"));
        mConfirmBtn = findViewById(mResource.getId("id_settings_modify_pwd_confirm_btn"));
        mBackIv = findViewById(mResource.getId("id_settings_modify_pwd_back_iv"));
    }

    /**
     * Gson parses the body, and each listed code gets its own message. Only 200 shows success and
     * dismisses; every other code leaves the dialog open for another try. An unlisted code such as
     * 404 shows the generic failure text, a line break, the status-code label and then 404. An
     * empty body (which Gson parses to null) and any exception during handling both fall back to
     * the generic failure toast.
     */
    private void onResponse(String response) {
        try {
            SettingResultBean resultBean = new Gson().fromJson(response, SettingResultBean.class);
            if (resultBean != null) {
                switch (resultBean.getCode()) {
                    case 200:
                        ToastUtils.showShortToast(mActivity,
                                mResource.getString("settings_modify_pwd_msg_success"));
                        dismiss();
                        break;
                    case 401:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_duplicate_pwd"));
                        break;
                    case 402:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_invalid_pwd"));
                        break;
                    case 403:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_wrong_old_pwd"));
                        break;
                    case 409:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_pwd_error_already_set"));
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
                // Returning here stops the null-result toast below from firing after a code has
                // been handled.
                return;
            }
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_common_failure"));
        } catch (Exception e) {
            StoreLog.e("Failed to modify password: " + e.getMessage());
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_set_pwd_error_common_failure"));
        }
    }

    private void setPassword() {
        // Validation comes before locking; if a rejected entry locked the form, nothing would ever
        // send a request that unlocks it.
        if (!canSetPassword()) return;
        componentsEnable(false);
        SettingsTask.getInstance()
                .setPassword(1, mOldPwdEt.getText().toString().trim(), mNewPwdEt.getText().toString().trim(),
                        new SettingCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                // The form is unlocked before the reply is handled, so a rejected
                                // attempt can be corrected and sent again.
                                componentsEnable(true);
                                onResponse(response);

                            }

                            @Override
                            public void onError(FCStoreError error) {
                                componentsEnable(true);
                                // Error code 0 indicates a network failure
                                String message = (error.getErrorCode() == 0) ?
                                        "bellefen_store_common_net_error" : "settings_set_pwd_error_common_failure";
                                ToastUtils.showShortToast(mActivity, mResource.getString(message));
                            }
                        });
    }

    @Override
    public void onClick(View view) {
        // One listener serves both clickable views, so the clicked view's id tells them apart.
        int id = view.getId();
        if (id == mBackIv.getId()) {
            dismiss();
        } else if (id == mConfirmBtn.getId()) {
            setPassword();
        }
    }
}
