/*
 * Builds the "other ways to log in" strip inside a login dialog and handles its buttons. One of
 * the init overloads must run before initView, because they set the resources, the current method
 * and either a plain Dialog or a MobileAuthDialogInterface. Which of those two is set decides
 * where the strip is placed and which hint is shown. A tap on a method that has its own entry
 * dialog switches dialogs through LoginEntryManager. Any other method starts LoginManager login,
 * but only once setAgreementChecked(true) has been called. Back navigation is also delegated to
 * LoginEntryManager, keyed by the current method.
 */
package com.bellefen.store.fcstore.auth.login.mobileauth;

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
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.common.utils.ViewClickUtils;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.login.LoginEntryManager;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MobileAuthLoginEntry implements LoginEntryInterface {

	private final List<LoginTypeBean> mLoginTypeData;

	public MobileAuthLoginEntry(List<LoginTypeBean> loginTypeData) {
		mLoginTypeData = loginTypeData;
	}

	private Context mContext;
	private Dialog mDialog;
	private MobileAuthDialogInterface mMobileAuthDialog;
	private FCResources R;
	private String mCurrentMethod;
	private String mLeftMethod;
	private ImageView mIconLeft;
	private TextView mTextLeft;
	private String mRightMethod;
	private ImageView mIconRight;
	private TextView mTextRight;

	private boolean mAgreementChecked;

	/**
	 * currentMethod must be non-null. Order and duplicates from the type list are kept. For
	 * example, types pwd, oneClick, mobile with current mobile give pwd, oneClick.
	 */
	private List<String> getOtherLoginMethods(String currentMethod) {
		List<String> methods = new ArrayList<>();
		for (LoginTypeBean loginTypeBean : mLoginTypeData) {
			if (!currentMethod.equals(loginTypeBean.getLoginMethod())) {
				methods.add(loginTypeBean.getLoginMethod());
			}
		}
		return methods;
	}

	/**
	 * Each init overload sets only one of dialog and mobileAuthDialogInterface; the other stays
	 * null.
	 */
	private void initData(Context context, Dialog dialog, MobileAuthDialogInterface mobileAuthDialogInterface, String loginMethod) {
		mContext = context;
		mDialog = dialog;
		mMobileAuthDialog = mobileAuthDialogInterface;
		R = FCResources.getInstance(context);
		mCurrentMethod = loginMethod;
	}

	@Override
	public void init(Context context, Dialog dialog, String loginMethod) {
		initData(context, dialog, null, loginMethod);
	}

	@Override
	public void init(Context context, MobileAuthDialogInterface mobileAuthDialogInterface, String loginMethod) {
		initData(context, null, mobileAuthDialogInterface, loginMethod);
	}

	@Override
	public void initView(ViewGroup dialogLayout) {
		View entryView = R.getLayout("bellefen_store_auth_login_entry_view");
		LinearLayout leftLayout = entryView.findViewById(R.getId("login_layout_left"));
		mIconLeft = leftLayout.findViewById(R.getId("login_icon_left"));
		mTextLeft = leftLayout.findViewById(R.getId("login_text_left"));
		LinearLayout rightLayout = entryView.findViewById(R.getId("login_layout_right"));
		mIconRight = rightLayout.findViewById(R.getId("login_icon_right"));
		mTextRight = rightLayout.findViewById(R.getId("login_text_right"));

		List<String> methods = getOtherLoginMethods(mCurrentMethod);
		int count = methods.size();
		// A single remaining method always goes on the left, centred, whatever its name.
		if (count == 1) {
			mLeftMethod = methods.get(0);
			mRightMethod = null;
			setLoginTypeLayout(leftLayout, mIconLeft, mTextLeft, mLeftMethod);
			leftLayout.setGravity(Gravity.CENTER);
		} else if (count > 1) {
			// With several methods, oneClick goes left and pwd, mobile or mobileAuth go right.
			// Other names are not shown. If several match a side, the last one sets that side's
			// fields: pwd then mobile leaves mobile on the right and the left empty.
			for (String method : methods) {
				if ("oneClick".equals(method)) {
					mLeftMethod = method;
					setLoginTypeLayout(leftLayout, mIconLeft, mTextLeft, method);
				} else if ("pwd".equals(method)
						|| "mobile".equals(method)
						|| "mobileAuth".equals(method)) {
					mRightMethod = method;
					setLoginTypeLayout(rightLayout, mIconRight, mTextRight, method);
				}
			}
			leftLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			rightLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		}
		// This final step sets visibility from the chosen methods, overriding the VISIBLE set in
		// setLoginTypeLayout. With no other methods, both sides are hidden.
		leftLayout.setVisibility(mLeftMethod == null ? View.GONE : View.VISIBLE);
		rightLayout.setVisibility(mRightMethod == null ? View.GONE : View.VISIBLE);

		// Inside the mobile-auth dialog, the strip sits below the auth SDK view with 25 dp
		// margins. Otherwise it fills the space below the submit button. If the anchor view is not
		// found, the strip is never added.
		if (mMobileAuthDialog != null) {
			View view = dialogLayout.findViewById(R.getId("authsdk_login_view"));
			if (view != null) {
				RelativeLayout.LayoutParams mobileAuthLoginlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mobileAuthLoginlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mobileAuthLoginlayoutParams.addRule(RelativeLayout.BELOW, view.getId());
				mobileAuthLoginlayoutParams.setMargins(AppUtil.dp2px(mContext, 25), 0, AppUtil.dp2px(mContext, 25), AppUtil.dp2px(mContext, 25));
				dialogLayout.addView(entryView, mobileAuthLoginlayoutParams);
			}
		} else {
			View view = dialogLayout.findViewById(R.getId("submit_button"));
			if (view != null) {
				RelativeLayout.LayoutParams thirdPartyLoginlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				thirdPartyLoginlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				thirdPartyLoginlayoutParams.addRule(RelativeLayout.BELOW, view.getId());
				dialogLayout.addView(entryView, thirdPartyLoginlayoutParams);
			}
		}
	}

	private void setLoginTypeLayout(View layout, ImageView icon, TextView text, String method) {
		layout.setVisibility(View.VISIBLE);
		icon.setImageResource(LoginUtils.getLoginIconId(R, method));
		// The string key is the lowercased method: oneClick gives
		// bellefen_store_auth_login_type_oneclick.
		text.setText(R.getString("bellefen_store_auth_login_type_" + method.toLowerCase(Locale.ROOT)));

		ViewClickUtils.clicks(layout).call(v -> {
			LoginCallBack loginCallBack = LoginEntryManager.getInstance().getLoginCallBack();
			if ("pwd".equals(method) || "mobile".equals(method) || "mobileAuth".equals(method)) {
				// The current dialog closes only when LoginEntryManager reports that it showed the
				// target entry dialog.
				if (LoginEntryManager.getInstance().showEntryDialog(mContext, mCurrentMethod, method, loginCallBack)) {
					dismissDialog();
				}
			} else {
				if (mAgreementChecked) {
					// mContext must be an Activity here, or the cast throws.
					LoginManager.getInstance().login((Activity) mContext, method, loginCallBack);
				} else {
					// The hint wording depends on which kind of dialog hosts the strip.
					if (mMobileAuthDialog != null) {
						ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_mobile_auth_agreement_click_hint"));
					} else {
						ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_agreement_confirm_warning"));
					}
				}
			}
		});
	}

	@Override
	public void setAgreementChecked(boolean checked) {
		mAgreementChecked = checked;
	}

	private void dismissDialog() {
		// The interface is told before the plain dialog is dismissed; in practice only one of the
		// two is set.
		if (mMobileAuthDialog != null) {
			mMobileAuthDialog.onAliQuickDialogDismiss();
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void applySkin() {
		List<Skin.Styleable> styleables = new ArrayList<>();
		// Only the sides that were filled in initView are styled, so applySkin has to follow
		// initView.
		if (mLeftMethod != null) {
			LoginUtils.applyLoginIconSkin(mContext, mIconLeft, mLeftMethod);
			styleables.add(new Skin.Styleable(mTextLeft, Skin.Style.TITLE_B2));
		}
		if (mRightMethod != null) {
			LoginUtils.applyLoginIconSkin(mContext, mIconRight, mRightMethod);
			styleables.add(new Skin.Styleable(mTextRight, Skin.Style.TITLE_B2));
		}
		Skin.apply(mContext, styleables);
	}

	@Override
	public boolean canGoBack() {
		return LoginEntryManager.getInstance().canEntryBack(mCurrentMethod);
	}

	@Override
	public void goBack() {
		// The host dialog closes only when LoginEntryManager actually went back.
		if (LoginEntryManager.getInstance().entryBack(mContext, mCurrentMethod, null)) {
			dismissDialog();
		}
	}

	/**
	 * Strip clicks are handled by the listeners set in setLoginTypeLayout, so nothing is done
	 * here.
	 */
	@Override
	public void onClick(View view) {
	}
}
