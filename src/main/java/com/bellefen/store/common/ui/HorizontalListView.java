/*
 * Keeps one child view per adapter row and rebuilds them all whenever the adapter is set or
 * reports a change. The rebuild hands each old child back to the adapter as the convert view for
 * the same position. onMeasure sizes the rows and sums their widths plus the divider gaps.
 * onLayout places the rows in that order with the same gaps, and dispatchDraw paints the divider
 * into each gap after the children are drawn.
 */
package com.bellefen.store.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out every row of its adapter in one horizontal line, left to right inside the padding,
 * with an optional divider between rows. A tap on a row is reported to the item click listener.
 * Meant for short lists such as the menu bar items: all rows are created, none are recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private Drawable mDivider;

    /**
     * Both a change and an invalidation rebuild every row. The observer stays registered only
     * while its adapter is the current one.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops a replaced adapter from still rebuilding this view when its
        // own data changes.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuildChildren();
    }

    /**
     * Drawn between rows with its intrinsic width; null draws nothing.
     */
    public void setDivider(Drawable divider) {
        mDivider = divider;
        setWillNotDraw(divider == null);
        // The divider width is part of the measured width, so a new divider needs a fresh measure
        // pass.
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuildChildren() {
        // The old children are kept so that row i can get child i back as its convert view; rows
        // beyond the old count get null.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // Removing and adding in layout avoids one layout request per view; the single
        // requestLayout at the end covers the whole rebuild.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                final int position = i;
                View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
                // Each row captures its own position, and this replaces any click listener the
                // adapter put on the view.
                child.setOnClickListener(v -> performItemClick(v, position, mAdapter.getItemId(position)));
                LayoutParams params = child.getLayoutParams();
                // A row without layout params gets its natural width and the full height.
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private int dividerWidth() {
        // A drawable without an intrinsic width reports a negative value, which counts as zero
        // here.
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerHeight = Math.max(height - getPaddingTop() - getPaddingBottom(), 0);
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        // With an exact width, rows without their own width share the inner width evenly.
        int count = getChildCount();
        int sharedWidth = -1;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && count > 0) {
            // For example, an exact width of 300 with padding 10 and 10, three rows and a 5 px
            // divider leaves 300 - 20 - 10 = 270, so each row gets 90.
            int inner = MeasureSpec.getSize(widthMeasureSpec) - totalWidth - dividerWidth() * (count - 1);
            sharedWidth = Math.max(inner, 0) / count;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            // An explicit row width always wins over the shared width.
            if (lp.width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else if (sharedWidth >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(sharedWidth, MeasureSpec.EXACTLY);
            } else {
                // With no exact width, the row is measured at the width it wants.
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            // Rows fill the inner height unless the parent leaves the height unspecified, in which
            // case they take their own height.
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth() + (i > 0 ? dividerWidth() : 0);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The wanted size is the row widths plus padding and gaps, and the tallest row plus
        // padding; resolveSize fits both into the parent's specs.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i > 0) {
                // This must add the same gap onMeasure counted, or the last row would overrun the
                // measured width.
                left += dividerWidth();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null) {
            return;
        }
        // The divider fills the gap left of every row after the first, from that row's top to its
        // bottom.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mDivider.setBounds(child.getLeft() - dividerWidth(), child.getTop(), child.getLeft(), child.getBottom());
            mDivider.draw(canvas);
        }
    }
}
