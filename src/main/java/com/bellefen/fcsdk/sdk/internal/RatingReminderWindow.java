/*
 * Shows a small floating rating icon over an activity, at one of four corners chosen from app
 * metadata, and can swap itself for a rating dialog. The static instance is shared by the static
 * methods. restoreAnchor records the anchor while the window shows. reshow, when reshowPending is
 * true, dismisses and shows the window again on that saved anchor using the current configuration,
 * so the corner is recomputed after rotation. Nothing in this class assigns instance or
 * reshowPending, so the static methods do nothing until they are set.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public final class RatingReminderWindow extends PopupWindow {

    /**
     * 标志位，为 {@code true} 时 {@link #reshow()} 才会重新显示当前的评分提醒窗口。
     */
    public static boolean reshowPending = false;

    /**
     * Indexed by the location value 0 to 3: top-start, top-end, bottom-start, bottom-end.
     */
    public static final int[] gravities = {
            Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END
    };

    public static RatingReminderWindow instance = null;

    public RatingReminderDialog dialog;
    public final Activity activity;

    public View anchorView;
    public View savedAnchorView;

    /**
     * 创建评分提醒窗口。
     *
     * @param ctx 上下文
     * @param rating 评级图标序号
     */
    public RatingReminderWindow(Context ctx, int rating) {
        super(ctx);

        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) ctx;

        FCResources res = FCResources.getInstance(ctx);
        View view = res.getLayout("fcsdk_rating_reminder_view");

        // The drawable name is built from the rating, for example rating 2 gives
        // "fcsdk_rating_icon_2". If it resolves to no positive id, the image view is left
        // unchanged.
        int imageId = res.getDrawableId("fcsdk_rating_icon_" + rating);
        if (imageId > 0) {
            ImageView image = view.findViewById(res.getId("rating_reminder_image"));
            image.setImageResource(imageId);
        }

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so key input stays with the activity behind the
        // popup.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
    }

    /**
     * 窗口正在显示时记录当前锚点视图，否则清空记录。
     */
    public static void restoreAnchor() {
        if (instance == null) {
            return;
        }

        // dismiss never clears anchorView, so the isShowing check decides whether it still belongs
        // to a visible window.
        if (instance.isShowing()) {
            instance.savedAnchorView = instance.anchorView;
        } else {
            instance.savedAnchorView = null;
        }
    }

    public void show(Configuration config, View anchor) {
        // Missing metadata gives 0, and any value outside 0 to 3 also falls back to 0, which is
        // top-start.
        int pos = AppUtil.getMetaDataInteger(activity, "rating_reminder_location", 0);
        if (pos < 0 || pos > 3) {
            pos = 0;
        }

        // In portrait the bottom corners map to the top ones: 2 becomes 0 and 3 becomes 1, so the
        // icon is always at the top in portrait.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT && pos >= 2) {
            pos -= 2;
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        int marginX = (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12F, metrics));
        // The vertical offset is 6dp for top positions and 33dp for bottom ones. At density 3.0
        // that is 18px and 99px, and the horizontal offset is ceil(36) = 36px.
        int marginY = (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (pos < 2) ? 6F : 33F, metrics));

        // With no anchor the decor view is used; showAtLocation takes its window token. anchorView
        // records whichever view was used, for restoreAnchor.
        View target = (anchor != null) ? anchor : activity.getWindow().getDecorView();
        anchorView = target;
        showAtLocation(target, gravities[pos], marginX, marginY);
    }

    public static void reshow() {
        if (!reshowPending || instance == null) {
            return;
        }

        // Dismissing first is required because showAtLocation returns without effect while the
        // popup is already showing.
        instance.dismiss();

        Resources resources = instance.activity.getResources();
        Configuration config = resources.getConfiguration();
        // savedAnchorView may be null here, in which case show falls back to the decor view.
        instance.show(config, instance.savedAnchorView);
    }

    /**
     * There is no dismiss before show here, so calling showAt while the window is already showing
     * has no effect.
     */
    public static void showAt(View view) {
        if (instance == null) {
            return;
        }

        Resources resources = instance.activity.getResources();
        Configuration config = resources.getConfiguration();
        instance.show(config, view);
    }

    /**
     * 关闭当前评分提醒窗口，并显示评分提示框。
     *
     * @param ctx 用于显示提示框的上下文
     */
    public void showDialog(Context ctx) {
        // Only the reference to an earlier dialog is dropped; that dialog is not dismissed by this
        // step.
        if (dialog != null) {
            dialog = null;
        }

        dismiss();

        dialog = new RatingReminderDialog(ctx);
        // The dismiss listener is given this window, so closing the dialog can act back on the
        // reminder window.
        dialog.setOnDismissListener(new DialogDismissListener(this));

        // 获取单例（可能触发其初始化）
        AccountTransferRepository.getInstance();
        // The new dialog is handed to the age-limit request callback instead of being shown here.
        AccountTransferRepository.fetchAgeLimit(new RatingReminderCallback(dialog));
    }
}
