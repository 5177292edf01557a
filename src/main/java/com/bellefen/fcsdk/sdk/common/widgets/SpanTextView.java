/*
 * A TextView that joins a list of Span runs into one SpannableStringBuilder and styles them
 * through two SpanText helpers, one for normal runs and one for featured runs. The normalTextStyle
 * and featuredTextStyle attributes each point at a style resource, and the textStyle and textColor
 * are read from that style. setSpans works out each run's offsets, sorts the runs by type and has
 * each helper attach its spans and set the text.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有突出显示文本样式的TextView
 */
public class SpanTextView extends TextView {

    private FCResources mResources;
    private SpanText mNormalText;
    private SpanText mFeaturedText;
    private SpannableStringBuilder mSpannable;

    public SpanTextView(Context context) {
        super(context);

        initView(context, null, 0, 0);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs, 0, 0);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr, 0);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every constructor ends here. The helpers are created before any attribute is read, so they
     * exist even if reading fails and can be restyled later. Any error is logged, and the helpers
     * keep their -1 defaults.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        mResources = FCResources.getInstance(context);
        mNormalText = new SpanText(this);
        mFeaturedText = new SpanText(this);

        TypedArray typedArray = null;
        try {
            // The styleable array and its attribute indices are looked up by name and package
            // through FCResources at runtime.
            typedArray = context.obtainStyledAttributes(attrs,
                    mResources.getStyleable("SpanTextView", "com.bellefen.fcsdk.sdk.common"),
                    defStyleAttr, defStyleRes);
            if (typedArray != null) {
                int normalTextStyle = typedArray.getResourceId(
                        mResources.getStyleableAttribute("SpanTextView_normalTextStyle",
                                "com.bellefen.fcsdk.sdk.common"), 0);
                int featuredTextStyle = typedArray.getResourceId(
                        mResources.getStyleableAttribute("SpanTextView_featuredTextStyle",
                                "com.bellefen.fcsdk.sdk.common"),
                        0);

                FCLog.d("normalTextStyle: " + normalTextStyle);
                FCLog.d("featuredTextStyle: " + featuredTextStyle);

                // 0 means the attribute was not given, so that helper keeps its unset style and
                // color.
                if (normalTextStyle != 0) {
                    initSpanText(context, mNormalText, normalTextStyle);
                }
                if (featuredTextStyle != 0) {
                    initSpanText(context, mFeaturedText, featuredTextStyle);
                }
            }
        } catch (Throwable t) {
            FCLog.e(t.getMessage());
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    private void initSpanText(Context context, SpanText spanText, int resId) {
        // Results are read by their position in this array: index 0 is textStyle and index 1 is
        // textColor. The -1 fallbacks match SpanText's unset marker.
        final int[] attrs = new int[] {
                mResources.getSystemAttrId("textStyle"), mResources.getSystemAttrId("textColor")
        };

        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(resId, attrs);
            if (typedArray != null) {
                spanText.setStyle(typedArray.getInt(0, -1));
                spanText.setColor(typedArray.getColor(1, -1));
            }
        } catch (Throwable t) {
            FCLog.e(t.getMessage());
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Stores the new style and color only. The StyleSpans already attached keep the old style
     * until setSpans runs again. The color is read at draw time, so it changes on the next redraw.
     */
    public void setNormalTextStyle(Context context, int resId) {
        initSpanText(context, getNormalText(), resId);
    }

    public void setFeaturedTextStyle(Context context, int resId) {
        initSpanText(context, getFeaturedText(), resId);
    }

    /**
     * A null or empty list leaves the current text as it is. Each call builds a new spannable. For
     * example, the runs "Read " (normal) and "terms" (featured) get ranges 0..5 and 5..10 of "Read
     * terms".
     */
    public void setSpans(List<Span> spans) {
        if (spans != null && !spans.isEmpty()) {
            List<Span> normalSpans = new ArrayList<>();
            List<Span> featuredSpans = new ArrayList<>();

            mSpannable = new SpannableStringBuilder();

            int start = 0;
            for (Span span : spans) {
                CharSequence sequence = span.getText();
                int len = sequence.length();

                span.setStart(start);
                span.setEnd(start + len);

                if (Span.Type.FEATURED == span.getType()) {
                    featuredSpans.add(span);
                } else {
                    normalSpans.add(span);
                }

                mSpannable.append(sequence);

                start += len;
            }

            // Normal runs are applied before featured runs. Each apply calls setText with the same
            // builder, so the text shown carries both sets of spans. A group with no runs returns
            // early.
            mNormalText.setSpans(normalSpans).apply();
            mFeaturedText.setSpans(featuredSpans).apply();
        }
    }

    /**
     * Null until the first setSpans call with a non-empty list.
     */
    public Spannable getSpannable() {
        return mSpannable;
    }

    public SpanText getNormalText() {
        return mNormalText;
    }

    public SpanText getFeaturedText() {
        return mFeaturedText;
    }
}
