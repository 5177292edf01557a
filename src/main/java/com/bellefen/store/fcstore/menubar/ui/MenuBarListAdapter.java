package com.bellefen.store.fcstore.menubar.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.image.loader.ImageLoader;
import com.bellefen.store.fcstore.menubar.model.MenuBarBean;

import java.util.List;

public class MenuBarListAdapter extends BaseAdapter {

    private final Context mContext;
    private final FCResources mRes;
    private final List<MenuBarBean> mList;

    public MenuBarListAdapter(Context context, List<MenuBarBean> list) {
        // The caller's list reference is kept, so changes the owner makes show up after
        // notifyDataSetChanged.
        this.mContext = context;
        this.mRes = FCResources.getInstance(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks getView for no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mRes.getLayout("bellefen_store_menubar_item_layout");
            holder = new ViewHolder(convertView);
            // The holder is stored in the tag so that a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuBarBean bean = mList.get(position);

        // 文字显示
        holder.name.setText(bean.getDescription());
        // 图片显示
        if (bean.getIconUrl().startsWith("http://") || bean.getIconUrl().startsWith("https://")) {
            // 网络url图片显示
            ImageLoader.getInstance(mContext).displayImage(bean.getIconUrl(), holder.icon);
        } else {
            // 本地资源图片显示
            Drawable drawable = mRes.getDrawable(bean.getIconUrl());
            // When no drawable matches the name, the row's icon is cleared.
            if (drawable != null) {
                holder.icon.setImageDrawable(drawable);
            } else {
                // The row may be a recycled one still showing the previous item's icon.
                holder.icon.setImageDrawable(null);
            }
        }

        return convertView;
    }

    class ViewHolder {
        View rootView; // 根视图
        ImageView icon; // 图标
        TextView name; // 文本

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            icon = (ImageView) rootView.findViewById(mRes
                    .getId("bellefen_store_menubar_item_icon"));
            name = (TextView) rootView.findViewById(mRes
                    .getId("bellefen_store_menubar_item_text"));
        }
    }

}
