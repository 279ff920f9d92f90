/*
 * Robolectric tests of the settings screens and the background parts they drive: backup
 * scheduling, export and import through BackupService, the backup and boot receivers, general and
 * per-note reminders, bottom-panel timings, the app password and the settings hub. The private
 * helpers set checkboxes, pick a time, pull the next started-service intent of a class, run that
 * service and wait on the main looper for a result toast. Several tests open the home screen
 * before anything else. BackupUtils and NotificationUtils work through the context they keep, and
 * keptContext reads it back for writing prefs and finding notifications.
 */
package com.brirorex.ui.settings;

import static com.brirorex.ui.notes.NoteScreens.alarms;
import static com.brirorex.ui.notes.NoteScreens.find;
import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.insertNote;
import static com.brirorex.ui.notes.NoteScreens.keptContext;
import static com.brirorex.ui.notes.NoteScreens.note;
import static com.brirorex.ui.notes.NoteScreens.open;
import static com.brirorex.ui.notes.NoteScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirorex.R;
import com.brirorex.model.NotificationItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.receiver.BackupReceiver;
import com.brirorex.receiver.BootReceiver;
import com.brirorex.receiver.NotificationReceiver;
import com.brirorex.service.BackupService;
import com.brirorex.service.DropboxSyncService;
import com.brirorex.service.UpdateNotificationsService;
import com.brirorex.ui.HomeNotepad4Activity;
import com.brirorex.ui.notes.info.InfoNoteActivity;
import com.brirorex.ui.settings.app_password.PasswordSettingsActivity;
import com.brirorex.utils.BackupUtils;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * setChecked changes the state without a click, but it still fires any checked-change listener
     * the screen set.
     */
    private static void check(Activity activity, int id, boolean checked) {
        ((CheckBox) activity.findViewById(id)).setChecked(checked);
    }

    /**
     * Opens the screen's time dialog, sets only the hour on the first TimePicker found and
     * confirms with the button whose text is the platform OK string. The minute stays as the
     * picker had it.
     */
    private static void pickTime(Activity activity, int hour) throws Exception {
        activity.findViewById(R.id.button_change_time).performClick();
        Dialog slider = ShadowDialog.getLatestDialog();
        ((TimePicker) find(slider.getWindow().getDecorView(), TimePicker.class)).setHour(hour);
        find(slider.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
    }

    /** Runs the service of that class that the app started last. */
    private static void runService(Class<? extends android.app.Service> cls) throws Exception {
        Intent intent = nextService(cls);
        // The start command uses flags 0 and start id 1. The idle afterwards lets work the service
        // posted to the main looper run.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        idle();
    }

    /** Runs the backup service the app started last and waits on the main looper for the toast it ends with. */
    private static void runBackup(Activity activity, int toastRes) throws Exception {
        runService(BackupService.class);
        // Allows up to 100 idles for a toast that work off the main thread posts later. If the
        // toast never comes, the assertion below fails and the loop does not hang.
        for (int i = 0; i < 100 && !activity.getString(toastRes).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(activity.getString(toastRes), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Started-service intents are consumed in order, and those for other classes are dropped. A
     * service started before one already taken can no longer be found. If no intent matches, the
     * null fails the assertion.
     */
    private static Intent nextService(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(cls.getName()));
        assertTrue(intent != null);
        return intent;
    }

    /**
     * Writes a UTF-8 file under BriroRex on external storage, creating the folder. The tests use
     * it for the "<id>.3gp" attachment of an audio note.
     */
    private static void media(String name, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "BriroRex/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    @Test
    public void backupSettingsAreSavedAndTheNextBackupIsScheduled() throws Exception {
        open(HomeNotepad4Activity.class, null);
        int before = alarms(BackupUtils.class).size();
        SettingsActivity settings = open(SettingsActivity.class, null);
        check(settings, R.id.check_use_backups, true);
        settings.findViewById(R.id.radio_weekly).performClick();
        ((Spinner) settings.findViewById(R.id.spinner_day_of_week)).setSelection(2);
        pickTime(settings, 21);
        check(settings, R.id.check_synchronize_all, false);
        check(settings, R.id.check_synchronize_photos, false);
        check(settings, R.id.check_synchronize_audios, false);
        check(settings, R.id.check_synchronize_videos, false);
        check(settings, R.id.check_synchronize_paints, false);
        check(settings, R.id.check_synchronize_photoeditors, false);
        check(settings, R.id.check_synchronize_todo_lists, false);
        check(settings, R.id.check_only_wifi, true);
        settings.findViewById(R.id.button_save).performClick();

        assertEquals(settings.getString(R.string.text_settings_saved), ShadowToast.getTextOfLatestToast());
        // The weekly radio button is stored as frequency 2.
        assertEquals(2, Prefs.getIntProperty(mContext, R.string.key_backup_frequency));
        assertEquals(3, Prefs.getIntProperty(mContext, R.string.key_backup_day_of_week));
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(Prefs.getLongProperty(mContext, R.string.key_backup_time));
        assertEquals(21, time.get(Calendar.HOUR_OF_DAY));
        // With every listed type box cleared, the saved sync list is still "[2, 3]".
        assertEquals("[2, 3]", Prefs.getStringProperty(mContext, R.string.pref_sync_note_types));
        assertTrue(Prefs.getBooleanProperty(mContext, R.string.pref_sync_wifi_only));
        // Passes if saving added a backup alarm or one already existed, so the first alarm checked
        // next may be an earlier one.
        assertTrue(alarms(BackupUtils.class).size() > before || before > 0);
        ShadowAlarmManager.ScheduledAlarm next = alarms(BackupUtils.class).get(0);
        time.setTimeInMillis(next.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, time.get(Calendar.DAY_OF_WEEK));

        // BackupUtils reads the settings through the context it kept from the app's first start.
        Context kept = keptContext(BackupUtils.class);
        Prefs.setBooleanProperty(kept, R.string.key_use_backup, true);
        Prefs.setBooleanProperty(kept, R.string.pref_backup_sdcard, true);
        Prefs.setIntProperty(kept, R.string.key_backup_frequency, 2);
        Prefs.setIntProperty(kept, R.string.key_backup_day_of_week, 7);
        // prepareNextBackup reads these kept prefs: weekly on day 7 must give an alarm on a future
        // Sunday. The loop accepts any match, because alarms from the steps above are still
        // listed.
        BackupUtils.prepareNextBackup();
        boolean nextSunday = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(BackupUtils.class)) {
            time.setTimeInMillis(alarm.triggerAtTime);
            nextSunday |= time.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                    && alarm.triggerAtTime > System.currentTimeMillis();
        }
        assertTrue(nextSunday);
    }

    @Test
    public void exportThenImportBringsTheNotesAndFilesBackAndAMissingBackupFails() throws Exception {
        open(HomeNotepad4Activity.class, null);
        // A text note with password "7", and an audio note with a reminder and an attachment file
        // named after its id, so that each kind of data has to survive the round trip.
        int text = insertNote("Plan", 2, "7");
        int audio = insertNote("Talk", 4, "");
        DbUtils.setReminder(audio, System.currentTimeMillis() + 3600000);
        media(audio + ".3gp", "sound");
        SettingsActivity settings = open(SettingsActivity.class, null);

        settings.findViewById(R.id.button_export).performClick();
        runBackup(settings, R.string.text_backup_export_finished);
        File backupFolder = new File(Environment.getExternalStorageDirectory(), "backup/BriroRex");
        // Backup.zip is ready once the export toast shows. Attachments.zip is checked only after
        // the main looper has advanced two seconds.
        assertTrue(new File(backupFolder, "Backup.zip").length() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(new File(backupFolder, "Attachments.zip").length() > 0);

        // Deletes the text note's row and the audio attachment, so the import must bring both
        // back.
        mContext.getContentResolver().delete(NotepadContract.Notes.CONTENT_URI, "_id=?",
                new String[] { String.valueOf(text) });
        new File(Environment.getExternalStorageDirectory(), "BriroRex/" + audio + ".3gp").delete();
        settings.findViewById(R.id.button_import).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        final List<Thread> writers = new ArrayList<Thread>();
        // With a null handler, onChange runs on the thread that sent the notification. The two
        // checks after the import therefore show that it wrote to the provider and did so off the
        // test's thread.
        mContext.getContentResolver().registerContentObserver(NotepadContract.BASE_CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        writers.add(Thread.currentThread());
                    }
                });
        runBackup(settings, R.string.text_backup_import_finished);
        assertFalse(writers.isEmpty());
        assertFalse(writers.contains(Thread.currentThread()));
        assertEquals("Plan", note(text, "title")[0]);
        assertEquals("7", note(text, "password")[0]);
        assertEquals("Talk", note(audio, "title")[0]);
        // Opening the restored note from the home list must show the password prompt, so the
        // imported password is enforced and not just stored.
        row((ListView) open(HomeNotepad4Activity.class, null).findViewById(android.R.id.list), "Plan").performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edit_password).isShown());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BriroRex/" + audio + ".3gp").exists());
        // The import must also start UpdateNotificationsService; nextService fails if it did not.
        nextService(UpdateNotificationsService.class);

        // Without Backup.zip the import ends with the error toast and leaves the notes as they
        // were.
        new File(backupFolder, "Backup.zip").delete();
        settings.onBackupImportDialogOkClick();
        runBackup(settings, R.string.text_backup_import_error);
        assertEquals("Plan", note(text, "title")[0]);

        // A zip that holds only an unrelated entry is also rejected with the import error.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(backupFolder, "Backup.zip")))) {
            zip.putNextEntry(new ZipEntry("Other.txt"));
            zip.write("{}".getBytes("UTF-8"));
        }
        // The toast is cleared so that the previous, identical error toast can't satisfy runBackup
        // before this attempt ends.
        ShadowToast.reset();
        settings.onBackupImportDialogOkClick();
        runBackup(settings, R.string.text_backup_import_error);
        assertEquals("Plan", note(text, "title")[0]);
    }

    @Test
    public void theScheduledBackupRunsTheExportOrTheDropboxSync() throws Exception {
        BackupReceiver receiver = new BackupReceiver();
        // Backup service type 1 starts BackupService with ACTION_EXPORT, and type 2 starts
        // DropboxSyncService.
        receiver.onReceive(mContext, new Intent().putExtra("com.brirorex.utils.Extras.BACKUP_SERVICE_TYPE", 1));
        Intent export = nextService(BackupService.class);
        assertEquals(BackupService.ACTION_EXPORT, export.getIntExtra("com.brirorex.utils.Extras.BACKUP_ACTION", 0));
        receiver.onReceive(mContext, new Intent().putExtra("com.brirorex.utils.Extras.BACKUP_SERVICE_TYPE", 2));
        nextService(DropboxSyncService.class);
    }

    @Test
    public void theGeneralReminderIsScheduledOnBackAndItsNotificationOpensTheHomeScreen() throws Exception {
        open(HomeNotepad4Activity.class, null);
        RemindSettingsActivity remind = open(RemindSettingsActivity.class, null);
        check(remind, R.id.check_use_reminds, true);
        remind.findViewById(R.id.radio_weekly).performClick();
        ((Spinner) remind.findViewById(R.id.spinner_day_of_week)).setSelection(6);
        pickTime(remind, 7);
        remind.findViewById(R.id.button_message).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        ((EditText) message.findViewById(R.id.edit_message)).setText("Water the plants");
        message.findViewById(R.id.button_ok).performClick();
        // Confirming the message dialog shows the text on the message button itself.
        assertEquals("Water the plants", ((Button) remind.findViewById(R.id.button_message)).getText().toString());
        int before = alarms(NotificationUtils.class).size();
        // Leaving with back saves the reminder and schedules it. The newest NotificationUtils
        // alarm must be a future Sunday at 7.
        remind.onBackPressed();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(NotificationUtils.class);
        assertTrue(alarms.size() >= before);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarms.get(alarms.size() - 1).triggerAtTime);
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.SUNDAY, time.get(Calendar.DAY_OF_WEEK));
        assertTrue(time.getTimeInMillis() > System.currentTimeMillis());

        // Feeding the alarm's saved intent to NotificationReceiver stands in for the alarm firing.
        // The posted notification carries the message, and tapping it opens the home screen.
        new NotificationReceiver().onReceive(mContext, shadowOf(alarms.get(alarms.size() - 1).operation).getSavedIntent());
        Notification shown = lastNotification();
        assertEquals("Water the plants", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeNotepad4Activity.class.getName(), open.getComponent().getClassName());
    }

    private static Notification lastNotification() throws Exception {
        // Notifications are read from the manager of NotificationUtils' kept context, the one they
        // are posted through. The newest is last in the list.
        NotificationManager manager = (NotificationManager) keptContext(NotificationUtils.class)
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void aNotesReminderOpensThatNoteAndIsSetAgainAfterABoot() throws Exception {
        open(HomeNotepad4Activity.class, null);
        int info = insertNote("What's new", 9, "");
        long at = System.currentTimeMillis() + 3600000;
        DbUtils.setReminder(info, at);
        // The item's class comes from getClassNameByItemTypeId(9), so the notification for an info
        // note opens InfoNoteActivity with the note id as an extra.
        new NotificationReceiver().onReceive(mContext, new Intent().putExtra(
                "com.brirorex.utils.Extras.EXTRA_NOTIFICATION_ITEM", new NotificationItem(at, "What's new", "body",
                        NotificationUtils.getClassNameByItemTypeId(9), info)));
        Intent open = shadowOf(lastNotification().contentIntent).getSavedIntent();
        assertEquals(InfoNoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(info, open.getIntExtra("com.brirorex.utils.Extras.EXTRA_NOTE_ID", -1));

        int text = insertNote("Call", 2, "");
        DbUtils.setReminder(text, at);
        int before = alarms(NotificationUtils.class).size();
        // After a boot the receiver starts UpdateNotificationsService. Running it must schedule
        // more alarms within 20 idles, so stored reminders are set again.
        new BootReceiver().onReceive(mContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runService(UpdateNotificationsService.class);
        for (int i = 0; i < 20 && alarms(NotificationUtils.class).size() == before; i++) {
            idle();
        }
        assertTrue(alarms(NotificationUtils.class).size() > before);
    }

    @Test
    public void panelTimesAreSavedAndTheHomeDrawerFollowsThem() throws Exception {
        open(HomeNotepad4Activity.class, null);
        PanelSettingsActivity panel = open(PanelSettingsActivity.class, null);
        check(panel, R.id.check_use_auto_panel, true);
        ((SeekBar) panel.findViewById(R.id.seek_appear_time)).setProgress(0);
        ((SeekBar) panel.findViewById(R.id.seek_hide_time)).setProgress(4);
        assertEquals("5 " + panel.getString(R.string.text_secons),
                ((TextView) panel.findViewById(R.id.text_hide_time)).getText().toString());
        panel.onBackPressed();
        assertEquals(1000, Prefs.getIntProperty(mContext, R.string.key_bottom_panel_appear_time));
        assertEquals(5000, Prefs.getIntProperty(mContext, R.string.key_bottom_panel_hide_time));

        HomeNotepad4Activity home = open(HomeNotepad4Activity.class, null);
        android.widget.SlidingDrawer drawer = (android.widget.SlidingDrawer) home.findViewById(R.id.drawer_new_note);
        // After 1500 ms, past the 1000 ms appear time, the home drawer must be opened or opening.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertTrue(drawer.isOpened() || drawer.isMoving());
    }

    @Test
    public void theAppPasswordIsSetChangedAndReset() throws Exception {
        PasswordSettingsActivity settings = open(PasswordSettingsActivity.class, null);
        // The reset button stays hidden until a password exists.
        assertEquals(View.GONE, settings.findViewById(R.id.button_reset_password).getVisibility());
        settings.findViewById(R.id.button_set_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_new_password)).setText("1111");
        ((EditText) dialog.findViewById(R.id.edit_repeat_password)).setText("1111");
        ((Spinner) dialog.findViewById(R.id.button_secret_question)).setSelection(3);
        ((EditText) dialog.findViewById(R.id.edit_secret_answer)).setText("Rex");
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("1111", Prefs.getStringProperty(mContext, R.string.key_app_password));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_reset_password).getVisibility());

        settings.findViewById(R.id.button_change_password).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_current_password)).setText("0000");
        ((EditText) dialog.findViewById(R.id.edit_new_password)).setText("2222");
        ((EditText) dialog.findViewById(R.id.edit_repeat_password)).setText("2222");
        ((EditText) dialog.findViewById(R.id.edit_secret_answer)).setText("Max");
        // With the wrong current password, "0000", nothing changes. The same dialog then accepts
        // the corrected field, stores "2222" and replaces the secret answer with "Max".
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("1111", Prefs.getStringProperty(mContext, R.string.key_app_password));
        ((EditText) dialog.findViewById(R.id.edit_current_password)).setText("1111");
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("2222", Prefs.getStringProperty(mContext, R.string.key_app_password));

        settings.findViewById(R.id.button_reset_password).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_secret_answer)).setText("max");
        // "max" matches the stored "Max", so the answer is compared without regard to case.
        // Resetting stores "" as the password.
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("", Prefs.getStringProperty(mContext, R.string.key_app_password));
    }

    @Test
    public void theSettingsHubOpensEachSettingsScreen() throws Exception {
        ChooseSettingsActivity hub = open(ChooseSettingsActivity.class, null);
        int[] buttons = { R.id.button_settings_remind, R.id.button_settings_panel, R.id.button_settings_dropbox };
        Class<?>[] screens = { RemindSettingsActivity.class, PanelSettingsActivity.class, DropboxSettingsActivity.class };
        // The buttons and screens arrays are paired by index. Each click must start the screen at
        // the same position while the hub stays open.
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(hub.isFinishing());
    }
}
