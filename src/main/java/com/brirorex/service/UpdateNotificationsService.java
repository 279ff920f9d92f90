/*
 * Schedules a reminder notification for each reminder row that has a positive time and a known
 * note type, every time the service is started. onStart queries the reminders-to-notes join with
 * RemindersNotesQuery's projection, and createReminders walks the cursor, building a
 * NotificationItem per row from the note id, time, title, description and the canonical name of
 * the activity that opens that note type. Items that pass the checks go to
 * NotificationUtils.setReminder and the rest are skipped. onBind returns null, so the service is
 * used only through start calls.
 */
package com.brirorex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.brirorex.model.Consts;
import com.brirorex.model.NotificationItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.audio.AudioNoteActivity;
import com.brirorex.ui.notes.buylist.BuylistActivity;
import com.brirorex.ui.notes.info.InfoNoteActivity;
import com.brirorex.ui.notes.photo.PhotoNoteActivity;
import com.brirorex.ui.notes.photoeditor.PhotoeditorNoteActivity;
import com.brirorex.ui.notes.picture.DrawNoteActivity;
import com.brirorex.ui.notes.text.TextNoteActivity;
import com.brirorex.ui.notes.todolist.ToDoListActivity;
import com.brirorex.ui.notes.video.VideoNoteActivity;
import com.brirorex.utils.NotificationUtils;

public class UpdateNotificationsService extends Service implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Static, and set to the running service instance on each onStart.
	 */
	private static Context mContext;
	
	@Override
	public void onCreate() {
		this.toString();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mContext = this;
		// Columns are read by position, so the cursor must follow the order of
		// RemindersNotesQuery.PROJECTION.
		Cursor cursor = getContentResolver().query(NotepadContract.Reminders.buildRemindersNotesUri(), RemindersNotesQuery.PROJECTION, null, null, null);
		createReminders(cursor);
		cursor.close();
	}
	
	private void createReminders(Cursor cursor) {
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			String noteCanonicalName = getClassNameByNoteTypeId(cursor.getInt(RemindersNotesQuery.TYPE_ID));
			
			NotificationItem notification = new NotificationItem();
			notification.setNoteId(cursor.getInt(RemindersNotesQuery.NOTE_ID));
			notification.setShowTime(cursor.getLong(RemindersNotesQuery.TIME));
			notification.setTitle(cursor.getString(RemindersNotesQuery.TITLE));
			notification.setDescription(cursor.getString(RemindersNotesQuery.DESCRIPTION));
			notification.setClassName(noteCanonicalName);
			
			// Skips rows whose time is 0 or negative or whose type has no mapped activity;
			// getClassNameByNoteTypeId returns null for those types, and TextUtils.isEmpty treats
			// null as empty.
			if (notification.getShowTime() > 0 && !TextUtils.isEmpty(noteCanonicalName)) {
				NotificationUtils.setReminder(notification);
			}
			cursor.moveToNext();
		}
	}
	
	/**
	 * Maps a note type id from Consts to the canonical name of its activity class; any other id
	 * returns null.
	 */
	private String getClassNameByNoteTypeId(int typeId) {
		Class activityClass;
		
		switch (typeId) {
		case Consts.CONTENT_TYPE_INDEX_TEXT: 
			activityClass = TextNoteActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_PHOTO: 
			activityClass = PhotoNoteActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_VIDEO:
			activityClass = VideoNoteActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_PAINT: 
			activityClass = DrawNoteActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_AUDIO:
			activityClass = AudioNoteActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_BUYLIST:
			activityClass = BuylistActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR:
			activityClass = PhotoeditorNoteActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_TODO_LIST:
			activityClass = ToDoListActivity.class;
			break;
		case Consts.CONTENT_TYPE_INDEX_INFO:
			activityClass = InfoNoteActivity.class;
			break;
		default: return null;
		}
		
		return activityClass.getCanonicalName();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	/**
	 * Table-qualified column names for the reminders and notes join; the int constants below are
	 * indexes into PROJECTION and must change together with its order.
	 */
	public interface RemindersNotesQuery {
		String[] PROJECTION = {
				"reminders._id",
				"reminders.note_id", 
				"reminders.time",
				"notes.title",
				"notes.descriptions",
				"notes.type"
		};
		
		int _ID = 0; 
		int NOTE_ID = 1;
		int TIME = 2; 
		int TITLE = 3;
		int DESCRIPTION = 4;
		int TYPE_ID = 5;
	}
}
