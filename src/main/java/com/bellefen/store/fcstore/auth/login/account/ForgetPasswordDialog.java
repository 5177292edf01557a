/*
 * A dialog that resets a forgotten password in two steps: it requests a verification code for an
 * email or phone account, then submits the code with a new password. onCreate builds the views.
 * onClick sends back-button, send-code and submit taps to dismiss, sendVerifyCode or submit. The
 * timer manager is created in the constructor and drives the send-code button's countdown through
 * a main-thread Handler; dismiss closes it. submit validates the input, adds an MD5 signature
 * built by getSign, and calls FCStoreTask.resetPassword under a lazily created progress dialog.
 */
package com.bellefen.store.fcstore.auth.login.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.common.utils.RatingUtils;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.ui.CommonProgressDialog;
import com.bellefen.store.common.utils.EditTextUtils;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreTask;
import com.bellefen.store.common.utils.FCStoreTimerManager;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.common.utils.ViewClickUtils;
import com.bellefen.store.fcstore.auth.login.account.error.ForgetPwdErrorMap;
import com.bellefen.store.fcstore.auth.utils.AuthUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Taps on the back view arrive through a plain click listener, and the two buttons go through
 * ViewClickUtils; every route ends in onClick.
 */
public class ForgetPasswordDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    /**
     * This field shadows the usual generated R class, so every id, string, layout and style here
     * is looked up by name through FCResources at runtime.
     */
    private final FCResources R;
    /**
     * Computed once per dialog. The store type is upper-cased with Locale.ROOT so the match does
     * not depend on the device language, and a null store type gives false. When true, phone
     * accounts are refused both when sending a code and when submitting.
     */
    private final boolean isOneStore;

    private LinearLayout mContentLayout;
    private TextView mTitleTv;
    private ImageView mBackView;
    private FCStoreTimerManager mTimerManager;
    private CommonProgressDialog progressDialog;
    private Button mGetVerifyCodeBtn, mSubmitBtn;
    private EditText mAccountEt, mVerifyCodeEt, mPwdEt, mPwdConfirmEt;

    /**
     * The countdown length, passed to the timer manager; the button label counts down from this
     * value.
     */
    private final static int MAX_TIMES = 60;

    public ForgetPasswordDialog(Context context) {
        this(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
    }

    public ForgetPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        R = FCResources.getInstance(context);

        final String storeType = CommonCapabilities.getInstance().getStoreType();
        isOneStore = storeType != null && storeType.toUpperCase(Locale.ROOT).contains("ONESTORE");

        // The timer exists before onCreate runs, so the handler below must tolerate a null button
        // until initView has run.
        initTimer();
    }

    private void applySkin() {
        Skin.apply(
                getContext(),
                new Skin.Styleable[]{
                        new Skin.Styleable(mContentLayout, Skin.Style.DIALOG_B),
                        new Skin.Styleable(mTitleTv, Skin.Style.TITLE_B1),
                        new Skin.Styleable(mBackView, Skin.Style.ICON_BACK),
                        new Skin.Styleable(mAccountEt, Skin.Style.INPUT),
                        new Skin.Styleable(mVerifyCodeEt, Skin.Style.INPUT),
                        new Skin.Styleable(mPwdEt, Skin.Style.INPUT),
                        new Skin.Styleable(mPwdConfirmEt, Skin.Style.INPUT),
                        new Skin.Styleable(mGetVerifyCodeBtn, Skin.Style.BUTTON_SHORT),
                        new Skin.Styleable(mSubmitBtn, Skin.Style.BUTTON_LONG)
                }
        );
    }

    /**
     * Builds the string account=..&bundleId=..&password=..&verifyCode=.., with keys in
     * alphabetical order, from the same zone, account, encoded password and trimmed code that
     * submit puts in its params, so the signature covers exactly what is sent. A non-zero zone is
     * prefixed without a separator: zone 886 with account 912345678 gives account=886912345678.
     */
    private String getSign(int phoneZone, String phone) {
        String raw = "";
        if (phoneZone == 0) {
            raw += "account=" + phone;
        } else {
            raw += "account=" + phoneZone + phone;
        }
        raw += "&bundleId=" + mContext.getPackageName() + "&password=" + ForgetPasswordUtils.encodeString(mPwdEt.getText().toString().trim()) + "&verifyCode=" + mVerifyCodeEt.getText().toString().trim();
        // A fixed string is appended to the joined parameters, and the MD5 hex digest of the whole
        // string becomes the sign value.
        String tmpSecret = "YOUR_SIGN_SECRET";
        raw = raw + tmpSecret;
        String md5Sign = MD5.encode2Hex(raw);
        return md5Sign;
    }

    private void initTimer() {
        // Binding the Handler to the main Looper keeps the button updates on the UI thread,
        // whatever thread the timer posts from.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 ends the countdown: the button is enabled again and gets back its
                    // send-code label.
                    case 1:
                        StoreLog.d("Timer closed.");
                        if (mGetVerifyCodeBtn != null) {
                            mGetVerifyCodeBtn.setEnabled(true);
                            String sendCodeStr = R.getString("bellefen_store_common_text_send_code");
                            mGetVerifyCodeBtn.setText(sendCodeStr);
                        }
                        break;
                    // Message 0 is a tick whose arg1 is the elapsed count; the label shows
                    // MAX_TIMES minus arg1, so arg1 15 shows 45. The button stays disabled
                    // meanwhile to block repeated code requests.
                    case 0:
                        int timerId = msg.arg1;
                        StoreLog.d("Timer in processing. timerId: " + timerId);
                        if (mGetVerifyCodeBtn != null) {
                            mGetVerifyCodeBtn.setEnabled(false);
                            String sendCodeStr = R.getString("bellefen_store_auth_mobile_text_verification_resend", MAX_TIMES - timerId);
                            StoreLog.d("Timer in processing. str: " + sendCodeStr);
                            mGetVerifyCodeBtn.setText(sendCodeStr);
                        }
                        break;
                }
            }
        };
        // The handler, 0, 1000 and MAX_TIMES go to the timer manager; ForgetPasswordUtils receives
        // this manager when a code is sent.
        mTimerManager = new FCStoreTimerManager(handler, 0, 1000, MAX_TIMES);
    }

    private void initView() {
        mTitleTv = findViewById(R.getId("account_login_forget_pwd_tv_title"));
        mContentLayout = findViewById(R.getId("account_login_forget_pwd_layout_content"));
        mBackView = findViewById(R.getId("account_login_forget_pwd_dialog_back"));
        mAccountEt = findViewById(R.getId("store_login_forget_pwd_et_mobile"));
        // The hint tells the user whether phone numbers are accepted, following the same
        // mobile-login flag that validation checks.
        mAccountEt.setHint(R.getString(
                AuthUtils.isMobileLoginEnabled() ?
                        // mobile login enabled, phone or email accepted
                        "bellefen_store_auth_forgot_password_text_mobile_hint" :
                        // mobile login disabled, only email accepted
                        "bellefen_store_auth_forgot_password_text_mobile_hint_no_phone"
        ));
        mVerifyCodeEt = findViewById(R.getId("store_login_forget_pwd_et_verify_code"));
        mPwdEt = findViewById(R.getId("store_login_forget_pwd_et_password"));
        mPwdConfirmEt = findViewById(R.getId("store_login_forget_pwd_et_password_confirm"));
        mGetVerifyCodeBtn = findViewById(R.getId("store_login_forget_pwd_btn_get_code"));
        mSubmitBtn = findViewById(R.getId("store_login_forget_pwd_btn_submit"));

        // Verification codes are capped at six characters.
        EditTextUtils.setMaxLength(mVerifyCodeEt, 6);

        mBackView.setOnClickListener(this);
        ViewClickUtils.clicks(mGetVerifyCodeBtn).call(this);
        ViewClickUtils.clicks(mSubmitBtn).call(this);
    }

    /**
     * An email is always accepted, whatever the flags. A phone number needs mobile login enabled.
     * In the cn region it must be a CN number with no zone or the CN zone. Elsewhere, OneStore
     * refuses phones. Without a zone only TW numbers pass, and HK or MC numbers are told to add a
     * zone. With a zone the number is checked by validatePhoneNumberAp.
     */
    private void sendVerifyCode() {
        if (EditTextUtils.isEmpty(mAccountEt)) {
            String errTip = R.getString("bellefen_store_auth_forgot_password_account_empty");
            ToastUtils.toast(mContext, errTip);
        } else {
            // getAccountInfo returns the zone as an int at index 0 and the account string at index
            // 1; a zone of 0 is treated throughout as no area code given.
            Object[] info = ForgetPasswordUtils.getAccountInfo(mAccountEt.getText().toString().trim());
            int zone = (int) info[0];
            String account = (String) info[1];
            if (FCStoreUtils.isEmail(account)) {
                // EMAIL
                ForgetPasswordUtils.getInstance(mContext).sendVerifyEmail(mTimerManager, account);
            } else {
                if (!AuthUtils.isMobileLoginEnabled()) {
                    // mobile login disabled, only email accepted
                    ToastUtils.toast(mContext, R.getString("bellefen_store_auth_forgot_password_account_invalid_no_phone"));
                } else {
                    // mobile login enabled, phone or email accepted
                    if ("cn".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreRegion())) {
                        // CN protocol
                        if ((zone == 0 || zone == FCStoreUtils.AREA_CODE_CN) && FCStoreUtils.isPhoneNumberInCN(account)) {
                            // PHONE
                            StoreLog.d("phone account: " + account);
                            // The CN area code is passed even when the user typed no zone.
                            ForgetPasswordUtils.getInstance(mContext).sendVerifyCode(mTimerManager, account, FCStoreUtils.AREA_CODE_CN);
                        } else {
                            ToastUtils.toast(mContext, R.getString("bellefen_store_auth_forgot_password_account_invalid"));
                        }
                    } else {
                        // Global protocol
                        if(isOneStore){
                            ToastUtils.toast(mContext, R.getString("bellefen_store_auth_forgot_password_account_invalid_no_phone"));
                        } else {
                            if (zone == 0) {
                                if (FCStoreUtils.isPhoneNumberInTW(account)) {
                                    ForgetPasswordUtils.getInstance(mContext).sendVerifyCode(mTimerManager, account, FCStoreUtils.AREA_CODE_TW);
                                } else if (FCStoreUtils.isPhoneNumberInHK(account) || FCStoreUtils.isPhoneNumberInMC(account)) {
                                    ToastUtils.toast(mContext,
                                            R.getString("bellefen_store_auth_forgot_password_account_with_zone_description"));
                                } else {
                                    ToastUtils.toast(mContext,
                                            R.getString("bellefen_store_auth_forgot_password_account_invalid"));
                                }
                            } else {
                                if (FCStoreUtils.validatePhoneNumberAp(zone, account)) {
                                    ForgetPasswordUtils.getInstance(mContext).sendVerifyCode(mTimerManager, account, zone);
                                } else {
                                    ToastUtils.toast(mContext, R.getString("bellefen_store_auth_forgot_password_account_invalid"));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the status and navigation bars with immersive-sticky mode, so a swipe shows them only
     * briefly, and stretches the window to fill the screen.
     */
    private void setWindowFullscreen() {
        Window window = getWindow();
        if (window != null) {
            View mDecorView = window.getDecorView();
            int mHideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mDecorView.setSystemUiVisibility(mHideFlags);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * The empty checks run in a fixed order (account, password, confirmation, code), and only the
     * first one that fails is reported. Account format, password rules and matching are checked
     * after that, and the request is sent only when all of them pass.
     */
    private void submit() {
        if (EditTextUtils.isEmpty(mAccountEt)) {
            // account not input
            ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_account_empty"));
            return;
        }
        if (EditTextUtils.isEmpty(mPwdEt)) {
            // password not input
            ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_account_password_empty"));
            return;
        }
        if (EditTextUtils.isEmpty(mPwdConfirmEt)) {
            // confirm password not input
            ToastUtils.showShortToast(getContext(), R.getString("bellefen_store_auth_forgot_password_password_again_empty"));
            return;
        }
        if (EditTextUtils.isEmpty(mVerifyCodeEt)) {
            // code not input
            ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_verification_empty"));
            return;
        }

        Object[] info = ForgetPasswordUtils.getAccountInfo(mAccountEt.getText().toString().trim());
        int zone = (int) info[0];
        String account = (String) info[1];
        // Phone accounts are considered only when mobile login is enabled and the store is not
        // OneStore; otherwise only an email is accepted.
        if (AuthUtils.isMobileLoginEnabled() && !isOneStore) {
            // mobile login enabled, phone or email accepted
            if (zone == 0) {
                if (FCStoreUtils.isPhoneNumberInHK(account) || FCStoreUtils.isPhoneNumberInMC(account)) {
                    ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_account_with_zone_description"));
                    return;
                } else {
                    if (!FCStoreUtils.validatePhoneNumber(account) && !FCStoreUtils.isEmail(account)) {
                        ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_account_invalid"));
                        return;
                    } else {
                        if (FCStoreUtils.isPhoneNumberInCN(account)) {
                            zone = FCStoreUtils.AREA_CODE_CN;
                        } else if (FCStoreUtils.isPhoneNumberInTW(account)) {
                            zone = FCStoreUtils.AREA_CODE_TW;
                        }
                    }
                }
            } else {
                if (!FCStoreUtils.validatePhoneNumber(zone, account)) {
                    ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_account_invalid"));
                    return;
                }
            }
        } else {
            // mobile login disabled, only email accepted
            if (!FCStoreUtils.isEmail(account)) {
                ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_account_invalid_no_phone"));
                return;
            }
        }
        if (!FCStoreUtils.isPwdValid(mPwdEt.getText().toString().trim())) {
            // pwd invalid
            ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_invalid_pwd"));
            return;
        }
        if (!ForgetPasswordUtils.isEditTextSame(mPwdEt, mPwdConfirmEt)) {
            // 2 pwd not same
            ToastUtils.toast(getContext(), R.getString("bellefen_store_auth_forgot_password_two_password_not_same"));
            return;
        }
        // The progress dialog is shown before the request and closed in both callbacks.
        showProgressDialog();
        final HashMap<String, Object> params = new HashMap<>();
        // The account sent is built exactly as in getSign, so the server-side signature check sees
        // the same value.
        String loginAccount = zone == 0 ? account : zone + account;
        params.put("account", loginAccount);
        params.put("bundleId", mContext.getPackageName());
        params.put("verifyCode", mVerifyCodeEt.getText().toString().trim());
        params.put("password", ForgetPasswordUtils.encodeString(mPwdEt.getText().toString().trim()));
        params.put("sign", getSign(zone, account));
        // On error the code is mapped to a message through ForgetPwdErrorMap and only the progress
        // dialog closes, so the form stays open for another try. On success the whole dialog is
        // dismissed, which also closes the timer.
        FCStoreTask.getInstance().resetPassword(params, new FCStoreTask.OnResetPassword() {
            @Override
            public void onError(FCStoreError fcStoreError) {
                StoreLog.e("errorCode:" + fcStoreError.getErrorCode());
                StoreLog.e("errorMsg:" + fcStoreError.getErrorMsg());
                ToastUtils.toast(mContext, ForgetPwdErrorMap.getInstance(mContext).get(fcStoreError.getErrorCode()));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // toast forget pwd success
                ToastUtils.toast(mContext, R.getString("bellefen_store_auth_forgot_password_reset_pwd_success"));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismiss();
            }
        });
    }

    /**
     * Besides closing the window, this closes the progress dialog and the timer manager, so no
     * countdown ticks keep updating the button after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dismissProgressDialog();
        if (mTimerManager != null) {
            mTimerManager.closeTimer();
        }
    }

    /**
     * Does nothing if the progress dialog was never created or is not showing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The comparisons read the view fields, so taps are only handled correctly after initView has
     * filled them in onCreate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mBackView.getId()) {
            dismiss();
        } else if (id == mGetVerifyCodeBtn.getId()) {
            sendVerifyCode();
        } else if (id == mSubmitBtn.getId()) {
            submit();
        }
    }

    /**
     * initView must run before applySkin, because the skin styles the fields that initView
     * assigns. The dialog can be cancelled with back but not by touching outside it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.getLayout("store_login_forget_password_dialog"),
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));

        initView();
        applySkin();
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        setWindowFullscreen();
        // Each time the dialog is shown, if RatingUtils allows it, any rating view already showing
        // is closed and a new one is attached to this dialog's decor view.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface l) {
                if (RatingUtils.canShow()) {
                    Dialog dialog = (Dialog) l;
                    Window window = dialog.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        RatingUtils.close();
                        RatingUtils.show(decorView);
                    }
                }
            }
        });
    }

    /**
     * Created once and then reused. It is not cancellable, so the user cannot dismiss it while the
     * reset request is running.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(mContext);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

}
