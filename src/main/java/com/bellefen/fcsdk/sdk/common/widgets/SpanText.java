/*
 * Holds one set of text styling (color, text style, typeface and underline) and applies it to the
 * ranges of a group of Span objects in the owning SpanTextView's shared SpannableStringBuilder.
 * apply attaches a click or StyleSpan and a font span to each range, then resets the view's text
 * and movement method. Both inner span classes read this object's color, underline and typeface
 * when the text is drawn or measured. So later changes to those fields show on the next redraw,
 * but a new style needs apply again.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.util.List;

/**
 * 突出文本
 */
public class SpanText extends View {

    private List<Span> spans;
    private Typeface typeface;
    /**
     * -1 marks color and style as unset. The ARGB value -1, opaque white, therefore reads as unset
     * and is never applied.
     */
    private int color = -1;
    private int style = -1;
    private boolean underlined;
    private final SpanTextView textView;

    public SpanText(SpanTextView textView) {
        super(textView.getContext());
        this.textView = textView;
    }

    public SpanText setSpans(List<Span> spans) {
        this.spans = spans;
        return this;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        FCLog.d("setStyle:" + style);
        this.style = style;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void apply() {
        // Does nothing until SpanTextView.setSpans has built the spannable, or when this group has
        // no spans.
        if (textView.getSpannable() != null && spans != null && !spans.isEmpty()) {
            // 设置每块文件的文字及样式
            for (Span span : spans) {
                // Clickable ranges get no StyleSpan, so textStyle affects only non-clickable
                // ranges. Color and underline still reach them through updateDrawState.
                if (span.clickable()) {
                    textView.getSpannable().setSpan(new CustomClickableSpan(this, span),
                            span.getStart(), span.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (style != -1) {
                    textView.getSpannable()
                            .setSpan(new StyleSpan(style), span.getStart(), span.getEnd(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Every range gets a font span, so the color, underline and typeface apply to it
                // whether or not it is clickable.
                textView.getSpannable().setSpan(new CustomFontSpan(this),
                        span.getStart(), span.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // 设置最终的文字信息
            textView.setText(textView.getSpannable());
            // LinkMovementMethod is what sends touches to ClickableSpan.onClick. The transparent
            // highlight hides the background that a pressed link would otherwise show.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets only the paint fields that have been configured. Underline is only turned on, never
     * off, so an earlier span's underline on the same range stays.
     */
    public void updateState(TextPaint ds) {
        if (color != -1) {
            ds.setColor(color);
        }
        if (underlined) {
            ds.setUnderlineText(true);
        }
    }

    private static class CustomClickableSpan extends ClickableSpan {

        private final SpanText spanText;
        private final Span span;

        public CustomClickableSpan(SpanText spanText, Span span) {
            this.spanText = spanText;
            this.span = span;
        }

        /**
         * Replaces ClickableSpan's default drawing, which sets the link color and an underline.
         * Only the configured color and underline are used instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) { // 重写图像渲染的方法
            if (spanText != null) {
                spanText.updateState(ds);
            }
        }

        @Override
        public void onClick(View view) {
            if (span != null && span.clickable()) {
                span.onClick(view);
            }
        }
    }

    private static class CustomFontSpan extends MetricAffectingSpan {

        private final SpanText spanText;

        public CustomFontSpan(SpanText spanText) {
            this.spanText = spanText;
        }

        @Override
        public void updateDrawState(TextPaint tp) { // 重写图像渲染的方法
            if (spanText != null) {
                spanText.updateState(tp);
            }
            apply(tp);
        }

        /**
         * Runs during text measurement, so a typeface change also changes glyph widths. That is
         * why this is a MetricAffectingSpan.
         */
        @Override
        public void updateMeasureState(TextPaint paint) {
            if (spanText != null) {
                spanText.updateState(paint);
            }
            apply(paint);
        }

        /**
         * Fakes any style bits that the old paint typeface had but the new typeface lacks. For
         * example, if the old style is BOLD_ITALIC (3) and the new one is BOLD (1), fakeStyle is 3
         * & ~1 = 2, so the text is skewed and not fake-bolded. With no typeface set, the paint is
         * left unchanged.
         */
        private void apply(Paint paint) {
            if (spanText != null && spanText.typeface != null) {
                int oldStyle;
                Typeface old = paint.getTypeface();
                if (old != null) {
                    oldStyle = old.getStyle();
                } else {
                    oldStyle = 0;
                }

                int fakeStyle = oldStyle & ~spanText.typeface.getStyle();
                if ((fakeStyle & Typeface.BOLD) != 0) {
                    paint.setFakeBoldText(true);
                }

                if ((fakeStyle & Typeface.ITALIC) != 0) {
                    paint.setTextSkewX(-0.25f);
                }

                paint.setTypeface(spanText.typeface);
            }
        }
    }
}
