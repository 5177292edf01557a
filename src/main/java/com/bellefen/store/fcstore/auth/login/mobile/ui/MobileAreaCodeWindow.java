/*
 * Shows the area codes as a small drop-down under an anchor view and reports the chosen code. The
 * constructor builds the list content first and then sets the window flags. A row tap passes that
 * row's string to the listener and then closes the window. A window serves one pick: once
 * dismissed, a caller has to build a new one to show the list again.
 */
package com.bellefen.store.fcstore.auth.login.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

import java.util.List;

public class MobileAreaCodeWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    /** 选择监听器 */
    public interface OnSelectListener {
        void onSelect(String value);
    }

    private final Context mContext;
    private final FCResources R;

    private final List<String> mData;
    private final OnSelectListener mListener;

    public MobileAreaCodeWindow(Context context, List<String> data, OnSelectListener listener) {
        super(context);

        mContext = context;
        R = FCResources.getInstance(context);

        mData = data;
        mListener = listener;

        setView();

        // Not focusable, no outside-touch dismissal and no background, so the window closes only
        // through a row tap or a caller calling dismiss().
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
    }

    private void setView() {
        View areaCodeWindow = R.getLayout("bellefen_store_auth_mobile_area_code_window");
        ListView listView = areaCodeWindow.findViewById(R.getId("list_view"));

        listView.setAdapter(new MobileAreaCodeAdapter(mContext, mData));
        listView.setOnItemClickListener(this);

        setContentView(areaCodeWindow);

        // The size is fixed at 65 by 106 dp whatever the number of codes; longer lists scroll
        // inside the list view.
        setWidth(DeviceUtil.dip2px(mContext, 65));
        setHeight(DeviceUtil.dip2px(mContext, 106));

        Skin.apply(
                mContext,
                new Skin.Styleable[]{new Skin.Styleable(areaCodeWindow.findViewById(R.getId("root_view")), Skin.Style.INPUT)}
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener may be null; the window still dismisses after a tap.
        if (mListener != null) { // 监听选择区号
            mListener.onSelect(mData.get(position));
        }

        dismiss();
    }

    public void show(View anchor) { // 显示
        // Drops below the anchor with no horizontal shift and a 2 dp vertical gap.
        showAsDropDown(anchor, 0, DeviceUtil.dip2px(mContext, 2));
    }
}
