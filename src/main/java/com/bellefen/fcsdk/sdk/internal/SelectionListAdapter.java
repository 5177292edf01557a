/*
 * Binds CodeToken items to rows inflated through FCResources, showing each label and a selected
 * icon. Views looked up for a row are cached in a ViewHolder stored in the row's tag. Selection
 * state lives on the CodeToken objects themselves, not in the adapter.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.ArrayList;

/**
 * Adapter for a list of CodeToken rows. Tapping a row flips that item's selected flag in the
 * shared list and notifies listener, if one is set.
 */
public final class SelectionListAdapter extends BaseAdapter {

    public final FCResources resources;
    /**
     * The list is raw and each element is cast to CodeToken, so an element of any other type
     * throws ClassCastException when its row is drawn or tapped.
     */
    public final ArrayList items;
    public ResultListener listener;

    public SelectionListAdapter(Context context, ArrayList items) {
        this.resources = FCResources.getInstance(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so the layout is built and its views
        // looked up once; reused rows take the cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = resources.getLayout("fcsdk_selector_item_view");

            holder.view = convertView.findViewById(resources.getId("fcsdk_select_list_item_parent"));
            holder.titleView = (TextView) convertView.findViewById(resources.getId("fcsdk_selector_item_name"));
            holder.iconView = (ImageView) convertView.findViewById(resources.getId("fcsdk_selector_item_selected"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(((CodeToken) items.get(position)).label);

        // The icon is set or cleared on every bind because a recycled row may still show the
        // previous item's state.
        if (((CodeToken) items.get(position)).selected) {
            holder.iconView.setBackground(resources.getDrawable("fcsdk_selector_item_selected"));
        } else {
            holder.iconView.setBackground(null);
        }

        // The click listener is replaced on each bind, so a recycled row acts on its current
        // position and holder.
        holder.view.setOnClickListener(v -> toggleItemSelection(position, holder, v));
        return convertView;
    }

    /**
     * Updates the model and the row's icon directly, without notifyDataSetChanged, so only the
     * tapped row changes on screen.
     */
    public void toggleItemSelection(int position, ViewHolder holder, View parent) {
        ((CodeToken) items.get(position)).selected = !((CodeToken) items.get(position)).selected;
        if (((CodeToken) items.get(position)).selected) {
            holder.iconView.setBackground(resources.getDrawable("fcsdk_selector_item_selected"));
        } else {
            holder.iconView.setBackground(null);
        }

        // listener stays null until it is assigned from outside; without it, a tap only toggles
        // the item.
        if (listener != null) {
            listener.onItemClicked((CodeToken) items.get(position));
        }
    }
}
