package com.bellefen.store.fcstore.menubar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.menubar.model.MenuBarBean;
import com.bellefen.store.fcstore.menubar.utils.MenuBarSpUtils;

import java.util.List;

/**
 * The floating menu button. It can be dragged and then snaps to the nearer screen side; the
 * position, side and orientation are stored for the next show. A tap opens or closes the item list
 * beside it, and a tap on an item opens what the item names. After five idle seconds the button
 * turns silent until it is tapped again.
 */
public class MenuBarWindow extends PopupWindow {

    private static final long SILENT_DELAY = 5000L;

    private final Activity mActivity;
    private final MenuBarView mMenuBarView;
    private final MenuBarListWindow mListWindow;
    private final MenuBarSpUtils mPrefs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSilentTask;
    private final int mTouchSlop;
    private View mParent;
    private int mX;
    private int mY;
    private boolean mIsLeft;

    public MenuBarWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        mPrefs = new MenuBarSpUtils(activity);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mIsLeft = mPrefs.getCommonBoolean("isLeft", true);

        mMenuBarView = new MenuBarView(activity);
        mMenuBarView.init(mIsLeft);
        setContentView(mMenuBarView);
        // Sized to the measured button, so callers can place it against the right or bottom edge.
        mMenuBarView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setWidth(mMenuBarView.getMeasuredWidth());
        setHeight(mMenuBarView.getMeasuredHeight());
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);

        mListWindow = new MenuBarListWindow(activity);
        mListWindow.setOnItemClickListener((parent, view, position, id) -> {
            hideList();
            openItem(mListWindow.getDataList().get(position));
        });

        mMenuBarView.setOnMenuBarClickListener(new MenuBarView.OnMenuBarClickListener() {
            @Override
            public void onClick(boolean active, boolean isLeft) {
                if (mListWindow.isShowing()) {
                    hideList();
                } else {
                    showList();
                }
            }

            @Override
            public void onActive(boolean active, boolean isLeft) {
                scheduleSilent();
            }
        });
        mSilentTask = () -> {
            if (isShowing() && !mListWindow.isShowing()) {
                mMenuBarView.changeSilentStatus(true);
            }
        };
        mMenuBarView.setOnTouchListener(new DragListener());
    }

    /**
     * The list keeps the live items, so a later list from the server replaces the shown one.
     */
    public void setDataList(List<MenuBarBean> dataList) {
        mListWindow.setData(dataList);
    }

    /**
     * Puts the button on the side of the given corner (0 top-left, 1 top-right, 2 bottom-left,
     * 3 bottom-right) and stores that side.
     */
    public void updateLocation(int position) {
        setSide(position != 1 && position != 3);
        mPrefs.setCommonBoolean("isLeft", mIsLeft);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mParent = parent;
        mX = x;
        mY = y;
        // A button placed in the right half is docked on the right side.
        setSide(x + getWidth() / 2 < getScreenWidth() / 2);
        if (mActivity.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        mMenuBarView.changeSilentStatus(false);
        scheduleSilent();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mSilentTask);
        if (mListWindow.isShowing()) {
            mListWindow.dismiss();
        }
        super.dismiss();
    }

    /**
     * Closes the list and, unless the activity is paused, docks the button again on its side of
     * the new screen, with y kept on screen.
     */
    public void onConfigurationChanged(Configuration newConfig, boolean isPaused) {
        hideList();
        if (isPaused || !isShowing()) {
            return;
        }
        mHandler.post(() -> {
            if (!isShowing()) {
                return;
            }
            mX = mIsLeft ? 0 : getScreenWidth() - getWidth();
            mY = Math.max(0, Math.min(mY, getScreenHeight() - getHeight()));
            update(mX, mY, -1, -1);
        });
    }

    private void setSide(boolean isLeft) {
        mIsLeft = isLeft;
        mMenuBarView.setLeft(isLeft);
        mMenuBarView.changeSilentDrawable();
        mListWindow.onSideChanged(isLeft);
    }

    private void showList() {
        if (mParent == null || mListWindow.hasNoDatas()) {
            return;
        }
        mHandler.removeCallbacks(mSilentTask);
        mListWindow.onSideChanged(mIsLeft);
        int listHeight = mListWindow.getHeight();
        int listX = mIsLeft ? mX + getWidth() : mX - mListWindow.getWidth();
        int listY = mY + (getHeight() - listHeight) / 2;
        mListWindow.showAtLocation(mParent, Gravity.TOP | Gravity.LEFT, listX, listY);
        if (mIsLeft) {
            mMenuBarView.enterLeft2RightAnim();
        } else {
            mMenuBarView.enterRight2LeftAnim();
        }
    }

    private void hideList() {
        if (mListWindow.isShowing()) {
            mListWindow.dismiss();
            if (mIsLeft) {
                mMenuBarView.exitRight2LeftAnim();
            } else {
                mMenuBarView.exitLeft2RightAnim();
            }
            mMenuBarView.changeMenuBarBackgroundStatus(false);
        }
        scheduleSilent();
    }

    private void scheduleSilent() {
        mHandler.removeCallbacks(mSilentTask);
        mHandler.postDelayed(mSilentTask, SILENT_DELAY);
    }

    /**
     * Native items open the built-in screen their content names; any other item opens its content
     * as a web page.
     */
    private void openItem(MenuBarBean bean) {
        StoreLog.d("menu bar item: " + bean.getType() + " " + bean.getContent());
        String content = bean.getContent();
        if ("native".equalsIgnoreCase(bean.getType())) {
            if ("account".equals(content)) {
                MenuBarController.showAccountInfo();
            } else if ("customer_service".equals(content)) {
                MenuBarController.openCsUI(mActivity);
            } else if ("privacy_agreement".equals(content) || "user_agreement".equals(content)) {
                MenuBarController.openWebDialog(mActivity, content);
            } else {
                MenuBarController.openNativeUI(mActivity, content);
            }
        } else {
            MenuBarController.openWebView(mActivity, content, null);
        }
    }

    private DisplayMetrics getRealMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    private int getScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * A press that moves less than the touch slop is a tap; a longer move drags the button, and on
     * release it snaps to the nearer side and the position is stored.
     */
    private class DragListener implements View.OnTouchListener {
        private float mDownRawX;
        private float mDownRawY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    mStartX = mX;
                    mStartY = mY;
                    mDragging = false;
                    mHandler.removeCallbacks(mSilentTask);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownRawX;
                    float dy = event.getRawY() - mDownRawY;
                    if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                        hideList();
                        mMenuBarView.changeSilentStatus(false);
                    }
                    if (mDragging) {
                        mX = (int) (mStartX + dx);
                        mY = Math.max(0, Math.min((int) (mStartY + dy), getScreenHeight() - getHeight()));
                        update(mX, mY, -1, -1);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mDragging) {
                        v.performClick();
                    } else {
                        int screenWidth = getScreenWidth();
                        setSide(mX + getWidth() / 2 < screenWidth / 2);
                        mX = mIsLeft ? 0 : screenWidth - getWidth();
                        update(mX, mY, -1, -1);
                        mPrefs.setCommonInt("MenuBarX", mX);
                        mPrefs.setCommonInt("MenuBarY", mY);
                        mPrefs.setCommonBoolean("isLeft", mIsLeft);
                        mPrefs.setCommonBoolean("isFirstInit", false);
                        mPrefs.setCommonInt("orientation", mActivity.getResources().getConfiguration().orientation);
                        scheduleSilent();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    scheduleSilent();
                    return true;
                default:
                    return false;
            }
        }
    }
}
