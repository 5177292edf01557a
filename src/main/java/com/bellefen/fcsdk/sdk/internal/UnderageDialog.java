/*
 * Dialog built from the fcsdk_check_underage_dialog layout, with its message and button labels
 * taken from string resources. Touching outside does not close it. The agree button is wired to a
 * DialogCloseClickListener and the disagree button to a DialogDismissClickListener. Skin styles
 * are applied to the layout, the text and both buttons. Pressing back closes the dialog and, when
 * a listener is set, logs the guardian-disagree event and posts an ExitAppTask to the main thread
 * after 400 ms.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

public final class UnderageDialog extends Dialog {
    public final Button agreeButton;
    public final Button disagreeButton;
    public final RelativeLayout contentLayout;
    public final TextView contentText;
    public final UnderageCheck listener;

    public UnderageDialog(Context context, UnderageCheck listener) {
        // The theme is the FCThemeDialog style, looked up by name.
        super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));
        this.listener = listener;
        FCResources res = FCResources.getInstance(getContext());
        setContentView(
                res.getLayout("fcsdk_check_underage_dialog"),
                FCStyle.DialogStyle.C.getLayoutParams(getContext())
        );
        // Views are looked up by resource name; if an id is missing, the lookup returns null and
        // the setText calls below fail.
        contentLayout = (RelativeLayout) findViewById(res.getId("fcsdk_check_underage_layout_content"));
        contentText = (TextView) findViewById(res.getId("fcsdk_check_underage_content_text"));
        agreeButton = (Button) findViewById(res.getId("fcsdk_check_underage_btn_agree"));
        disagreeButton = (Button) findViewById(res.getId("fcsdk_check_underage_btn_disagree"));
        contentText.setText(res.getString("fcsdk_check_underage_message"));
        agreeButton.setText(res.getString("fcsdk_check_underage_agree_text"));
        disagreeButton.setText(res.getString("fcsdk_check_underage_disagree_text"));
        // Lets long message text scroll inside the text view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Touching outside does not close the dialog, so it can only be left through the buttons
        // or the back key.
        setCanceledOnTouchOutside(false);
        agreeButton.setOnClickListener(new DialogCloseClickListener(this));
        disagreeButton.setOnClickListener(new DialogDismissClickListener(this));
        Skin.apply(getContext(), new Skin.Styleable[]{
                new Skin.Styleable(contentLayout, Skin.Style.DIALOG_C),
                new Skin.Styleable(contentText, Skin.Style.CONTENT_C1),
                new Skin.Styleable(disagreeButton, Skin.Style.BUTTON_SECONDARY),
                new Skin.Styleable(agreeButton, Skin.Style.BUTTON_SHORT),
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels and closes the dialog before the extra steps below run.
        super.onBackPressed();
        // With no listener, back only closes the dialog.
        if (listener == null) return;
        FCLog.i("User has declined data collection.");
        SdkCore.getInstance().logRestrictedEvent(LogEvent.GUARDIAN_DISAGREE);
        // ExitAppTask runs on the main looper 400 ms after the dialog closes.
        new Handler(Looper.getMainLooper()).postDelayed(new ExitAppTask(listener), 400);
    }
}
