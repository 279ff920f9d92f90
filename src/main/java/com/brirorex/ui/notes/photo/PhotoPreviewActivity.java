/*
 * Shows a note's photo attachments in a full-size pager, opened at the position and note id passed
 * as extras. Deleting the current photo unassigns it from the note at once and records its id and
 * uri, and both lists survive recreation. On back, or when no photos remain after a deletion, the
 * screen finishes. Its result is RESULT_OK with both lists if anything was deleted, else
 * RESULT_CANCELED.
 */
package com.brirorex.ui.notes.photo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.utils.DbUtils;

import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Caption showing the current photo's number and the photo count.
	 */
	private TextView mTextActionbarCaption;

	/** ID of editing note.*/
	private int mNoteId;

	/** Position of the photo shown first.*/
	private int mStartPosition;

	/** ids of just deleted attachments.*/
	private ArrayList<String> mJustDeletedPhotosIds = new ArrayList<String>();

	/** uris of just deleted attachments files.*/
	private ArrayList<String> mJustDeletedPhotosUris = new ArrayList<String>();

	/** pager for photos */
	private ViewPager mPagerPhotos;

	/** adapter for pager */
	private PhotosPagerAdapter mAdapter;

	private static final int LOADER_IMAGES = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mJustDeletedPhotosIds = savedInstanceState.getStringArrayList("com.brirorex.utils.Extras.DELETED_PHOTOS_IDS");
			mJustDeletedPhotosUris = savedInstanceState.getStringArrayList("com.brirorex.utils.Extras.DELETED_PHOTOS_URIS");
		}
		setContentView(R.layout.activity_photo_preview);
		initialActionBar();
		mPagerPhotos = (ViewPager) findViewById(R.id.pager_photos);
		// Each page change refreshes the caption.
		mPagerPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateActionbarCaption();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				toString();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				toString();
			}

		});
		getExtras();
		// The loader's query uses mNoteId, so getExtras must run before the loader starts.
		getLoaderManager().initLoader(LOADER_IMAGES, null, this);
	}

	/** Keeps the deletions made here when the screen is recreated, so the caller still gets them. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("com.brirorex.utils.Extras.DELETED_PHOTOS_IDS", mJustDeletedPhotosIds);
		outState.putStringArrayList("com.brirorex.utils.Extras.DELETED_PHOTOS_URIS", mJustDeletedPhotosUris);
	}

	@Override
	public void onBackPressed() {
		// Back goes through finishActivity so the deletions reach the caller as the result.
		finishActivity();
	}

	private void initialActionBar() {
		// create custom action bar
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		// The action bar shows only the custom view that holds the delete button and caption.
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setCustomView(R.layout.layout_actionbar_photo_preview);
		View v = getActionBar().getCustomView();
		findActionBarViews(v);
	}

	/**
	 * Find views on action bar.
	 */
	private void findActionBarViews(View v) {
		ImageButton buttonDelete = (ImageButton) v.findViewById(R.id.button_delete);
		buttonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current photo's id and url are recorded before it is unassigned in the
				// database; the adapter is then notified.
				int position = mPagerPhotos.getCurrentItem();
				mJustDeletedPhotosIds.add(mAdapter.getPhotoId(position));
				mJustDeletedPhotosUris.add(mAdapter.getPhotoUrl(position));
				DbUtils.unassignAttachmentFromNote(mAdapter.getPhotoId(position));
				mAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 200 ms, if the pager has no photos left, the preview closes
						// and returns its result.
						if ( mAdapter.getCount() > 0) {
							updateActionbarCaption();
						} else {
							finishActivity();
						}
					}
				}, 200L);
			}

		});
		mTextActionbarCaption = (TextView) v.findViewById(R.id.text_actionbar_caption);
	}

	/**
	 * Get and process extras, passed into activity.
	 */
	private void getExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, mNoteId and mStartPosition stay 0.
			mNoteId = extras.getInt("com.brirorex.utils.Extras.NOTE_ID");
			mStartPosition = extras.getInt("com.brirorex.utils.Extras.POSITION");
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads the attachments whose note_id equals the id from the extras.
		return new CursorLoader(PhotoPreviewActivity.this, NotepadContract.Attachments.CONTENT_URI, //
				PhotosPagerAdapter.AttachmentsQuery.PROJECTION, "note_id=?", //
				new String[] { String.valueOf(mNoteId) }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// setup pager adapter
		mAdapter = new PhotosPagerAdapter(PhotoPreviewActivity.this, getFragmentManager(), cursor, PhotoFragment.SIZE_BIG, null);
		mPagerPhotos.setAdapter(mAdapter);
		// The start position is applied only after the adapter exists, so the pager has pages to
		// move to.
		mPagerPhotos.setCurrentItem(mStartPosition);
		updateActionbarCaption();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	private void updateActionbarCaption() {
		// With current item 1 and 3 photos this reads "2 <text_from> 3".
		mTextActionbarCaption.setText(String.valueOf(mPagerPhotos.getCurrentItem() + 1) + " "
				+ getString(R.string.text_from) + " " + String.valueOf(mAdapter.getCount()));
	}

	private void finishActivity() {
		// An empty deletion list yields RESULT_CANCELED, which the caller ignores.
		if (mJustDeletedPhotosIds.size() > 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("com.brirorex.utils.Extras.DELETED_PHOTOS_IDS", mJustDeletedPhotosIds);
			resultIntent.putExtra("com.brirorex.utils.Extras.DELETED_PHOTOS_URIS", mJustDeletedPhotosUris);
			setResult(RESULT_OK, resultIntent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

}
