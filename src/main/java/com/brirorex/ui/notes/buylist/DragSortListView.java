/*
 * Watches touches for two gestures. A press on a row's drag handle starts a drag, and, with
 * removal enabled, a mostly sideways move past the touch slop starts a swipe. At ACTION_UP a drag
 * calls DropListener.drop with the pressed and released positions, and a swipe longer than a third
 * of the width calls RemoveListener.remove; rows do not move on screen during either gesture. The
 * listeners change the data, and moveCheckState or removeCheckState then keeps the check marks
 * with their items. setAdapter wraps the adapter so each row sits inside a DragSortItemView.
 */
package com.brirorex.ui.notes.buylist;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brirorex.R;

/**
 * A list whose rows are dragged by their handle (drag_handle_id) to a new place, which the
 * DropListener makes; with remove_enabled a sideways swipe over a third of the width asks the
 * RemoveListener to remove the row. Its children are DragSortItemViews around the adapter's rows.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * Stays 0 when the attribute is absent, and isOnDragHandle then finds no handle, so dragging
     * never starts.
     */
    private final int mDragHandleId;
    private final boolean mRemoveEnabled;
    private final int mTouchSlop;
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private float mDownX;
    private float mDownY;
    /**
     * The position under the last ACTION_DOWN, or INVALID_POSITION outside any row; both gestures
     * act on it.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * Set at ACTION_DOWN for a press on a handle and cleared at UP or CANCEL, as is mSwiping,
     * which startsSwipe sets.
     */
    private boolean mDragging;
    private boolean mSwiping;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
        mDragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
        mRemoveEnabled = a.getBoolean(R.styleable.DragSortListView_remove_enabled, false);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter passes through unwrapped, so the list can still be cleared.
        super.setAdapter(adapter == null ? null : new ItemViewAdapter(adapter));
    }

    /** Moves the check of the item at from to to; the checks between shift by one. */
    public void moveCheckState(int from, int to) {
        // For from 1 and to 3 with checks {1:t, 2:f, 3:t}, moved is read first, then 1 takes 2's
        // f, 2 takes 3's t, and 3 gets the moved t, giving {1:f, 2:t, 3:t}.
        SparseBooleanArray states = getCheckedItemPositions();
        boolean moved = states.get(from);
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            setItemChecked(i, states.get(i + step));
        }
        setItemChecked(to, moved);
    }

    /** Drops the check of the item at position; the checks after it shift up. */
    public void removeCheckState(int position) {
        SparseBooleanArray states = getCheckedItemPositions();
        // Each slot takes its successor's check, and the last slot is cleared: with 4 rows checked
        // {0, 2, 3}, removing 1 gives {0, 1, 2}. getCount must still include the removed row for
        // the freed last slot to be cleared.
        int last = getCount() - 1;
        for (int i = position; i < last; i++) {
            setItemChecked(i, states.get(i + 1));
        }
        setItemChecked(last, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                // A press on a handle takes the whole gesture at once, so the list neither scrolls
                // nor passes the touch to the row during a drag.
                mDragging = mDownPosition != INVALID_POSITION && isOnDragHandle(mDownPosition, mDownX, mDownY);
                mSwiping = false;
                if (mDragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move that began over a row's child takes the rest of the gesture away
                // from that child.
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no gesture under way, events go to ListView unless this move starts a swipe, which
        // happens here when no child took the down event.
        if (!mDragging && !mSwiping) {
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startsSwipe(ev)) {
                return super.onTouchEvent(ev);
            }
            // The list's own scrolling and tapping stop where the swipe begins.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            if (mDragging && mDropListener != null) {
                // drop gets the pressed position and the row under the release point, which can be
                // the same row.
                mDropListener.drop(mDownPosition, getDropPosition(ev.getY()));
            } else if (mSwiping && mRemoveListener != null && Math.abs(ev.getX() - mDownX) > getWidth() / 3f) {
                mRemoveListener.remove(mDownPosition);
            }
        }
        // Both flags reset on UP and CANCEL so the next press starts with no gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            mSwiping = false;
        }
        // Every event of a drag or swipe is consumed, so the list does not scroll underneath it.
        return true;
    }

    /** Whether the move, mostly sideways and past the touch slop, begins a remove swipe. */
    private boolean startsSwipe(MotionEvent ev) {
        // With a slop of 16, dx 20 and dy 5 start a swipe, while dx 20 and dy 25 do not. Each call
        // also overwrites mSwiping.
        float dx = Math.abs(ev.getX() - mDownX);
        mSwiping = mRemoveEnabled && mDownPosition != INVALID_POSITION && dx > mTouchSlop
                && dx > Math.abs(ev.getY() - mDownY);
        return mSwiping;
    }

    private int getDropPosition(float y) {
        // Uses the x of the press, so sideways drift still hits a row. Off every row, a release
        // above the first child gives the first visible position, and any other release gives the
        // last.
        int position = pointToPosition((int) mDownX, (int) y);
        if (position != INVALID_POSITION) {
            return position;
        }
        return y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
    }

    private boolean isOnDragHandle(int position, float x, float y) {
        // Children are indexed by visible row, so the adapter position is offset by the first
        // visible position.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = mDragHandleId == 0 ? null : row.findViewById(mDragHandleId);
        if (handle == null) {
            return false;
        }
        int left = 0;
        int top = 0;
        // Adds up offsets through the parents to get the handle's bounds in list coordinates, the
        // same space as the event's x and y.
        for (View v = handle; v != this; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }

    /** Wraps each row of the adapter in a DragSortItemView. */
    private class ItemViewAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        ItemViewAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards change and invalidation from the wrapped adapter, so the list refreshes
            // when the data underneath changes.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled wrapper is reused and its old row is passed as convertView, so the inner
            // adapter can reuse that row too.
            DragSortItemView wrapper = convertView instanceof DragSortItemView ? (DragSortItemView) convertView
                    : new DragSortItemView(getContext());
            View old = wrapper.getChildCount() > 0 ? wrapper.getChildAt(0) : null;
            View row = mAdapter.getView(position, old, wrapper);
            // The wrapper's children are replaced only when the adapter returns a different view
            // than the one passed in.
            if (row != old) {
                wrapper.removeAllViews();
                wrapper.addView(row);
            }
            return wrapper;
        }
    }
}
