/*
 * Schedules automatic backups as one-shot wake-up alarms that broadcast to BackupReceiver. There
 * is one alarm for each enabled destination, SD card and Dropbox. prepareNextBackup reads the
 * backup switches from Prefs and asks getNextBackupTime for each alarm's time. That time is built
 * from the stored frequency, weekday and time of day. Both methods read preferences through the
 * static application Context.
 */
package com.brirorex.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.receiver.BackupReceiver;
import com.brirorex.service.BackupService;

import java.util.Calendar;

public class BackupUtils {

	/**
	 * Set once, when the class is first loaded, so NotepadApp must already have its application
	 * context by then.
	 */
	private static Context sContext = NotepadApp.getAppContext();

	/**
	 * Schedules the next backup alarms
	 */
	public static void prepareNextBackup() {

		boolean useBackup = Prefs.getBooleanProperty(sContext, R.string.key_use_backup, false);
		boolean storeToSdcard = Prefs.getBooleanProperty(sContext, R.string.pref_backup_sdcard);
		boolean storeToDropbox = Prefs.getBooleanProperty(sContext, R.string.pref_backup_dropbox);
		
		// With backups off, nothing is scheduled, and alarms set earlier are not cancelled.
		if (useBackup) {
			if (storeToSdcard) {
				// initialize intent
				Intent intent = new Intent(sContext, BackupReceiver.class);
				intent.putExtra("com.brirorex.utils.Extras.BACKUP_SERVICE_TYPE", BackupReceiver.SERVICE_SDCARD);
				intent.putExtra("com.brirorex.utils.Extras.BACKUP_ACTION", BackupService.ACTION_EXPORT);
				// The two targets use different request codes because extras are not compared when
				// PendingIntents are matched; with a shared code, one alarm would replace the
				// other.
				PendingIntent broadcast = PendingIntent.getBroadcast(sContext, 100500, intent, 0);

				// initialize time when to launch alarm
				AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, getNextBackupTime(), broadcast);
			}
			if (storeToDropbox) {
				// initialize intent
				Intent intent = new Intent(sContext, BackupReceiver.class);
				// Unlike the SD card alarm, this intent carries no action extra.
				intent.putExtra("com.brirorex.utils.Extras.BACKUP_SERVICE_TYPE", BackupReceiver.SERVICE_DROPBOX);
				PendingIntent broadcast = PendingIntent.getBroadcast(sContext, 100501, intent, 0);

				// initialize time when to launch alarm
				AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, getNextBackupTime(), broadcast);
			}
		}
		
	}

	/**
	 * Calculates closest next backup time
	 */
	private static long getNextBackupTime() {

		int backupFrequency = Prefs.getIntProperty(sContext, R.string.key_backup_frequency);
		int backupDayOfWeek = Prefs.getIntProperty(sContext, R.string.key_backup_day_of_week);
		// A weekday of 0 falls back to 1, which is Monday in the Monday-based 1..7 scheme below; a
		// stored time of 0 falls back to the current time.
		if (backupDayOfWeek == 0) {
			backupDayOfWeek = 1;
		}
		
		long backupTime = Prefs.getLongProperty(sContext, R.string.key_backup_time);
		if (backupTime == 0) {
			backupTime = Calendar.getInstance().getTimeInMillis();
		}

		Calendar c = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMinute = c.get(Calendar.MINUTE);

		time.setTimeInMillis(backupTime);
		int backupHour = time.get(Calendar.HOUR_OF_DAY);
		int backupMinute = time.get(Calendar.MINUTE);

		if (backupFrequency == Consts.BACKUP_WEEKLY) {

			// Weeks start on Monday here, whatever the locale, so the day set below is never in
			// the week that has already begun.
			c.setFirstDayOfWeek(Calendar.MONDAY);
			// convert to Monday-based day of week (1 - Monday, 7 - Sunday)
			int curDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			if (curDayOfWeek == Calendar.SUNDAY) {
				curDayOfWeek = 7;
			} else {
				curDayOfWeek--;
			}

			// The slot has passed if today is later in the week, or if it is the same day and the
			// clock is past the set minute. The same minute still counts as upcoming. Example: on
			// Wednesday (3) with a Monday (1) backup, the result is next week's Monday.
			if (curDayOfWeek > backupDayOfWeek || (curDayOfWeek == backupDayOfWeek
					&& (curHour > backupHour || (curHour == backupHour && curMinute > backupMinute)))) {
				// set next week
				c.set(Calendar.WEEK_OF_YEAR, c.get(Calendar.WEEK_OF_YEAR) + 1);
			}

			// Monday-based 7 maps back to Calendar.SUNDAY, and 1..6 map to MONDAY..SATURDAY
			// (2..7).
			c.set(Calendar.DAY_OF_WEEK, backupDayOfWeek == 7 ? Calendar.SUNDAY : backupDayOfWeek + 1);
			c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

		} else if (backupFrequency == Consts.BACKUP_DAILY) {
			
			// Example: at 22:30 with a backup time of 08:15, the result is 08:15 tomorrow; at
			// 07:00 it is today. The lenient Calendar rolls a day past the year's end into
			// January.
			if (curHour > backupHour || (curHour == backupHour && curMinute > backupMinute)) {
				c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
			}
			
			c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}

		// For any other frequency, c is unchanged, so the current time is returned.
		return c.getTimeInMillis();
	}

}
