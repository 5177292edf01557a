/*
 * Phone-number login dialog in which the user types a number and an SMS code, picks an area code
 * when more than one is offered, and submits once the agreement is checked. The layout is chosen
 * by whether a login entry was given. Setup runs in onCreate through initView, then applySkin,
 * because the skin step styles the views that initView looks up. The resend countdown works
 * through a FCStoreTimerManager that posts to SafeHandler, which rewrites the code button. Clicks
 * are routed by view id in onClick, after the superclass has handled the click first.
 */
package com.bellefen.store.fcstore.auth.login.mobileauth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.common.utils.FCStoreTimerManager;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.login.MobileAuthManager;
import com.bellefen.store.fcstore.auth.login.account.utils.AreaCodeUtils;
import com.bellefen.store.fcstore.auth.login.mobile.ui.MobileAreaCodeWindow;

import java.lang.ref.WeakReference;
import java.util.List;

public class MobileAuthLoginDialog extends MobileAuthLoginEntryDialog implements View.OnClickListener {

    public MobileAuthLoginDialog(Context context) {
        // With no login entry, mLoginEntry is null, and initView then picks the layout without the
        // entry area.
        super(context, null, "mobileAuth");
    }

    public MobileAuthLoginDialog(Context context, LoginEntryInterface loginEntry) {
        super(context, loginEntry, "mobileAuth");
    }

    /**
     * Updates the code button from timer messages on the main looper. It holds the dialog weakly,
     * so the dialog can be collected while messages are still queued; such messages are then
     * ignored.
     */
    public static class SafeHandler extends Handler {

        private final WeakReference<MobileAuthLoginDialog> dialogRef;

        public SafeHandler(MobileAuthLoginDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message message) {
            MobileAuthLoginDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (message.what) {
                case 0:
                    // arg1 is taken as the elapsed tick count. The label is built from CODE_PERIOD
                    // minus arg1: an arg1 of 15 gives 60 - 15 = 45.
                    int timerId = message.arg1;
                    StoreLog.d("Timer in processing. timerId: " + timerId);
                    if (dialog.codeButton != null) {
                        dialog.codeButton.setEnabled(false);
                        String str = dialog.R.getString("bellefen_store_auth_mobile_text_verification_resend", CODE_PERIOD - timerId);
                        StoreLog.d("Timer in processing. str: " + str);
                        dialog.codeButton.setText(str);
                    }
                    break;
                // Message 1 ends the countdown: the button is enabled again and its text goes back
                // to "send code".
                case 1:
                    StoreLog.d("Timer closed.");
                    if (dialog.codeButton != null) {
                        dialog.codeButton.setEnabled(true);

                        String sendCode = dialog.R.getString("bellefen_store_common_text_send_code");
                        dialog.codeButton.setText(sendCode);
                    }
                    break;
            }
        }
    }

    private ViewGroup dialogLayout;
    private ImageView titleIcon;
    private TextView titleText;

    private TextView mobileAuthBtn;

    private ViewGroup mobileInputLayout;
    private EditText mobileInput;

    private List<String> areaCodeData;
    private TextView areaCodeText;
    private ImageView areaCodeIcon;
    private View areaCodeLayout;
    private MobileAreaCodeWindow areaCodeWindow;

    private EditText codeInput;
    private TextView codeButton;
    private static final int CODE_PERIOD = 60; // unit: s
    private FCStoreTimerManager codeTimer;

    private TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Neither the back key nor an outside touch closes this dialog; leaving it goes through
        // its own buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
        applySkin();
    }

    @Override
    public void setLoginAccount(String loginAccount) {
        // The input exists only after onCreate has run initView. An earlier call is silently
        // ignored, not stored.
        if (mobileInput != null) {
            mobileInput.setText(loginAccount);
        }
    }

    private void initView() {
        // The -1, -1 params fill the parent in both directions.
        setContentView(R.getLayout(
                mLoginEntry == null ?
                        "bellefen_store_auth_mobile_auth_login_dialog" : "bellefen_store_auth_mobile_auth_login_entry_dialog"
        ), new FrameLayout.LayoutParams(-1, -1));

        dialogLayout = findViewById(R.getId("dialog_layout"));

        titleIcon = findViewById(R.getId("title_icon"));
        titleText = findViewById(R.getId("title_text"));

        mobileAuthBtn = findViewById(R.getId("mobile_auth_button"));
        titleIcon.setImageResource(R.getDrawableId("bellefen_store_auth_icon_login_mobileauth"));

        // The one-tap auth button is shown and wired only when the quick-login SDK did not fail to
        // start. Otherwise it keeps whatever visibility the layout gives it.
        if(!MobileAuthManager.getInstance().isAliQuickSDKInitError()){
            mobileAuthBtn.setVisibility(View.VISIBLE);
            mobileAuthBtn.setOnClickListener(this);
        }

        initEntryView(dialogLayout);
        setMobileCodeLayout();

        submitButton = findViewById(R.getId("submit_button"));
        submitButton.setOnClickListener(this);
    }

    private void applySkin() {
        // Without a skin, neither the entry skin nor any of the styles below is applied.
        if (!Skin.available(mContext)) {
            return;
        }

        applyEntrySkin();

        Skin.apply(
                mContext,
                new Skin.Styleable[]{
                        new Skin.Styleable(dialogLayout, Skin.Style.DIALOG_B),
                        new Skin.Styleable(titleIcon, Skin.Style.ICON_MOBILE_LOGIN),
                        new Skin.Styleable(titleText, Skin.Style.TITLE_B1),
                        new Skin.Styleable(mobileInputLayout, Skin.Style.INPUT),
                        new Skin.Styleable(areaCodeText, Skin.Style.INPUT),
                        new Skin.Styleable(mobileInput, Skin.Style.INPUT_INNER),
                        new Skin.Styleable(codeInput, Skin.Style.INPUT),
                        new Skin.Styleable(codeButton, Skin.Style.BUTTON_SHORT),
                        new Skin.Styleable(mobileAuthBtn, Skin.Style.BUTTON_SHORT),
                        new Skin.Styleable(submitButton, Skin.Style.BUTTON_LONG)
                }
        );
    }

    private void setMobileCodeLayout() {
        mobileInputLayout = findViewById(R.getId("mobile_input_layout"));
        mobileInput = findViewById(R.getId("mobile_input"));

        areaCodeData = AreaCodeUtils.getAreaCodeList();

        areaCodeIcon = findViewById(R.getId("area_code_icon"));

        areaCodeText = findViewById(R.getId("area_code_text"));
        // get(0) requires AreaCodeUtils to return at least one code; the first code is the
        // default.
        areaCodeText.setText(areaCodeData.get(0));

        // 国际区号
        areaCodeLayout = findViewById(R.getId("area_code_layout"));

        // 适配国内三位区号
        if (areaCodeData.size() == 1 && areaCodeData.get(0).length() < 4) {
            ViewGroup.LayoutParams params = areaCodeLayout.getLayoutParams();
            params.width = DeviceUtil.dip2px(mContext, 56);
            areaCodeLayout.setLayoutParams(params);
        }

        // With a single code the layout gets no listener, so the picker can never open and that
        // code stays fixed.
        if (areaCodeData.size() > 1) {
            areaCodeLayout.setOnClickListener(this);
        }

        codeInput = findViewById(R.getId("code_input"));

        codeButton = findViewById(R.getId("code_button"));

        SafeHandler mHandler = new SafeHandler(this);
        // One timer and one handler are made per dialog setup. They are passed to getVerifyCode on
        // every code request rather than being started here.
        codeTimer = new FCStoreTimerManager(mHandler, 0, 1000, CODE_PERIOD);

        codeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int vId = v.getId();
        if (vId == submitButton.getId()) { // 提交
            onSubmitClicked();
        } else if (vId == codeButton.getId()) { // 获取验证码
            // The number and area code are read from the fields at click time; the timer goes
            // along with them.
            MobileAuthUtils.getInstance(mContext).getVerifyCode(
                    mobileInput.getText().toString(), areaCodeText.getText().toString(), "mobileAuth", codeTimer
            );
        } else if (vId == areaCodeLayout.getId()) { // 选择区号
            onAreaCodeClicked();
        } else if (vId == mobileAuthBtn.getId()) { // 认证授权
            // The auth button works by clicking the back button for the user, if the superclass
            // provides one.
            if (getBackButton() != null) {
                getBackButton().performClick();
            }
        }
    }

    /** 区号操作 */
    private void onAreaCodeClicked() {
        // Acts as a toggle. A showing window is closed and dropped. After a row pick the window
        // closes itself but stays in the field; since it is no longer showing, the next click
        // builds a fresh window.
        if (areaCodeWindow != null && areaCodeWindow.isShowing()) { // [隐藏]
            areaCodeWindow.dismiss();
            areaCodeWindow = null;

            areaCodeIcon.setImageResource(R.getDrawableId("bellefen_store_icon_down"));
        } else { // [显示]
            // A new window is built on each open with the current code list. Its listener puts the
            // chosen code in the field and turns the arrow back down.
            areaCodeWindow = new MobileAreaCodeWindow(mContext, areaCodeData, new MobileAreaCodeWindow.OnSelectListener() {
                @Override
                public void onSelect(String value) {
                    areaCodeText.setText(value);
                    areaCodeIcon.setImageResource(R.getDrawableId("bellefen_store_icon_down"));
                }
            });

            areaCodeIcon.setImageResource(R.getDrawableId("bellefen_store_icon_up"));
            areaCodeWindow.show(areaCodeLayout);
        }
    }

    private void onSubmitClicked() {
        // mAgreementChecked comes from the superclass. Without it, only a warning toast is shown
        // and nothing is sent.
        if (mAgreementChecked) {
            // The area code is not part of this call. MobileAuthUtils decides whether and when to
            // run the progress-dialog callback.
            MobileAuthUtils.getInstance(mContext).startLogin(
                    mobileInput.getText().toString(), codeInput.getText().toString(), "mobileAuth",
                    new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                        }
                    }
            );
        } else {
            ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_agreement_confirm_warning"));
        }
    }
}
