/*
 * Horizontal LinearLayout of equal-width TextViews built from a list of strings. setItems rebuilds
 * the children and tags each one with its index, and onClick reads that tag to select the item and
 * notify the listener. setSelectIndex and setEnabled both restyle every child, so the background
 * and text colours follow the current selection and enabled state. selectIndex starts at -1, which
 * means nothing is selected.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderex.micro.base.GConfig;

import java.util.List;

/**
 * Horizontal single-choice row: one text per item, the selected one filled with the theme colour.
 */
public class ChooseView extends LinearLayout implements View.OnClickListener {

    public int selectIndex = -1;
    public ChooseItemSelectListener listener;

    public ChooseView(Context context) {
        this(context, null);
    }

    public ChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<String> items) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(8, 12, 8, 12);
            // onClick casts this Integer tag back to find the index.
            item.setTag(i);
            item.setOnClickListener(this);
            // A width of 0 with weight 1 gives every item an equal share of the row.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The previous selection is kept across a rebuild. An index past the new item count
        // selects nothing but is still stored in selectIndex.
        setSelectIndex(selectIndex);
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean selected = i == index;
            item.setSelected(selected);
            // The theme colour is read again on every restyle, so a changed theme shows at the
            // next selection or enable change.
            item.setBackgroundColor(selected ? GConfig.getThemeColor(getContext()) : Color.DKGRAY);
            // The text colour follows this row's enabled state, not the child's, which is why
            // setEnabled restyles.
            item.setTextColor(isEnabled() ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
        // This is reapplied so the text colours switch to grey or white for the new state.
        setSelectIndex(selectIndex);
    }

    public void setOnItemSelectListener(ChooseItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // The listener is called even when the clicked item was already selected.
        setSelectIndex(index);
        if (listener != null) {
            listener.onItemSelected(this, index);
        }
    }

    public interface ChooseItemSelectListener {
        void onItemSelected(View view, int index);
    }
}
