/*
 * Draws the floating menu button. It inflates its layout into itself, picks the inner ring icon by
 * store region, and switches between a normal state, with inner and outer rings, and a silent
 * state, with a single side-specific icon. The isLeft flag, set through init or setLeft, decides
 * which side background shows, where the animation layout is anchored and which silent icon is
 * used. performClick reports taps to an OnMenuBarClickListener. Four 60 ms translation animations
 * slide mMenuBarAnim across animWidth in either direction, each hiding the side backgrounds while
 * it runs.
 */
package com.bellefen.store.fcstore.menubar.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.store.common.utils.StoreLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public final class MenuBarView extends RelativeLayout {
    /**
     * Receives taps from performClick. Both callbacks get the current side as isLeft.
     */
    public interface OnMenuBarClickListener {

        /**
         * Called on a tap in the normal state, always with active false.
         */
        void onClick(boolean active, boolean isLeft);

        /**
         * Called on a tap in the silent state, always with active true, just before the view
         * leaves silent mode.
         */
        void onActive(boolean active, boolean isLeft);

    }

    private OnMenuBarClickListener mOnMenuBarClickListener;

    /**
     * Resources
     */
    private final FCResources mRes;

    /**
     * The pixel distance each slide animation moves mMenuBarAnim, read from a dimension resource.
     * The right-to-left pair use its negative.
     */
    private final int animWidth;

    // 外环
    private ImageView mIconOuter;
    // 内环
    private ImageView mIconInner;
    // 消音
    private ImageView mIconSilent;

    // 悬浮按钮背景
    private View mMenuBarBgLayout;

    // 左侧背景
    private View mMenuBarLeftBg;
    // 右侧背景
    private View mMenuBarRightBg;

    // 动画背景
    private View mMenuBarAnim;
    // 动画父布局
    private View mMenuBarAnimLayout;

    /**
     * 默认不处于静音状态
     */
    private boolean isSilent = false;

    /**
     * 默认状态是处于左侧
     */
    private boolean isLeft = true;

    public MenuBarView(Context context) {
        super(context);
        mRes = FCResources.getInstance(context);
        animWidth = FCResources.getInstance(context).getDimensionPixelSize(
                "bellefen_store_menubar_anim_layout_width");
        initView();
    }

    /**
     * 设置点击监听
     */
    public void setOnMenuBarClickListener(OnMenuBarClickListener onMenuBarClickListener) {
        this.mOnMenuBarClickListener = onMenuBarClickListener;
    }

    /**
     * 加载视图根布局
     */
    private void initView() {
        // This must run before the lookups below, which search this view for the layout's
        // children.
        mRes.getLayout("bellefen_store_menubar_view_layout", this);
        // 外环
        mIconOuter = (ImageView) findViewById(mRes.getId("bellefen_menubar_icon_outter"));
        // 内环
        mIconInner = (ImageView) findViewById(mRes.getId("bellefen_menubar_icon_inner"));

        // 根据区域切换图标
        if ("cn".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreRegion())) {
            // A store region of cn, in any letter case, gets its own inner ring drawable. Every
            // other region, including a null one, gets the default.
            mIconInner.setImageResource(mRes.getDrawableId("bellefen_store_menubar_icon_inner_cn"));
        } else {
            mIconInner.setImageResource(mRes.getDrawableId("bellefen_store_menubar_icon_inner"));
        }
        // 消音
        mIconSilent = (ImageView) findViewById(mRes.getId("bellefen_menubar_icon_silent"));

        // 根布局的背景
        mMenuBarBgLayout = findViewById(mRes.getId("bellefen_store_menubar_bg"));
        // 左背景
        mMenuBarLeftBg = findViewById(mRes.getId("bellefen_store_menubar_left_bg"));
        // 右背景
        mMenuBarRightBg = findViewById(mRes.getId("bellefen_store_menubar_right_bg"));
        // 动画背景
        mMenuBarAnim = findViewById(mRes.getId("bellefen_store_menubar_anim_view"));
        // 动画父布局
        mMenuBarAnimLayout = findViewById(mRes
                .getId("bellefen_store_menubar_anim_view_layout"));
    }

    /**
     * 设置默认值
     */
    public void init(boolean isLeft) {
        // The side is set first because changeRuleForAnimLayout and the silent drawable both read
        // it. Then the animation layout and side backgrounds are hidden and the view returns to
        // the non-silent state.
        this.isLeft = isLeft;
        StoreLog.d(" init --- isLeft: " + isLeft);
        // 动画父布局 需要修正规则
        changeRuleForAnimLayout();
        // 动画隐藏
        mMenuBarAnimLayout.setVisibility(View.INVISIBLE);
        // 隐藏背景
        hideMenuBarBackground();
        // 默认非静音状态
        changeSilentStatus(false);
    }

    public boolean isSilent() {
        return isSilent;
    }

    @Override
    public boolean performClick() {
        // The base call's result is ignored and true is always returned, so the click always
        // counts as handled.
        super.performClick();
        // In silent mode a tap reactivates the button: the listener hears onActive(true) first,
        // then the rings come back. Otherwise the tap only reports onClick(false) and changes no
        // state here.
        if (isSilent) {
            if (mOnMenuBarClickListener != null) {
                mOnMenuBarClickListener.onActive(true, isLeft);
            }
            // 退出静音
            changeSilentStatus(false);
        } else {
            if (mOnMenuBarClickListener != null) {
                mOnMenuBarClickListener.onClick(false, isLeft);
            }
        }
        return true;
    }

    public void changeMenuBarBackgroundStatus(boolean show) {
        if (show) {
            showMenuBarBackground();
        } else {
            hideMenuBarBackground();
        }
    }

    /**
     * 隐藏背景
     */
    public void hideMenuBarBackground() {
        // The background layout stays visible while both side backgrounds are hidden. This also
        // undoes the GONE that silent mode sets on the layout.
        mMenuBarLeftBg.setVisibility(View.INVISIBLE);
        mMenuBarRightBg.setVisibility(View.INVISIBLE);
        mMenuBarBgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示背景
     */
    private void showMenuBarBackground() {
        mMenuBarBgLayout.setVisibility(View.VISIBLE);
        // The background opposite the button's edge is shown: a left-side button shows the right
        // background, and a right-side button the left one.
        if (isLeft) {
            // 左
            mMenuBarRightBg.setVisibility(View.VISIBLE);
            mMenuBarLeftBg.setVisibility(View.INVISIBLE);
        } else {
            // 右
            mMenuBarLeftBg.setVisibility(View.VISIBLE);
            mMenuBarRightBg.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeft(boolean isLeft) {
        // Only the animation layout is re-anchored. The silent icon and any shown side background
        // keep the old side until changeSilentDrawable or showMenuBarBackground runs again.
        this.isLeft = isLeft;
        changeRuleForAnimLayout();
    }

    public boolean isLeft() {
        return isLeft;
    }

    /**
     * 按钮状态切换
     */
    public void changeSilentStatus(boolean isSilent) {
        // Silent mode leaves only mIconSilent visible, setting the rings and background layout to
        // GONE so they take no space. The drawable is chosen from isLeft at this moment.
        if (isSilent) {
            changeSilentDrawable();
            mIconSilent.setVisibility(View.VISIBLE);
            mIconInner.setVisibility(View.GONE);
            mIconOuter.setVisibility(View.GONE);
            mMenuBarBgLayout.setVisibility(View.GONE);
            this.isSilent = true;
        } else {
            // Leaving silent mode restores both rings and shows the background layout with both
            // side backgrounds hidden.
            mIconInner.setVisibility(View.VISIBLE);
            mIconOuter.setVisibility(View.VISIBLE);
            mIconSilent.setVisibility(View.GONE);
            hideMenuBarBackground();
            this.isSilent = false;
        }
    }

    /**
     * 切换消音图标
     */
    public void changeSilentDrawable() {
        Drawable drawable = null;
        if (isLeft) {
            drawable = mRes.getDrawable("bellefen_store_menubar_silent_left");
        } else {
            drawable = mRes.getDrawable("bellefen_store_menubar_silent_right");
        }
        if (mIconSilent != null) {
            mIconSilent.setImageDrawable(drawable);
        }
    }

    /**
     * 更新动画layout的规则
     */
    private void changeRuleForAnimLayout() {
        StoreLog.d(" changeRuleForAnimLayout --- isLeft: " + isLeft);
        // Anchors the animation layout to the edge away from the button's side and gives it the
        // matching list background. On the left side it is aligned to the parent's right.
        if (isLeft) {
            // 左侧
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMenuBarAnimLayout
                    .getLayoutParams();
            // The opposite rule is removed first, because a RelativeLayout child with both
            // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT is stretched between the two edges.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            mMenuBarAnimLayout.setLayoutParams(lp);
            // 动画的背景
            mMenuBarAnim.setBackgroundDrawable(mRes
                    .getDrawable("bellefen_store_menubar_list_bg_left"));
        } else {
            // 右侧
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMenuBarAnimLayout
                    .getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            mMenuBarAnimLayout.setLayoutParams(lp);
            // 动画的背景
            mMenuBarAnim.setBackgroundDrawable(mRes
                    .getDrawable("bellefen_store_menubar_list_bg_right"));
        }
    }

    public ImageView getIconOuter() {
        return mIconOuter;
    }

    /**
     * 悬浮按钮从左边到右边的动画
     */
    public void enterLeft2RightAnim() {
        // The animation layer is shown and the side backgrounds hidden before the slide, so only
        // the moving piece is seen during the 60 ms run.
        mMenuBarAnimLayout.setVisibility(View.VISIBLE);
        hideMenuBarBackground();
        // Slides from 0 to animWidth. With animWidth at 40 px, for example, the piece ends 40 px
        // right of its laid-out place.
        ObjectAnimator hideSnapAnimator = ObjectAnimator.ofFloat(mMenuBarAnim, "translationX",
                new float[] { 0f, animWidth });
        hideSnapAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the static side background takes the place of the animation layer.
                showMenuBarBackground();
                mMenuBarAnimLayout.setVisibility(View.INVISIBLE);
            }
        });
        hideSnapAnimator.setDuration(60L);
        hideSnapAnimator.start();
    }

    /**
     * 悬浮按钮从右边到左边的退出动画
     */
    public void exitRight2LeftAnim() {
        // The reverse of enterLeft2RightAnim: it slides from animWidth back to 0 and ends with no
        // side background shown.
        ObjectAnimator startSnapAnimator = ObjectAnimator.ofFloat(mMenuBarAnim, "translationX",
                new float[] { animWidth, 0f });
        startSnapAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The visibility changes sit in onAnimationStart, so whatever background is
                // showing stays through the 240 ms start delay.
                mMenuBarAnimLayout.setVisibility(View.VISIBLE);
                hideMenuBarBackground();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMenuBarAnimLayout.setVisibility(View.INVISIBLE);
            }
        });

        startSnapAnimator.setDuration(60L);
        // With a 240 ms delay and a 60 ms duration, the slide ends about 300 ms after the call.
        startSnapAnimator.setStartDelay(240L);
        startSnapAnimator.start();
    }

    /**
     * 引导的：右边到左边
     */
    public void enterRight2LeftAnim() {
        mMenuBarAnimLayout.setVisibility(View.VISIBLE);
        hideMenuBarBackground();
        // The same as enterLeft2RightAnim but toward negative x, from 0 to -animWidth.
        ObjectAnimator hideSnapAnimator = ObjectAnimator.ofFloat(mMenuBarAnim, "translationX",
                new float[] { 0f, -animWidth });
        hideSnapAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showMenuBarBackground();
                mMenuBarAnimLayout.setVisibility(View.INVISIBLE);
            }
        });

        hideSnapAnimator.setDuration(60L);
        hideSnapAnimator.start();
    }

    /**
     * 引导的：左边到右边
     */
    public void exitLeft2RightAnim() {
        // The reverse of enterRight2LeftAnim, from -animWidth back to 0, with the same delayed
        // start and start-time visibility changes.
        ObjectAnimator startSnapAnimator = ObjectAnimator.ofFloat(mMenuBarAnim, "translationX",
                new float[] { -animWidth, 0f });
        startSnapAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mMenuBarAnimLayout.setVisibility(View.VISIBLE);
                hideMenuBarBackground();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMenuBarAnimLayout.setVisibility(View.INVISIBLE);
            }
        });

        startSnapAnimator.setDuration(60L);
        startSnapAnimator.setStartDelay(240L);
        startSnapAnimator.start();
    }

}
