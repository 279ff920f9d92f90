/*
 * Binds folder rows from a cursor into a pick list for moving a note, showing each name in upper
 * case with its note count and marking the folder whose id equals the one passed at construction.
 * newView inflates a row and caches its two text views in a holder tag, and bindView fills them
 * for the current row. bindView also attaches a click listener that reports the row's id and
 * original-case name to the supplied listener. getFolderNames walks the same cursor to collect
 * every name.
 */
package com.brirorex.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.ui.folders.FoldersCursorAdapter;

import java.util.ArrayList;

public class MoveToFolderAdapter extends CursorAdapter {

	
	private OnMoveToFolderClickListener mOnMoveToFolderClickListener;
	private int mCurFolderId;

	public MoveToFolderAdapter(Context context, Cursor c, OnMoveToFolderClickListener onMoveToFolderClickListener, int curFolderId) {
		super(context, c);
		this.mOnMoveToFolderClickListener = onMoveToFolderClickListener;
		this.mCurFolderId = curFolderId;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Column indexes come from two query interfaces: id and name at 0 and 1, the count at 3.
		// The cursor must therefore have the four-column folders-with-notes layout.
		final int folderId = cursor.getInt(FoldersCursorAdapter.FoldersQuery._ID);
		final String folderName = cursor.getString(FoldersCursorAdapter.FoldersQuery.NAME);
		int notesCount = cursor.getInt(FoldersCursorAdapter.FoldersNotesQuery.NOTES_COUNT);
		
		
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.tv_name.setText(folderName.toUpperCase());
		holder.tv_notes_count.setText(String.valueOf(notesCount));
		// highlight the folder the note currently belongs to; a recycled row loses an earlier mark
		int color = mContext.getResources().getColor(folderId == mCurFolderId ? R.color.red_dialog_item_selected : R.color.white);
		holder.tv_name.setTextColor(color);
		holder.tv_notes_count.setTextColor(color);
		
		// Set on every bind because rows are recycled. folderId and folderName are captured
		// finals, so a click reports this row's folder and not one bound later.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnMoveToFolderClickListener.onMoveToFolderClick(folderId, folderName);
			}
		});
		
		

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_move_to_folder, parent, false);
		
		ViewHolder holder = new ViewHolder();
		holder.tv_name = (TextView) view.findViewById(R.id.text_name);
		holder.tv_notes_count = (TextView) view.findViewById(R.id.text_count);
		
		view.setTag(holder);
		return view;
	}
	
	public ArrayList<String> getFolderNames()
	{
		ArrayList<String> result = new ArrayList<String>();
		// Starts from the first row and stops after the last. An empty cursor yields an empty
		// list, and the cursor is left positioned past the end.
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast())
		{
			result.add(mCursor.getString(FoldersCursorAdapter.FoldersQuery.NAME));
			mCursor.moveToNext();
		}
		return result;
	}

	private class ViewHolder {
		public TextView tv_name;
		public TextView tv_notes_count;
	}
	

	public interface OnMoveToFolderClickListener {
		public abstract void onMoveToFolderClick(int folderId, String folderName);
	}
	
	


}
