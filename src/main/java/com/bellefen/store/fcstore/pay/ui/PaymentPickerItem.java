/*
 * A payment picker list row built from the bellefen_store_payment_picker_item layout, with an
 * icon, a label and a checkbox. It implements Checkable so that a ListView in choice mode can mark
 * the row as selected, and each change is mirrored onto the inner checkbox.
 */
package com.bellefen.store.fcstore.pay.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

public class PaymentPickerItem extends RelativeLayout implements Checkable {

    private ImageView mIcon;
    private TextView mText;
    private CheckBox mCheckbox;
    private boolean mChecked;

    public PaymentPickerItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        FCResources resources = FCResources.getInstance(context);
        // Inflates the layout into this RelativeLayout, so the lookups below search the row's own
        // children.
        resources.getLayout("bellefen_store_payment_picker_item", this);

        mIcon = findViewById(resources.getId("item_icon"));
        mText = findViewById(resources.getId("item_text"));
        mCheckbox = findViewById(resources.getId("checkbox"));

        Skin.apply(context, new Skin.Styleable[]{new Skin.Styleable(mText, Skin.Style.TITLE_B2)});
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public TextView getText() {
        return mText;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real state change updates the checkbox; repeated calls with the same value do
        // nothing.
        if (checked != mChecked) {
            mChecked = checked;
            // Guards against a layout that has no view with the "checkbox" id; mChecked is still
            // tracked in that case.
            if (mCheckbox != null) {
                mCheckbox.setChecked(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
