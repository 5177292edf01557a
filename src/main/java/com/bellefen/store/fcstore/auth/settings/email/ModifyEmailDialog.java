/*
 * Lets a signed-in user replace the email on their account. It shows the current address, sends a
 * verification code to that address, and submits the new address together with the code. The
 * constructor finds the views, wires the listeners, then applies the skin, in that order, because
 * both later steps need the views that initView finds. On confirm, the inputs are checked locally
 * and locked, the request goes through SettingsTask, and the reply's code chooses a toast. On code
 * 200 the login history and the shared AccountResult are updated, the callback gets the entity,
 * the code timer is stopped and the dialog closes.
 */
package com.bellefen.store.fcstore.auth.settings.email;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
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
import com.bellefen.store.fcstore.auth.history.HistoryBean;
import com.bellefen.store.fcstore.auth.history.HistoryUtils;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;
import com.bellefen.store.fcstore.auth.settings.SettingCallBack;
import com.bellefen.store.fcstore.auth.settings.SettingResultBean;
import com.bellefen.store.fcstore.auth.settings.SettingsTask;
import com.bellefen.store.fcstore.auth.widget.VerifyCodeView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class ModifyEmailDialog extends Dialog implements View.OnClickListener, VerifyCodeView.OnSendVerifyCodeListener {

    private final Activity mActivity;
    /**
     * May be null; it is only called after a successful bind, with the updated mEntity.
     */
    private final AccountDialog.FunctionCallback callback;
    /**
     * Changed in place by onResult, so the caller's copy of this object sees the new email as
     * well.
     */
    private final AccountResult mEntity;
    private FCResources mResource;
    private LinearLayout mContainer;
    private TextView mTitleTv;
    private EditText mOldEmailEt, mNewEmailEt, mVerifyCodeEt, mNewAgainEt;
    private ImageView mBackIv;
    private Button mConfirmBtn;
    private VerifyCodeView mVerifyCodeView;
    /**
     * Both values are read once in initView. email is the address held at open time, and it is
     * where verification codes are sent.
     */
    private String fcId;
    private String email;

    public ModifyEmailDialog(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCBaseTransparentDialog"));
        this.mActivity = activity;
        this.callback = callback;
        this.mEntity = entity;
        // initView must run first, because it sets mResource and every view field that the next
        // two calls use.
        initView();
        initListener();
        applySkin();
    }

    private void applySkin() {
        Skin.apply(
                mActivity,
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mBackIv, Skin.Style.ICON_BACK),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_B1),
                new Skin.Styleable(mOldEmailEt, Skin.Style.INPUT),
                new Skin.Styleable(mVerifyCodeEt, Skin.Style.INPUT),
                new Skin.Styleable(mNewEmailEt, Skin.Style.INPUT),
                new Skin.Styleable(mNewAgainEt, Skin.Style.INPUT),
                new Skin.Styleable(mConfirmBtn, Skin.Style.BUTTON_LONG)
        );
    }

    private void bindEmail() {
        if (!canBindEmail()) {
            return;
        }
        // Locks the fields and the confirm button while the request is in flight, so a second tap
        // cannot submit twice. Both callbacks unlock them before they do anything else.
        setComponentsEnable(false);
        String newEmail = mNewEmailEt.getText().toString().trim();
        String verifyCode = mVerifyCodeEt.getText().toString().trim();
        SettingsTask.getInstance().bindEmail(newEmail, verifyCode, new SettingCallBack() {
            @Override
            public void onError(FCStoreError error) {
                // Unlocks before showing the toast, so the user can correct the input and retry.
                setComponentsEnable(true);
                // error code 0 means a network failure
                String msg = error.getErrorCode() == 0 ?
                        "bellefen_store_common_net_error" : "settings_common_error_bind_failed";
                ToastUtils.showShortToast(mActivity, mResource.getString(msg));
            }

            @Override
            public void onSuccess(String result) {
                setComponentsEnable(true);
                onBindEmailResponse(result);
            }
        });
    }

    private boolean canBindEmail() {
        if (FCStoreUtils.isEditTextEmpty(mNewEmailEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_error_empty_email"));
            return false;
        }

        if (FCStoreUtils.isEditTextEmpty(mVerifyCodeEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_error_empty_code"));
            return false;
        }

        if (FCStoreUtils.isEditTextEmpty(mNewAgainEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_error_empty_email"));
            return false;
        }

        if (!mNewEmailEt.getText().toString().trim().equals(mNewAgainEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_error_different_two_emails"));
            return false;
        }

        // The format is only checked after the two entries match, so checking the first field
        // covers both.
        if (!FCStoreUtils.isEmail(mNewEmailEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_error_invalid_email"));
            return false;
        }

        if (!FCStoreUtils.isValidVerifyCode(mVerifyCodeEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_error_invalid_code"));
            return false;
        }

        return true;
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mVerifyCodeView.setOnSendVerifyCodeListener(this);
        mConfirmBtn.setOnClickListener(this);
        // Taps outside the dialog do not close it, so it cannot be dismissed that way while the
        // code timer runs.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mResource = FCResources.getInstance(mActivity);
        setContentView(mResource.getLayout("bellefen_store_settings_modify_email_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(getContext()));
        mContainer = (LinearLayout) findViewById(mResource.getId("id_settings_modify_email_container"));
        mTitleTv = (TextView) findViewById(mResource.getId("id_settings_modify_email_title_tv"));
        mVerifyCodeView = (VerifyCodeView) findViewById(mResource.getId("id_settings_modify_email_verify_code_btn"));
        mOldEmailEt = (EditText) findViewById(mResource.getId("id_settings_modify_email_old_tv"));
        mNewEmailEt = (EditText) findViewById(mResource.getId("id_settings_modify_email_new_et"));
        mNewAgainEt = (EditText) findViewById(mResource.getId("id_settings_modify_email_new_again_et"));
        mVerifyCodeEt = (EditText) findViewById(mResource.getId("id_settings_modify_email_verify_code_et"));
        mConfirmBtn = (Button) findViewById(mResource.getId("id_settings_modify_email_confirm_btn"));
        mBackIv = (ImageView) findViewById(mResource.getId("id_settings_modify_email_back_iv"));
        // getUserInfo must not be null here, or the constructor throws.
        fcId = mEntity.getUserInfo().getUserId();
        email = mEntity.getUserInfo().getEmail();
        // The old-address field is only a display. Code sends use the email field, not this
        // field's text, so editing it changes nothing.
        mOldEmailEt.setText(email);
    }

    /**
     * Parses the JSON reply into SettingResultBean and maps its code to a message. Gson returns
     * null for empty input, and that case gets the generic bind-failed toast. An unknown code such
     * as 403 shows the bind-failed text, a newline, the status-code label and "403". A parse error
     * falls to the catch block, which logs it and shows the same generic toast.
     */
    private void onBindEmailResponse(String result) {
        try {
            Gson gson = new Gson();
            SettingResultBean data = gson.fromJson(result, SettingResultBean.class);
            if (data == null) {
                ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_bind_failed"));
                return;
            }
            switch (data.getCode()) {
                case 200:
                    // Runs before dismiss, while the new-email field still holds the value that
                    // saveHistory and onResult both read.
                    saveHistory(fcId, mNewEmailEt.getText().toString().trim());
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_msg_success"));
                    onResult();
                    // The bind has succeeded, so the countdown for resending the code is no longer
                    // needed before the dialog closes.
                    mVerifyCodeView.closeTimer();
                    dismiss();
                    break;
                case 409:
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_bind_to_another_account"));
                    break;
                case 404:
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_invalid_verify_code"));
                    break;
                case 500:
                    ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_server_error"));
                    break;
                default:
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_bind_failed") +
                            "\n" + mResource.getString("settings_common_error_status_code") + data.getCode());
                    break;
            }
        } catch (Exception e) {
            StoreLog.e("Failed to modify email: " + e.getMessage());
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_bind_failed"));
        }
    }

    /**
     * Sets status 1 on every item whose code is "email" and leaves all other items as they are. It
     * then writes the new address into the user info and passes the same entity to the callback.
     */
    private void onResult() {
        List<AccountResult.Item> itemList = mEntity.getItemList();
        for (AccountResult.Item item : itemList) {
            if (item.getItemCode().equals("email")) {
                item.setStatus(1);
            }
        }
        mEntity.setItemList(itemList);
        mEntity.getUserInfo().setEmail(mNewEmailEt.getText().toString().trim());
        if (callback != null) {
            callback.onComplete(mEntity);
        }
    }

    /**
     * Updates saved login entries for this account, but only those whose stored account name is in
     * email format, so an entry saved under another kind of login name keeps it. A matching entry
     * gets the new address as both account and shown name, plus a fresh timestamp. With no saved
     * history, nothing is written. Otherwise the whole list is saved again, even if no entry
     * matched.
     */
    private void saveHistory(String id, String email) {
        List<HistoryBean> histories = HistoryUtils.getHistories(mActivity);
        if (histories == null || histories.isEmpty()) {
            return;
        }
        for (HistoryBean historyBean : histories) {
            if (historyBean.getFCId().equals(id) && FCStoreUtils.isEmail(historyBean.getAccount())) {
                historyBean.setAccount(email);
                historyBean.setShowedAccount(email);
                historyBean.setTimeStap(System.currentTimeMillis());
            }
        }
        HistoryUtils.saveHistories(mActivity, histories);
    }

    /**
     * Used in pairs by bindEmail: false before the request, true in both callbacks.
     */
    private void setComponentsEnable(boolean enable) {
        mOldEmailEt.setEnabled(enable);
        mVerifyCodeView.setEnabled(enable);
        mNewEmailEt.setEnabled(enable);
        mNewAgainEt.setEnabled(enable);
        mConfirmBtn.setEnabled(enable);
    }

    @Override
    public boolean canSendVerifyCode() {
        return !TextUtils.isEmpty(email);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back key first, then the timer is stopped so it does not keep
        // counting after the dialog is gone.
        super.onBackPressed();
        mVerifyCodeView.closeTimer();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id, because the same listener serves both the back icon and
        // the confirm button.
        if (v.getId() == mBackIv.getId()) {
            mVerifyCodeView.closeTimer();
            dismiss();
        } else if (v.getId() == mConfirmBtn.getId()) {
            bindEmail();
        }
    }

    @Override
    public void onVerifyCodeSent() {
        SettingsTask.getInstance().sendVerifyEmail(email, new SettingsTask.OnSendVerifyEmail() {
            @Override
            public void onError(FCStoreError error) {
                // error code 0 means a network failure
                String errorMsg = error.getErrorCode() == 0 ?
                        "bellefen_store_common_net_error" : "settings_common_error_send_verify_error";
                ToastUtils.showShortToast(mActivity, mResource.getString(errorMsg));
                mVerifyCodeView.closeTimer();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // A reply with no status field gives -1 and falls to the default branch, whose
                    // toast then ends in "-1".
                    int status = jsonObject.optInt("status", -1);
                    switch (status) {
                        case 200:
                            StoreLog.d("Send verify email success");
                            ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_send_verify_msg_success"));
                            break;
                        case 404:
                            StoreLog.d("Invalid email");
                            ToastUtils.showShortToast(mActivity, mResource.getString("settings_modify_email_error_invalid_email"));
                            mVerifyCodeView.closeTimer();
                            break;
                        case 500:
                            StoreLog.d("Send verify email failed");
                            ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_server_error"));
                            mVerifyCodeView.closeTimer();
                            break;
                        default:
                            // Stops the timer before the toast, the reverse of the 404 and 500
                            // branches. Either order leaves the timer stopped.
                            mVerifyCodeView.closeTimer();
                            ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_send_verify_error") +
                                    "\n" + mResource.getString("settings_common_error_status_code") + status);
                    }
                } else {
                    // A successful call with no JSON body is treated as a failed send.
                    mVerifyCodeView.closeTimer();
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_send_verify_error"));
                }

            }
        });
    }

}
