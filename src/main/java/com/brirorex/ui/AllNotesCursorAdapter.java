/*
 * Binds each note row of a list cursor to a general note list item, which is inflated once in
 * newView and cached in a ViewHolder stored as the view's tag. bindView fills in the title, the
 * masked description, the creation time and date, the colors and a type icon. It rebuilds the icon
 * strip for password, reminder and folder through the base class helpers, and for buy lists it
 * runs a second query to show the item count and total. Taps and long taps send a NoteBaseInfo
 * built from the row to the listener given to the constructor.
 */
package com.brirorex.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.NoteBaseInfo;
import com.brirorex.provider.NotepadContract;
import com.brirorex.utils.UiUtils;

public class AllNotesCursorAdapter extends BaseNotesCursorAdapter {

	/**
	 * Receives the NoteBaseInfo of the tapped row from the listeners set in bindView.
	 */
	private OnListItemClickListener mOnListItemClickListener;
	
	public AllNotesCursorAdapter(Context context, Cursor c, OnListItemClickListener listener) {
		super(context, c);
		mOnListItemClickListener = listener;
	}
	
	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_description;
		public TextView tv_creation_time;
		public TextView tv_creation_date;
		public LinearLayout layout_icons;
		public View view_bookmark;
		public RelativeLayout layout_background;
		public ImageView img_note_type;
		public LinearLayout layout_buylist;
		public TextView tv_buylust_count;
		public TextView tv_buylist_sum;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Reads mix AllNotesQuery and AllNotesRemindersQuery indexes: positions 0 to 8 agree
		// between them, but REMINDER_TIME (12) and FOLDER_NAME (13) exist only in
		// AllNotesRemindersQuery, so the cursor must use that projection.
		final int noteId = cursor.getInt(AllNotesQuery._ID);
		final String title = cursor.getString(AllNotesQuery.TITLE);
		final String description = cursor.getString(AllNotesQuery.DESCRIPTION);
		final long reminderTime = cursor.getLong(AllNotesRemindersQuery.REMINDER_TIME);
		long creationDate = cursor.getLong(AllNotesQuery.CREATION_DATE);
		final int typeId = cursor.getInt(AllNotesQuery.TYPE_ID);
		final String password = cursor.getString(AllNotesQuery.PASSWORD);
		final int bgColor = cursor.getInt(AllNotesQuery.BG_COLOR);
		final int folderId = cursor.getInt(AllNotesQuery.FOLDER_ID);
		final String folderName = cursor.getString(AllNotesRemindersQuery.FOLDER_NAME);
		int textColor = cursor.getInt(AllNotesQuery.TEXT_COLOR);
		
		// A text color of 0 is fully transparent black, so it is replaced by white to keep the
		// title visible.
		if (textColor == 0) {
			textColor = Color.WHITE;
		}
		
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		// Buy list notes get a separate query for their items per bound row; other types hide the
		// buy list block, which is needed because a recycled view may still show it from an
		// earlier buy list row.
		if (typeId == Consts.CONTENT_TYPE_INDEX_BUYLIST) {
			Cursor buylistCursor = mContext.getContentResolver().query(NotepadContract.BuylistItems.CONTENT_URI, 
					new String[] {"count", "price"},  
					"note_id=?", new String[] {String.valueOf(noteId)}, null);
			
			int buylistCount = buylistCursor.getCount();
			float buylistSum = 0F;
			
			buylistCursor.moveToFirst();
			while (!buylistCursor.isAfterLast()) {
				// The total is the sum of count times price: rows (2, 1.5) and (1, 3) give 2*1.5 +
				// 1*3 = 6.0, while the count shown is the number of item rows, 2.
				buylistSum = buylistSum + buylistCursor.getFloat(0) * buylistCursor.getFloat(1);
				buylistCursor.moveToNext();
			}
			buylistCursor.close();
			
			holder.tv_buylust_count.setText(String.valueOf(buylistCount));
			holder.tv_buylist_sum.setText(String.valueOf(buylistSum));
			
			holder.layout_buylist.setVisibility(View.VISIBLE);
		} else {
			holder.layout_buylist.setVisibility(View.GONE);
		}
		
		holder.tv_title.setText(title);
		holder.tv_title.setTextColor(textColor);
		holder.tv_description.setText(getPasswordProtectedDescription(description, password));
		holder.tv_description.setTextColor(getReducedOpacityColor(textColor, LIST_ITEM_BG_ALPHA));
		holder.tv_creation_time.setText(UiUtils.getCreationTimeStr(creationDate));
		holder.tv_creation_date.setText(UiUtils.getCreationDateStr(creationDate));
		holder.view_bookmark.setBackgroundColor(bgColor);

		// Icons are added on every bind, so the strip is cleared first to keep a recycled view
		// from piling up icons from earlier rows.
		holder.layout_icons.removeAllViews();
		int imageScrResId = UiUtils.getContentTypeImageId(typeId);
		holder.img_note_type.setImageResource(imageScrResId);
		addPasswordPic(holder.layout_icons, password);
		addReminderInfo(holder.layout_icons, reminderTime);
		addFolderInfo(holder.layout_icons, folderName);
		
		holder.layout_background.setBackgroundColor(getReducedOpacityColor(bgColor, LIST_ITEM_BG_ALPHA));
		
		// Listeners are replaced on each bind and capture this row's final values, so a tap
		// reports the note shown now, not the row the view was first bound to.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoteBaseInfo note = new NoteBaseInfo(noteId, typeId, folderId, reminderTime, password, title, description, bgColor);
				mOnListItemClickListener.onListItemClick(note);
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				NoteBaseInfo note = new NoteBaseInfo(noteId, typeId, folderId, reminderTime, password, title, description, bgColor);
				mOnListItemClickListener.onListItemLongClick(v, note);
				return true;
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = LayoutInflater.from(context).inflate(R.layout.list_item_note_general, parent, false);
		final ViewHolder holder = new ViewHolder();
		holder.tv_title = (TextView) view.findViewById(R.id.text_title);
		holder.tv_description = (TextView) view.findViewById(R.id.text_description);
		holder.tv_creation_time = (TextView) view.findViewById(R.id.text_creation_time);
		holder.tv_creation_date = (TextView) view.findViewById(R.id.text_creation_date);
		holder.layout_icons = (LinearLayout) view.findViewById(R.id.layout_icons);
		holder.view_bookmark = view.findViewById(R.id.view_bookmark);
		holder.layout_background = (RelativeLayout) view.findViewById(R.id.layout_background);
		holder.img_note_type = (ImageView) view.findViewById(R.id.img_note_type);
		holder.layout_buylist = (LinearLayout) view.findViewById(R.id.layout_buylist);
		holder.tv_buylust_count = (TextView) view.findViewById(R.id.text_buylist_count);
		holder.tv_buylist_sum = (TextView) view.findViewById(R.id.text_buylist_sum);
		
		// bindView reads the holder back through view.getTag.
		view.setTag(holder);
		
		return view;
	}
}
