/*
 * Draws a horizontal strip split into four equal-width colored blocks, one per color name in
 * lineColors, built once at construction. Each constructor leads to the three-argument one, which
 * lets LinearLayout take the attributes and then calls init.
 */
package com.bellefen.store.fcstore.auth.login.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bellefen.fcsdk.sdk.common.FCResources;

public class BellefenLineView extends LinearLayout {
    public BellefenLineView(Context context) {
        this(context, null);
    }

    public BellefenLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BellefenLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs,
                      int defStyle) {
        // Only when inflated from XML, in which case the attributes supply the strip's own layout
        // width, height and weight.
        if (attrs != null) {
            setLayoutParams(new LinearLayout.LayoutParams(context, attrs));
        }
        setOrientation(LinearLayout.HORIZONTAL);
        // Four matches the length of lineColors. Each block has zero width and weight 1, so they
        // share the width evenly; for example, 400px wide gives 100px each.
        for(int i = 0; i < 4; i++){
            View area = new View(context);
            area.setBackgroundColor(FCResources.getInstance(context).getColor(lineColors[i]));
            LinearLayout.LayoutParams
                    layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            area.setLayoutParams(layoutParams);
            addView(area);
        }
    }

    /**
     * Though declared after init, this initializer runs as soon as the super constructor returns,
     * so the array is filled before init reads it.
     */
    private final String[] lineColors = new String[]{
            "bellefen_logo_core_color_yellow",
            "bellefen_logo_core_color_blue",
            "bellefen_logo_core_color_red",
            "bellefen_logo_core_color_orange"};

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
