/*
 * Popup window that shows MenuBarBean items in a horizontal list through MenuBarListAdapter. The
 * adapter shares the same mDataList instance, so any change to that list reaches the rows after
 * notifyDataSetChanged. setData replaces the items and sizes the window to fit their count.
 * onSideChanged swaps the list background and reorders the items when the button changes sides.
 * The window takes no focus, ignores outside touches and has no background drawable, and item
 * clicks go to the listener set through setOnItemClickListener.
 */
package com.bellefen.store.fcstore.menubar.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.store.common.ui.HorizontalListView;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.menubar.model.MenuBarBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 悬浮按钮列表弹窗
 */
public final class MenuBarListWindow extends PopupWindow {

    private final Context mContext;
    private final FCResources mRes;
    /**
     * Pixel sizes read once in the constructor: listHeight sets the window height, while itemWidth
     * and listPadding set its width.
     */
    private final int listHeight;
    private final int listPadding;
    private final int itemWidth;

    // 悬浮面板列表数据
    private MenuBarListAdapter mAdapter;
    /**
     * The list is final and handed to the adapter by reference, so it is cleared and refilled in
     * place and never replaced.
     */
    private final List<MenuBarBean> mDataList = new ArrayList<MenuBarBean>();
    private HorizontalListView mListView;
    /**
     * Starts true, so a first onSideChanged(true) does nothing and the list keeps the order
     * setData gave it.
     */
    private boolean isLeft = true;

    public MenuBarListWindow(Context context) {
        super(context);
        this.mContext = context;
        this.mRes = FCResources.getInstance(context);
        this.listHeight = FCResources.getInstance(context).getDimensionPixelSize(
                "bellefen_store_menubar_list_height");
        this.listPadding = FCResources.getInstance(context).getDimensionPixelSize(
                "bellefen_store_menubar_list_padding");
        this.itemWidth = FCResources.getInstance(context).getDimensionPixelSize(
                "bellefen_store_menubar_item_with");

        // setView must run before initAdapter, because initAdapter attaches the adapter to the
        // mListView that setView looks up.
        setView();
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
        initAdapter();
    }

    /**
     * 设置视图
     */
    private void setView() {
        View contentView = mRes.getLayout("bellefen_store_menubar_listview_layout");
        setContentView(contentView);

        setHeight(listHeight);
        // 列表
        mListView = (HorizontalListView) contentView.findViewById(mRes
                .getId("bellefen_menubar_list_view"));
        mListView.setDivider(null);
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        mAdapter = new MenuBarListAdapter(mContext, mDataList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 设置每一项的点击事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * 设置列表数据
     */
    public void setData(List<MenuBarBean> data) {
        // Null or empty input returns early and keeps the previous items.
        if (data == null || data.isEmpty()) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(data);
        StoreLog.d("mDataList, size: " + mDataList.size());
        // The width depends only on the new item count.
        resizeListView();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @return 获取数据
     */
    public List<MenuBarBean> getDataList() {
        // Returns the live list. Changing it without notifyDataSetChanged leaves the shown rows
        // out of step with it.
        return mDataList;
    }

    /**
     * @return 是否没有数据
     */
    public boolean hasNoDatas() {
        return mDataList.size() <= 0;
    }

    public HorizontalListView getListView() {
        return mListView;
    }

    /**
     * 根据输入数据个数调整列表宽度
     */
    private void resizeListView() {
        // The width is the item count times itemWidth, plus listPadding on both sides. For
        // example, 3 items at 48 px with 8 px padding give 144 + 16 = 160 px, used for both the
        // list and the window.
        int width = mDataList.size() * itemWidth;
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        // If the list has no params yet, new ones are made at the list height. Their width is
        // overwritten just below.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, FCResources.getInstance(mContext)
                    .getDimensionPixelSize("bellefen_store_menubar_list_height"));
        }
        layoutParams.width = listPadding * 2 + width;
        mListView.setLayoutParams(layoutParams);
        setWidth(layoutParams.width);
    }

    /**
     * 左右侧变化
     * 
     * @param isLeft 是否处于左侧
     */
    public void onSideChanged(boolean isLeft) {
        if (this.isLeft != isLeft) {
            this.isLeft = isLeft;
            // 侧边改变
            if (isLeft) {
                Drawable drawable = mRes
                        .getDrawable("bellefen_store_menubar_list_bg_left");
                mListView.setBackgroundDrawable(drawable);

                // The sort uses MenuBarBean's natural order: ascending on the left, reversed on
                // the right. setData does not sort, so this order only applies after a side
                // change.
                Collections.sort(mDataList);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Drawable drawable = mRes
                        .getDrawable("bellefen_store_menubar_list_bg_right");
                mListView.setBackgroundDrawable(drawable);

                Collections.sort(mDataList);
                Collections.reverse(mDataList);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
