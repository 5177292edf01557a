/*
 * Submit handler for the real-name dialog. It reads the name and ID number with all whitespace
 * removed and shows an error for an empty field. Unless verification is disabled in the session,
 * it also checks the ID's length and check code. Valid input disables the submit button and goes
 * to the age-limit check when a level above zero is configured, otherwise to plain real-name
 * verification.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgeLimitModuleEntity;

public final class RealNameSubmitListener implements View.OnClickListener {
    public final RealNameAuthDialog2 dialog;

    public RealNameSubmitListener(RealNameAuthDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String name;
        String idNo;
        Editable nameText = this.dialog.nameInput.getText();
        Editable idText = this.dialog.idInput.getText();
        if (TextUtils.isEmpty(nameText)) {
            name = "";
        } else {
            // All whitespace is removed, not only at the ends, so "12 34" becomes "1234".
            name = nameText.toString().replaceAll("\\s", "");
        }
        if (TextUtils.isEmpty(idText)) {
            idNo = "";
        } else {
            idNo = idText.toString().replaceAll("\\s", "");
        }
        if (TextUtils.isEmpty(name)) {
            RealNameAuthDialog2.showError(this.dialog, this.dialog.resources.getString("fcsdk_real_name_error_name_required"));
            return;
        }
        if (TextUtils.isEmpty(idNo)) {
            RealNameAuthDialog2.showError(this.dialog, this.dialog.resources.getString("fcsdk_real_name_error_id_no_required"));
            return;
        }
        // disableRealNameVerify skips the length and check-code checks; the empty-field checks above
        // still apply.
        if (!SessionManager.getInstance().disableRealNameVerify) {
            if (idNo.length() != 18) {
                RealNameAuthDialog2.showError(this.dialog, this.dialog.resources.getString("fcsdk_real_name_id_length_error"));
                return;
            }
            // The last character is a check code chosen by the weighted sum of the first 17 digits, mod 11.
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            String[] checkCodes = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                char c = idNo.charAt(i);
                // Only the first 17 characters must be digits; the 18th is compared as the check
                // code and may be an X in either case.
                if (c < '0' || c > '9') {
                    RealNameAuthDialog2.showError(this.dialog, this.dialog.resources.getString("fcsdk_real_name_id_format_error"));
                    return;
                }
                sum += (c - '0') * weights[i];
            }
            // Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be
            // "0"; a sum of 2 requires "X" or "x".
            boolean valid = sum >= 0 && idNo.substring(17).equalsIgnoreCase(checkCodes[sum % 11]);
            if (!valid) {
                RealNameAuthDialog2.showError(this.dialog, this.dialog.resources.getString("fcsdk_real_name_id_format_error"));
                return;
            }
        }
        // Disabled before the request is sent, so repeated taps do not submit twice while it is
        // pending.
        this.dialog.setSubmitEnabled(false);
        AgeLimitModuleEntity ageLimitModule = SdkBootstrap.ageLimit;
        // A missing age-limit module or a level of 0 selects plain real-name verification.
        if (ageLimitModule != null && ageLimitModule.getLevel() > 0) {
            AccountTransferRepository.getInstance().verifyAgeLimit(name, idNo, new RealNameVerifyCallback(this.dialog, name, idNo));
            return;
        }
        AccountTransferRepository.getInstance().verifyRealName(name, idNo, new RealNameVerifyCallback2(this.dialog, name, idNo));
    }
}
