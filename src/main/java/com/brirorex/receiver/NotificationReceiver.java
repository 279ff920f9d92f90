/*
 * Shows a reminder from the NotificationItem parcel in the broadcast extras. It is shown when the
 * reminders table still holds a row for the item's note id, or when the id is -1 and the
 * use-reminds preference is on. Otherwise the broadcast is dropped.
 */
package com.brirorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.brirorex.R;
import com.brirorex.model.NotificationItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;

/**
 * Broadcast receiver to get reminder notification. Displays a notification in
 * the status bar
 */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive so that isReminderStillPresent can reach the content
	 * resolver.
	 */
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Gets notification data
		mContext = context;
		Bundle b = intent.getExtras();
		if (b!=null) {
			NotificationItem notificationItem = b
					.getParcelable("com.brirorex.utils.Extras.EXTRA_NOTIFICATION_ITEM");
			boolean useReminds = Prefs.getBooleanProperty(mContext, R.string.key_use_reminds);
			// Check if reminder is still active
			if (isReminderStillPresent(notificationItem.getNoteId()) || (notificationItem.getNoteId()==-1 && useReminds)) {
				NotificationUtils.displayNotification(notificationItem);
			}
		}
	}

	/**
	 * Counts reminder rows whose note_id equals the id. The cursor is closed before the result is
	 * returned.
	 */
	private boolean isReminderStillPresent(int noteId) {
		Cursor cursor = mContext.getContentResolver().query(
				NotepadContract.Reminders.CONTENT_URI, new String[] { "note_id" },
				"note_id=?", new String[] { String.valueOf(noteId) },
				null);
		boolean present = cursor.getCount() > 0;
		cursor.close();
		return present;
	}

}
