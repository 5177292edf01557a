/*
 * Dialog that binds a mobile number to an account: the user picks an area code, requests a
 * verification code, then confirms with the number and the code. Input is checked locally first
 * and then sent through the shared SettingsTask singleton. While a bind request runs, the inputs
 * are disabled, and either callback re-enables them. A server code of 200 marks the account's
 * phone or mobile items as bound, copies the number and area code into its user info, passes the
 * entity to the callback and closes the dialog. The countdown in the verify code view is stopped
 * on success, on the back icon and whenever sending a code does not succeed.
 */
package com.bellefen.store.fcstore.auth.settings.mobile;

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
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;
import com.bellefen.store.fcstore.auth.settings.SettingCallBack;
import com.bellefen.store.fcstore.auth.settings.SettingResultBean;
import com.bellefen.store.fcstore.auth.settings.SettingsTask;
import com.bellefen.store.fcstore.auth.widget.AreaCodeView;
import com.bellefen.store.fcstore.auth.widget.VerifyCodeView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Dialog used to bind mobile number.
 */

public class BindMobileDialog extends Dialog implements View.OnClickListener,
        VerifyCodeView.OnSendVerifyCodeListener {
    private final Activity mActivity;
    /**
     * Account result that onResult changes in place and passes back through the callback; onResult
     * iterates its item list without checks.
     */
    private final AccountResult mEntity;
    private final AccountDialog.FunctionCallback callback;
    /**
     * When true, neither the back key nor an outside tap can dismiss the dialog, and closing
     * through the back icon reports a failed result to the callback.
     */
    private final boolean mForceCallback;
    /**
     * Assigned in initView; every toast and string lookup depends on it, so it is set before any
     * listener can fire.
     */
    private FCResources mResource;

    private TextView mTitleTv;
    private LinearLayout mContainer;
    private Button mConfirmBtn;
    private LinearLayout mInputLayout;
    private EditText mPhoneNumberEt;
    private EditText mVerifyCodeEt;
    private VerifyCodeView mVerifyCodeView;
    private ImageView mBackIv;
    private AreaCodeView mAreaCodeView;

    public BindMobileDialog(Activity activity, AccountResult entity,
                            AccountDialog.FunctionCallback functionCallBack, boolean forceCallback) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCBaseTransparentDialog"));
        callback = functionCallBack;
        mActivity = activity;
        mEntity = entity;
        mForceCallback = forceCallback;
        initView();
        initListener();
        applySkin();
    }

    /**
     * apply display styles.
     */
    private void applySkin() {
        Skin.apply(getContext(),
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_B1),
                new Skin.Styleable(mBackIv, Skin.Style.ICON_BACK),
                new Skin.Styleable(mInputLayout, Skin.Style.INPUT),
                new Skin.Styleable(mPhoneNumberEt, Skin.Style.INPUT_INNER),
                new Skin.Styleable(mVerifyCodeEt, Skin.Style.INPUT),
                new Skin.Styleable(mConfirmBtn, Skin.Style.BUTTON_LONG)
        );
    }


    /**
     * Runs only after canBindMobile passes. The inputs are disabled first so the number and code
     * cannot change, and no second request can start, until a callback re-enables them.
     */
    private void bindMobile() {
        if (!canBindMobile()) {
            return;
        }

        componentsEnable(false);
        String mobile = mPhoneNumberEt.getText().toString().trim();
        String verifyCode = mVerifyCodeEt.getText().toString().trim();
        // String.valueOf turns the area code into text for the request, which carries it together
        // with the trimmed number and code.
        SettingsTask.getInstance().bindMobile(mobile, String.valueOf(mAreaCodeView.getAreaCode()), verifyCode,
                1, new SettingCallBack() {
            @Override
            public void onError(FCStoreError error) {
                componentsEnable(true);
                String res;
                // An error code of 0 gets the network error message; any other code gets the
                // generic bind-failed message.
                if (error.getErrorCode() == 0) {
                    res =  "bellefen_store_common_net_error";
                } else {
                    res = "settings_common_error_bind_failed";
                }
                ToastUtils.showShortToast(mActivity, mResource.getString(res));
            }
            @Override
            public void onSuccess(String result) {
                // Inputs are re-enabled before the body is parsed, so after a rejected code the
                // user can edit and retry; on 200 the dialog closes anyway.
                componentsEnable(true);
                onBindMobileResponse(result);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears: empty
     * number, empty code, number invalid for the selected area code, then code format. For
     * example, an empty number together with an empty code reports only the empty number.
     */
    private boolean canBindMobile() {
        if (FCStoreUtils.isEditTextEmpty(mPhoneNumberEt)) {
            ToastUtils.showShortToast(mActivity.getApplicationContext(),
                    mResource.getString("settings_bind_mobile_error_empty_mobile"));
            return false;
        }

        if (FCStoreUtils.isEditTextEmpty(mVerifyCodeEt)) {
            ToastUtils.showShortToast(mActivity.getApplicationContext(),
                    mResource.getString("settings_bind_mobile_error_empty_code"));
            return false;
        }

        if (!FCStoreUtils.validatePhoneNumber(mAreaCodeView.getAreaCode(),
                mPhoneNumberEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity.getApplicationContext(),
                    mResource.getString("settings_bind_mobile_error_invalid_mobile"));
            return false;
        }

        if (!FCStoreUtils.isValidVerifyCode(mVerifyCodeEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity.getApplicationContext(),
                    mResource.getString("settings_bind_mobile_error_invalid_code"));
            return false;
        }

        return true;
    }


    /**
     * Enables or disables user input while the bind request is running.
     */
    private void componentsEnable(boolean enable) {
        // Called with false before a bind request and with true from both of its callbacks, so the
        // lock lasts only as long as the request.
        mPhoneNumberEt.setEnabled(enable);
        mVerifyCodeView.setEnabled(enable);
        mConfirmBtn.setEnabled(enable);
    }

    /**
     * Initialize listeners.
     */
    private void initListener() {
        mConfirmBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mVerifyCodeView.setOnSendVerifyCodeListener(this);

        // Outside taps never close the dialog, whatever mForceCallback is.
        setCanceledOnTouchOutside(false);
        // When a result callback is forced, the back key is disabled as well.
        setCancelable(!mForceCallback);
    }

    /**
     * Must run first in the constructor, since it sets mResource and finds every view that
     * listener setup and skinning use.
     */
    private void initView() {
        mResource = FCResources.getInstance(mActivity);
        setContentView(mResource.getLayout("bellefen_store_settings_bind_mobile_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(mActivity));

        mContainer = findViewById(mResource.getId("id_settings_bind_mobile_container"));
        mTitleTv = findViewById(mResource.getId("id_settings_bind_mobile_title_tv"));
        mVerifyCodeView = findViewById(mResource.getId("id_settings_bind_mobile_verify_code_btn"));
        mInputLayout = findViewById(mResource.getId("id_settings_bind_mobile_phone_input_layout"));
        mPhoneNumberEt = findViewById(mResource.getId("id_settings_bind_mobile_phone_number_et"));
        mVerifyCodeEt = findViewById(mResource.getId("id_settings_bind_mobile_verify_code_et"));
        mConfirmBtn = findViewById(mResource.getId("id_settings_bind_mobile_confirm_btn"));
        mBackIv = findViewById(mResource.getId("id_settings_bind_mobile_back_iv"));
        mAreaCodeView = findViewById(mResource.getId("id_settings_bind_mobile_area_code"));
    }

    private void onBindMobileResponse(String result) {
        try {
            // A null result, which Gson returns for an empty body, and any parse exception both
            // end in the generic bind-failed toast.
            SettingResultBean response = new Gson().fromJson(result, SettingResultBean.class);
            if (response == null) {
                ToastUtils.showShortToast(mActivity.getApplicationContext(),
                        mResource.getString("settings_common_error_bind_failed"));
                return;
            }

            // Only 200 reports success and closes the dialog; each other listed code shows its own
            // message and leaves the dialog open for another try. An unlisted code is appended to
            // the message, so a 418 shows the bind-failed text, a newline, the status label and
            // 418.
            switch (response.getCode()) {
                case 200:
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("settings_bind_mobile_msg_success"));
                    // The result is reported before the timer stops and the dialog closes, so the
                    // callback receives the updated entity while the dialog is still showing.
                    onResult(true);
                    mVerifyCodeView.closeTimer();
                    dismiss();
                    break;
                case 403:
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("settings_common_error_invalid_verify_code"));
                    break;
                case 404:
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("settings_common_error_account_not_exist"));
                    break;
                case 409:
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("settings_bind_mobile_error_bind_to_another_account"));
                    break;
                case 411:
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("settings_bind_mobile_error_bind_too_frequent"));
                    break;
                case 500:
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("bellefen_store_common_server_error"));
                    break;
                default:
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("settings_common_error_bind_failed")
                                    + "\n" + mResource.getString("settings_common_error_status_code") + response.getCode());
                    break;
            }
        } catch (Exception e) {
            StoreLog.e("Failed to bind mobile: " + e.getMessage());
            ToastUtils.showShortToast(mActivity.getApplicationContext(),
                    mResource.getString("settings_common_error_bind_failed"));
        }
    }

    /**
     * Sets status 1 on success or 0 on failure for each item whose code is phone or mobile,
     * ignoring case, and leaves all other items unchanged. The phone and area code are copied into
     * the user info only on success and only when that info exists; the callback then receives the
     * same entity object.
     */
    private void onResult(boolean result) {
        List<AccountResult.Item> dataList = mEntity.getItemList();
        for (AccountResult.Item info : dataList) {
            if (info.getItemCode().equalsIgnoreCase("phone")
                    || info.getItemCode().equalsIgnoreCase("mobile")) {
                info.setStatus(result ? 1 : 0);
            }
        }

        // The list was changed in place; the same list object is set back on the entity.
        mEntity.setItemList(dataList);

        if (mEntity.getUserInfo() != null && result) {
            mEntity.getUserInfo().setPhone(mPhoneNumberEt.getText().toString().trim());
            mEntity.getUserInfo().setArea(mAreaCodeView.getAreaCode());
        }

        if (callback != null) {
            callback.onComplete(mEntity);
        }
    }

    @Override
    public boolean canSendVerifyCode() {
        if (FCStoreUtils.isEditTextEmpty(mPhoneNumberEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_mobile_error_empty_mobile"));
            return false;
        }

        if (!FCStoreUtils.validatePhoneNumber(mAreaCodeView.getAreaCode(),
                mPhoneNumberEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_bind_mobile_error_invalid_mobile"));
            return false;
        }

        return true;
    }

    /**
     * Trigger the button click event.
     */
    @Override
    public void onClick(View view) {
        // Views are matched by id. The back icon stops the countdown and closes the dialog, and it
        // reports false only when a result is forced, so a normal close leaves the entity and
        // callback untouched.
        int id = view.getId();
        if (id == mBackIv.getId()) {
            mVerifyCodeView.closeTimer();
            dismiss();
            if (mForceCallback) {
                onResult(false);
            }
        } else if (id == mConfirmBtn.getId()) {
            bindMobile();
        }
    }

    @Override
    public void onVerifyCodeSent() {
        String mobile = mPhoneNumberEt.getText().toString().trim();
        SettingsTask.getInstance().sendVerifyCode(mActivity, mobile,
                String.valueOf(mAreaCodeView.getAreaCode()), 1, new SettingsTask.OnSendVerifyCode() {
            @Override
            public void onError(FCStoreError error) {
                ToastUtils.showShortToast(mActivity.getApplicationContext(),
                        mResource.getString("bellefen_store_common_net_error"));
                mVerifyCodeView.closeTimer();
            }
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    mVerifyCodeView.closeTimer();
                    ToastUtils.showShortToast(mActivity.getApplicationContext(),
                            mResource.getString("bellefen_store_common_unknown_error"));
                    return;
                }
                // The status is read as a string, so a numeric 1 in the JSON still matches the "1"
                // case.
                String status = response.optString("status");
                switch (status) {
                    case "1":
                        StoreLog.d("Send verify code success");
                        ToastUtils.showShortToast(mActivity.getApplicationContext(),
                                mResource.getString("bellefen_store_auth_mobile_send_verify_success"));
                        break;
                    case "2":
                        mVerifyCodeView.closeTimer();
                        StoreLog.d("Interval not reached");
                        ToastUtils.showShortToast(mActivity.getApplicationContext(),
                                mResource.getString("settings_bind_mobile_error_send_verify_interval_not_reached"));
                        break;
                    case "3":
                        mVerifyCodeView.closeTimer();
                        StoreLog.d("Server response: Send failed");
                        ToastUtils.showShortToast(mActivity.getApplicationContext(),
                                mResource.getString("settings_bind_mobile_error_send_verify_failed"));
                        break;
                    default:
                        mVerifyCodeView.closeTimer();
                        StoreLog.d("Send verify unknown status. status=" + status);
                        ToastUtils.showShortToast(mActivity.getApplicationContext(),
                                mResource.getString("bellefen_store_common_unknown_error")
                                        + "\n" + mResource.getString("settings_common_error_status_code") + status);
                        break;
                }
            }
        });
    }
}
