/*
 * Builds the row of alternative login icons at the bottom of a login dialog, leaving out the
 * method that dialog already handles. One of the two init overloads records the host, which is
 * either a plain Dialog or a MobileAuthDialogInterface, and filters the supplied login types.
 * initView then turns the filtered list into at most four icons. A click on an icon opens another
 * entry dialog through LoginEntryManager, opens a dialog listing the overflow methods, or starts a
 * direct login if the host has set the agreement flag. Whenever another dialog takes over, the
 * current host is dismissed.
 */
package com.bellefen.store.fcstore.auth.login.mobileauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.ActivityStackManager;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.common.utils.ViewClickUtils;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.login.LoginEntryManager;
import com.bellefen.store.fcstore.auth.login.LoginEntryMethodsDialog;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class MobileAuthLoginEntry2 implements LoginEntryInterface {
    /**
     * Login types as supplied. This class never modifies the list; it only filters it into
     * mEntryDataList.
     */
    private final List<LoginTypeBean> mLoginDataList;
    private Context mContext;
    private FCResources R;
    private Dialog mDialog;
    /**
     * Starts false and changes only through setAgreementChecked. Direct logins from icon clicks
     * are refused while it stays false.
     */
    private boolean mAgreementChecked;
    private LoginEntryInterface.MobileAuthDialogInterface mMobileAuthDialog;
    private String mCurrentMethod;
    /**
     * Serves as the cut-off in getEntryMethods and as the start index of the overflow list, so
     * both uses depend on the same value.
     */
    private final int maxLoginMethodCount = 3;
    /**
     * Login types other than mCurrentMethod. It is null until initData runs.
     */
    private List<LoginTypeBean> mEntryDataList;

    public MobileAuthLoginEntry2(List<LoginTypeBean> loginDataList) {
        mLoginDataList = loginDataList;
    }

    @Override
    public void init(Context context, Dialog dialog, String currentMethod) {
        initData(context, dialog, null, currentMethod);
    }

    @Override
    public void init(Context context, MobileAuthDialogInterface aliQuickLoginDialog, String currentMethod) {
        initData(context, null, aliQuickLoginDialog, currentMethod);
    }

    @Override
    public void initView(ViewGroup viewGroup) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Methods with no icon resource produce null and are skipped, so fewer icons than entries
        // can appear.
        for (String method : getEntryMethods()) {
            ImageView imageView = getIconView(method);
            if (imageView != null) {
                linearLayout.addView(imageView);
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // These rules take effect only when viewGroup is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // With a MobileAuthDialogInterface host the row sits 10dp above the bottom edge. With a
        // plain Dialog host a negative margin pushes it 10dp below that edge.
        int bottom;
        if (mMobileAuthDialog != null) {
            bottom = DeviceUtil.dip2px(mContext, 10);
        } else {
            bottom = -DeviceUtil.dip2px(mContext, 10);
        }
        layoutParams.setMargins(0, 0, 0, bottom);
        viewGroup.addView(linearLayout, layoutParams);
    }

    @Override
    public void applySkin() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean canGoBack() {
        return LoginEntryManager.getInstance().canEntryBack(mCurrentMethod);
    }

    @Override
    public void goBack() {
        // The current host is closed only when the manager reports that it navigated back.
        if (LoginEntryManager.getInstance().entryBack(mContext, mCurrentMethod, null)) {
            dismissDialog();
        }
    }

    @Override
    public void setAgreementChecked(boolean checked) {
        mAgreementChecked = checked;
    }

    /**
     * Each init overload passes null for the other host, so at most one of the two calls below has
     * an effect.
     */
    private void dismissDialog() {
        if (mMobileAuthDialog != null) mMobileAuthDialog.onAliQuickDialogDismiss();
        if (mDialog != null) mDialog.dismiss();
    }

    private void initData(Context context, Dialog dialog, MobileAuthDialogInterface aliQuickLoginDialog, String currentMethod) {
        mContext = context;
        mDialog = dialog;
        mMobileAuthDialog = aliQuickLoginDialog;
        R = FCResources.getInstance(context);
        mCurrentMethod = currentMethod;
        mEntryDataList = new ArrayList<>();
        // The match is case-insensitive. currentMethod must be non-null whenever the list is
        // non-null, because equalsIgnoreCase is called on it.
        if (mLoginDataList != null ) {
            for (LoginTypeBean loginType : mLoginDataList) {
                String loginMethod = loginType.getLoginMethod();
                if (!mCurrentMethod.equalsIgnoreCase(loginMethod)) {
                    mEntryDataList.add(loginType);
                }
            }
        }
    }

    /**
     * Up to four methods are listed as they are. From a fifth entry on, the fourth method is
     * replaced by "more". For example, A,B,C,D gives A,B,C,D. With A,B,C,D,E the loop adds A to D,
     * reaches E with i at 4, removes D at index 3 and appends "more", which gives A,B,C,more.
     */
    private List<String> getEntryMethods() {
        List<String> entryMethods = new ArrayList<>();
        if (mEntryDataList != null) {
            int i = 0;
            for (LoginTypeBean loginTypeBean : mEntryDataList) {
                if (i > maxLoginMethodCount) {
                    entryMethods.remove(maxLoginMethodCount);
                    entryMethods.add("more");
                    break;
                }
                entryMethods.add(loginTypeBean.getLoginMethod());
                i++;
            }
        }
        return entryMethods;
    }

    /**
     * Returns null when LoginUtils has no icon for the method. Otherwise it returns a 38dp square
     * icon with 10dp padding and 9dp side margins, wired to the click handling below.
     */
    private ImageView getIconView(final String method) {
        int icon = LoginUtils.getLoginIconId(R, method);
        if (icon == 0) return null;
        int size = DeviceUtil.dip2px(mContext, 38.0f);
        int padding = DeviceUtil.dip2px(mContext, 10.0f);
        int margin = DeviceUtil.dip2px(mContext, 9.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(icon);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(params);
        ViewClickUtils.clicks(imageView).call(o -> {
            LoginCallBack loginCallback = LoginEntryManager.getInstance().getLoginCallBack();
            // These methods have their own entry dialogs, and only "mobileAuth" matches regardless
            // of case. The host is closed only if the manager reports that the new dialog was
            // shown.
            if ("pwd".equals(method) || "mobile".equals(method)
                    || "inherit".equals(method) || "mobileAuth".equalsIgnoreCase(method)
            ) {
                if (LoginEntryManager.getInstance().showEntryDialog(
                        mContext,
                        mCurrentMethod,
                        method,
                        loginCallback)
                ) {
                    dismissDialog();
                }
            } else if ("more".equals(method)) {
                // The "more" icon exists only when there are five or more entries. The sublist
                // starts at index 3, so the entry hidden behind "more" is listed first. It is a
                // view over mEntryDataList, not a copy.
                if (mEntryDataList.size() > maxLoginMethodCount) {
                    List<LoginTypeBean> showLoginDataList =
                            mEntryDataList.subList(maxLoginMethodCount, mEntryDataList.size());
                    LoginEntryMethodsDialog loginEntryMethodsDialog = new LoginEntryMethodsDialog(
                            mContext,
                            showLoginDataList,
                            mCurrentMethod
                    );
                    LoginEntryManager.getInstance().setEntryMethodsDialog(loginEntryMethodsDialog);
                    loginEntryMethodsDialog.show();
                    dismissDialog();
                }
            } else if (mAgreementChecked) {
                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                LoginManager.getInstance().login(
                        activity,
                        method,
                        loginCallback
                );
            } else if (mMobileAuthDialog != null) {
                ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_mobile_auth_agreement_click_hint"));
            } else {
                ToastUtils.showShortToast(
                        mContext,
                        R.getString("bellefen_store_auth_agreement_confirm_warning")
                );
            }
        });
        LoginUtils.applyLoginIconSkin(mContext, imageView, method);
        return imageView;
    }
}
