/*
 * Feeds a list widget with one button row per login method, setting background, icon, name and
 * text color from resource names in each LoginTypeBean. A manifest flag hides the icon on the pwd
 * row. It keeps its own copy of the methods, so later changes to the caller's list are not seen.
 */
package com.bellefen.store.fcstore.auth.login.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录方式选择器的适配器
 */
public class LoginPickerAdapter extends BaseAdapter {
    private final List<LoginTypeBean> mData;

    private final FCResources mRes;

    private final boolean mAccountIconHidden;

    /**
     * Constructor
     *
     * @param context context
     * @param list    data list
     */
    public LoginPickerAdapter(Context context, List<LoginTypeBean> list) {
        mRes = FCResources.getInstance(context);
        // A null list yields an empty adapter rather than failing in getCount.
        mData = (list == null ? new ArrayList<>() : new ArrayList<>(list));
        mAccountIconHidden = isAccountIconHidden(context);
    }

    private boolean isAccountIconHidden(Context context) {
        return AppUtil.getMetaDataBoolean(context, "fcsdk_account_icon_hidden",
                false);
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
        return position;
    }

    /**
     * 获取组件
     *
     * @param position    组件中的位置
     * @param convertView 组件
     * @param parent      组件的父组件
     * @return 组件
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        // if taptap
        if ("taptap".equalsIgnoreCase(mData.get(position).getLoginMethod())) {
            // taptap uses its own layout
            rootView = mRes.getLayout("bellefen_store_auth_login_picker_p_item_2");
        } else {
            rootView = mRes.getLayout("bellefen_store_auth_login_picker_p_item");
        }

        ViewHolder holder = new ViewHolder();
        holder.itemView = rootView.findViewById(mRes.getId("login_picker_btn"));
        holder.itemIcon = rootView.findViewById(mRes.getId("login_picker_btn_icon"));
        holder.itemText = rootView.findViewById(mRes.getId("login_picker_btn_text"));
        rootView.setTag(holder);

        LoginTypeBean bean = mData.get(position);
        Drawable iconDrawable = mRes.getDrawable(bean.getIconResId());
        // Each resource is applied only when found, so a missing drawable or string leaves what
        // the inflated layout already shows.
        if (iconDrawable != null) {
            holder.itemIcon.setImageDrawable(iconDrawable);
        }
        String text = mRes.getString(bean.getNameResId());
        if (text != null) {
            holder.itemText.setText(text);
        }
        Drawable background = mRes.getDrawable(bean.getBgResId());
        if (background != null) {
            holder.itemView.setBackgroundDrawable(background);
        }
        // set text color here
        holder.itemText.setTextColor(bean.getNameResColor());

        // With the flag on, visibility is set both ways so each row matches its method. With it
        // off, the layout's own visibility stands.
        if (mAccountIconHidden) {
            // if account_icon_hidden is true, hide the icon of account login
            if ("pwd".equalsIgnoreCase(mData.get(position).getLoginMethod())) {
                holder.itemIcon.setVisibility(View.GONE);
            } else {
                holder.itemIcon.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /**
     * Holds the three views found in getView; an instance is stored as the row's tag.
     */
    public static class ViewHolder {
        View itemView;

        ImageView itemIcon;

        TextView itemText;
    }
}
