/*
 * A bar with back, forward, refresh and close buttons that slides out of view by changing its
 * vertical scroll offset. Offset 0 shows it fully and -maxScrollDown hides it. Drags go through
 * scrollBy, which clamps to that range, while snap animations run on scroller and computeScroll
 * applies each step. The button fields are assigned from outside after inflation and must be set
 * before any listener setter is called.
 */
package com.bellefen.fcsdk.sdk.internal.common.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bellefen.fcsdk.sdk.internal.BottomBarLayoutListener;

public class BrowserBottomBar extends RelativeLayout {
    public final Context context;
    public final Scroller scroller;
    public ImageView backButton;
    public ImageView forwardButton;
    public ImageView refreshButton;
    public ImageView closeButton;
    /**
     * Whether the bar counts as shown; the web view's gesture code and the content layout's
     * display modes read and write it.
     */
    public volatile boolean expanded;
    /**
     * Scroll distance in pixels that fully hides the bar; it is not assigned in this class.
     */
    public int maxScrollDown;

    public BrowserBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(context);
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new BottomBarLayoutListener(this));
    }

    public BrowserBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scroller = new Scroller(context);
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new BottomBarLayoutListener(this));
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // computeScrollOffset stays true while a startScroll animation runs, and invalidate
        // schedules the next frame so this method is called again until it ends.
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            scrollTo(currX, currY);
            invalidate();
        }
    }

    // Vertical scroll is clamped to the range [-maxScrollDown, 0]
    @Override
    public final void scrollBy(int dx, int dy) {
        // Example: with maxScrollDown 120, a scrollY of -100 and a dy of -50, the sum -150 is
        // clamped to -120; any positive sum becomes 0. Only scrollBy clamps, not scrollTo.
        int scrollY = getScrollY() + dy;
        if (scrollY > 0) {
            scrollY = 0;
        } else {
            int minY = -maxScrollDown;
            if (scrollY < minY) {
                scrollY = minY;
            }
        }
        super.scrollTo(getScrollX() + dx, scrollY);
    }

    /**
     * The matching button field must be assigned first, or this throws NullPointerException.
     */
    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setForwardListener(OnClickListener listener) {
        forwardButton.setOnClickListener(listener);
    }

    public void setRefreshListener(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    public void setCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
