/*
 * Feeds a list of account items to a list view, one row per item, each row showing an icon and a
 * name. A row is inflated from a named layout only when no recycled view is offered, and it is
 * reused through a ViewHolder kept in the view's tag. The icon is a drawable looked up by a name
 * that AccountUtils derives from the item code, and the name text also comes from AccountUtils.
 * Skin styling is applied on top only when Skin is available.
 */
package com.bellefen.store.fcstore.auth.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.utils.AccountUtils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AccountResult.Item> itemLst;
    private final FCResources mResource;

    public AccountAdapter(Context ctx, List<AccountResult.Item> itemLst) {
        this.mContext = ctx;
        // The list is kept as given, so later changes to it appear after notifyDataSetChanged.
        this.itemLst = itemLst;
        this.mResource = FCResources.getInstance(ctx);
    }

    private Drawable getDrawable(AccountResult.Item item) {
        String drawableName = AccountUtils.getItemIconName(item.getItemCode());
        return mResource.getDrawable(drawableName);
    }

    private String getItemName(AccountResult.Item item) {
        return AccountUtils.getItemNameString(mContext, item);
    }

    @Override
    public int getCount() {
        return itemLst.size();
    }

    @Override
    public Object getItem(int i) {
        return itemLst.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, so only new rows pay for
        // inflation and view lookups.
        if (view == null) {
            view = mResource.getLayout("bellefen_store_account_item");
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AccountResult.Item item = itemLst.get(position);
        holder.mName.setText(getItemName(item));
        holder.mIcon.setImageDrawable(getDrawable(item));
        // Without a skin, the row keeps the layout's own styling plus the resolved drawable.
        if (Skin.available(mContext)) {
            Skin.setIconStyle(mContext, holder.mIcon, item.getItemCode());
            Skin.setContentTextStyle(mContext, holder.mName, Skin.Style.CONTENT_C1.name);
        }
        return view;
    }

    /**
     * Declared as an inner class because it uses the adapter's mResource to resolve view ids.
     */
    public class ViewHolder {
        private final ImageView mIcon;
        private final TextView mName;

        public ViewHolder(View view) {
            mIcon = view.findViewById(mResource.getId("bellefen_store_account_item_icon"));
            mName = view.findViewById(mResource.getId("bellefen_store_account_item_name"));
        }
    }
}
