/*
 * Shows a dialog for changing the account's bound mobile number and sends the change to the
 * server. The constructor builds the views, wires listeners and applies the skin, in that order.
 * The verify code goes to the current number captured from the account entity. On confirm, the
 * inputs are checked locally, the controls are locked while the bind request runs, and the JSON
 * reply is parsed. A 200 reply updates the stored login history and the entity, reports back
 * through the callback, stops the resend timer and closes the dialog.
 */
package com.bellefen.store.fcstore.auth.settings.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.FCAuthProvider;
import com.bellefen.store.fcstore.auth.history.HistoryBean;
import com.bellefen.store.fcstore.auth.history.HistoryUtils;
import com.bellefen.store.fcstore.auth.login.mobile.ui.MobileAreaCodeWindow;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;
import com.bellefen.store.fcstore.auth.settings.SettingCallBack;
import com.bellefen.store.fcstore.auth.settings.SettingResultBean;
import com.bellefen.store.fcstore.auth.settings.SettingsTask;
import com.bellefen.store.fcstore.auth.utils.AccountUtils;
import com.bellefen.store.fcstore.auth.widget.AreaCodeView;
import com.bellefen.store.fcstore.auth.widget.VerifyCodeView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, area-code selection and verify-code listener, so every UI event comes
 * back to a method of this class.
 */
public class ModifyMobileDialog extends Dialog implements View.OnClickListener, MobileAreaCodeWindow.OnSelectListener,
        VerifyCodeView.OnSendVerifyCodeListener {

    private final Activity mActivity;
    /**
     * Receives the updated entity after a successful change; may be null, in which case the result
     * is only applied locally.
     */
    private final AccountDialog.FunctionCallback callback;
    /**
     * Supplies the current number, area and user id at build time, and is changed in place on
     * success before being handed to the callback.
     */
    private final AccountResult mEntity;

    private FCResources mResource;
    private LinearLayout mContainer;
    private TextView mTitleTv;
    private VerifyCodeView mVerifyCodeView;

    private AreaCodeView mAreaCodeView;
    private AreaCodeView mAreaCodeAgainView;
    private LinearLayout mOldMobileInputLayout;
    private LinearLayout mNewMobileInputLayout;
    private LinearLayout mNewAgainInputLayout;
    private EditText mOldPhoneEt;
    private EditText mNewPhoneEt;
    private EditText mNewPhoneAgainEt;
    private EditText mVerifyCodeEt;
    private Button mConfirmBtn;
    private ImageView mBackIv;
    /**
     * Current number, set in initView only when the entity and its user info exist; while it is
     * null or empty, canSendVerifyCode refuses to send.
     */
    private String phoneNumber;
    /**
     * User id used to find matching login-history entries; null when the entity had no user info.
     */
    private String fcId;

    /**
     * initView must run first because initListener and applySkin dereference the views it looks
     * up.
     */
    public ModifyMobileDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCBaseTransparentDialog"));
        this.callback = callback;
        this.mActivity = activity;
        this.mEntity = entity;
        initView();
        initListener();
        applySkin();
    }

    /**
     * Each Styleable pairs a view with a skin role; the phone EditTexts get INPUT_INNER because
     * their wrapping layouts already carry the INPUT style.
     */
    private void applySkin() {
        Skin.apply(
                mActivity,
                new Skin.Styleable[]{
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mBackIv, Skin.Style.ICON_BACK),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_B1),
                new Skin.Styleable(mOldMobileInputLayout, Skin.Style.INPUT),
                new Skin.Styleable(mNewMobileInputLayout, Skin.Style.INPUT),
                new Skin.Styleable(mNewAgainInputLayout, Skin.Style.INPUT),
                new Skin.Styleable(mOldPhoneEt, Skin.Style.INPUT_INNER),
                new Skin.Styleable(mVerifyCodeEt, Skin.Style.INPUT),
                new Skin.Styleable(mNewPhoneEt, Skin.Style.INPUT_INNER),
                new Skin.Styleable(mNewPhoneAgainEt, Skin.Style.INPUT_INNER),
                new Skin.Styleable(mConfirmBtn, Skin.Style.BUTTON_LONG)
                }
        );
    }

    /**
     * Stops at the first failed check. Otherwise it disables the inputs so the request cannot be
     * sent twice, and both callbacks re-enable them.
     */
    private void bindMobile() {
        if (!canBindMobile()) {
            return;
        }
        componentsEnable(false);
        final String newMobile = mNewPhoneEt.getText().toString().trim();
        final String verifyCode = mVerifyCodeEt.getText().toString().trim();
        SettingsTask.getInstance().bindMobile(
                newMobile,
                String.valueOf(mAreaCodeView.getAreaCode()),
                verifyCode,
                10,
                new SettingCallBack() {
                    @Override
                    public void onError(FCStoreError error) {
                        componentsEnable(true);
                        int errorCode = error.getErrorCode();
                        // An error code of 0 is shown as a network error; any other code gets the
                        // generic modify-failure message.
                        String res = errorCode == 0 ? "bellefen_store_common_net_error" :
                                "settings_modify_mobile_error_common_failure";
                        ToastUtils.showShortToast(mActivity, mResource.getString(res));
                    }


                    @Override
                    public void onSuccess(String result) {
                        componentsEnable(true);
                        // newMobile is the trimmed text captured before the request, so edits made
                        // while the request was running do not affect what is saved to history.
                        onBindMobileResponse(result, newMobile);
                    }

                });
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false. For
     * example, "13800000000" and "13800000001" may each pass the format checks and fail only at
     * the final equality check.
     */
    private boolean canBindMobile() {
        if (FCStoreUtils.isEditTextEmpty(mNewPhoneEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_empty_mobile"));
            return false;
        }

        if (FCStoreUtils.isEditTextEmpty(mVerifyCodeEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_empty_code"));
            return false;
        }

        if (FCStoreUtils.isEditTextEmpty(mNewPhoneAgainEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_empty_mobile"));
            return false;
        }

        // Format is judged against each field's own selected area code, so the two pickers can
        // validate the same digits differently if their selections differ.
        if (!FCStoreUtils.validatePhoneNumber(mAreaCodeView.getAreaCode(),
                mNewPhoneEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_invalid_mobile"));
            return false;
        }

        if (!FCStoreUtils.validatePhoneNumber(mAreaCodeAgainView.getAreaCode(),
                mNewPhoneAgainEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_invalid_mobile"));
            return false;
        }

        if (!FCStoreUtils.isValidVerifyCode(mVerifyCodeEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_invalid_code"));
            return false;
        }

        // Compares only the trimmed digits; the area codes are not compared here, as onSelect
        // keeps both pickers on the same selection.
        if (!mNewPhoneEt.getText().toString().trim().equals(mNewPhoneAgainEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity,
                    mResource.getString("settings_modify_mobile_error_different_two_mobile"));
            return false;
        }
        return true;
    }


    /**
     * Leaves the back icon, the read-only old-number field and the verify-code button untouched,
     * so the user can still leave or resend while a request is pending.
     */
    private void componentsEnable(boolean isEnable) {
        mAreaCodeView.setEnabled(isEnable);
        mAreaCodeAgainView.setEnabled(isEnable);
        mConfirmBtn.setEnabled(isEnable);
        mVerifyCodeEt.setEnabled(isEnable);
        mNewPhoneEt.setEnabled(isEnable);
        mNewPhoneAgainEt.setEnabled(isEnable);
    }


    private void initListener() {
        mConfirmBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mVerifyCodeView.setOnSendVerifyCodeListener(this);
        mAreaCodeView.setOnSelectListener(this);
        mAreaCodeAgainView.setOnSelectListener(this);
        // Taps outside the dialog do not close it, so it closes only through the back icon, the
        // back key or a successful bind, and each of these stops the timer.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Views are looked up through FCResources by name rather than by generated ids.
     */
    private void initView() {
        mResource = FCResources.getInstance(mActivity);
        setContentView(mResource.getLayout("bellefen_store_settings_modify_mobile_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(mActivity));
        mContainer = findViewById(mResource.getId("id_settings_modify_mobile_container"));
        mTitleTv = findViewById(mResource.getId("id_settings_modify_mobile_title_tv"));
        mVerifyCodeView = findViewById(mResource.getId("id_settings_modify_mobile_verify_code_btn"));
        mOldMobileInputLayout = findViewById(mResource.getId("id_settings_modify_mobile_input_layout"));
        mNewMobileInputLayout = findViewById(mResource.getId("id_settings_modify_mobile_new_input_layout"));
        mNewAgainInputLayout = findViewById(mResource.getId("id_settings_modify_mobile_new_again"));
        // The old-number area picker is kept only as a local variable because it is disabled and
        // never read again.
        AreaCodeView mOldAreaCodeView = findViewById(mResource.getId("id_settings_modify_mobile_old_area_code"));
        mOldPhoneEt = findViewById(mResource.getId("id_settings_modify_mobile_old_et"));
        mNewPhoneEt = findViewById(mResource.getId("id_settings_modify_mobile_new_et"));
        mNewPhoneAgainEt = findViewById(mResource.getId("id_settings_modify_mobile_new_again_et"));
        mVerifyCodeEt = findViewById(mResource.getId("id_settings_modify_mobile_verify_code_et"));
        mConfirmBtn = findViewById(mResource.getId("id_settings_modify_mobile_confirm_btn"));
        mBackIv = findViewById(mResource.getId("id_settings_modify_mobile_back_iv"));
        mAreaCodeView = findViewById(mResource.getId("id_settings_modify_mobile_area_code"));
        mAreaCodeAgainView = findViewById(mResource.getId("id_settings_modify_mobile_area_code_again"));
        // Without an entity or user info, the old fields stay blank and phoneNumber and fcId
        // remain null.
        if (mEntity != null && mEntity.getUserInfo() != null) {
            int areaCode = mEntity.getUserInfo().getArea();
            phoneNumber = mEntity.getUserInfo().getPhone();
            fcId  = mEntity.getUserInfo().getUserId();
            mOldPhoneEt.setText(mEntity.getUserInfo().getPhone());
            mOldAreaCodeView.setSelectedAreaCode(areaCode);
            mOldAreaCodeView.setEnabled(false);
            // Both new-number pickers start on the current area so that re-entering a number in
            // the same region needs no selection.
            mAreaCodeView.setSelectedAreaCode(areaCode);
            mAreaCodeAgainView.setSelectedAreaCode(areaCode);
        }
    }


    /**
     * Maps the server's result code to a message. Only 200 changes any state. Every other code, a
     * null parse result or an exception leaves the dialog open with a toast.
     */
    private void onBindMobileResponse(String result, String newMobile) {
        try {
            Gson gson = new Gson();
            SettingResultBean resultBean = gson.fromJson(result, SettingResultBean.class);
            if (resultBean != null) {
                int code = resultBean.getCode();
                switch (code) {
                    case 200:
                        // History is updated before onResult and before dismiss, while the
                        // dialog's fields and the activity are still available.
                        saveHistory(fcId,newMobile);
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_msg_success"));
                        onResult();
                        // The timer is stopped before dismiss so it does not keep counting for a
                        // closed dialog.
                        mVerifyCodeView.closeTimer();
                        dismiss();
                        break;
                    case 402:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_mobile_error_invalid_mobile"));
                        break;
                    case 403:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_invalid_verify_code"));
                        break;
                    case 404:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_account_not_exist"));
                        break;
                    case 409:
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_mobile_error_bind_to_another_account"));
                        break;
                    case 411:
                        // This case uses the application context for the toast rather than the
                        // activity.
                        ToastUtils.showShortToast(mActivity.getApplicationContext(), mResource.getString("settings_bind_mobile_error_bind_too_frequent"));
                        break;
                    case 500:
                        ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_server_error"));
                        break;
                    default:
                        // Unlisted codes add the raw code to the message; a reply with code 418
                        // would show the failure text, a newline, the status-code label and then
                        // "418".
                        ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_common_failure")
                                + "\n" + mResource.getString("settings_common_error_status_code") + resultBean.getCode());
                        break;
                }
            } else {
                ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_common_failure"));
            }
        } catch (Exception e) {
            StoreLog.e("Failed to modify mobile: " + e.getMessage());
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_mobile_error_common_failure"));
        }
    }

    /**
     * Copies the trimmed new number and the first picker's area code into the entity's user info,
     * then passes the entity to the callback. It expects the entity and its user info to be
     * non-null, as they were when the dialog opened.
     */
    private void onResult() {
        mEntity.getUserInfo().setPhone(mNewPhoneEt.getText().toString().trim());
        mEntity.getUserInfo().setArea(mAreaCodeView.getAreaCode());
        if (callback != null) {
            callback.onComplete(mEntity);
        }
    }


    /**
     * Loads the saved login histories and returns without writing if there are none. Otherwise it
     * rewrites the entries whose id matches fcId and saves the whole list back, even when no entry
     * matched.
     */
    private void saveHistory(String fcId, String newPhone) {
        List<HistoryBean> histories = HistoryUtils.getHistories(mActivity);
        if (histories == null || histories.isEmpty()) {
            return;
        }
        for (HistoryBean history : histories) {
            if (history.getFCId().equals(fcId)) {
                // For a mobile or mobileAuth login, the matching entry's account always becomes
                // the new number and its display text and timestamp are refreshed.
                if ("mobile".equals(FCAuthProvider.mCurrentLoginMethod) ||
                        "mobileAuth".equals(FCAuthProvider.mCurrentLoginMethod)) {
                    history.setAccount(newPhone);
                    history.setShowedAccount(
                            AccountUtils.createShowedAccount(mActivity, newPhone, fcId,
                                    FCAuthProvider.mCurrentLoginMethod));
                    history.setTimeStap(System.currentTimeMillis());
                } else {
                    // For other login methods, the account is replaced only in the "cn" store
                    // region and only when the stored account is itself a CN phone number, so an
                    // email or username account stays unchanged.
                    if ("cn".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreRegion())
                            && FCStoreUtils.isPhoneNumberInCN(history.getAccount())) {
                        history.setAccount(newPhone);
                        history.setShowedAccount(
                                AccountUtils.createShowedAccount(mActivity, newPhone, fcId,
                                        FCAuthProvider.mCurrentLoginMethod));
                        history.setTimeStap(System.currentTimeMillis());
                    }
                }
            }
        }
        HistoryUtils.saveHistories(mActivity, histories);
    }

    /**
     * Gates the send button: a code may be requested only while the current number is known.
     */
    @Override
    public boolean canSendVerifyCode() {
        return !TextUtils.isEmpty(phoneNumber);
    }

    @Override
    public void onBackPressed() {
        // super dismisses the dialog; the timer is stopped afterwards so its countdown does not
        // outlive the dialog.
        super.onBackPressed();
        mVerifyCodeView.closeTimer();
    }


    @Override
    public void onClick(View v) {
        // Compares view ids, so any view sharing the confirm or back id would trigger the same
        // action.
        if (v.getId() == mConfirmBtn.getId()) {
            bindMobile();
        } else if (v.getId() == mBackIv.getId()) {
            mVerifyCodeView.closeTimer();
            dismiss();
        }
    }

    @Override
    public void onSelect(String areaCode) {
        // The chosen code is applied to both new-number pickers, whichever one opened the
        // selector, so the two entries always share an area.
        mAreaCodeView.setSelectedText(areaCode);
        mAreaCodeAgainView.setSelectedText(areaCode);
    }

    @Override
    public void onVerifyCodeSent() {
        // The code is requested for the current number held in phoneNumber, not the new number
        // being entered, with the empty string and 10 passed through unchanged.
        SettingsTask.getInstance().sendVerifyCode(mActivity, phoneNumber, "", 10, new SettingsTask.OnSendVerifyCode() {

            @Override
            public void onError(FCStoreError error) {
                componentsEnable(true);
                // Stopping the timer on error resets the send button so the user can retry at
                // once.
                mVerifyCodeView.closeTimer();
                ToastUtils.showShortToast(mActivity,
                        mResource.getString("bellefen_store_common_net_error"));
            }

            @Override
            public void onSuccess(JSONObject result) {
                componentsEnable(true);
                if (result != null) {
                    String status = result.optString("status");
                    // Status "1" is the only outcome that keeps the countdown running; every other
                    // status and a null result stop the timer so a new request is possible.
                    switch (status) {
                        case "1":
                            StoreLog.d("Send verify code success");
                            ToastUtils.showShortToast(mActivity,
                                    mResource.getString("bellefen_store_auth_mobile_send_verify_success"));
                            break;
                        case "2":
                            mVerifyCodeView.closeTimer();
                            StoreLog.d("Interval not reached");
                            ToastUtils.showShortToast(mActivity,
                                    mResource.getString("settings_modify_mobile_error_send_verify_interval_not_reached"));
                            break;
                        case "3":
                            mVerifyCodeView.closeTimer();
                            StoreLog.d("Server response: Send failed");
                            ToastUtils.showShortToast(mActivity,
                                    mResource.getString("settings_modify_mobile_error_send_verify_failed"));
                            break;
                        case "404":
                            mVerifyCodeView.closeTimer();
                            StoreLog.d("invalidate phone number.");
                            ToastUtils.showShortToast(mActivity,
                                    mResource.getString("settings_modify_mobile_error_send_verify_failed"));
                            break;
                        default:
                            mVerifyCodeView.closeTimer();
                            StoreLog.d("Send verify unknown status. status=" + status);
                            // Unknown statuses add the raw value to the message; a status of "7"
                            // would show the unknown-error text, a newline, the status-code label
                            // and "7".
                            ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_unknown_error")
                                    + "\n" + mResource.getString("settings_common_error_status_code") + status);
                            break;
                    }

                } else {
                    mVerifyCodeView.closeTimer();
                    ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_unknown_error"));
                }

            }
        });
    }

}
