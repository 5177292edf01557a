/*
 * Builds the full-screen, non-cancelable activation-code dialog. It inflates a layout looked up by
 * name through FCResources, finds the title, description, code input and three buttons, and hides
 * the system bars. It then attaches a show listener plus click listeners for back, confirm and
 * paste, each holding this dialog. Skin styles are applied last, once every view has been found,
 * so each Styleable wraps a real view.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

/**
 * 输入激活码对话框
 */
public final class ActivationCodeDialog extends Dialog {

    public final Button activationButton;
    public final Button backButton;
    public final EditText codeInput;
    public final TextView descriptionView;
    public final TextView titleView;
    public final Button pasteButton;
    public final RelativeLayout contentLayout;
    public ShowDialogTaskHolder listener;

    public ActivationCodeDialog(Context context) {
        // The theme must be resolved before super() runs, so FCResources is fetched from the
        // constructor argument rather than from getContext().
        super(context, FCResources.getInstance(context).getStyleId("FCSDKTransparentDialog"));
        FCResources instance = FCResources.getInstance(getContext());
        // Layout and view ids are resolved by resource name, so renaming a resource in XML means
        // changing the matching string here.
        setContentView(instance.getLayout("fcsdk_activation_code_dialog"),
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = findViewById(instance.getId("fcsdk_activation_layout_content"));
        titleView = findViewById(instance.getId("fcsdk_activation_title_tv"));
        descriptionView = findViewById(instance.getId("fcsdk_activation_tv_content"));
        codeInput = findViewById(instance.getId("fcsdk_activation_et_code"));
        pasteButton = findViewById(instance.getId("fcsdk_activation_btn_paste"));
        backButton = findViewById(instance.getId("fcsdk_activation_btn_back"));
        activationButton = findViewById(instance.getId("fcsdk_activation_btn_activation"));
        // Lets a long description scroll inside its TextView instead of being cut off.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Neither an outside tap nor the back key dismisses the dialog; it closes only through
        // code run by its listeners or callers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window w = getWindow();
        // The window flags are applied after setContentView, making the dialog fill the screen
        // with the navigation and status bars hidden.
        if (null != w) {
            // hide system bars
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);
        }

        setOnShowListener(new DialogShowListener());

        backButton.setOnClickListener(new CancelClickListener(this));

        activationButton.setOnClickListener(new ActivationCodeConfirmListener(this));
        pasteButton.setOnClickListener(new PasteClickListener(this));

        Skin.apply(getContext(), new Skin.Styleable(contentLayout, Skin.Style.DIALOG_B),
            new Skin.Styleable(titleView, Skin.Style.TITLE_A),
            new Skin.Styleable(descriptionView, Skin.Style.CONTENT_C1),
            new Skin.Styleable(codeInput, Skin.Style.INPUT),
            new Skin.Styleable(pasteButton, Skin.Style.BUTTON_SHORT),
            new Skin.Styleable(backButton, Skin.Style.BUTTON_SECONDARY),
            new Skin.Styleable(activationButton, Skin.Style.BUTTON_SHORT));
    }
}
