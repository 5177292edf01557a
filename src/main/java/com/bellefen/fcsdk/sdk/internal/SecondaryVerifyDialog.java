/*
 * Full-screen reminder dialog whose title and message come from a JSON string with title and
 * content keys. The back icon and back button use CancelClickListener2 and CancelClickListener3,
 * and the OK button uses RealNameOkClickListener, which reports consent to the ConsentHandler in
 * callback. Outside taps and the back key cannot cancel it, so only these three views close it.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecondaryVerifyDialog extends Dialog {
    public final ImageView backIcon;
    /**
     * Receives consent from RealNameOkClickListener; that listener checks it for null.
     */
    public final ConsentHandler callback;
    public final RelativeLayout contentLayout;
    public final Button backButton;
    public final Button okButton;
    public final TextView titleView;
    public final TextView messageView;

    public SecondaryVerifyDialog(Activity activity, String data, ConsentHandler callback) {
        super(activity, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));
        this.callback = callback;
        FCResources resources = FCResources.getInstance(getContext());
        // -1 for both sizes is MATCH_PARENT, so the content fills the window.
        setContentView(resources.getLayout("fcsdk_real_name_auth_reminder"), new FrameLayout.LayoutParams(-1, -1));
        contentLayout = (RelativeLayout) findViewById(resources.getId("fcsdk_real_name_reminder_content"));
        backIcon  = (ImageView) findViewById(resources.getId("fcsdk_real_name_reminder_iv_back"));
        backButton = (Button) findViewById(resources.getId("fcsdk_real_name_reminder_btn_back"));
        okButton = (Button) findViewById(resources.getId("fcsdk_real_name_reminder_btn_ok"));
        titleView = (TextView) findViewById(resources.getId("fcsdk_real_name_reminder_tv_title"));
        messageView = (TextView) findViewById(resources.getId("fcsdk_real_name_reminder_tv_message"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Malformed JSON only prints a stack trace and keeps the layout's default text; a missing
        // key gives an empty string from optString.
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String content = json.optString("content");
            titleView.setText(title);
            messageView.setText(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backIcon.setOnClickListener(new CancelClickListener2(this));
        backButton.setOnClickListener(new CancelClickListener3(this));
        okButton.setOnClickListener(new RealNameOkClickListener(this));
        Skin.apply(getContext(),
                new Skin.Styleable[]{
                new Skin.Styleable(contentLayout, Skin.Style.DIALOG_B),
                new Skin.Styleable(titleView, Skin.Style.TITLE_A),
                new Skin.Styleable(messageView, Skin.Style.CONTENT_C1),
                new Skin.Styleable(backButton, Skin.Style.BUTTON_SHORT),
                new Skin.Styleable(okButton, Skin.Style.BUTTON_SHORT),
                new Skin.Styleable(backIcon, Skin.Style.ICON_BACK)
        });
        // With no window, the system UI flags and full-size attributes are skipped.
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(4102);
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the window itself to the full parent size, matching the full-size content
            // view.
            params.width = -1;
            params.height = -1;
            window.setAttributes(params);
        }
        setOnShowListener(new DialogShowListener());
    }
}
