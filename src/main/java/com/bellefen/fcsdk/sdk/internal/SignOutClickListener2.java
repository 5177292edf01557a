package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDK;

/**
 * 防沉迷弹窗中执行注销的单击事件监听器的实现类。
 */
public final class SignOutClickListener2 implements View.OnClickListener {

    public final AntiAddictionDialog dialog;

    /**
     * 创建监听器。
     *
     * @param dialog 父防沉迷弹窗
     */
    public SignOutClickListener2(AntiAddictionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * 默认的行为：关闭防沉迷弹窗；如果弹窗不处于 <code>pendingClose</code> 状态，
     * 则立即执行注销操作，即函数 {@link FCSDK#signOut}。
     * </p>
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // The dialog closes before any sign-out starts.
        dialog.dismiss();

        // While pendingClose is set, the click only closes the dialog.
        if (!dialog.pendingClose) {
            FCSDK.signOut(dialog.ownerActivity);
        }
    }
}
