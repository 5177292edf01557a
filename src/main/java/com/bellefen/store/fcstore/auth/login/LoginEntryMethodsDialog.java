/*
 * Shows a full-screen dialog with a grid of login methods and routes each tap. The methods "pwd",
 * "mobile", "inherit" and "mobileAuth" are handed to LoginEntryManager.showEntryDialog, and this
 * dialog closes only when that call returns true. Every other method goes straight to
 * LoginManager.login, but only while mAgreementChecked is true. When showAgreementLayout() holds,
 * an agreement checkbox starts unchecked and the user must toggle it. Otherwise the agreement area
 * is hidden and the flag is preset to true. onCreate builds the views before applySkin, because
 * skinning reads fields that initView fills.
 */
package com.bellefen.store.fcstore.auth.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.RatingUtils;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.ui.CommonProgressDialog;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.login.adapter.LoginEntryMethodsAdapter;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.menubar.ui.MenuBarAgreementDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginEntryMethodsDialog extends Dialog implements View.OnClickListener {

  private final Context mContext;
  private final FCResources R;
  private final List<LoginTypeBean> mData;
  /**
   * The previous entry method. When it is non-empty, the back button is shown and this value is
   * passed back to LoginEntryManager.
   */
  private final String mLastMethod;
  private RelativeLayout dialogLayout;
  private TextView title;
  private ImageView backButton;

  private CheckBox checkbox;
  private View checkboxLayout;
  private TextView agreementText1;
  private TextView agreementText2;

  private TextView agreement1;
  private TextView agreement2;

  private CommonProgressDialog mProgressDialog;
  /**
   * Gates direct logins in the grid's click handler. It is written by setAgreementLayout and
   * toggled only by onCheckboxClicked.
   */
  private boolean mAgreementChecked;

  public LoginEntryMethodsDialog(Context context, List<LoginTypeBean> dataList, String lastMethod) {
    super(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
    mContext = context;
    R = FCResources.getInstance(mContext);
    mData = dataList;
    mLastMethod = lastMethod;
  }

  /**
   * Must run after initView. The agreement views are styled only when showAgreementLayout() is
   * true, because otherwise setAgreementLayout never assigns them and they stay null.
   */
  private void applySkin() {
    if (Skin.available(mContext)) {
      List<Skin.Styleable> attrs = new ArrayList<>();
      attrs.add(new Skin.Styleable(dialogLayout, Skin.Style.DIALOG_B));
      attrs.add(new Skin.Styleable(title, Skin.Style.TITLE_B1));
      attrs.add(new Skin.Styleable(backButton, Skin.Style.ICON_BACK));
      if (showAgreementLayout()) {
        attrs.addAll(Arrays.asList(
            new Skin.Styleable(checkbox, Skin.Style.CHECKBOX),
            new Skin.Styleable(agreementText1, Skin.Style.CONTENT_C1),
            new Skin.Styleable(agreementText2, Skin.Style.CONTENT_C1),
            new Skin.Styleable(agreement1, Skin.Style.CONTENT_C2),
            new Skin.Styleable(agreement2, Skin.Style.CONTENT_C2)));
      }
      Skin.apply(mContext, attrs);
    }
  }

  private void goBack() {
    // Reopens the entry dialog for mLastMethod, with no earlier method and no callback. This
    // dialog is dismissed only if that call reports success, so a failure leaves it on screen.
    if (LoginEntryManager.getInstance().showEntryDialog(mContext, null, mLastMethod, null)) {
      dismiss();
    }
  }

  private void initView() {
    setContentView(R.getLayout("bellefen_store_auth_login_entry_methods_dialog"),
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
    dialogLayout = findViewById(R.getId("dialog_layout"));
    title = findViewById(R.getId("title"));
    backButton = findViewById(R.getId("back_button"));
    // A back target exists only when a previous method was given; without one the button is
    // removed from the layout.
    if (!TextUtils.isEmpty(mLastMethod)) {
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          goBack();
        }
      });
      backButton.setVisibility(View.VISIBLE);
    } else {
      backButton.setVisibility(View.GONE);
    }

    setAgreementLayout();

    View gridLayout = findViewById(R.getId("grid_layout"));
    RelativeLayout.LayoutParams gridLayoutParams =
        (RelativeLayout.LayoutParams) gridLayout.getLayoutParams();
    // Lists with fewer than 9 methods get a 22dp bottom margin, and 9 or more get none. For
    // example, 6 methods give dip2px(22) and 12 methods give 0.
    int bottomMargin = mData.size() < 9 ? DeviceUtil.dip2px(mContext, 22f) : 0;
    gridLayoutParams.bottomMargin = bottomMargin;
    gridLayout.setLayoutParams(gridLayoutParams);
    GridView gridView = findViewById(R.getId("grid_view"));
    gridView.setAdapter(new LoginEntryMethodsAdapter(mContext, mData));
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginCallBack loginCallBack = LoginEntryManager.getInstance().getLoginCallBack();
        String loginMethod = mData.get(position).getLoginMethod();
        // These four methods open a further entry dialog instead of logging in, so the agreement
        // flag is not checked on this path.
        if ("pwd".equals(loginMethod) || "mobile".equals(loginMethod) ||
            "inherit".equals(loginMethod) || "mobileAuth".equals(loginMethod)) {
          if (LoginEntryManager.getInstance()
              .showEntryDialog(mContext, mLastMethod, loginMethod,
                  loginCallBack)) {
            dismiss();
          }
        } else {
          if (mAgreementChecked) {
            // This cast requires the Context given to the constructor to be an Activity.
            LoginManager.getInstance()
                .login((Activity) mContext, loginMethod,
                    loginCallBack);
          } else {
            ToastUtils.showShortToast(mContext,
                R.getString("bellefen_store_auth_agreement_confirm_warning"));
          }
        }
      }
    });
    setWindowFullscreen();
    setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // On show, any rating view is closed and shown again, attached to this dialog's decor
        // view. Nothing happens if the window is null.
        if (RatingUtils.canShow()) {
          Window window = ((Dialog) dialog).getWindow();
          if (window != null) {
            RatingUtils.close();
            RatingUtils.show(window.getDecorView());
          }
        }
      }
    });
  }

  /**
   * Any open MenuBarAgreementDialog is closed first. "privacy_agreement" maps to index 0 and
   * "user_agreement" to index 1. If the interface exists but reports no agreement, nothing is
   * shown and nothing is logged.
   */
  private void onAgreementClicked(String agreementId) {
    MenuBarAgreementDialog.close();
    if (MenuBarController.getAgreementInterface() != null) {
      if (MenuBarController.getAgreementInterface().agreementAvailable()) {
        if ("privacy_agreement".equals(agreementId)) {
          MenuBarController.getAgreementInterface().showAgreement(mContext, 0);
        } else if ("user_agreement".equals(agreementId)) {
          MenuBarController.getAgreementInterface().showAgreement(mContext, 1);
        }
      }
    } else {
      StoreLog.e("Failed to show agreement.");
    }
  }

  /**
   * The layout is disabled while the flag flips and the checkbox is synced, then re-enabled.
   */
  private void onCheckboxClicked() {
    checkboxLayout.setEnabled(false);
    mAgreementChecked = !mAgreementChecked;
    checkbox.setChecked(mAgreementChecked);
    checkboxLayout.setEnabled(true);
  }

  private void setAgreementLayout() {
    if (!showAgreementLayout()) {
      // With no agreement to accept, direct logins are allowed at once. INVISIBLE keeps the area's
      // space in the layout.
      mAgreementChecked = true;
      findViewById(R.getId("agreement_layout")).setVisibility(View.INVISIBLE);
      return;
    }
    mAgreementChecked = false;

    checkboxLayout = findViewById(R.getId("checkbox_layout"));

    checkbox = findViewById(R.getId("agreement_checkbox"));
    // The checkbox ignores taps itself, so checkboxLayout's click is the only way to toggle it.
    // This keeps the checkbox and mAgreementChecked in step.
    checkbox.setClickable(false);
    checkbox.setChecked(mAgreementChecked);

    agreementText1 = findViewById(R.getId("agreement_text_1"));
    agreementText2 = findViewById(R.getId("agreement_text_2"));

    agreement1 = findViewById(R.getId("agreement_1"));
    agreement1.setOnClickListener(this);
    agreement2 = findViewById(R.getId("agreement_2"));
    agreement2.setOnClickListener(this);

    checkboxLayout.setOnClickListener(this);
  }

  private void setWindowFullscreen() {
    Window window = getWindow();
    if (window != null) {
      // immersive mode
      window.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

      // The window is stretched to match its parent in both directions, to go with the immersive
      // flags above.
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);
    }
  }

  /**
   * All three conditions must hold. A null agreement interface stops the check before
   * agreementAvailable() is called.
   */
  private boolean showAgreementLayout() {
    return CommonCapabilities.getInstance().isRegionCN() &&
        MenuBarController.getAgreementInterface() != null &&
        MenuBarController.getAgreementInterface().agreementAvailable();
  }

  /**
   * Does nothing if showProgressDialog was never called or the progress dialog is already hidden.
   */
  public void dismissProgressDialog() {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The null checks are needed because the agreement views are assigned only when the agreement
    // layout is shown.
    if (checkboxLayout != null && id == checkboxLayout.getId()) {
      onCheckboxClicked();
    } else if (agreement1 != null && id == agreement1.getId()) {
      onAgreementClicked("privacy_agreement");
    } else if (agreement2 != null && id == agreement2.getId()) {
      onAgreementClicked("user_agreement");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back presses and outside touches cannot close this dialog; it closes only through goBack or
    // the grid's dismissing path.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    initView();
    applySkin();
  }

  /**
   * Created on first use and then reused, so repeated calls show the same non-cancelable instance.
   */
  public void showProgressDialog() {
    if (mProgressDialog == null) {
      mProgressDialog = new CommonProgressDialog(mContext);
      mProgressDialog.setCancelable(false);
    }
    mProgressDialog.show();
  }
}
