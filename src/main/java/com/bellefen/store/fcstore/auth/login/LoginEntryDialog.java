/*
 * Provides the base full-screen login dialog, which an optional LoginEntryInterface fills in. When
 * an entry is given, the constructor calls its init with this dialog. initEntryView then wires the
 * back button, builds the agreement row and passes the parent view to the entry's initView. The
 * agreement state lives in mAgreementChecked and is copied to the entry on every change. Clicks on
 * anything other than the back button or checkbox go to the entry. Subclasses supply
 * setLoginAccount, and one lazily created progress dialog is shown and hidden around work.
 */
package com.bellefen.store.fcstore.auth.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.RatingUtils;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.Span;
import com.bellefen.fcsdk.sdk.common.widgets.SpanTextView;
import com.bellefen.store.common.interfaces.LoginEntryInterface;
import com.bellefen.store.common.ui.CommonProgressDialog;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.menubar.ui.MenuBarAgreementDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class LoginEntryDialog extends Dialog implements View.OnClickListener {

	/**
	 * Resources are looked up by string name through this, for example getId("back_button") or
	 * getStyleId("FCBaseTransparentDialog").
	 */
	protected final FCResources R;
	protected final Context mContext;

	private ImageView backButton;
	private CheckBox checkbox;
	private CommonProgressDialog mProgressDialog;
	private SpanTextView agreementText;
	private OnBackClickListener mOnBackClickListener;

	/**
	 * Starts unchecked when the agreement row is shown. It is forced to true when the row is
	 * hidden or there is no entry.
	 */
	protected boolean mAgreementChecked;
	protected LoginEntryInterface mLoginEntry;


	public LoginEntryDialog(Context context) {
		this(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
	}

	/**
	 * init runs after the theme constructor has set mContext and R. With a null entry the dialog
	 * acts like the one-argument form.
	 */
	public LoginEntryDialog(Context context, LoginEntryInterface loginEntryInterface, String loginType) {
		this(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
		if (loginEntryInterface != null) {
			mLoginEntry = loginEntryInterface;
			mLoginEntry.init(context, this, loginType);
		}
	}

	public LoginEntryDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		R = FCResources.getInstance(context);
	}

	/**
	 * Builds the agreement sentence from four spans: a plain prefix that toggles the checkbox, the
	 * privacy link, a plain joining text and the user-agreement link. Each clickable span turns
	 * its view's clickable flag off during the handler and back on after it.
	 */
	private List<Span> getSpans() {
		List<Span> spans = new ArrayList<>();
		Span emptySpan = new Span(R.getString("bellefen_store_auth_agreement_confirm_text_0") + " ", Span.Type.NORMAL);
		emptySpan.setOnClickListener(v -> {
			v.setClickable(false);
			onCheckboxClicked();
			v.setClickable(true);
		});
		spans.add(emptySpan);
		Span agreementSpan1 = new Span(R.getString("bellefen_store_auth_agreement_confirm_text_1"), Span.Type.FEATURED);
		agreementSpan1.setOnClickListener(v -> {
			v.setClickable(false);
			onAgreementClicked("privacy_agreement");
			v.setClickable(true);
		});
		spans.add(agreementSpan1);
		spans.add(new Span(" " + R.getString("bellefen_store_auth_agreement_confirm_text_2") + " ", Span.Type.NORMAL));
		Span agreementSpan2 = new Span(R.getString("bellefen_store_auth_agreement_confirm_text_3"), Span.Type.FEATURED);
		agreementSpan2.setOnClickListener(v -> {
			v.setClickable(false);
			onAgreementClicked("user_agreement");
			v.setClickable(true);
		});
		spans.add(agreementSpan2);
		return spans;
	}

	/**
	 * Closes any open menu-bar agreement dialog first, then maps the key to an index:
	 * "privacy_agreement" gives 0 and "user_agreement" gives 1. Any other key shows nothing. If
	 * the provider exists but reports no agreement, nothing is shown and nothing is logged.
	 */
	private void onAgreementClicked(String url) {
		MenuBarAgreementDialog.close();
		if (null != MenuBarController.getAgreementInterface()) {
			if (MenuBarController.getAgreementInterface().agreementAvailable()) {
				if ("privacy_agreement".equals(url)) {
					MenuBarController.getAgreementInterface().showAgreement(mContext, 0);
				} else if ("user_agreement".equals(url)) {
					MenuBarController.getAgreementInterface().showAgreement(mContext, 1);
				}
			}
		} else {
			StoreLog.e("Failed to show agreement.");
		}
	}

	/**
	 * Relies on checkbox being set, which only happens when setAgreementLayout shows the row; the
	 * spans and checkbox that call this exist only then.
	 */
	private void onCheckboxClicked() {
		setAgreementChecked(!mAgreementChecked);
		checkbox.setChecked(mAgreementChecked);
	}

	/**
	 * Keeps the local flag and the entry's copy in step.
	 */
	private void setAgreementChecked(boolean checked) {
		mAgreementChecked = checked;
		if (mLoginEntry != null) {
			mLoginEntry.setAgreementChecked(checked);
		}
	}

	/**
	 * A hidden row counts as already accepted. INVISIBLE keeps the row's space in the layout. A
	 * shown row starts unchecked.
	 */
	private void setAgreementLayout() {
		if (!showAgreementLayout()) {
			setAgreementChecked(true);
			findViewById(R.getId("agreement_layout")).setVisibility(View.INVISIBLE);
			return;
		}

		setAgreementChecked(false);
		checkbox = findViewById(R.getId("agreement_checkbox"));
		checkbox.setOnClickListener(this);
		checkbox.setChecked(mAgreementChecked);

		agreementText = findViewById(R.getId("agreement_text"));
		agreementText.setNormalTextStyle(getContext(), R.getStyleId("FivecrossStyleContentC1"));
		agreementText.setFeaturedTextStyle(getContext(), R.getStyleId("FivecrossStyleContentC2"));
		agreementText.setSpans(getSpans());
	}

	/**
	 * Hides the status and navigation bars. With immersive sticky they return only briefly after a
	 * swipe. The window is also stretched to MATCH_PARENT both ways.
	 */
	private void setWindowFullscreen() {
		Window window = getWindow();
		if (window != null) {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			);

			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
			attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(attrs);
		}
	}

	/**
	 * All four conditions must hold, so a dialog without an entry never shows the row.
	 */
	private boolean showAgreementLayout() {
		return mLoginEntry != null && CommonCapabilities.getInstance().isRegionCN()
				&& null != MenuBarController.getAgreementInterface()
				&& MenuBarController.getAgreementInterface().agreementAvailable();
	}

	/**
	 * Must run after initEntryView, which sets backButton. The back icon is always styled.
	 * Checkbox and text styles are added only under the same predicate that built those views, and
	 * then the entry applies its own skin.
	 */
	public void applyEntrySkin() {
		List<Skin.Styleable> selectables = new ArrayList<>();
		selectables.add(new Skin.Styleable(backButton, Skin.Style.ICON_BACK));

		if (showAgreementLayout()) {
			selectables.addAll(Arrays.asList(new Skin.Styleable[]{
					new Skin.Styleable(checkbox, Skin.Style.CHECKBOX),
					new Skin.Styleable(agreementText.getNormalText(), Skin.Style.CONTENT_C1),
					new Skin.Styleable(agreementText.getFeaturedText(), Skin.Style.CONTENT_C2)
			}));
		}

		Skin.apply(mContext, selectables);
		if (mLoginEntry != null) {
			mLoginEntry.applySkin();
		}
	}

	/**
	 * Does nothing if the progress dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Uses findViewById, so the content view must already be set. Without an entry, the agreement
	 * counts as accepted and back goes through this dialog's onClick. With an entry, back calls
	 * goBack or is hidden. The agreement row is set before initView so the entry already holds the
	 * agreement state.
	 */
	public void initEntryView(ViewGroup parent) {
		backButton = findViewById(R.getId("back_button"));
		if (mLoginEntry == null) {
			mAgreementChecked = true;
			backButton.setOnClickListener(this);
			backButton.setVisibility(View.VISIBLE);
		} else {
			if (mLoginEntry.canGoBack()) {
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLoginEntry.goBack();
					}
				});
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
			}
			setAgreementLayout();
			mLoginEntry.initView(parent);
		}
		setWindowFullscreen();

		// Each time the dialog is shown, RatingUtils may close any existing rating view and show a
		// new one over this dialog's decor view.
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (RatingUtils.canShow()) {
					Window window = ((Dialog) dialog).getWindow();
					if (null != window) {
						RatingUtils.close();
						RatingUtils.show(window.getDecorView());
					}
				}
			}
		});
	}

	/**
	 * Back acts only when a back listener is set: the dialog dismisses first, then notifies the
	 * listener. The checkbox branch checks for null because the checkbox exists only when the
	 * agreement row is shown.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backButton.getId()) {
			if (mOnBackClickListener != null) {
				dismiss();
				mOnBackClickListener.onBackClick(this);
			}
		} else if (checkbox != null && id == checkbox.getId()) {
			checkbox.setClickable(false);
			onCheckboxClicked();
			checkbox.setClickable(true);
		} else if (mLoginEntry != null) {
			mLoginEntry.onClick(v);
		}
	}

	public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
		mOnBackClickListener = onBackClickListener;
	}

	public abstract void setLoginAccount(String account);

	/**
	 * Reuses the same progress dialog on every call. It is not cancelable, so the back key cannot
	 * close it.
	 */
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new CommonProgressDialog(mContext);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	public interface OnBackClickListener {
		void onBackClick(DialogInterface dialog);
	}
}
