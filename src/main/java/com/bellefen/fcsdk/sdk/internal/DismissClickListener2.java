package com.bellefen.fcsdk.sdk.internal;

import android.view.View;

/**
 * 关闭防沉迷弹窗的单击事件监听器的实现类。
 */
public final class DismissClickListener2 implements View.OnClickListener {

    public final AntiAddictionDialog dialog;

    /**
     * 创建监听器。
     *
     * @param dialog 父防沉迷弹窗
     */
    public DismissClickListener2(AntiAddictionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * 默认行为是关闭防沉迷弹窗。
     * </p>
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Only closes the dialog. No sign-out follows, unlike SignOutClickListener2.
        dialog.dismiss();
    }
}
