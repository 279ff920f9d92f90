/*
 * Shows each attachment photo as a PhotoFragment page in a ViewPager, reading each row's id and
 * uri from the attachments cursor by column index. The pager calls instantiateItem and
 * destroyItem, which queue adds and removes on one shared FragmentTransaction. It then calls
 * finishUpdate, which commits that batch and runs it at once. notifyDataSetChanged requeries the
 * cursor in place before the pager asks getItemPosition about each page.
 */
package com.brirorex.ui.notes.photo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of PhotoFragments, one for each attachment row of the cursor. Every page is rebuilt on
 * notifyDataSetChanged, so the pages of deleted photos go.
 */
public class PhotosPagerAdapter extends PagerAdapter {

    /**
     * Projection over the attachments table.
     */
    public interface AttachmentsQuery {
        String[] PROJECTION = new String[] { "_id", "note_id", "uri" };

        /**
         * These indexes follow the order of PROJECTION, so the cursor's columns must come in that
         * order for each getString to read the intended column.
         */
        int _ID = 0;
        int NOTE_ID = 1;
        int URI = 2;
    }

    private final FragmentManager mFragmentManager;
    private final Cursor mCursor;
    /**
     * Passed unchanged to every PhotoFragment the adapter creates.
     */
    private final int mSize;
    private final PhotoFragment.PhotoActionListener mListener;
    /**
     * The batch shared by instantiateItem and destroyItem: whichever runs first after a commit
     * creates it, and finishUpdate commits it and sets it back to null.
     */
    private FragmentTransaction mCurTransaction;

    public PhotosPagerAdapter(Context context, FragmentManager fragmentManager, Cursor cursor, int size,
            PhotoFragment.PhotoActionListener listener) {
        mFragmentManager = fragmentManager;
        mCursor = cursor;
        mSize = size;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null cursor gives an empty pager instead of failing.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public String getPhotoId(int position) {
        // Moves the shared cursor, which stays on this row afterwards.
        mCursor.moveToPosition(position);
        return mCursor.getString(AttachmentsQuery._ID);
    }

    public String getPhotoUrl(int position) {
        mCursor.moveToPosition(position);
        return mCursor.getString(AttachmentsQuery.URI);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // getPhotoUrl and getPhotoId each move the cursor to the same row, so their order here
        // doesn't matter.
        PhotoFragment fragment = PhotoFragment.newInstance(getPhotoUrl(position), getPhotoId(position), position, mSize,
                mListener);
        // The fragment is added into the pager's own view id, but nothing happens until
        // finishUpdate commits.
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss lets paging go on after the host has saved its state.
            // executePendingTransactions then runs the batch now, so the pages' views exist when
            // the pager matches them in isViewFromObject.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its fragment, so a view belongs to the page exactly when it is
        // that fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Nothing is reused, so a change also replaces the pages of photos that still exist with
        // new fragments.
        return POSITION_NONE;
    }

    /** Reads the attachments again, so the pages of deleted photos go. */
    @SuppressWarnings("deprecation")
    @Override
    public void notifyDataSetChanged() {
        if (mCursor != null) {
            // requery runs the query again on the same cursor, so getCount and the row reads see
            // the new rows before super makes the pager ask for pages.
            mCursor.requery();
        }
        super.notifyDataSetChanged();
    }
}
