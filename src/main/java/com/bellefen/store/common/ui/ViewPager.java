/*
 * Keeps the adapter's page keys in mItems in page order, and onLayout finds each child's page
 * through isViewFromObject so that page i sits at i times the pager width. The current page is
 * shown by scrolling to mCurItem times the width. Every scroll change is reported to listeners as
 * onPageScrolled. setCurrentItem sends onPageSelected, and a smooth scroll reports SETTLING and
 * then IDLE. Touch handling decides when a horizontal swipe takes over from the children, follows
 * the finger, and on release picks the page through setCurrentItem.
 */
package com.bellefen.store.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a {@link PagerAdapter} side by side, one page wide, and scrolls between them
 * by code or by a horizontal swipe. Every page is created when the adapter is set.
 */
public class ViewPager extends ViewGroup {

    /**
     * These are the values passed to onPageScrollStateChanged.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Duration of a smooth scroll, in milliseconds.
     */
    private static final int SCROLL_DURATION = 250;

    /**
     * Told when a page becomes the current one and while the pager scrolls.
     */
    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    /**
     * Index i holds the key instantiateItem returned for position i.
     */
    private final List<Object> mItems = new ArrayList<>();
    private final int mTouchSlop;
    private PagerAdapter mAdapter;
    private int mCurItem;
    /**
     * At most one animator runs at a time; every new scroll cancels the earlier one.
     */
    private ValueAnimator mAnimator;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Drops the pages of any earlier adapter and creates all pages of the new one. The first page
     * becomes current.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                // Pages are destroyed through the old adapter before it is replaced and the keys
                // are cleared.
                mAdapter.destroyItem(this, i, mItems.get(i));
            }
        }
        mItems.clear();
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                mItems.add(adapter.instantiateItem(this, i));
            }
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * Out-of-range items are clamped to the first or last page. onPageSelected is sent only when
     * the current page changes.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // For example, with three pages item 5 becomes 2 and item -1 becomes 0.
        int target = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = target != mCurItem;
        mCurItem = target;
        // Before the first layout the width is 0, so the pager jumps instead of animating;
        // onLayout later scrolls to the current page.
        if (smoothScroll && getWidth() > 0) {
            smoothScrollTo(target * getWidth());
        } else {
            if (mAnimator != null) {
                // The jump cancels a running animation, which would otherwise keep scrolling
                // toward its old target.
                mAnimator.cancel();
            }
            scrollTo(target * getWidth(), 0);
        }
        if (changed) {
            // Iterating a copy lets a listener add listeners during the callback.
            for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageSelected(target);
            }
        }
    }

    private void smoothScrollTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Each frame calls scrollTo, so onScrollChanged reports onPageScrolled throughout the
        // animation.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        setScrollState(SCROLL_STATE_SETTLING);
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // A cancel also ends the animator, so IDLE is sent when a smooth scroll is
                // interrupted as well.
                setScrollState(SCROLL_STATE_IDLE);
            }
        });
        mAnimator.start();
    }

    private void setScrollState(int state) {
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0) {
            // For example, with a width of 1000 and a scroll of 1250, position is 1, the offset is
            // 250 pixels, and the fraction is 0.25.
            int position = l / width;
            int offsetPixels = l - position * width;
            for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every page is exactly as wide as the pager. Its height is exact only when the pager's
        // height is exact; otherwise the page takes its own height.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            // A child that matches no key gets -1 and is placed on page 0.
            int left = Math.max(position, 0) * width;
            child.layout(left, 0, left + width, height);
        }
        // Scrolling again after a layout keeps the current page in view when the width changes.
        scrollTo(mCurItem * width, 0);
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // The swipe is taken over only once the horizontal move passes the touch slop and
                // is larger than the vertical move; from then on the events go to onTouchEvent.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        int width = getWidth();
        // dx is measured from the down point recorded here or in onInterceptTouchEvent.
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int max = (mAdapter.getCount() - 1) * width;
                // For example, with three pages 1000 wide, the first page current and the finger
                // 200 to the right, the scroll would be -200 and is held at 0.
                scrollTo((int) Math.max(0, Math.min(max, mCurItem * width - dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A swipe over a quarter of the page turns it; a shorter one springs back to the
                // current page.
                int target = mCurItem;
                // For example, with a width of 1000, a swipe of dx -300 passes -250 and goes to
                // the next page. A target past either end is clamped by setCurrentItem.
                if (dx < -width / 4f) {
                    target = mCurItem + 1;
                } else if (dx > width / 4f) {
                    target = mCurItem - 1;
                }
                setCurrentItem(target, true);
                return true;
            default:
                return true;
        }
    }
}
