/*
 * Shows reminder notifications for notes and schedules them. setReminder registers a wake-up alarm
 * that broadcasts the NotificationItem to NotificationReceiver. displayNotification builds a
 * notification whose tap opens the activity named in the item with the note id, deletes the stored
 * reminder, and posts the notification under the note id. The note id is also the PendingIntent
 * request code, so a later reminder or notification for the same note replaces the earlier one.
 */
package com.brirorex.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.NotificationItem;
import com.brirorex.receiver.NotificationReceiver;
import com.brirorex.ui.notes.audio.AudioNoteActivity;
import com.brirorex.ui.notes.buylist.BuylistActivity;
import com.brirorex.ui.notes.info.InfoNoteActivity;
import com.brirorex.ui.notes.photo.PhotoNoteActivity;
import com.brirorex.ui.notes.photoeditor.PhotoeditorNoteActivity;
import com.brirorex.ui.notes.picture.DrawNoteActivity;
import com.brirorex.ui.notes.text.TextNoteActivity;
import com.brirorex.ui.notes.todolist.ToDoListActivity;
import com.brirorex.ui.notes.video.VideoNoteActivity;

public class NotificationUtils {

    /**
     * Intervals are in milliseconds: 15 * 60 * 1000 = 900000. The products are computed in int and
     * then widened; the largest, 3600000, fits.
     */
    private static long REMINDER_TIME_5_MINUTES = 5 * 60 * 1000;
    private static long REMINDER_TIME_15_MINUTES = 15 * 60 * 1000;
    private static long REMINDER_TIME_25_MINUTES = 25 * 60 * 1000;
    private static long REMINDER_TIME_60_MINUTES = 60 * 60 * 1000;
    /**
     * -1 is not a duration but a marker value, kept last in REMINDER_INTERVALS.
     */
    private static long REMINDER_TIME_CHOOSE = -1;
    public static long[] REMINDER_INTERVALS =  new long[]{
        REMINDER_TIME_5_MINUTES,
        REMINDER_TIME_15_MINUTES,
        REMINDER_TIME_25_MINUTES,
        REMINDER_TIME_60_MINUTES,
        REMINDER_TIME_CHOOSE
    };

    /**
     * Read once when the class is initialized, so NotepadApp.getAppContext must already return a
     * context the first time this class is used.
     */
    private static Context sContext = NotepadApp.getAppContext();

    public static void displayNotification(NotificationItem notificationItem) {

        // Init the vars
        NotificationManager notificationManager =
                (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher,
                notificationItem.getTitle(),
                notificationItem.getShowTime());

        // Create intent for opening the view note screen
        Class<?> cls = null;
        try {
            // The activity is loaded by name at display time. If the name cannot be resolved,
            // nothing is shown and the stored reminder is not deleted.
            cls = Class.forName(notificationItem.getClassName());
            Intent intent = new Intent(sContext, cls);
            // The two flags are distinct bits, so adding them equals OR-ing them. If the task
            // already has this activity, the activities above it are cleared, and an instance on
            // top is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // These literal keys must match the ones the opened activity reads to get the note id
            // and the from-notification marker.
            intent.putExtra("com.brirorex.utils.Extras.EXTRA_NOTE_ID", notificationItem.getNoteId());
            intent.putExtra("com.brirorex.utils.Extras.IS_OPENED_FROM_NOTIFICATION", true);
            // With flags 0, an existing PendingIntent that matches this request code and intent is
            // returned unchanged.
            PendingIntent pendingIntent = PendingIntent.getActivity(sContext,
                    notificationItem.getNoteId(), intent, 0);

            // Create notification and display it
            notification.setLatestEventInfo(sContext, notificationItem.getTitle(),
                    notificationItem.getDescription(), pendingIntent);
            // Assignment replaces any other flags on the object; FLAG_AUTO_CANCEL makes a tap
            // dismiss the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.when = notificationItem.getShowTime();
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;
            // The stored reminder is removed once it is shown. Cancelling and then notifying under
            // the note id replaces any notification already shown for that note.
            DbUtils.deleteReminder(notificationItem.getNoteId());
            notificationManager.cancel(notificationItem.getNoteId());
            notificationManager.notify(notificationItem.getNoteId(), notification);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setReminder(NotificationItem notificationItem) {
        Intent myIntent = new Intent(sContext, NotificationReceiver.class);
        myIntent.putExtra("com.brirorex.utils.Extras.EXTRA_NOTIFICATION_ITEM", notificationItem);
        // The same note id as request code makes a later reminder for the same note match this
        // PendingIntent, so AlarmManager.set replaces that note's earlier alarm, and
        // FLAG_UPDATE_CURRENT gives it this reminder's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext,
                notificationItem.getNoteId(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads showTime as wall-clock milliseconds since the epoch and wakes the
        // device; a time already past fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                notificationItem.getShowTime(), pendingIntent);
    }

    /**
     * Type ids 1 to 9 map to activities; any other id returns "".
     */
    public static String getClassNameByItemTypeId(int itemTypeId) {
        String className = "";
        switch (itemTypeId) {
            case Consts.CONTENT_TYPE_INDEX_PHOTO:
                className = PhotoNoteActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_TEXT:
                className = TextNoteActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_BUYLIST:
                className = BuylistActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_AUDIO:
                className = AudioNoteActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_VIDEO:
                className = VideoNoteActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_PAINT:
                className = DrawNoteActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR:
                className = PhotoeditorNoteActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_TODO_LIST:
                className = ToDoListActivity.class.getCanonicalName();
                break;
            case Consts.CONTENT_TYPE_INDEX_INFO:
                className = InfoNoteActivity.class.getCanonicalName();
                break;
        }

        return className;
    }
}
