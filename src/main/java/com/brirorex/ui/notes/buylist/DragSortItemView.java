package com.brirorex.ui.notes.buylist;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * The row wrapper that DragSortListView hands out as its children. Its checked state is its row's
 * when the row is Checkable.
 */
public class DragSortItemView extends FrameLayout implements Checkable {

    private boolean mChecked;

    public DragSortItemView(Context context) {
        super(context);
    }

    private Checkable getCheckableRow() {
        return getChildCount() > 0 && getChildAt(0) instanceof Checkable ? (Checkable) getChildAt(0) : null;
    }

    @Override
    public boolean isChecked() {
        Checkable row = getCheckableRow();
        return row != null ? row.isChecked() : mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        Checkable row = getCheckableRow();
        if (row != null) {
            row.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
