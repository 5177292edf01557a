package com.bellefen.store.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.bellefen.fcsdk.sdk.common.FCResources;

/**
 * Transparent dialog with a spinning progress indicator, shown while a store request runs. It is
 * not cancelable unless setCancelable(true) is called.
 */
public class CommonProgressDialog extends Dialog {

    public CommonProgressDialog(Context context) {
        super(context, FCResources.getInstance(context).getStyleId("FCSDKTransparentDialog"));
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
