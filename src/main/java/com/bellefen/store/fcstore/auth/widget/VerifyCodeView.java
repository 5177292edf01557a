/*
 * Drives a send-verification-code button with a MAX_TIMES countdown. A click asks the listener
 * canSendVerifyCode(); if that returns true, the view disables itself, starts FCStoreTimerManager,
 * then calls onVerifyCodeSent(). The timer reports through a main-looper Handler. Message 0
 * rewrites the label with the remaining count, and message 1 re-enables the view and restores the
 * send text. Constructors must call initView before initTimer and applySkin, because both use
 * mResource or mVerifyCodeBtn.
 */
package com.bellefen.store.fcstore.auth.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.store.common.utils.FCStoreTimerManager;
import com.bellefen.store.common.utils.StoreLog;

/**
 * 获取验证码
 */
public class VerifyCodeView extends FrameLayout implements View.OnClickListener {
    /**
     * Countdown length; the label shows MAX_TIMES minus the timer's arg1, e.g. arg1 15 shows
     * "(45)".
     */
    private static final int MAX_TIMES = 60;
    private FCResources mResource;
    private FCStoreTimerManager mTimer;
    private Button mVerifyCodeBtn;
    private OnSendVerifyCodeListener mListener;

    public VerifyCodeView(Context context) {
        super(context);
        initView();
        initTimer();
        applySkin();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initTimer();
        applySkin();
    }

    private void applySkin() {
        Skin.apply(getContext(), new Skin.Styleable[]{new Skin.Styleable(mVerifyCodeBtn, Skin.Style.BUTTON_SHORT)});
    }

    private void initTimer() {
        // Bound to the main looper so label and enabled-state changes run on the UI thread
        // whatever thread the timer uses.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 0: 计时中, 1: 计时结束
                switch (msg.what) {
                    case 0:
                        int timerId = msg.arg1;
                        StoreLog.d("Timer in processing. timerId: " + timerId);
                        mVerifyCodeBtn.setText(mResource.getString("settings_common_resend_verify_code_text"));
                        mVerifyCodeBtn.append("\n" + "(" + (MAX_TIMES - timerId) + ")");
                        break;
                    case 1:
                        StoreLog.d("Timer closed.");
                        // Re-enables this FrameLayout, the view that owns the click listener, not
                        // the button itself.
                        setEnabled(true);
                        mVerifyCodeBtn.setText(mResource.getString("bellefen_store_common_text_send_code"));
                        break;
                }
                super.handleMessage(msg);
            }
        };
        mTimer = new FCStoreTimerManager(handler, 0,
                1000, MAX_TIMES);
    }

    private void initView() {
        mResource = FCResources.getInstance(getContext());
        addView(mResource.getLayout("bellefen_store_widget_verify_code"));
        mVerifyCodeBtn = (Button) findViewById(mResource.getId("bellefen_store_widget_verify_code_btn"));
        // The button does not take taps itself, so touches reach this view's own click listener.
        mVerifyCodeBtn.setClickable(false);
        this.setOnClickListener(this);
    }

    /**
     * Lets callers end the countdown early; the view is re-enabled before the timer is stopped.
     */
    public void closeTimer() {
        setEnabled(true);
        if (mTimer != null) {
            mTimer.closeTimer();
        }
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks do nothing; the countdown starts before onVerifyCodeSent so
        // the view is already disabled while the callback runs.
        if (mListener != null && mListener.canSendVerifyCode()) {
            startTimer();
            if (mListener != null) {
                mListener.onVerifyCodeSent();
            }
        }
    }

    public void setOnSendVerifyCodeListener(OnSendVerifyCodeListener listener) {
        mListener = listener;
    }

    /**
     * Public so a caller can start the countdown directly, bypassing the canSendVerifyCode check;
     * disabling the view blocks repeat clicks until message 1 arrives.
     */
    public void startTimer() {
        setEnabled(false);
        mTimer.startTimer();
    }

    /**
     * canSendVerifyCode gates each click; onVerifyCodeSent fires only after the countdown has
     * begun.
     */
    public interface OnSendVerifyCodeListener {
        boolean canSendVerifyCode();

        void onVerifyCodeSent();
    }
}
