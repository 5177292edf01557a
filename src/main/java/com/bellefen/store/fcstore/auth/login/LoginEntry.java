/*
 * Builds the switcher under a login dialog that offers login methods other than the current one in
 * at most two slots. "oneClick" goes on the left and a password or mobile method on the right, or
 * a single method is centered on the left. init must run first, because it stores the context,
 * dialog, resources and current method that initView and the click handlers use; applySkin then
 * styles whichever slots initView filled. Tapping a password or mobile method asks
 * LoginEntryManager to open that method's dialog. Other methods log in straight away through
 * LoginManager, but only after setAgreementChecked(true). LoginEntryManager decides back
 * navigation.
 */
package com.bellefen.store.fcstore.auth.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginEntry implements LoginEntryInterface {

    private final List<LoginTypeBean> mLoginTypeData;
    private FCResources R;
    private Context mContext;
    private Dialog mDialog;
    /**
     * Method of the dialog this entry sits under; the list of other methods and the back handling
     * are keyed on it.
     */
    private String mCurrentMethod;

    private ImageView mIconLeft;
    private ImageView mIconRight;
    private TextView mTextLeft;
    private TextView mTextRight;
    /**
     * Methods shown in the left and right slots; null means that slot is hidden and skipped by
     * applySkin.
     */
    private String mLeftMethod;
    private String mRightMethod;
    /**
     * Set by the dialog through setAgreementChecked; only direct logins check it.
     */
    private boolean mAgreementChecked;

    public LoginEntry(List<LoginTypeBean> typeBeans) {
        mLoginTypeData = typeBeans;
    }

    /**
     * Compares case-sensitively, so "mobileauth" and "mobileAuth" count as different, and
     * duplicate entries in the list are kept.
     */
    private List<String> getOtherLoginMethods(String currentMethod) {
        List<String> otherMethods = new ArrayList<>();
        for (LoginTypeBean loginType : mLoginTypeData) {
            if (!currentMethod.equals(loginType.getLoginMethod())) {
                otherMethods.add(loginType.getLoginMethod());
            }
        }
        return otherMethods;
    }

    private void setLoginTypeLayout(View typeLayout, ImageView iconView, TextView textView, String method) {
        typeLayout.setVisibility(View.VISIBLE);
        int iconId = LoginUtils.getLoginIconId(R, method);
        iconView.setImageResource(iconId);
        // The string key uses the lower-cased method. For example, "mobileAuth" reads
        // "bellefen_store_auth_login_type_mobileauth".
        textView.setText(R.getString("bellefen_store_auth_login_type_" + method.toLowerCase(Locale.ROOT)));
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCallBack loginCallBack = LoginEntryManager.getInstance().getLoginCallBack();
                // These three open another entry dialog and need no agreement; "mobileAuth" is
                // matched in any case here.
                if ("pwd".equals(method)
                        || "mobile".equals(method)
                        || "mobileAuth".equalsIgnoreCase(method)) {
                    // The current dialog closes only if the manager reports that it showed the new
                    // one, so a failed switch leaves the user where they were.
                    if (LoginEntryManager.getInstance().showEntryDialog(mContext, mCurrentMethod, method, loginCallBack)) {
                        // only dismiss dialog when real display new Dialog
                        mDialog.dismiss();
                    }
                } else {
                    if (mAgreementChecked) {
                        // The context is cast to Activity, so init must receive an Activity for a
                        // direct login to work.
                        LoginManager.getInstance().login((Activity) mContext, method, loginCallBack);
                    } else {
                        ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_agreement_confirm_warning"));
                    }
                }
            }
        });
    }

    @Override
    public void init(Context context, Dialog dialog, String currentMethod) {
        mContext = context;
        mDialog = dialog;
        R = FCResources.getInstance(context);
        mCurrentMethod = currentMethod;
    }

    @Override
    public void initView(ViewGroup dialogView) {
        // Inflated from a layout looked up by name; it stays apart from dialogView until it is
        // added at the end.
        View loginEntry = R.getLayout("bellefen_store_auth_login_entry_view");
        // Left Module
        LinearLayout leftLayout = loginEntry.findViewById(R.getId("login_layout_left"));
        mIconLeft = leftLayout.findViewById(R.getId("login_icon_left"));
        mTextLeft = leftLayout.findViewById(R.getId("login_text_left"));
        // Right Module
        LinearLayout rightLayout = loginEntry.findViewById(R.getId("login_layout_right"));
        mIconRight = rightLayout.findViewById(R.getId("login_icon_right"));
        mTextRight = rightLayout.findViewById(R.getId("login_text_right"));
        // Show other login types
        List<String> otherLoginMethods = getOtherLoginMethods(mCurrentMethod);
        // Example: with types oneClick, pwd and mobile and current pwd, the list is [oneClick,
        // mobile], so oneClick goes left and mobile goes right. With types pwd and mobile and
        // current mobile, the list is [pwd], shown centered on the left alone.
        if (otherLoginMethods.size() == 1) {
            String method = otherLoginMethods.get(0);
            mLeftMethod = method;
            mRightMethod = null;
            setLoginTypeLayout(leftLayout, mIconLeft, mTextLeft, method);
            leftLayout.setGravity(Gravity.CENTER);
        } else if (otherLoginMethods.size() > 1) {
            // Here "mobileAuth" must match exactly. Methods that are neither oneClick nor a
            // password or mobile one get no slot, and if several match the right slot, the last
            // one seen fills it.
            for (String method : otherLoginMethods) {
                if ("oneClick".equals(method)) {
                    mLeftMethod = method;
                    setLoginTypeLayout(leftLayout, mIconLeft, mTextLeft, method);
                } else if ("pwd".equals(method) || "mobile".equals(method) || "mobileAuth".equals(method)) {
                    mRightMethod = method;
                    setLoginTypeLayout(rightLayout, mIconRight, mTextRight, method);
                }
            }
            leftLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            rightLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        // Visibility follows the chosen methods, so an empty list hides both slots.
        leftLayout.setVisibility(mLeftMethod == null ? View.GONE : View.VISIBLE);
        rightLayout.setVisibility(mRightMethod == null ? View.GONE : View.VISIBLE);

        View loginButton = dialogView.findViewById(R.getId("submit_button"));
        // The switcher is placed below the dialog's submit button and stretched to the bottom; a
        // dialog without that button never shows it.
        if (loginButton != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.BELOW, loginButton.getId());
            dialogView.addView(loginEntry, layoutParams);
        }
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
        // Dismiss only when the manager has taken the user back to an earlier dialog.
        if (LoginEntryManager.getInstance().entryBack(mContext, mCurrentMethod, null)) {
            mDialog.dismiss();
        }
    }

    @Override
    public void applySkin() {
        // Only filled slots are styled: their icons by method and their labels with the TITLE_B2
        // style.
        List<Skin.Styleable> elements = new ArrayList<>();

        if (mLeftMethod != null) {
            LoginUtils.applyLoginIconSkin(mContext, mIconLeft, mLeftMethod);

            elements.add(new Skin.Styleable(mTextLeft, Skin.Style.TITLE_B2));
        }

        if (mRightMethod != null) {
            LoginUtils.applyLoginIconSkin(mContext, mIconRight, mRightMethod);

            elements.add(new Skin.Styleable(mTextRight, Skin.Style.TITLE_B2));
        }

        Skin.apply(mContext, elements);
    }
}
