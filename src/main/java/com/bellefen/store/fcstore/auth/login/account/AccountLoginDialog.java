/*
 * Shows the account and password login dialog, as a standalone dialog or inside a login entry.
 * onCreate builds the views, wires the submit and forgot-password buttons, then applies the skin
 * to those views. Submitting requires the agreement to be checked and passes the trimmed inputs to
 * AccountLoginUtils, which shows progress only after its checks pass. Forgot password hides this
 * dialog and reopens it when ForgetPasswordDialog is dismissed.
 */
package com.bellefen.store.fcstore.auth.login.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.fcstore.auth.login.LoginEntryDialog;
import com.bellefen.store.fcstore.auth.utils.AuthUtils;
import com.bellefen.store.fcstore.auth.utils.ClickUtils;

public class AccountLoginDialog extends LoginEntryDialog implements View.OnClickListener {

    private final String loginMethod;
    /**
     * Read once from the app meta-data key fcsdk_account_icon_hidden, defaulting to false, and
     * used to hide the title icon.
     */
    private final boolean accountIconHidden;

    private ViewGroup dialogLayout;
    private ImageView titleIcon;
    private TextView titleText;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView forgotPasswordButton;
    private TextView submitButton;

    public AccountLoginDialog(Context context, String loginMethod) {
        super(context);
        this.loginMethod = loginMethod;
        accountIconHidden = isAccountIconHidden(context);
    }

    public AccountLoginDialog(Context context, LoginEntryInterface loginEntry, String loginMethod) {
        super(context, loginEntry, loginMethod);
        this.loginMethod = loginMethod;
        accountIconHidden = isAccountIconHidden(context);
    }

    private void applySkin() {
        // Without a skin the layout's own styling stays; applyEntrySkin runs first, then this
        // dialog's own views are styled.
        if (!Skin.available(mContext)) {
            return;
        }
        applyEntrySkin();
        Skin.apply(mContext, new Skin.Styleable[]{
                new Skin.Styleable(dialogLayout, Skin.Style.DIALOG_B),
                new Skin.Styleable(titleIcon, Skin.Style.ICON_ACCOUNT_LOGIN),
                new Skin.Styleable(titleText, Skin.Style.TITLE_B1),
                new Skin.Styleable(accountInput, Skin.Style.INPUT),
                new Skin.Styleable(passwordInput, Skin.Style.INPUT),
                new Skin.Styleable(forgotPasswordButton, Skin.Style.CONTENT_C2),
                new Skin.Styleable(submitButton, Skin.Style.BUTTON_LONG),
        });
    }

    private void initView() {
        // 分别从entry和dialog过来
        View contentView = (mLoginEntry != null) ? R.getLayout("bellefen_store_auth_account_login_entry_dialog") :
                R.getLayout("bellefen_store_auth_account_login_dialog");
        ViewGroup.LayoutParams dialogLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView, dialogLayout);

        // 取出控件对象
        this.dialogLayout = findViewById(R.getId("dialog_layout"));
        titleIcon = findViewById(R.getId("title_icon"));
        titleText = findViewById(R.getId("title_text"));
        // The title key is built from loginMethod, so "inherit" reads
        // bellefen_store_auth_login_type_inherit; each method needs a matching string.
        titleText.setText(R.getString("bellefen_store_auth_login_type_" + loginMethod));
        if (accountIconHidden) {
            titleIcon.setVisibility(View.GONE);
            // With the icon gone, the title gets fresh wrap-content params centred in its parent,
            // so it does not sit to one side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            titleText.setLayoutParams(lp);
        }
        initEntryView(this.dialogLayout);
        // Runs after initEntryView so the account, password and forgot-password views are set up
        // once the entry parts exist.
        setAccountPasswordLayout();

        submitButton = findViewById(R.getId("submit_button"));
        submitButton.setOnClickListener(this);
    }

    private boolean isAccountIconHidden(Context context) {
        return AppUtil.getMetaDataBoolean(context, "fcsdk_account_icon_hidden", false);
    }

    private void onSubmitClicked() {
        if (mAgreementChecked) {
            // showProgressDialog is passed as the Runnable, and startLogin runs it only after both
            // inputs pass the non-empty checks.
            AccountLoginUtils.getInstance(mContext).startLogin(loginMethod, accountInput.getText().toString(),
                    passwordInput.getText().toString(), new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                }
            });

        } else {
            // With the agreement unchecked, nothing is sent and the user only sees a warning
            // toast.
            ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_agreement_confirm_warning"));
        }

    }

    @Override
    public void setLoginAccount(String account) {
        // accountInput is set only in onCreate, so calls made before the dialog is created are
        // ignored.
        if (accountInput != null) {
            accountInput.setText(account);
        }
    }

    private void setAccountPasswordLayout() {
        accountInput = findViewById(R.getId("account_input"));
        // The hint depends on whether mobile login is enabled, so it only mentions phone numbers
        // when they are accepted.
        accountInput.setHint(R.getString(AuthUtils.isMobileLoginEnabled() ?
                "bellefen_store_auth_account_account_hint" : "bellefen_store_auth_account_account_hint_no_phone"));
        passwordInput = findViewById(R.getId("password_input"));

        forgotPasswordButton = findViewById(R.getId("forgot_password_button"));
        forgotPasswordButton.setOnClickListener(this);

        // The inherit method replaces both hints after the generic hint is set, so its wording
        // wins.
        if ("inherit".equals(loginMethod)) {
            accountInput.setHint(R.getString("bellefen_store_account_inherit_account_hint"));
            passwordInput.setHint(R.getString("bellefen_store_account_inherit_password_hint"));
            // inherit 登录方式隐藏忘记密码按钮
            forgotPasswordButton.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        // Calls the base handler first so shared entry buttons keep working, then checks this
        // dialog's own buttons.
        super.onClick(v);
        int id = v.getId();
        if (id == submitButton.getId()) {
            onSubmitClicked();
        } else if (id == forgotPasswordButton.getId() && ClickUtils.clickable(submitButton)) {
            Dialog dialog = new ForgetPasswordDialog(mContext);
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    show();
                }
            });
            dismiss();
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Neither the back key nor an outside tap closes the dialog, so it leaves only through its
        // own buttons or the entry flow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 初始化布局
        initView();
        // Runs after initView because the skin is applied to view fields that initView fills.
        applySkin();
    }
}
