/*
 * Supplies one PaymentPickerItem row for each payment provider in a list. Each row shows the
 * provider's icon and a localized name looked up by its pay type. A null list counts as empty.
 */
package com.bellefen.store.fcstore.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.store.fcstore.pay.ConcretePaymentProvider;

import java.util.List;
import java.util.Locale;

public class PaymentPickerAdapter extends BaseAdapter {

    private final Context mContext;
    private final FCResources mResources;
    private final List<ConcretePaymentProvider> mData;

    public PaymentPickerAdapter(Context context, List<ConcretePaymentProvider> data) {
        mContext = context;
        mResources = FCResources.getInstance(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call, and convertView is not reused.
        PaymentPickerItem item = new PaymentPickerItem(mContext);

        ConcretePaymentProvider provider = mData.get(position);
        String res = provider.getPaymentIconResId();
        // The icon is set only when the provider names a drawable and that name resolves to a
        // positive resource id; otherwise the layout's default image stays.
        if (!TextUtils.isEmpty(res)) {
            int resId = mResources.getDrawableId(res);
            if (resId > 0) {
                item.getIcon().setImageResource(resId);
            }
        }

        String type = provider.getPayType();
        if (!TextUtils.isEmpty(type)) {
            // Lowercases the type and strips every "_new". For example, "WECHAT_NEW" becomes the
            // key bellefen_store_payment_name_wechat.
            type = type.toLowerCase(Locale.ROOT).replace("_new", "");
            String text = mResources.getString("bellefen_store_payment_name_" + type);
            // When no string exists for the derived key, the row keeps the layout's default text.
            if (text != null) {
                item.getText().setText(text);
            }
        }

        return item;
    }
}
