/*
 * Shows the phone-number login dialog, where the user picks an area code, enters a number,
 * requests an SMS code and submits it. onCreate builds the views through initView and only then
 * calls applySkin, because the skin styles the views that initView looks up. The code and submit
 * buttons hand their input to MobileUtils. The code request also receives this dialog's countdown
 * timer, whose messages come back to a main-thread Handler that relabels the code button. A
 * supplied login entry selects a different layout, and the area-code popup opens only when more
 * than one code exists.
 */
package com.bellefen.store.fcstore.auth.login.mobile;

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
import com.bellefen.store.fcstore.auth.login.LoginEntryDialog;
import com.bellefen.store.fcstore.auth.login.account.utils.AreaCodeUtils;
import com.bellefen.store.fcstore.auth.login.mobile.ui.MobileAreaCodeWindow;

import java.util.List;

/**
 * 手机号登录
 */
public class MobileLoginDialog extends LoginEntryDialog implements View.OnClickListener {
  /**
   * Number of countdown steps; the resend label shows CODE_PERIOD minus the current step index.
   */
  private static final int CODE_PERIOD = 60;

  private TextView codeButton;
  private EditText codeInput;
  private TextView areaCodeText;
  private ImageView areaCodeIcon;
  private MobileAreaCodeWindow areaCodeWindow;
  private EditText mobileInput;
  private List<String> areaCodeData;
  private ViewGroup mobileInputLayout;
  private FCStoreTimerManager codeTimer;

  private View areaCodeLayout;

  private ViewGroup dialogLayout;
  private ImageView titleIcon;
  private TextView titleText;
  private TextView submitButton;

  public MobileLoginDialog(Context context) {
    super(context);
  }

  public MobileLoginDialog(Context context, LoginEntryInterface loginEntry) {
    // The same "mobile" key is sent as loginMethod by MobileUtils.startLogin.
    super(context, loginEntry, "mobile");
  }

  private void applySkin() {
    // With no skin available, the views keep their layout styles and applyEntrySkin is skipped
    // too.
    if (!Skin.available(mContext)) {
      return;
    }
    applyEntrySkin();
    // Pairs each view with its skin style; every view here must already be set by initView, or the
    // pairing gets a null view.
    Skin.Styleable[] styleables = new Skin.Styleable[] {
        new Skin.Styleable(dialogLayout, Skin.Style.DIALOG_B),
        new Skin.Styleable(titleIcon, Skin.Style.ICON_MOBILE_LOGIN),
        new Skin.Styleable(titleText, Skin.Style.TITLE_B1),
        new Skin.Styleable(mobileInputLayout, Skin.Style.INPUT),
        new Skin.Styleable(areaCodeText, Skin.Style.INPUT),
        new Skin.Styleable(mobileInput, Skin.Style.INPUT_INNER),
        new Skin.Styleable(codeInput, Skin.Style.INPUT),
        new Skin.Styleable(codeButton, Skin.Style.BUTTON_SHORT),
        new Skin.Styleable(submitButton, Skin.Style.BUTTON_LONG),
    };
    Skin.apply(mContext, styleables);
  }

  private void initView() {
    // A login entry selects the entry variant of the layout; without one, the standalone layout is
    // used.
    boolean haveEntry = mLoginEntry != null;
    setContentView(R.getLayout(
        haveEntry ? "bellefen_store_auth_mobile_login_entry_dialog" : "bellefen_store_auth_mobile_login_dialog"),
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    dialogLayout = (ViewGroup) findViewById(R.getId("dialog_layout"));
    titleIcon = (ImageView) findViewById(R.getId("title_icon"));
    titleText = (TextView) findViewById(R.getId("title_text"));
    initEntryView(dialogLayout);
    setMobileCodeLayout();
    submitButton = (TextView) findViewById(R.getId("submit_button"));
    submitButton.setOnClickListener(this);
  }

  private void onAreaCodeClicked() {
    // Acts as a toggle: with no popup, or a hidden one, it builds a fresh window and shows the up
    // arrow; otherwise it dismisses the popup and resets the arrow to down.
    if (areaCodeWindow == null || !areaCodeWindow.isShowing()) {
      areaCodeWindow = new MobileAreaCodeWindow(mContext, areaCodeData,
          new MobileAreaCodeWindow.OnSelectListener() {
            @Override
            public void onSelect(String areaCode) {
              // The chosen code becomes the text that onClick later sends with the verify-code
              // request.
              areaCodeText.setText(areaCode);
              areaCodeIcon.setImageResource(R.getDrawableId(
                  "bellefen_store_icon_down"));
            }
          });
      areaCodeIcon.setImageResource(R.getDrawableId(
          "bellefen_store_icon_up"));
      areaCodeWindow.show(areaCodeLayout);
      return;
    }
    areaCodeWindow.dismiss();
    // Cleared so that the next click builds a new window instead of reusing the dismissed one.
    areaCodeWindow = null;
    areaCodeIcon.setImageResource(R.getDrawableId(
        "bellefen_store_icon_down"));
  }

  private void onSubmitClicked() {
    // Login goes ahead only with the agreement accepted; MobileUtils then validates the input and
    // runs showProgressDialog only when the input passes.
    if (mAgreementChecked) {
      MobileUtils.getInstance(mContext).startLogin(mobileInput.getText().toString(),
          codeInput.getText().toString(), new Runnable() {
            @Override
            public void run() {
              showProgressDialog();
            }
          });
    }
    else {
      ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_agreement_confirm_warning"));
    }
  }

  private void setMobileCodeLayout() {
    mobileInputLayout = (ViewGroup) findViewById(R.getId("mobile_input_layout"));
    mobileInput = (EditText) findViewById(R.getId("mobile_input"));
    areaCodeData = AreaCodeUtils.getAreaCodeList();
    areaCodeIcon = (ImageView) findViewById(R.getId("area_code_icon"));
    areaCodeText = (TextView) findViewById(R.getId("area_code_text"));
    // The first code is the default, so get(0) requires a non-empty list.
    areaCodeText.setText(areaCodeData.get(0));
    areaCodeLayout = findViewById(R.getId("area_code_layout"));
    // For a single code such as "+1" (length 2), the layout shrinks to 56dp; a single code of
    // length 4 or more keeps the layout width.
    if (areaCodeData.size() == 1 && areaCodeData.get(0).length() < 4) {
      // narrow the area code layout for a single short code
      ViewGroup.LayoutParams params = areaCodeLayout.getLayoutParams();
      params.width = DeviceUtil.dip2px(mContext, 56.0F);
      areaCodeLayout.setLayoutParams(params);
    }
    // With one code there is nothing to choose, so no listener is set and the area-code branch of
    // onClick is never reached.
    if (areaCodeData.size() > 1) {
      areaCodeLayout.setOnClickListener(this);
    }

    codeInput = (EditText) findViewById(R.getId("code_input"));
    codeButton = (TextView) findViewById(R.getId("code_button"));
    // Tied to the main looper so timer messages can change views. what 0 is a running step with
    // the step index in arg1; what 1 means the countdown ended.
    Handler timerHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        String str;
        int timerId = msg.arg1;
        switch (msg.what) {
          case 0:
            // timer in processing
            StoreLog.d("Timer in processing. timerId: " + timerId);
            if (codeButton != null) {
              codeButton.setEnabled(false);
              // Example: arg1 = 15 gives 60 - 15 = 45 in the resend label.
              str = R.getString("bellefen_store_auth_mobile_text_verification_resend",
                  CODE_PERIOD - timerId);
              StoreLog.d("Timer in processing. str: " + str);
              codeButton.setText(str);
            }
            break;
          case 1:
            // timer closed
            StoreLog.d("Timer closed.");
            if (codeButton != null) {
              // Re-enabled so the user can request a new code.
              codeButton.setEnabled(true);
              str = R.getString("bellefen_store_common_text_send_code");
              codeButton.setText(str);
            }
            break;
        }
      }
    };
    // One timer serves every code request from this dialog; MobileUtils starts it before each
    // request and closes it on failure responses.
    codeTimer = new FCStoreTimerManager(timerHandler, 0, 1000, CODE_PERIOD);
    codeButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The base class handles its own views first; the id checks below cover only this dialog's
    // controls.
    super.onClick(v);
    int id = v.getId();
    if (id == submitButton.getId()) {
      onSubmitClicked();
    }
    else if (id == codeButton.getId()) {
      // The area code is passed as the displayed text; MobileUtils converts it to a number.
      MobileUtils.getInstance(mContext).getVerifyCode(mobileInput.getText().toString(),
          areaCodeText.getText().toString(), codeTimer);
    }
    else if (id == areaCodeLayout.getId()) {
      onAreaCodeClicked();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Neither the back key nor an outside touch dismisses the dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    initView();
    applySkin();
  }

  @Override
  public void setLoginAccount(String loginAccount) {
    // Before onCreate has run, mobileInput is null, so the account is ignored and not stored for
    // later.
    if (mobileInput != null) {
      mobileInput.setText(loginAccount);
    }
  }
}
