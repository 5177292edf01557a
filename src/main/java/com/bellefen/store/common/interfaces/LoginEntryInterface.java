/*
 * Contract for a login entry view. It builds itself into a given root view, handles clicks and
 * back navigation, tracks the agreement checkbox and applies a skin. Both init overloads do
 * nothing by default.
 */
package com.bellefen.store.common.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface LoginEntryInterface {

    int ENTRY_TYPE_1 = 1;
    int ENTRY_TYPE_2 = 2;

    default void init(Context context, MobileAuthDialogInterface aliQuickDialog, String callBackId) {
    }

    void initView(ViewGroup rootView);

    void goBack();

    boolean canGoBack();

    void onClick(View v);

    void setAgreementChecked(boolean agreementChecked);

    void applySkin();

    default void init(Context context, Dialog dialog, String callBackId) {
    }

    /**
     * Passed to the first init overload so the entry can check a login activity by its simple
     * class name and dismiss the dialog or its loading state.
     */
    interface MobileAuthDialogInterface {
        boolean isLoginAuthActivity(String classSimpleName);
        void onAliQuickDialogDismiss();
        void onAliQuickDialogDismissLoading();
    }
}
