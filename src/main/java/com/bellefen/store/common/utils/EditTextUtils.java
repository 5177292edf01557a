package com.bellefen.store.common.utils;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Small helpers for the store's input fields.
 */
public class EditTextUtils {

    /**
     * Limits the field to maxLength characters.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText());
    }
}
