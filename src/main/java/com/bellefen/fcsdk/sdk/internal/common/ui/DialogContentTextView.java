/*
 * A TextView that picks its alignment on every measure pass: it measures its whole text on one
 * line with its own paint, centers it when that fits the available width, and aligns it to the
 * start when it is wider.
 */
package com.bellefen.fcsdk.sdk.internal.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DialogContentTextView extends TextView {
    public final Rect bounds;

    public DialogContentTextView(Context param) {
        super(param);
        bounds = new Rect();
    }

    public DialogContentTextView(Context param, AttributeSet params) {
        super(param, params);
        bounds = new Rect();
    }

    public DialogContentTextView(Context param, AttributeSet params, int defStyle) {
        super(param, params, defStyle);
        bounds = new Rect();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first layout the measured width is still 0, so the width from the measure
        // spec is used instead.
        int maxWidth = getMeasuredWidth();
        if (maxWidth <= 0) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        CharSequence text = getText();
        final String textString;
        if (text == null) {
            textString = "";
        } else {
            textString = text.toString();
        }
        // The bounds field is reused on every pass instead of a new Rect; a null text is measured
        // as an empty string, giving width 0 and centered text.
        getPaint().getTextBounds(textString, 0, textString.length(), bounds);
        int textWidth = bounds.width();
        // Text wider than the available width is start-aligned, otherwise centered
        if (textWidth > maxWidth) {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        } else {
            setGravity(Gravity.CENTER);
            setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        // Gravity and alignment are set before super.onMeasure so that this pass already lays the
        // text out with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
