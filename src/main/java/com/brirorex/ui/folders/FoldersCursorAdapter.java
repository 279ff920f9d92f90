/*
 * Turns rows of the folders-with-notes cursor into list items showing the name, creation date and
 * time, and a note count, and routes three kinds of clicks to one listener. newView inflates a row
 * and caches its views in a ViewHolder tag. bindView then reads the current row by the column
 * indexes in the two query interfaces and wires the row, edit and delete listeners. FoldersQuery's
 * indexes match the first three columns of FoldersNotesQuery, so both can read the same cursor.
 */
package com.brirorex.ui.folders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.utils.UiUtils;

import java.util.ArrayList;

public class FoldersCursorAdapter extends CursorAdapter {

	private OnFolderListItemClickListener mOnFolderClickListener;

	private static final int LIST_ITEM_BG_ALPHA = 50;

	public FoldersCursorAdapter(Context context, Cursor c, OnFolderListItemClickListener onFolderClickListener) {
		super(context, c);
		this.mOnFolderClickListener = onFolderClickListener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The indexes 0 to 2 are the same in both interfaces, so reading them through FoldersQuery
		// is valid. NOTES_COUNT at index 3 requires the four-column FoldersNotesQuery projection.
		final int folderId = cursor.getInt(FoldersQuery._ID);
		final String folderName = cursor.getString(FoldersQuery.NAME);
		long creationDate = cursor.getLong(FoldersQuery.CREATION_DATE);
		int notesCount = cursor.getInt(FoldersNotesQuery.NOTES_COUNT);

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.tv_name.setText(folderName);
		holder.tv_creation_time.setText(UiUtils.getCreationTimeStr(creationDate));
		holder.tv_creation_date.setText(UiUtils.getCreationDateStr(creationDate));
		// Builds the short count label, a space and the number; for example, a count of 5 becomes
		// the label followed by " 5".
		holder.tv_notes_count.setText(mContext.getString(R.string.text_count_short) + " " + String.valueOf(notesCount));

		// All three listeners are reset on each bind because views are recycled. Each one captures
		// this row's id and name.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnFolderClickListener.onFolderClick(folderId, folderName);
			}
		});

		holder.btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnFolderClickListener.onFolderEditClick(folderId, folderName);
			}
		});

		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnFolderClickListener.onFolderDeleteClick(folderId, folderName);
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_folders, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView) view.findViewById(R.id.text_name);
		holder.tv_creation_date = (TextView) view.findViewById(R.id.text_creation_date);
		holder.tv_creation_time = (TextView) view.findViewById(R.id.text_creation_time);
		holder.tv_notes_count = (TextView) view.findViewById(R.id.text_count);

		holder.btn_edit = (ImageView) view.findViewById(R.id.img_edit);
		holder.btn_delete = (ImageView) view.findViewById(R.id.img_delete);

		view.setTag(holder);

		return view;
	}

	/**
	 * Walks every row from the first and leaves the cursor past the end; an empty cursor gives an
	 * empty list. FoldersActivity calls this to snapshot names for its duplicate-name checks.
	 */
	public ArrayList<String> getFolderNames() {
		ArrayList<String> result = new ArrayList<String>();
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()) {
			result.add(mCursor.getString(FoldersQuery.NAME));
			mCursor.moveToNext();
		}
		return result;
	}

	private class ViewHolder {
		public TextView tv_name;
		public TextView tv_notes_count;
		public TextView tv_creation_date;
		public TextView tv_creation_time;

		public ImageView btn_edit;
		public ImageView btn_delete;
	}

	public interface OnFolderListItemClickListener {
		public abstract void onFolderClick(int id, String name);

		public abstract void onFolderEditClick(int id, String name);

		public abstract void onFolderDeleteClick(int id, String name);
	}

	/**
	 * Projection over the folders table.
	 */
	public interface FoldersQuery {
		final static String[] PROJECTION = new String[] { "_id", "name", "creation_date" };

		// The query results will be passed to the adapter as a cursor. These
		// constants define the
		// order of the columns in the cursor.
		final static int _ID = 0;
		final static int NAME = 1;
		final static int CREATION_DATE = 2;
	}

	/**
	 * Projection over folders joined with notes, including the number of notes per folder.
	 */
	public interface FoldersNotesQuery {

		/**
		 * COUNT of a column counts only non-null values. It gives one count per folder only when
		 * the query also groups by folder, as FoldersActivity's selection does with GROUP BY
		 * folders.name.
		 */
		final static String[] PROJECTION = new String[] { "folders._id", "folders.name",
				"folders.creation_date", "COUNT(notes.title)" };

		// The query results will be passed to the adapter as a cursor. These
		// constants define the
		// order of the columns in the cursor.
		final static int _ID = 0;
		final static int NAME = 1;
		final static int CREATION_DATE = 2;
		final static int NOTES_COUNT = 3;
	}

}
