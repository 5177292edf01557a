/*
 * A WebView that passes every touch to a GestureDetector and, while a scroll listener is set,
 * moves the bottom bar of that listener's layout along with page gestures. The listener must be a
 * BrowserLayoutWrapper, since it is cast to one to reach layout.bottomBar. Scrolling drags an
 * expanded bar, lifting the finger snaps it open or shut, and a downward fling or a pull at the
 * top of the page animates a hidden bar back open. The scrolling flag carries state from the
 * detector callbacks to the finger-up handling.
 */
package com.bellefen.fcsdk.sdk.internal.common.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Scroller;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.BrowserLayoutWrapper;
import com.bellefen.fcsdk.sdk.internal.Marker;

public class ScrollAwareWebView extends WebView implements GestureDetector.OnGestureListener {
    public final GestureDetector gestureDetector;
    /**
     * While null, gestures leave the bar alone; set through setOnWebViewScrollListener.
     */
    public Marker scrollListener;
    /**
     * Set by onScroll during a gesture and cleared by onDown at the start of the next one.
     */
    public volatile boolean scrolling;

    public ScrollAwareWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
    }

    public ScrollAwareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    public ScrollAwareWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Action 1 is MotionEvent.ACTION_UP; other actions only go to the detector and the
        // WebView.
        switch (ev.getAction()) {
            case 1:
                FCLog.d("onUp");
                if (scrolling) {
                    Marker marker = this.scrollListener;
                    if (marker != null) {
                        BrowserLayoutWrapper browserLayoutWrapper = (BrowserLayoutWrapper) marker;
                        FCLog.d("onScrollFinished");
                        // Only an expanded bar snaps; a hidden one is left where it is.
                        if (browserLayoutWrapper.layout.bottomBar.expanded) {
                            BrowserBottomBar bottomBar = browserLayoutWrapper.layout.bottomBar;
                            // Snap the bar open or closed depending on how far it was dragged
                            if (bottomBar.getScrollY() > -bottomBar.maxScrollDown / 2) {
                                bottomBar.expanded = true;
                                int startX = bottomBar.getScrollX();
                                int startY = bottomBar.getScrollY();
                                int dx = 0 - startX;
                                int dy = 0 - bottomBar.getScrollY();
                                Scroller scroller = bottomBar.scroller;
                                scroller.startScroll(startX, startY, dx, dy, 100);
                                bottomBar.invalidate();
                                bottomBar.setClickable(true);
                                bottomBar.setVisibility(VISIBLE);
                            } else {
                                int startX = bottomBar.getScrollX();
                                int startY = bottomBar.getScrollY();
                                int dx = 0 - startX;
                                int dy = -bottomBar.maxScrollDown - bottomBar.getScrollY();
                                Scroller scroller = bottomBar.scroller;
                                scroller.startScroll(startX, startY, dx, dy, 100);
                                bottomBar.invalidate();
                                // The bar goes GONE as soon as the animation starts. With expanded
                                // false, onScroll no longer drags it until something reopens it.
                                bottomBar.expanded = false;
                                bottomBar.setVisibility(GONE);
                            }
                        }
                    }
                }
                break;
        }
        // The detector runs after the finger-up check, so that check sees the flag from the
        // gesture that just ended. The event still reaches the WebView, so the page scrolls
        // normally.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        FCLog.d("onDown");
        scrolling = false;
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        FCLog.d("onShowPress");
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        FCLog.d("onSingleTapUp");
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
        FCLog.d("onScroll: distanceX=" + distanceX + " distanceY=" + distanceY);
        // GestureDetector gives distanceY as the previous minus the current position, so it is
        // positive when the finger moves up.
        scrolling = true;
        if (scrollListener != null) {
            // At the top of the page with the finger moving down, a hidden bar is reopened over
            // 600 ms instead of being dragged.
            if (getScrollY() == 0 && distanceY < 0.0F) {
                BrowserLayoutWrapper browserLayoutWrapper = (BrowserLayoutWrapper) scrollListener;
                FCLog.d("onFlingDown: velocityY=0.0");
                if (!browserLayoutWrapper.layout.bottomBar.expanded) {
                    BrowserBottomBar bottomBar = browserLayoutWrapper.layout.bottomBar;
                    bottomBar.expanded = true;
                    int startX = bottomBar.getScrollX();
                    int startY = bottomBar.getScrollY();
                    bottomBar.scroller.startScroll(startX, startY, 0 - startX, 0 - bottomBar.getScrollY(), 600);
                    bottomBar.invalidate();
                    bottomBar.setClickable(true);
                    bottomBar.setVisibility(VISIBLE);
                }
            } else {
                BrowserLayoutWrapper browserLayoutWrapper = (BrowserLayoutWrapper) scrollListener;
                FCLog.d("onScroll: distanceY=" + distanceY);
                if (browserLayoutWrapper.layout.bottomBar.expanded) {
                    // The sign is flipped, so a finger moving up hides the bar: distanceY 30
                    // scrolls by -30, and scrollBy clamps the result. The cast happens before the
                    // negation, so movement under one pixel is dropped.
                    browserLayoutWrapper.layout.bottomBar.scrollBy(0, (int) distanceY * -1);
                }
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        FCLog.d("onLongPress");
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float velocityX, float velocityY) {
        FCLog.d("onFling: velocityX=" + velocityX + " velocityY=" + velocityY);
        // Positive velocityY, in pixels per second, means the finger moves down; above 250 it
        // reopens a hidden bar the same way a pull at the top does.
        if (velocityY > 250.0F && scrollListener != null) {
            FCLog.d("valid fling down event");
            BrowserLayoutWrapper browserLayoutWrapper = (BrowserLayoutWrapper) scrollListener;
            FCLog.d("onFlingDown: velocityY=" + velocityY);
            if (!browserLayoutWrapper.layout.bottomBar.expanded) {
                BrowserBottomBar bottomBar = browserLayoutWrapper.layout.bottomBar;
                bottomBar.expanded = true;
                int startX = bottomBar.getScrollX();
                int startY = bottomBar.getScrollY();
                bottomBar.scroller.startScroll(startX, startY, 0 - startX, 0 - bottomBar.getScrollY(), 600);
                bottomBar.invalidate();
                bottomBar.setClickable(true);
                bottomBar.setVisibility(VISIBLE);
            }
        }
        return false;
    }

    /**
     * Passing null detaches the bar from gestures, as the content layout's display modes do.
     */
    public void setOnWebViewScrollListener(Marker listener) {
        this.scrollListener = listener;
    }
}
