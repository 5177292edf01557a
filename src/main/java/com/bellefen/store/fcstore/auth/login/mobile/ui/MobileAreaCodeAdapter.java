/*
 * Supplies the rows for the area-code list: each row is a text item showing one code string from
 * the list passed in. The list is kept by reference, so the row count and row text follow that
 * list as it stands when the list view asks for them.
 */
package com.bellefen.store.fcstore.auth.login.mobile.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

import java.util.List;

public class MobileAreaCodeAdapter extends BaseAdapter {

    private final Context mContext;
    private final FCResources R;

    private final List<String> mData;

    public MobileAreaCodeAdapter(Context context, List<String> data) {
        mContext = context;
        R = FCResources.getInstance(context);

        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row layout is inflated on every call and convertView is not used, so each row gets
        // its own text view.
        View areaCodeView = R.getLayout("bellefen_store_auth_mobile_area_code_list_item");

        TextView areaCodeText = areaCodeView.findViewById(R.getId("item_text"));

        // Skin styling is applied to the row text only when a skin is available for this context;
        // otherwise the layout's own style stays.
        if (Skin.available(mContext)) {
            Skin.setInputTextStyle(mContext, areaCodeText, Skin.Style.INPUT.name);
        }

        areaCodeText.setText(mData.get(position));

        return areaCodeView;
    }
}
