/*
 * A dialog that binds an email address to the account shown in an AccountResult. The user enters
 * an email, asks for a code through SettingsTask.sendVerifyEmail, then submits email and code
 * through SettingsTask.bindEmail. The constructor must build the views first, because listeners,
 * skinning and every later handler use those views and mResource. A server code of 200 on bind
 * sets the "email" item's status to 1, copies the email into the user info, passes the entity to
 * the callback and closes the dialog. When forceCallback is set, the dialog can't be cancelled by
 * the system, and leaving through the back icon reports failure.
 */
package com.bellefen.store.fcstore.auth.settings.email;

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
import com.bellefen.store.fcstore.auth.widget.VerifyCodeView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * The dialog handles its own back and confirm clicks and serves as the VerifyCodeView's send
 * listener.
 */
public class BindEmailDialog extends Dialog implements View.OnClickListener,
        VerifyCodeView.OnSendVerifyCodeListener {

    private static final String TAG = "BindEmailDialog";

    private final Activity mActivity;
    /**
     * Set in initView, so it is null until the constructor has called that method.
     */
    private FCResources mResource;

    private LinearLayout mContainer;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private EditText mEmailEt;
    private EditText mVerifyCodeEt;
    private VerifyCodeView mVerifyCodeView;
    private Button mConfirmBtn;

    private final AccountDialog.FunctionCallback callback;
    /**
     * Changed in place by onResult and then handed to the callback, so the caller sees the new
     * state.
     */
    private final AccountResult mEntity;
    /**
     * When true, the dialog can't be cancelled by the system and the back icon reports a failed
     * result.
     */
    private final boolean mForceCallback;

    public BindEmailDialog(Activity context, AccountResult mEntity, AccountDialog.FunctionCallback callback, boolean forceCallback) {
        // The theme is looked up by name at run time, not through a generated R id.
        super(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
        this.mActivity = context;
        this.callback = callback;
        this.mEntity = mEntity;
        this.mForceCallback = forceCallback;

        // The order matters: initListener and applySkin read fields that initView assigns.
        initView();
        initListener();

        applySkin();
    }

    private void applySkin() {
        Skin.apply(mActivity, new Skin.Styleable[]{
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mBackIv, Skin.Style.ICON_BACK),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_B1),
                new Skin.Styleable(mEmailEt, Skin.Style.INPUT),
                new Skin.Styleable(mVerifyCodeEt, Skin.Style.INPUT),
                new Skin.Styleable(mConfirmBtn, Skin.Style.BUTTON_LONG)
        });
    }

    /**
     * Runs only if every local check passes. The inputs stay disabled until the request calls
     * back, whether it fails or succeeds.
     */
    private void bindEmail() {
        if (!canBindEmail()) {
            return;
        }

        // With the confirm button disabled, a second bind request can't be sent while one is in
        // flight.
        setComponentsEnable(false);
        final String email = mEmailEt.getText().toString().trim();
        final String verifyCode = mVerifyCodeEt.getText().toString().trim();
        SettingsTask.getInstance().bindEmail(email, verifyCode, new SettingCallBack() {
            @Override
            public void onError(FCStoreError error) {
                setComponentsEnable(true);
                // An error code of 0 gives the network-error text; any other code gives the
                // generic bind-failed text.
                String msg = error.getErrorCode() == 0 ? "bellefen_store_common_net_error" :
                        "settings_common_error_bind_failed";
                ToastUtils.showShortToast(mActivity, mResource.getString(msg));
            }

            @Override
            public void onSuccess(String response) {
                setComponentsEnable(true);
                onBindEmailResponse(response);
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. With both fields empty, the
     * user sees only the empty-email toast.
     */
    private boolean canBindEmail() {
        if (FCStoreUtils.isEditTextEmpty(mEmailEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_empty_email"));
            return false;
        } else if (FCStoreUtils.isEditTextEmpty(mVerifyCodeEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_empty_code"));
            return false;
        } else if (!FCStoreUtils.isEmail(mEmailEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_invalid_email"));
            return false;
        } else if (!FCStoreUtils.isValidVerifyCode(mVerifyCodeEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_invalid_code"));
            return false;
        }
        return true;
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mVerifyCodeView.setOnSendVerifyCodeListener(this);
        mConfirmBtn.setOnClickListener(this);

        this.setCanceledOnTouchOutside(false);
        // With forceCallback set, the dialog closes only through the back icon or a successful
        // bind, and both paths call onResult.
        this.setCancelable(!mForceCallback);
    }

    private void initView() {
        mResource = FCResources.getInstance(mActivity);
        // The layout is also loaded by resource name, and its size comes from dialog style B.
        setContentView(mResource.getLayout("bellefen_store_settings_bind_email_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(getContext()));

        mContainer = (LinearLayout) findViewById(mResource.getId("id_settings_bind_email_container"));
        mTitleTv = (TextView) findViewById(mResource.getId("id_settings_bind_email_title_tv"));
        mVerifyCodeView = (VerifyCodeView) findViewById(mResource.getId("id_settings_bind_email_verify_code_btn"));
        mEmailEt = (EditText) findViewById(mResource.getId("id_settings_bind_email_email_et"));
        mVerifyCodeEt = (EditText) findViewById(mResource.getId("id_settings_bind_email_verify_code_et"));
        mConfirmBtn = (Button) findViewById(mResource.getId("id_settings_bind_email_confirm_btn"));
        mBackIv = (ImageView) findViewById(mResource.getId("id_settings_bind_email_back_iv"));
    }

    /**
     * The JSON is parsed into SettingResultBean, and its code picks the message. Only 200 closes
     * the dialog; any other code leaves it open so the user can try again. Parse errors and any
     * other exceptions end in the generic bind-failed toast.
     */
    private void onBindEmailResponse(String response) {
        try {
            Gson gson = new Gson();
            SettingResultBean result = gson.fromJson(response, SettingResultBean.class);

            // Gson can return null, for example for empty input, so that case is treated as a
            // failed bind.
            if (result == null) {
                ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_bind_failed"));
                return;
            }

            final int status = result.getCode();
            switch (status) {
                case 200:
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_msg_success"));
                    // onResult runs first, so the callback gets the updated entity before the
                    // dialog closes.
                    onResult(true);
                    mVerifyCodeView.closeTimer();
                    dismiss();
                    break;
                case 404:
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_invalid_verify_code"));
                    break;
                case 409:
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_bind_to_another_account"));
                    break;
                case 500:
                    ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_server_error"));
                    break;
                default:
                    // An unlisted status such as 403 shows the bind-failed text, a line break,
                    // then the status-code label followed by 403.
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_bind_failed") + "\n"
                            + mResource.getString("settings_common_error_status_code") + status);
            }
        } catch (Exception e) {
            StoreLog.e("Failed to bind email: " + e.getMessage());
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_bind_failed"));
        }
    }

    /**
     * Each item whose code is "email", in any case ("Email" counts), gets status 1 on success and
     * 0 on failure. The email text goes into the user info only on success and only when user info
     * exists. A null callback skips the notification.
     */
    private void onResult(boolean bindEmailSuccess) {
        final List<AccountResult.Item> items = mEntity.getItemList();
        for (AccountResult.Item item : items) {
            if (item.getItemCode().equalsIgnoreCase("email")) {
                item.setStatus(bindEmailSuccess ? 1 : 0);
            }
        }
        // The same list object is set back after being changed in place.
        mEntity.setItemList(items);
        if (mEntity.getUserInfo() != null && bindEmailSuccess) {
            mEntity.getUserInfo().setEmail(mEmailEt.getText().toString().trim());
        }
        if (callback != null) {
            callback.onComplete(mEntity);
        }
    }

    /**
     * Only the confirm button and the two text fields are toggled; the verify-code view keeps its
     * state.
     */
    private void setComponentsEnable(boolean enabled) {
        mConfirmBtn.setEnabled(enabled);
        mEmailEt.setEnabled(enabled);
        mVerifyCodeEt.setEnabled(enabled);
    }

    // 获取验证码按钮是否可以按下
    @Override
    public boolean canSendVerifyCode() {
        // 检查邮箱地址
        if (FCStoreUtils.isEditTextEmpty(mEmailEt)) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_empty_email"));
            return false;
        }
        // Only the email is checked before a code request; the code field plays no part here.
        if (!FCStoreUtils.isEmail(mEmailEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_invalid_email"));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by comparing ids with the two views that registered this listener.
        int id = v.getId();
        if (id == mBackIv.getId()) {
            // The view's timer is closed before dismissing. A callback follows only in forced
            // mode, where onResult(false) sets the email item's status to 0.
            mVerifyCodeView.closeTimer();
            dismiss();
            if (mForceCallback) {
                onResult(false);
            }
        } else if (id == mConfirmBtn.getId()) {
            bindEmail();
        }
    }

    @Override
    public void onVerifyCodeSent() {
        // The email is not checked again here; those checks are in canSendVerifyCode.
        String email = mEmailEt.getText().toString().trim();

        SettingsTask.getInstance().sendVerifyEmail(email, new SettingsTask.OnSendVerifyEmail() {
            @Override
            public void onError(FCStoreError error) {
                // The mapping matches bindEmail: error code 0 gives the network-error text,
                // anything else gives the send-failed text.
                String msg = error.getErrorCode() == 0 ? "bellefen_store_common_net_error" :
                        "settings_common_error_send_verify_error";
                ToastUtils.showShortToast(mActivity, mResource.getString(msg));
                mVerifyCodeView.closeTimer();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    StoreLog.d("response: " + response);
                    // A missing or non-numeric "status" field reads as -1 and falls to the default
                    // branch, which shows "status code -1".
                    int status = response.optInt("status", -1);
                    switch (status) {
                        // Only a 200 leaves the verify-code view's timer running. Every other
                        // status, a null response and onError all call closeTimer.
                        case 200:
                            StoreLog.d("Send verify email success");
                            ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_send_verify_msg_success"));
                            break;
                        case 404:
                            StoreLog.d("Invalid email");
                            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_invalid_email"));
                            mVerifyCodeView.closeTimer();
                            break;
                        case 409:
                            StoreLog.d("email has been bound.");
                            ToastUtils.showShortToast(mActivity, mResource.getString("settings_bind_email_error_bind_to_another_account"));
                            mVerifyCodeView.closeTimer();
                            break;
                        case 500:
                            StoreLog.d("Send verify email failed");
                            ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_server_error"));
                            mVerifyCodeView.closeTimer();
                            break;
                        default:
                            StoreLog.d("Send verify email unknown code. code=" + status);
                            mVerifyCodeView.closeTimer();
                            ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_send_verify_error") + "\n"
                                    + mResource.getString("settings_common_error_status_code") + status);
                            break;
                    }
                } else {
                    // A null response is handled like a failed send: the timer is closed and the
                    // generic send error is shown.
                    mVerifyCodeView.closeTimer();
                    ToastUtils.showShortToast(mActivity, mResource.getString("settings_common_error_send_verify_error"));
                }
            }
        });
    }
}
