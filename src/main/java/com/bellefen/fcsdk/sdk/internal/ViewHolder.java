/*
 * Holds one item view together with its icon and title views for reuse.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 视图容器
 */
public final class ViewHolder {

    public View view;

    public ImageView iconView;

    public TextView titleView;
}
