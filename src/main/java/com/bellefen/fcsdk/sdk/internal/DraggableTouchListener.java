/*
 * Touch handler that lets a debug popup be dragged and tapped. A down event records the touch
 * point, and a move past 10 pixels on either axis places the popup under the finger. On release, a
 * dragged popup snaps to the left or right edge, and a short, still touch becomes a click on its
 * content view. Every event is consumed.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.MotionEvent;
import android.view.View;

public final class DraggableTouchListener implements View.OnTouchListener {
    public final DebugToolPopup popupWindow;
    /**
     * Touch offset inside the view at the down event; it is subtracted from the raw coordinates so
     * the popup keeps its grab point while dragging.
     */
    public int downLocalX = 0;
    public int downLocalY = 0;
    public int downRawX = 0;
    public int downRawY = 0;
    public long downTime = 0;
    public int posX = 0;
    public int posY = 0;
    public boolean moved = false;

    public DraggableTouchListener(DebugToolPopup popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
            case 0:
                this.downLocalX = (int) event.getX();
                this.downLocalY = (int) event.getY();
                this.downRawX = (int) event.getRawX();
                this.downRawY = (int) event.getRawY();
                this.downTime = System.currentTimeMillis();
                this.moved = false;
                break;
            case 1:
                if (this.moved) {
                    // Snap to the nearer horizontal screen edge after a drag.
                    int middle = this.popupWindow.screenWidth / 2;
                    if (((int) event.getRawX()) > middle) {
                        this.posX = this.popupWindow.screenWidth;
                    } else {
                        this.posX = 0;
                    }
                    this.popupWindow.update(this.posX, this.posY, -1, -1, true);
                    break;
                } else {
                    int dx = ((int) event.getRawX()) - this.downRawX;
                    int dy = ((int) event.getRawY()) - this.downRawY;
                    // Example: a release 1200 ms after the down event does nothing. A release
                    // after 300 ms with 4 px of travel clicks, and one with 10 px or more of
                    // travel does nothing.
                    if (System.currentTimeMillis() - this.downTime > 1000) {
                        break;
                    } else if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                        this.popupWindow.contentView.performClick();
                        break;
                    }
                }
                break;
            case 2:
                if (Math.abs(event.getRawX() - this.downRawX) >= 10.0f || Math.abs(event.getRawY() - this.downRawY) >= 10.0f) {
                    this.posX = ((int) event.getRawX()) - this.downLocalX;
                    this.posY = ((int) event.getRawY()) - this.downLocalY;
                    this.popupWindow.update(this.posX, this.posY, -1, -1, true);
                    this.moved = true;
                    break;
                }
                break;
        }
        return true;
    }
}
