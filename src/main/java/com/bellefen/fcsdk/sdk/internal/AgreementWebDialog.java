/*
 * Shows a web page in a dialog that cannot be cancelled and whose window and content are sized in
 * dp by screen orientation. initWebView inflates the layout, finds the content, web and close
 * views, and then applies the size and the system UI flags; onConfigurationChanged repeats the
 * sizing. handleUrl filters page load failures and reports the rest as restricted events.
 * showReminderDialog opens an AgreementErrorDialog whose retry button reopens this dialog.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

public final class AgreementWebDialog
        extends WebDialog
        implements PopupView2
{
    public BooleanCallback listener;

    public ImageView closeButton;

    public View contentLayout;

    public AgreementErrorDialog reminderDialog;

    @Override
    public final void initWebView()
    {
        Configuration configuration = getContext().getResources().getConfiguration();

        FCResources res = FCResources.getInstance(getContext());

        setContentView(res.getLayoutId("fcsdk_agreement_web_dialog"));

        contentLayout = findViewById(res.getId("fcsdk_agreement_web_layout_parent"));

        webView = findViewById(res.getId("fcsdk_agreement_web_view"));

        closeButton = findViewById(res.getId("fcsdk_agreement_web_close"));

        closeButton.setOnClickListener(this::onCloseClicked);

        webView.setBackgroundColor(0);

        webView.setVisibility(8);

        configureWebSettings();

        // With both calls, neither a touch outside the window nor the back key cancels the dialog.
        setCanceledOnTouchOutside(false);

        setCancelable(false);

        // Must run after contentLayout is found above, because applyDialogLayout sets its layout
        // params.
        applyDialogLayout(configuration);

        applyFullscreenUi();
    }

    public AgreementWebDialog(Activity context, String url)
    {
        super(context, url);

        ready = true;
    }

    public final void applyFullscreenUi()
    {
        getWindow().getDecorView().setSystemUiVisibility(4102);

        // Each later system UI visibility change reapplies a second fixed flag value, which
        // differs from the one set just above.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility ->
                getWindow().getDecorView().setSystemUiVisibility(5894));
    }

    public final void showReminderDialog()
    {
        // The reminder is created on first use and reused by later calls, so its retry listener is
        // reassigned on each call.
        if (reminderDialog == null)
        {
            reminderDialog = new AgreementErrorDialog(getContext());
        }

        AgreementErrorDialog dialog = reminderDialog;

        // Retry closes the reminder and shows this agreement dialog again.
        View.OnClickListener tryAnotherButtonListener = view ->
        {
            reminderDialog.dismiss();

            show();
        };

        View retryButton = dialog.retryButton;

        // Without a retry button the reminder still shows, but nothing in it reopens this dialog.
        if (retryButton != null)
        {
            retryButton.setOnClickListener(tryAnotherButtonListener);
        }

        reminderDialog.show();
    }

    @Override
    public final boolean handleUrl(String msg, String failingUrl, int errorCode)
    {
        // Failures for URLs ending in favicon.ico or .gif skip this block and return true without
        // logging; a null or empty URL enters it.
        if (TextUtils.isEmpty(failingUrl) || !failingUrl.endsWith("favicon.ico") && !failingUrl.endsWith(".gif"))
        {
            FCLog.d("check if redirect: errorCode: " + errorCode + " failingUrl: " + failingUrl);

            // A URL containing redirect=1 also returns true unlogged; for example "p?redirect=1"
            // is skipped while "p?x=1" is reported.
            if (failingUrl == null || !failingUrl.contains("redirect=1"))
            {
                try
                {
                    HashMap<String, Object> eventVal = new HashMap<>();

                    eventVal.put("code", errorCode);

                    eventVal.put("msg", msg);

                    eventVal.put("url", failingUrl);

                    String value = (new JSONObject(eventVal)).toString();

                    // Failures under baseUrl are logged as AGREEMENT_WEB_ERROR, and all others,
                    // including an empty URL, as AGREEMENT_VIEW_ERROR.
                    if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith(baseUrl))
                    {
                        SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.AGREEMENT_WEB_ERROR, value);
                    }
                    else
                    {
                        SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.AGREEMENT_VIEW_ERROR, value);
                    }
                }
                catch (Exception e)
                {
                    // A failure while building or logging the event is printed and does not change
                    // the false result.
                    e.printStackTrace();
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        applyDialogLayout(newConfig);
    }

    public final void applyDialogLayout(Configuration newConfig)
    {
        Window window = getWindow();

        if (window != null)
        {
            // Landscape uses 440 by 280 dp and portrait 280 by 360 dp, both converted to pixels by
            // DeviceUtil.dip2px.
            boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

            int width = DeviceUtil.dip2px(getContext(), landscape ? 440f : 280f);

            int height = DeviceUtil.dip2px(getContext(), landscape ? 280f : 360f);

            window.setBackgroundDrawable(new ColorDrawable(0));

            window.setLayout(width, height);
        }

        // The content layout gets the same size even when there is no window.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        int width = DeviceUtil.dip2px(getContext(), landscape ? 440f : 280f);

        int height = DeviceUtil.dip2px(getContext(), landscape ? 280f : 360f);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public final void setListener(BooleanCallback listener)
    {
        this.listener = listener;
    }
}
