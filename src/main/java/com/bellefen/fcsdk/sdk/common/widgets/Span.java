/*
 * One run of text in a SpanTextView, marked as normal or featured, with an optional click
 * listener. SpanTextView.setSpans fills in its start and end offsets when it joins the runs into
 * one string.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.text.TextUtils;
import android.view.View;

/**
 * 可能存在的特殊类型的文本
 */
public class Span {

    /**
     * 文本的样式，normal代表普通文本，featured代表需要突出的文本
     */
    public enum Type {
        NORMAL,
        FEATURED
    }

    /**
     * 可点击文本的点击监听器
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * 文本
     */
    private final CharSequence text;

    /**
     * 文本开始位置
     */
    private int start;

    /**
     * 文本结束位置
     */
    private int end;

    /**
     * 文本类型
     */
    private final Type type;

    /**
     * 点击监听器
     */
    private OnClickListener onClickListener;

    public Span(CharSequence text, Type type) {
        // Null or empty text becomes "", so getText never returns null. Such a run gets start
        // equal to end and covers no characters.
        this.text = TextUtils.isEmpty(text) ? "" : text;
        this.type = type;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public boolean clickable() {
        return onClickListener != null;
    }

    /**
     * There is no null check here, so call this only when clickable() is true, as
     * CustomClickableSpan does.
     */
    public void onClick(View view) {
        onClickListener.onClick(view);
    }

    public CharSequence getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
