/*
 * Filters rapid repeated clicks in two independent ways. isValid checks one time stamp shared by
 * every caller in the process. clicks(view).call(listener) installs a wrapping listener, so each
 * holder keeps its own last-click time and interval.
 */
package com.bellefen.store.common.utils;

import android.view.View;

/**
 * 设置点击事件的工具类，用于过滤快速重复点击
 */
public final class ViewClickUtils {
  //连续两次点击的间隔时间
  private static final long INTERVAL = 1000L;
  /**
   * Shared by all isValid calls, so a valid click anywhere blocks isValid everywhere for the next
   * second.
   */
  private static long mLastClickTime;

  /**
   * 设置当前View的holder,主要为了通过对象将某些属性传递下来
   *
   * @param view 当前view
   * @return 当前View的holder
   */
  public static ViewHolder clicks(View view) {
    return new ViewHolder(view);
  }

  /**
   * 通过方法对事件的快速点击做判断，返回当前事件点击是否有效
   *
   * @return 当前点击事件是否有效
   */
  public static boolean isValid() {
    long time = System.currentTimeMillis();
    long timeD = time - mLastClickTime;
    // A zero or negative difference (same millisecond, or the clock moved back) counts as valid.
    // Example: last 5000, now 5600 gives 600, which is rejected without updating the time stamp.
    if (0 < timeD && timeD < INTERVAL) {
      return false;
    }
    mLastClickTime = time;
    return true;
  }

  public static class ViewHolder {
    private long lastClickTime = 0;
    private long interval = INTERVAL;
    final View mView;

    public ViewHolder(View view) {
      mView = view;
    }

    /**
     * 设置当前view点击事件间隔时间
     *
     * @param milliseconds 当前点击事件间隔时间
     * @return 当前view的holder
     */
    public ViewHolder setInterval(long milliseconds) {
      // The wrapping listener reads interval on every click, so this takes effect whether it is
      // set before or after call.
      interval = milliseconds;
      return this;
    }

    /**
     * 设置当前view的clickListener事件
     *
     * @param onClickListener 当前view点击事件
     */
    public void call(View.OnClickListener onClickListener) {
      mView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          long currentClickTime = System.currentTimeMillis();
          // Strictly greater: with interval 1000, a click exactly 1000 ms after the last accepted
          // one is dropped. The first click passes because lastClickTime starts at 0.
          if (currentClickTime - lastClickTime > interval) {
            lastClickTime = currentClickTime;
            if (onClickListener != null) {
              onClickListener.onClick(v);
            }
          }
        }
      });
    }
  }
}
