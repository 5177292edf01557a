package com.bellefen.fcsdk.sdk.internal.common.ui.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.internal.CodeToken;
import com.bellefen.fcsdk.sdk.internal.SelectionCallback;
import com.bellefen.fcsdk.sdk.internal.SelectorPopupWindow;

import java.util.ArrayList;

/**
 * A drop-down selector: it shows the label of the selected item, and a tap opens the item list
 * (SelectorPopupWindow) under it. Picking an item selects it and reports it to the listener.
 * After changing items, set dataChanged; the selection is then checked against the new items
 * before it is next shown or used. No item is selected (position -1) until one is chosen.
 */
public class FCSDKSelector extends TextView {

    public final ArrayList<CodeToken> items = new ArrayList<>();

    public boolean dataChanged;

    private int selectedPosition = -1;

    private SelectionCallback listener;

    public FCSDKSelector(Context context) {
        this(context, null);
    }

    public FCSDKSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FCSDKSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> showItems());
    }

    /**
     * Called with the picked item when the user picks one.
     */
    public void setOnItemSelectedListener(SelectionCallback listener) {
        this.listener = listener;
    }

    /**
     * Selects the item at position (without telling the listener); a position outside the items
     * clears the selection.
     */
    public void setSelection(int position) {
        dataChanged = false;
        selectedPosition = position >= 0 && position < items.size() ? position : -1;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == selectedPosition;
        }
        setText(selectedPosition >= 0 ? items.get(selectedPosition).label : "");
    }

    public int getSelectedItemPosition() {
        refresh();
        return selectedPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    private void refresh() {
        if (dataChanged) {
            setSelection(selectedPosition);
        }
    }

    private void showItems() {
        refresh();
        if (items.isEmpty()) {
            return;
        }
        SelectorPopupWindow popup = new SelectorPopupWindow(getContext(), this, items, true);
        popup.callback = tokens -> {
            setSelection(items.indexOf(tokens[0]));
            if (listener != null) {
                listener.onSelected(tokens);
            }
        };
        popup.showAsDropDown(this);
    }
}
