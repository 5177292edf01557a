/*
 * Pops up a list of CodeToken items as wide as the anchor view. In immediate mode, a tap on an
 * item clears the selected flag on items with a different code, reports that single token and
 * dismisses the popup. Otherwise, the whole item list is reported to the callback on dismissal,
 * unless submitted is true.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;

import java.util.ArrayList;

public final class SelectorPopupWindow extends PopupWindow {
  public final ArrayList<CodeToken> items;
  public final boolean selectImmediately;
  public final SelectionListAdapter adapter;

  public SelectionCallback callback;
  public boolean submitted;

  public SelectorPopupWindow(Context context, View view,
                      ArrayList<CodeToken> items, boolean selectImmediately) {
    super(context);
    this.items = items;
    this.selectImmediately = selectImmediately;

    FCResources resources = FCResources.getInstance(context);
    // 设置动画
    this.setAnimationStyle(resources.getStyleId("Selector"));

    // 设置View
    this.setContentView(resources.getLayout("fcsdk_selector_window"));
    ListView lv = getContentView().findViewById(resources.getId("fcsdk_selector_list_view"));
    this.adapter = new SelectionListAdapter(context, items);
    lv.setAdapter(this.adapter);

    // 设置属性
    this.setOutsideTouchable(true);

    this.setWidth(view.getWidth());
    // The height is 45 dp per item for up to three items and is fixed at three rows beyond that.
    // For example, five items still give 135 dp, and the rest are reached by scrolling the list.
    if (items.size() <= 3) {
      int heightDp = 45;
      int ddpx = DeviceUtil.dip2px(context, heightDp);
      this.setHeight(ddpx * items.size());
    } else {
      this.setHeight(DeviceUtil.dip2px(context, 45) * 3);
    }

    bindListeners();
  }

  public void bindListeners() {
    if (!this.selectImmediately) {
      this.setOnDismissListener(() -> {
        // Only the caller can stop this report, by setting submitted before dismissal, because
        // nothing in this class sets it.
        if (callback != null && !submitted) {
          callback.onSelected(items.toArray(new CodeToken[0]));
        }
      });
    } else {
      adapter.listener = this::onItemSelected;
    }
  }

  public void onItemSelected(CodeToken token) {
    for (CodeToken codeToken : items) {
      // Clears selected on every item whose code differs from the chosen one; the chosen item
      // keeps its own flag.
      if (codeToken.code != token.code) {
        codeToken.selected = false;
      }
    }
    if (callback != null) {
      callback.onSelected(token);
    }
    dismiss();
  }
}
