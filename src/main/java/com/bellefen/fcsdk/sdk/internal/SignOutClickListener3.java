/*
 * On click, dismisses the real-name dialog and, if it has an ActivityHolder listener, clears the
 * owner's current dialog, calls setGovernmentTimer with false for that activity and signs out.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDK;

public final class SignOutClickListener3
    implements View.OnClickListener
{
    public final RealNameAuthDialog popupDialog;

    public SignOutClickListener3(RealNameAuthDialog popupDialog)
    {
        this.popupDialog = popupDialog;
    }

    @Override
    public final void onClick(View view)
    {
        popupDialog.dismiss();

        ActivityHolder listener = popupDialog.listener;

        if (listener != null)
        {
            GovernmentPolicyManager owner = listener.owner;

            owner.currentDialog = null;

            owner.setGovernmentTimer(listener.activity, false);

            FCSDK.signOut(listener.activity);
        }
    }
}
