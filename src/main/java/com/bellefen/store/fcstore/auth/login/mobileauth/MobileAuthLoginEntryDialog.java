/*
 * Base dialog for full-screen login screens that can host a LoginEntryInterface row of alternative
 * login icons. When constructed with an entry, it hands the entry this dialog as its host. A
 * subclass must then set its layout and call initEntryView. That call wires the back button, sets
 * up the agreement checkbox and text, lets the entry add its icons and makes the window
 * fullscreen. The agreement flag lives in mAgreementChecked and is pushed into the entry on every
 * change, so the entry's icon clicks see the same state. applyEntrySkin styles the same views and
 * therefore has to follow initEntryView.
 */
package com.bellefen.store.fcstore.auth.login.mobileauth;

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
import com.bellefen.store.fcstore.auth.login.LoginEntryDialog;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.menubar.ui.MenuBarAgreementDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class MobileAuthLoginEntryDialog extends Dialog implements View.OnClickListener {
    protected final Context mContext;
    protected final FCResources R;
    protected LoginEntryInterface mLoginEntry;
    /**
     * True means login may proceed. It is forced true when there is no entry or when the agreement
     * layout is hidden.
     */
    protected boolean mAgreementChecked;
    private LoginEntryDialog.OnBackClickListener mOnBackClickListener;
    private ImageView backButton;
    /**
     * Null while the agreement layout is hidden.
     */
    private CheckBox checkbox;
    private SpanTextView agreementText;
    private CommonProgressDialog mProgressDialog;

    public MobileAuthLoginEntryDialog(Context context) {
        this(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
    }

    /**
     * The entry is initialised with this dialog as its plain Dialog host before any view exists.
     * Its filtering happens now, but its icons are added later in initEntryView.
     */
    public MobileAuthLoginEntryDialog(Context context, LoginEntryInterface loginEntry, String currentMethod) {
        this(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
        if (loginEntry != null) {
            mLoginEntry = loginEntry;
            loginEntry.init(context, this, currentMethod);
        }
    }

    public MobileAuthLoginEntryDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        R = FCResources.getInstance(context);
    }

    public abstract void setLoginAccount(String loginAccount);

    /**
     * Needs the content view to already contain the back_button view. Without an entry, the
     * agreement counts as accepted and the back button always routes through onClick to the back
     * listener. With an entry, the button appears only if the entry can go back, and it then
     * delegates to the entry.
     */
    public void initEntryView(ViewGroup viewGroup) {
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
            // The agreement state is settled and pushed into the entry before the entry builds its
            // icons.
            setAgreementLayout();
            mLoginEntry.initView(viewGroup);
        }
        setWindowFullscreen();
        // Each time the dialog shows, an allowed rating view is closed and shown again on this
        // dialog's decor view.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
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

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Back does something only when a back listener is set. The dialog is dismissed first and
        // then passed to the listener.
        if (viewId == backButton.getId()) {
            if (mOnBackClickListener != null) {
                dismiss();
                mOnBackClickListener.onBackClick(this);
            }
        } else if (checkbox != null && viewId == checkbox.getId()) {
            checkbox.setClickable(false);
            onCheckboxClicked();
            checkbox.setClickable(true);
        } else if (mLoginEntry != null) {
            mLoginEntry.onClick(v);
        }
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setOnBackClickListener(LoginEntryDialog.OnBackClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
    }

    /**
     * One non-cancelable progress dialog is created on first use and reused on later calls.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new CommonProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Four spans make up the sentence. The leading text toggles the agreement the same way the
     * checkbox does. It is followed by the privacy link, plain joining text and the terms link.
     * Spaces are added after the leading text and around the joining text.
     */
    private List<Span> getSpans() {
        List<Span> spans = new ArrayList<>();
        Span startSpan = new Span(
                R.getString("bellefen_store_auth_agreement_confirm_text_0") + " ",
                Span.Type.NORMAL
        );
        startSpan.setOnClickListener(v -> {
            v.setClickable(false);
            onCheckboxClicked();
            v.setClickable(true);
        });
        spans.add(startSpan);

        Span agreementSpan = new Span(
                R.getString("bellefen_store_auth_agreement_confirm_text_1"),
                Span.Type.FEATURED
        );
        agreementSpan.setOnClickListener(v -> {
            v.setClickable(false);
            onAgreementClicked("privacy_agreement");
            v.setClickable(true);
        });
        spans.add(agreementSpan);

        Span middleSpan = new Span(
                " " + R.getString("bellefen_store_auth_agreement_confirm_text_2") + " ",
                Span.Type.NORMAL
        );
        spans.add(middleSpan);

        Span termsSpan = new Span(
                R.getString("bellefen_store_auth_agreement_confirm_text_3"),
                Span.Type.FEATURED
        );
        termsSpan.setOnClickListener(v -> {
            v.setClickable(false);
            onAgreementClicked("user_agreement");
            v.setClickable(true);
        });
        spans.add(termsSpan);

        return spans;
    }

    /**
     * Any open menu-bar agreement dialog is closed first. Index 0 shows the privacy agreement and
     * 1 shows the user agreement. If the interface exists but reports no agreement available,
     * nothing is shown and nothing is logged.
     */
    private void onAgreementClicked(String agreementType) {
        MenuBarAgreementDialog.close();
        if (MenuBarController.getAgreementInterface() != null) {
            if (MenuBarController.getAgreementInterface().agreementAvailable()) {
                if ("privacy_agreement".equals(agreementType)) {
                    MenuBarController.getAgreementInterface().showAgreement(mContext, 0);
                } else if ("user_agreement".equals(agreementType)) {
                    MenuBarController.getAgreementInterface().showAgreement(mContext, 1);
                }
            }
        } else {
            StoreLog.e("Failed to show agreement.");
        }
    }

    /**
     * Relies on checkbox being set. Only the checkbox and the leading span call this, and both
     * exist only when the agreement layout is shown.
     */
    private void onCheckboxClicked() {
        setAgreementChecked(!mAgreementChecked);
        checkbox.setChecked(mAgreementChecked);
    }

    private void setAgreementChecked(boolean checked) {
        mAgreementChecked = checked;
        if (mLoginEntry != null) mLoginEntry.setAgreementChecked(checked);
    }

    /**
     * When the layout is hidden, the agreement counts as accepted and the layout becomes
     * INVISIBLE, which keeps its space. When it is shown, the agreement starts unchecked and the
     * user has to tick it.
     */
    private void setAgreementLayout() {
        if (!showAgreementLayout()) {
            setAgreementChecked(true);
            findViewById(R.getId("agreement_layout")).setVisibility(View.INVISIBLE);
        } else {
            setAgreementChecked(false);
            checkbox = findViewById(R.getId("agreement_checkbox"));
            checkbox.setOnClickListener(this);
            checkbox.setChecked(mAgreementChecked);

            agreementText = findViewById(R.getId("agreement_text"));
            agreementText.setNormalTextStyle(
                    getContext(),
                    R.getStyleId("FivecrossStyleContentC1")
            );
            agreementText.setFeaturedTextStyle(
                    getContext(),
                    R.getStyleId("FivecrossStyleContentC2")
            );
            agreementText.setSpans(getSpans());
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode and stretches the window to
     * the whole screen.
     */
    private void setWindowFullscreen() {
        Window window = getWindow();
        if (null != window) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * All four conditions must hold: an entry is present, the region is CN, an agreement interface
     * exists, and it reports an agreement available.
     */
    private boolean showAgreementLayout() {
        return mLoginEntry != null
                && CommonCapabilities.getInstance().isRegionCN()
                && MenuBarController.getAgreementInterface() != null
                && MenuBarController.getAgreementInterface().agreementAvailable();
    }

    /**
     * Must run after initEntryView, because backButton and the agreement views are read here. The
     * checkbox and text are styled only when the agreement layout is shown, and then the entry
     * styles its own views.
     */
    public void applyEntrySkin() {
        List < Skin.Styleable > styleables = new ArrayList<>();
        styleables.add(new Skin.Styleable(backButton, Skin.Style.ICON_BACK));
        if (showAgreementLayout()) {
            styleables.addAll(Arrays.asList(
                    new Skin.Styleable(checkbox, Skin.Style.CHECKBOX),
                    new Skin.Styleable(agreementText.getNormalText(), Skin.Style.CONTENT_C1),
                    new Skin.Styleable(agreementText.getFeaturedText(), Skin.Style.CONTENT_C2)
            ));
        }
        Skin.apply(mContext, styleables);
        if (mLoginEntry != null) mLoginEntry.applySkin();
    }
}
