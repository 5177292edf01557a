/*
 * Builds a centered row of icon buttons under a login dialog, one for each login method other than
 * the current one, and folds the tail into a "more" button when there are more than four. init
 * filters the configured types against the current method and must run before initView. initView
 * turns each method into an icon with getIconView and pins the row to the dialog's bottom. An icon
 * either switches to another entry dialog through LoginEntryManager, opens a
 * LoginEntryMethodsDialog for the overflow, or logs in directly through LoginManager once
 * setAgreementChecked(true) has been called.
 */
package com.bellefen.store.fcstore.auth.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginEntry2 implements LoginEntryInterface {

    private final List<LoginTypeBean> mLoginDataList;
    private FCResources R;
    private Context mContext;
    private Dialog mDialog;
    private String mCurrentMethod;

    /**
     * Configured types minus the current method, in order; built in init and read both by the row
     * and by the "more" dialog.
     */
    private List<LoginTypeBean> mEntryDataList;
    private boolean mAgreementChecked;

    public LoginEntry2(List<LoginTypeBean> typeBeans) {
        mLoginDataList = typeBeans;
    }

    private List<String> getEntryMethods() {
        List<String> entryMethods = new ArrayList<>();
        if (mEntryDataList != null) {
            // Example: with five types A to E, the loop adds A, B, C and D; at E the count is 4,
            // so D is replaced by "more", giving A, B, C, more. With exactly four types, all four
            // are shown and no "more" appears.
            int count = 0;
            for (LoginTypeBean loginType : mEntryDataList) {
                // more than four entries: show three and a "more" entry
                if (count > 3) {
                    entryMethods.remove(3);
                    entryMethods.add("more");
                    break;
                }
                entryMethods.add(loginType.getLoginMethod());
                count ++;
            }
        }

        return entryMethods;
    }

    private ImageView getIconView(String method) {
        int iconId = LoginUtils.getLoginIconId(R, method);
        // Zero means there is no icon for this method, and initView then leaves it out of the row.
        if (iconId == 0) {
            return null;
        }

        // Each button is 38dp square with 10dp padding on every side, leaving 18dp for the image.
        // Its 9dp margins on both sides make it take 56dp of row width.
        final int iconSize = DeviceUtil.dip2px(mContext, 38.0F);
        final int iconPadding = DeviceUtil.dip2px(mContext, 10.0F);
        final int iconMargin = DeviceUtil.dip2px(mContext, 9.0F);

        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParam.setMarginStart(iconMargin);
        iconParam.setMarginEnd(iconMargin);

        ImageView iconView = new ImageView(mContext);
        iconView.setImageResource(iconId);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        iconView.setLayoutParams(iconParam);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCallBack loginCallBack = LoginEntryManager.getInstance().getLoginCallBack();
                // Unlike LoginEntry, "inherit" also switches to another entry dialog here; none of
                // these methods need the agreement.
                if ("pwd".equals(method)
                        || "mobile".equals(method)
                        || "inherit".equals(method)
                        || "mobileAuth".equalsIgnoreCase(method)) {
                    if (LoginEntryManager.getInstance().showEntryDialog(mContext, mCurrentMethod, method, loginCallBack)) {
                        // only dismiss dialog when real display new Dialog
                        mDialog.dismiss();
                    }
                    return;
                } else if ("more".equals(method)) {
                    // The overflow dialog gets the entries from index 3 on, which match the ones
                    // hidden behind "more"; with A to E it lists D and E. The new dialog is
                    // registered with LoginEntryManager before this one is dismissed.
                    if (mEntryDataList.size() > 3) {
                        LoginEntryMethodsDialog entryMethodsDialog = new LoginEntryMethodsDialog(
                                mContext,
                                mEntryDataList.subList(3, mEntryDataList.size()),
                                mCurrentMethod
                        );
                        LoginEntryManager.getInstance().setEntryMethodsDialog(entryMethodsDialog);
                        entryMethodsDialog.show();
                        mDialog.dismiss();
                    }
                } else {
                    if (mAgreementChecked) {
                        // Requires the context from init to be an Activity.
                        LoginManager.getInstance().login((Activity) mContext, method, loginCallBack);
                        return;
                    } else {
                        ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_agreement_confirm_warning"));
                    }
                }
            }
        });

        // The skin is applied to each icon as it is built, and applySkin below does nothing.
        LoginUtils.applyLoginIconSkin(mContext, iconView, method);

        return iconView;
    }

    @Override
    public void init(Context context, Dialog dialog, String currentMethod) {
        mContext = context;
        mDialog = dialog;
        R = FCResources.getInstance(context);
        mCurrentMethod = currentMethod;
        //过滤当前登录方式
        mEntryDataList = new ArrayList<>();
        // The current method is matched ignoring case and must be non-null; a null type list
        // leaves the row empty.
        if (mLoginDataList != null) {
            for (LoginTypeBean bean : mLoginDataList) {
                if (!mCurrentMethod.equalsIgnoreCase(bean.getLoginMethod())) {
                    mEntryDataList.add(bean);
                }
            }
        }
    }

    @Override
    public void initView(ViewGroup dialogView) {
        LinearLayout loginEntry = new LinearLayout(mContext);
        loginEntry.setOrientation(LinearLayout.HORIZONTAL);
        List<String> entryMethods = getEntryMethods();
        for (String method : entryMethods) {
            ImageView iconView = getIconView(method);
            if (iconView != null) {
                loginEntry.addView(iconView);
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int bottom = DeviceUtil.dip2px(mContext, 10.0F);
        // A negative bottom margin of 10dp moves the row that far down past the dialog's bottom
        // edge.
        layoutParams.setMargins(0 ,0, 0, -1 * bottom);
        dialogView.addView(loginEntry, layoutParams);
    }

    @Override
    public void setAgreementChecked(boolean checked) {
        mAgreementChecked = checked;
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
        // Dismiss only when the manager has moved back to an earlier dialog.
        if (LoginEntryManager.getInstance().entryBack(mContext, mCurrentMethod, null)) {
            mDialog.dismiss();
        }
    }

    @Override
    public void applySkin() {

    }
}
