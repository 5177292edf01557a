/*
 * Fills a list widget with one row per login method, showing its icon and localized name and
 * applying the current skin. Rows are inflated by resource name through FCResources and recycled
 * with a ViewHolder kept in the view tag, while LoginUtils maps each method to its icon and icon
 * styling.
 */
package com.bellefen.store.fcstore.auth.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.List;

/**
 * 登录主页提供的登录方式的列表适配器
 */
public class LoginEntryMethodsAdapter extends BaseAdapter {
    /**
     * Held as passed in, not copied, so edits to the caller's list change getCount and need
     * notifyDataSetChanged to show.
     */
    private final List<LoginTypeBean> mData;

    private final FCResources R;

    private final Context mContext;

    /**
     * Constructor
     *
     * @param context ctx
     * @param data    data
     */
    public LoginEntryMethodsAdapter(Context context, List<LoginTypeBean> data) {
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
        // The position serves as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the id lookups run only on
        // first inflation. Icon, text and skin are set on every call so a reused row never keeps
        // another method's content.
        if (convertView == null) {
            convertView = R.getLayout("bellefen_store_auth_login_entry_methods_item");
            holder = new ViewHolder();
            holder.itemIcon = (ImageView) convertView.findViewById(R.getId("item_icon"));
            holder.itemText = (TextView) convertView.findViewById(R.getId("item_text"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoginTypeBean loginMethodBean = mData.get(position);
        holder.itemIcon.setImageResource(
                LoginUtils.getLoginIconId(R, loginMethodBean.getLoginMethod()));

        holder.itemText.setText(R.getString(loginMethodBean.getNameResId()));

        LoginUtils.applyLoginIconSkin(mContext, holder.itemIcon, loginMethodBean.getLoginMethod());
        Skin.setContentTextStyle(mContext, holder.itemText, Skin.Style.CONTENT_C1.name);
        return convertView;
    }

    public static class ViewHolder {
        ImageView itemIcon;

        TextView itemText;
    }
}
