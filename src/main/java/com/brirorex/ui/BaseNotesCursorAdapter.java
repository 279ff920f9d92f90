/*
 * Shared base for note list adapters: subclasses override newView and bindView and call the
 * protected helpers to fill a row. The helpers append small icons and italic white labels to a
 * LinearLayout for a password lock, a reminder time and a folder name, fade a color to a given
 * alpha, and mask a protected description. The nested interfaces hold column projections with
 * matching index constants, so note, reminder and folder cursors can be read by position.
 */
package com.brirorex.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.model.NoteBaseInfo;
import com.brirorex.utils.UiUtils;

public class BaseNotesCursorAdapter extends CursorAdapter {

	/**
	 * Alpha on a 0 to 255 scale; 153 is 0x99, about 60 percent opacity.
	 */
	protected static final int LIST_ITEM_BG_ALPHA = 153;
	
	public interface OnListItemClickListener {
		void onListItemClick(NoteBaseInfo note);
		void onListItemLongClick(View item, NoteBaseInfo note);
		void onListItemActionClick(int which, int notePosition, ImageView item);
	}
	
	private OnListItemClickListener mOnListItemClickListener;
	
	protected BaseNotesCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	/**
	 * Empty defaults; each concrete adapter supplies its own row view and binding.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}
	
	protected void addPasswordPic(LinearLayout layout, String password) {
		// Check if note protected by password
		if (!TextUtils.isEmpty(password)) {
			layout.addView(createIconFromResource(R.drawable.image_lock));
		}
	}
	
	protected void addReminderInfo(LinearLayout layout, long reminderTime) {
		// Check if reminder timer is set
		if (reminderTime > 0) {
			// Adds the reminder icon followed by its time and date text; a time of 0 or less adds
			// nothing.
			layout.addView(createIconFromResource(R.drawable.image_reminder));
			TextView reminderTv = new TextView(mContext);
			reminderTv.setText(UiUtils.getCreationTimeStr(reminderTime) +  
					" " + UiUtils.getCreationDateStr(reminderTime));
			reminderTv.setTextColor(0xFFFFFFFF);
			float rTextSize = mContext.getResources().getDimension(R.dimen.dimen_reminder_time_text_size);
			reminderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rTextSize);
			reminderTv.setTypeface(null, Typeface.ITALIC);
			layout.addView(reminderTv);
		}
	}
	
	protected void addFolderInfo(LinearLayout layout, String folderName) {
		// Check if note is from folder
		if (!TextUtils.isEmpty(folderName)) {
			layout.addView(createIconFromResource(R.drawable.image_folder_small));
			TextView reminderTv = new TextView(mContext);
			reminderTv.setText(folderName);
			reminderTv.setTextColor(0xFFFFFFFF);
			float rTextSize = mContext.getResources().getDimension(R.dimen.dimen_reminder_time_text_size);
			reminderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rTextSize);
			reminderTv.setTypeface(null, Typeface.ITALIC);
			layout.addView(reminderTv);
		}
	}
	
	protected ImageView createIconFromResource(int resourceId) {
		final ImageView icon = new ImageView(mContext);
		// Icons are square, using the list icon dimension in pixels for both sides, with a 5 px
		// gap to the right of each.
		int horSize = (int) mContext.getResources().getDimension(R.dimen.dimen_notes_list_icon_size);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(horSize, horSize);
		params.setMargins(0, 0, 5, 0); // Margin between icons
		icon.setLayoutParams(params);
		icon.setImageResource(resourceId);
		return icon;
	}
	
	protected int getReducedOpacityColor(int rgbColor, int opacity255) {
		// Do not change default color, as it might cause wrong visibility
		if (rgbColor != 0) {
			float[] hsv = new float[3];
			Color.colorToHSV(rgbColor, hsv);
			rgbColor = Color.HSVToColor(opacity255, hsv);
		}
		
		return rgbColor;
	}
	
	protected String getPasswordProtectedDescription(String description, String password) {
		// If password enabled and description not empty
		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(description)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < description.length(); i++) {
				if (description.charAt(i) == ' ') {
					sb.append(" ");
				} else {
					sb.append("*");
				}
			}
			description = sb.toString();
		}
		return description;
	}
	
	/**
	 * Column order for the notes list; each constant is the position of its column in PROJECTION.
	 */
	public interface AllNotesQuery {
		String[] PROJECTION =  { 
				"_id", 
				"type", 
				"title", 
				"descriptions", 
				"creation_date", 
				"bg_color", 
				"text_color", 
				"folder", 
				"password", 
				"is_deleted" };

		int _ID = 0;
		int TYPE_ID = 1;
		int TITLE = 2;
		int DESCRIPTION = 3;
		int CREATION_DATE = 4;
		int BG_COLOR = 5;
		int TEXT_COLOR = 6;
		int FOLDER_ID = 7;
		int PASSWORD = 8;
		int IS_DELETED = 9;
	}
	
	/**
	 * Indexes 0 to 8 line up with AllNotesQuery, so adapters can read the shared columns with
	 * either interface; REMINDER_TIME and FOLDER_NAME follow at 12 and 13.
	 */
	public interface AllNotesRemindersQuery {
		String[] PROJECTION =  { 
				"notes._id", 
				"type", 
				"title", 
				"descriptions", 
				"notes.creation_date", 
				"bg_color", 
				"text_color", 
				"folder", 
				"password", 
				"dropbox_id",
				"dropbox_revision",
				"is_deleted",
				"time",
				"name"};

		int _ID = 0;
		int TYPE_ID = 1;
		int TITLE = 2;
		int DESCRIPTION = 3;
		int CREATION_DATE = 4;
		int BG_COLOR = 5;
		int TEXT_COLOR = 6;
		int FOLDER_ID = 7;
		int PASSWORD = 8;
		int DROPBOX_ID = 9;
		int DROPBOX_REVISION = 10;
		int IS_DELETED = 11;
		int REMINDER_TIME = 12;
		int FOLDER_NAME = 13;
	}
	
	public interface NoteQuery {
		String[] PROJECTION =  { 
				"_id", 
				"type", 
				"title", 
				"descriptions", 
				"creation_date", 
				"bg_color", 
				"text_color", 
				"folder", 
				"password" };

		int _ID = 0;
		int TYPE_ID = 1;
		int TITLE = 2;
		int DESCRIPTION = 3;
		int CREATION_DATE = 4;
		int BG_COLOR = 5;
		int TEXT_COLOR = 6;
		int FOLDER_ID = 7;
		int PASSWORD = 8;
	}
	
	/**
	 * Plain reminders table columns, read by position with the constants below.
	 */
	public interface RemindersQuery {
		String[] PROJECTION = {
				"_id", 
				"note_id", 
				"time"};
		
		int _ID = 0;
		int NOTE_ID = 1;
		int TIME = 2;
	}
}
