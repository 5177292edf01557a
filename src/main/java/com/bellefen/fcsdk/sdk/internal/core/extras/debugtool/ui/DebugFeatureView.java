package com.bellefen.fcsdk.sdk.internal.core.extras.debugtool.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the debug tool's feature data as JSON: queued results under "init", "preAnn",
 * "postAnn", "auth" and "payment" (arrays) and an "update" object. It starts from the stored
 * data; config always holds the last text that parsed as a JSON object.
 */
public class DebugFeatureView extends EditText {

    public JSONObject config = new JSONObject();

    public DebugFeatureView(Context context) {
        this(context, null);
    }

    public DebugFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
        String stored = LocalStorage.getInstance().getString("fc_debug_tool", "DebugFeatureData");
        if (!TextUtils.isEmpty(stored)) {
            setText(stored);
            parse(stored);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                parse(s.toString());
            }
        });
    }

    private void parse(String text) {
        try {
            config = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            FCLog.d("Debug feature data is not valid JSON yet: " + e.getMessage());
        }
    }
}
