/*
 * Shows one menu row with an icon, a name and a count for a note content type, for all folders or
 * for the trash. The row is chosen by the type id passed to newInstance through the fragment
 * arguments. onCreate reads the id and starts loader 0, and onCreateView picks the icon and label
 * for it. onCreateLoader builds the matching content-provider query, and onLoadFinished writes the
 * number of returned rows into the count label. Calling updateData reruns the query so the count
 * catches up after data changes.
 */
package com.brirorex.ui.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.provider.NotepadContract;
import com.brirorex.utils.UiUtils;

public class ContentItemFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private View mView;
	private ImageView mImageIcon;
	private TextView mTextName;
	private TextView mTextCount;
	/**
	 * Read from the arguments in onCreate; it picks both the label in onCreateView and the query
	 * in onCreateLoader.
	 */
	private int mTypeId;
	/**
	 * Row count from the last finished load; it stays zero until the first load delivers.
	 */
	private int mCount;

	public ContentItemFragment() {
	}

	/**
	 * Puts the id into the arguments under the same key onCreate reads, so it survives the
	 * framework recreating the fragment.
	 */
	public static ContentItemFragment newInstance(int typeId) {
		ContentItemFragment f = new ContentItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("com.brirorex.utils.Extras.CONTENT_TYPE_ID", typeId);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTypeId = getArguments().getInt("com.brirorex.utils.Extras.CONTENT_TYPE_ID");
		// Loader id 0 is shared with updateData; initLoader reuses an existing loader with that id
		// instead of querying again.
		getLoaderManager().initLoader(0, new Bundle(), this);
	}

	public void updateData() {
		// restartLoader drops the current load for id 0 and calls onCreateLoader again, so the
		// count reflects changes made since the last load.
		getLoaderManager().restartLoader(0, new Bundle(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_content_item, container,
				false);

		mImageIcon = (ImageView) mView.findViewById(R.id.image_icon);
		mTextName = (TextView) mView.findViewById(R.id.text_name);
		mTextCount = (TextView) mView.findViewById(R.id.text_count);

		// A type id that matches no case leaves the icon and name as the layout defines them.
		switch (mTypeId) {
		// note content types
		case Consts.CONTENT_TYPE_INDEX_PHOTO:
		case Consts.CONTENT_TYPE_INDEX_TEXT:
		case Consts.CONTENT_TYPE_INDEX_BUYLIST:
		case Consts.CONTENT_TYPE_INDEX_AUDIO:
		case Consts.CONTENT_TYPE_INDEX_VIDEO:
		case Consts.CONTENT_TYPE_INDEX_PAINT:
		case Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR:
		case Consts.CONTENT_TYPE_INDEX_TODO_LIST:
		case Consts.CONTENT_TYPE_INDEX_INFO:
			mImageIcon.setImageResource(UiUtils
					.getContentTypeImageId(mTypeId));
			mTextName.setText(getResources()
					.getStringArray(R.array.content_types)[mTypeId - 1]);
			break;
		// all folders
		case Consts.SLIDING_MENU_CONTENT_FOLDERS:
			mImageIcon
					.setImageResource(R.drawable.image_slide_menu_option_folder);
			mTextName.setText(getString(R.string.text_all_folders));
			break;
		// trash
		case Consts.SLIDING_MENU_CONTENT_TRASH:
			mImageIcon
					.setImageResource(R.drawable.image_slide_menu_option_trash);
			mTextName.setText(getString(R.string.text_trash));
			break;
		}

		return mView;
	}

	@Override
	public View getView() {
		return mView;
	}

	public int getCount() {
		return mCount;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		CursorLoader loader = null;

		switch (mTypeId) {
		case Consts.CONTENT_TYPE_INDEX_PHOTO:
		case Consts.CONTENT_TYPE_INDEX_TEXT:
		case Consts.CONTENT_TYPE_INDEX_BUYLIST:
		case Consts.CONTENT_TYPE_INDEX_AUDIO:
		case Consts.CONTENT_TYPE_INDEX_VIDEO:
		case Consts.CONTENT_TYPE_INDEX_PAINT:
		case Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR:
		case Consts.CONTENT_TYPE_INDEX_TODO_LIST:
		case Consts.CONTENT_TYPE_INDEX_INFO:

			// Builds "type=? AND is_deleted!=?". With args {typeId, "1"}, type 3 matches notes of
			// type 3 that are not marked deleted.
			String typeSelection = "type=?";
			typeSelection += " AND ";
			typeSelection += "is_deleted";
			typeSelection += "!=?";

			String[] selectionArgs = { String.valueOf(mTypeId), "1" };

			loader = new CursorLoader(getActivity(),
					NotepadContract.Notes.CONTENT_URI, null, typeSelection,
					selectionArgs, null);
			break;
		case Consts.SLIDING_MENU_CONTENT_FOLDERS:
			// No selection, so every folder row is counted.
			loader = new CursorLoader(getActivity(),
					NotepadContract.Folders.CONTENT_URI, null, null, null, null);
			break;
		case Consts.SLIDING_MENU_CONTENT_TRASH:
			// Counts only notes whose is_deleted equals 1, the reverse of the per-type filter
			// above.
			String deleteSelection = "is_deleted" + "=?";
			String[] deleteSelectionArgs = { "1" };
			loader = new CursorLoader(getActivity(),
					NotepadContract.Notes.CONTENT_URI, null, deleteSelection,
					deleteSelectionArgs, null);
			break;
		}

		// Null when mTypeId matches none of the cases.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the row count is used; the rows themselves are not read.
		mCount = data.getCount();
		mTextCount.setText(String.valueOf(mCount));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
