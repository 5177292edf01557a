/*
 * Dialog that asks whether to go back or quit the game, built entirely in the constructor. The
 * back button gets DismissClickListener4 and the quit button ConfirmClickListener2, both given
 * this dialog, and the ExitAppCallback is kept in listener for them. Outside taps and the back key
 * are both blocked, so the dialog closes only through those two buttons.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;

/**
 * A dialog asking the user whether to go back or quit the game.
 */
public final class QuitGameDialog extends Dialog {
    /**
     * Exit action held for the click listeners, which receive this dialog rather than the callback
     * itself.
     */
    public final ExitAppCallback listener;
    public final RelativeLayout contentLayout;
    public final TextView contentText;
    public final Button backButton;
    public final Button quitButton;

    public QuitGameDialog(Context context, ExitAppCallback listener) {
        super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));
        this.listener = listener;

        // Views are looked up by resource name through FCResources, so the layout must define
        // these ids.
        FCResources resources = FCResources.getInstance(getContext());
        setContentView(
                resources.getLayout("fcsdk_quit_game_dialog"),
                FCStyle.DialogStyle.C.getLayoutParams(getContext()));

        contentLayout = (RelativeLayout) findViewById(resources.getId("fcsdk_quit_game_content_layout"));
        contentText = (TextView) findViewById(resources.getId("fcsdk_quit_game_tv_content"));
        backButton = (Button) findViewById(resources.getId("fcsdk_quit_game_btn_back"));
        quitButton = (Button) findViewById(resources.getId("fcsdk_quit_game_btn_quit"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        backButton.setOnClickListener(new DismissClickListener4(this));

        quitButton.setOnClickListener(new ConfirmClickListener2(this));

        // Styles are applied per view, with the back button styled as secondary and quit as the
        // short primary button.
        Skin.apply(getContext(),
                new Skin.Styleable[]{
                new Skin.Styleable(contentLayout, Skin.Style.DIALOG_C),
                new Skin.Styleable(contentText, Skin.Style.TITLE_A),
                new Skin.Styleable(backButton, Skin.Style.BUTTON_SECONDARY),
                new Skin.Styleable(quitButton, Skin.Style.BUTTON_SHORT)
        });
    }
}
