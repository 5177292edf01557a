/*
 * Turns a list of account items into rows showing an icon, a display name, a bind or bound label
 * and an arrow, all driven by each item's status. The list is the one passed in, stored by
 * reference, so changes made to it elsewhere show after notifyDataSetChanged. Row views are reused
 * through a ViewHolder stored as the view's tag, and skin styles are applied only when Skin
 * reports that a skin is available.
 */
package com.bellefen.store.fcstore.auth.settings.bind;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.utils.AccountUtils;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.List;

public class ThirdPartyAccountAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final FCResources mResource;

    /**
     * Held by reference; getCount and getItem read it directly, so it must not be null.
     */
    private final List<AccountResult.Item> itemList;

//=========================================== Default Lifecycle ===========================================//

    public ThirdPartyAccountAdapter(Activity activity, List<AccountResult.Item> itemList) {
        mActivity = activity;
        mResource = FCResources.getInstance(mActivity);

        this.itemList = itemList;
    }

//=========================================== Utils ===========================================//

    // 箭头图标显隐
    private int getArrowVisibility(AccountResult.Item item) {
        // INVISIBLE rather than GONE keeps the arrow's space, so bound and unbound rows keep the
        // same layout.
        return item.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE;
    }

    // 获取登录图标资源对象
    private int getIconResId(AccountResult.Item item) {
        // A result of 0 means LoginUtils has no icon for this code; the icon is then looked up by
        // the drawable name that AccountUtils gives for the code.
        final int loginResId = LoginUtils.getLoginIconId(mResource, item.getItemCode());
        if (loginResId != 0) {
            return loginResId;
        } else {
            return mResource.getDrawableId(AccountUtils.getItemIconName(item.getItemCode()));
        }
    }

    // 获取登录名称
    private String getItemName(AccountResult.Item item) {
        // This may return null; the dialog removes such items before building this adapter.
        return AccountUtils.getItemNameString(mActivity, item);
    }

    // 获取状态描述
    private String getStatusText(AccountResult.Item item) {
        // Status 0 shows the bind label; any other value, such as the 1 set after a successful
        // bind, shows the bound label.
        if (item.getStatus() == 0) {
            return mResource.getString("settings_account_info_item_bind_text");
        } else {
            return mResource.getString("settings_account_info_item_bound_text");
        }
    }

//=========================================== Override ===========================================//

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public AccountResult.Item getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes if the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no view to reuse; its holder is stored as
            // the tag so later calls skip the id lookups.
            convertView = mResource.getLayout("bellefen_store_settings_bind_account_item");
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AccountResult.Item item = getItem(position);
        // 渲染列表视图
        holder.mItemIconIv.setImageResource(getIconResId(item));
        holder.mItemNameTv.setText(getItemName(item));
        holder.mItemStatusTv.setText(getStatusText(item));
        holder.mItemArrowIv.setVisibility(getArrowVisibility(item));

        // 皮肤设置
        if (Skin.available(mActivity)) {
            // Skin text and icon styles apply only when a skin is available; otherwise the row
            // keeps the layout's own styles.
            Skin.setContentTextStyle(mActivity, holder.mItemNameTv, Skin.Style.CONTENT_C1.name);
            Skin.setContentTextStyle(mActivity, holder.mItemStatusTv, Skin.Style.CONTENT_C1.name);
            // 设置第三方登录按钮图标皮肤
            LoginUtils.applyLoginIconSkin(mActivity, holder.mItemIconIv, item.getItemCode());
        }

        return convertView;
    }

//=========================================== ViewHolder ===========================================//

    public class ViewHolder {
        private final ImageView mItemIconIv;
        private final TextView  mItemNameTv;
        private final TextView  mItemStatusTv;
        private final ImageView mItemArrowIv;

        public ViewHolder(View convertView) {
            // Each id is resolved by name through FCResources and must exist in the row layout.
            mItemIconIv   = convertView.findViewById(mResource.getId("id_settings_bind_item_icon"));
            mItemNameTv   = convertView.findViewById(mResource.getId("id_settings_bind_item_name"));
            mItemStatusTv = convertView.findViewById(mResource.getId("id_settings_bind_item_bind_status"));
            mItemArrowIv  = convertView.findViewById(mResource.getId("id_settings_bind_item_arrow"));
        }
    }

}
