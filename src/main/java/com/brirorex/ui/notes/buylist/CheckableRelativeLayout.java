/*
 * Keeps its own checked flag and pushes every change down to its descendant Checkable views. When
 * a ListView in multiple-choice mode checks the row view, a check box inside the row follows.
 */
package com.brirorex.ui.notes.buylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A row that a multiple-choice list can check: its state goes to its Checkable children.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean mChecked;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        setCheckedChildren(this, checked);
    }

    /**
     * Walks the tree depth first. A Checkable child is set and not searched further; any other
     * ViewGroup is searched, so nested check boxes are reached.
     */
    private static void setCheckedChildren(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setCheckedChildren((ViewGroup) child, checked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
