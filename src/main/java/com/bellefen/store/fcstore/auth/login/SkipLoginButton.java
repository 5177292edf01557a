/*
 * Shows a small floating 24 dp popup button that calls a listener when tapped and stays on screen
 * until forceDismiss is called, because the overridden dismiss does nothing.
 */
package com.bellefen.store.fcstore.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.common.FCResources;

public class SkipLoginButton extends PopupWindow {

    private OnClickListener mListener;

    private final FCResources mRes;
    private final Activity mActivity;

    public SkipLoginButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        mRes = FCResources.getInstance(context);
        setView();
        // Not focusable and not outside-touchable, so the popup does not take input focus from the
        // window beneath it.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
    }

    private int dp2px(float dp) {
        Resources resources = mActivity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        // Rounds up, so 10 dp at density 2.75 (27.5 px) becomes 28 px.
        return (int) Math.ceil(px);
    }

    private void setView() {
        View rootView = mRes.getLayout("bellefen_store_auth_login_skip_button");
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        setContentView(rootView);
        // Sets the size before any showView call, because showView offsets by getWidth() and
        // getHeight().
        setWidth(dp2px(24));
        setHeight(dp2px(24));
    }

    public void forceDismiss() {
        super.dismiss();
    }

    public SkipLoginButton setListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public void showView(View anchor, int gravity, int x, int y, boolean centerVertically) {
        if (centerVertically) {
            // Shifts right by half the width plus 10 dp, and up by half the height; at density 2
            // that is x + 24 + 20 and y − 24.
            showAtLocation(anchor, gravity, x + getWidth() / 2 + dp2px(10), y - getHeight() / 2);
        } else {
            showAtLocation(anchor, gravity, x + getWidth() / 2 + dp2px(10), y);
        }
    }

    @Override
    public void dismiss() {
        // Do nothing. Use forceDismiss() to close this popup window.
    }

    public interface OnClickListener {
        void onClick();
    }
}
