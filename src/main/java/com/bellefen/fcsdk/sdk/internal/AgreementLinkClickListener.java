/*
 * Opens an agreement's link in FCSDKWebBrowserActivity when its span in AgreementDialog3 is
 * tapped.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bellefen.fcsdk.sdk.common.widgets.Span;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;

public final class AgreementLinkClickListener implements Span.OnClickListener {

    public final AgreementDialog3 dialog;
    public final AgreementModuleEntity.Agreement agreement;

    public AgreementLinkClickListener(AgreementDialog3 dialog, AgreementModuleEntity.Agreement agreement) {
        this.dialog = dialog;
        this.agreement = agreement;
    }

    @Override
    public void onClick(View v) {
        String url = agreement.getUrl();
        // Null, empty and non-http URLs are ignored and nothing opens. Because "https" also begins
        // with "http", secure links pass this check.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Intent intent = new Intent(dialog.getContext(), FCSDKWebBrowserActivity.class);
            // The browser activity reads these extras by key, so the names url and orientation
            // must match what that activity looks up.
            intent.putExtra("url", url);
            intent.putExtra("orientation", dialog.getContext().getResources().getConfiguration().orientation);
            dialog.getContext().startActivity(intent);
        }
    }
}
