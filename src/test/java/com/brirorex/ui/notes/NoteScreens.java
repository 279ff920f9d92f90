/*
 * Static helpers that drive the note activities under Robolectric as a user would. open builds an
 * activity from an intent carrying an optional note id, then idle pumps the main looper so loaders
 * and delayed posts settle before the test looks. Views are found by a depth-first walk in find,
 * which row, clickItem and chooseAction build on; chooseAction clicks the overflow button in the
 * action bar's custom view, then picks from the list in the latest dialog. note and insertNote
 * read and write rows through the app's content resolver, and alarms reaches an AlarmManager
 * shadow through the static context that keptContext reads by reflection.
 */
package com.brirorex.ui.notes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** What the note screens' tests do as a user: open a note, tap its bar and dialogs, read the rows. */
public final class NoteScreens {

    /**
     * Private so the class is only a holder of static helpers.
     */
    private NoteScreens() {
    }

    /** Runs the main looper while loaders and delayed posts finish. */
    public static void idle() throws InterruptedException {
        // 30 rounds of 20 ms advance the paused main looper by 600 ms of clock time in all; the 5
        // ms real sleep between rounds lets work on other threads post its results before the next
        // round runs them.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * A null noteId starts a new note with no extra; otherwise the id goes in under the literal
     * key string. setup() takes the activity through creation to resume before idle lets
     * asynchronous loads finish.
     */
    public static <T extends Activity> T open(Class<T> cls, Integer noteId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (noteId != null) {
            intent.putExtra("com.brirorex.utils.Extras.EXTRA_NOTE_ID", noteId);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The context a helper class keeps from the app's first start, where its alarms and notifications go. */
    public static Context keptContext(Class<?> helper) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the class has no sContext field, and
        // field.get(null) gives null if it was never set.
        Field field = helper.getDeclaredField("sContext");
        field.setAccessible(true);
        return (Context) field.get(null);
    }

    /**
     * Throws NullPointerException if keptContext returns null, which happens when the helper's
     * context was never set.
     */
    public static List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> helper) throws Exception {
        return shadowOf((AlarmManager) keptContext(helper).getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The list's row that shows the title. */
    public static View row(ListView list, String title) {
        // Only the children currently laid out are searched, so a row scrolled off or not yet
        // bound by the adapter is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Needs the activity to set a custom action bar view; a null action bar or custom view gives a
     * NullPointerException.
     */
    public static View bar(Activity activity, int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    public static EditText edit(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * getString by index works because the cursor's columns follow the projection's order. Returns
     * null when the note has no row; try-with-resources closes the cursor on both paths.
     */
    public static String[] note(int id, String... columns) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                NotepadContract.Notes.buildNoteUri(String.valueOf(id)), columns, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] row = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = c.getString(i);
            }
            return row;
        }
    }

    /**
     * Writes the note straight through the provider with a fixed body, folder 0 and not deleted,
     * and returns the id parsed from the last segment of the returned URI, so a URI ending in /7
     * gives 7. A null password is put as a null value.
     */
    public static int insertNote(String title, int type, String password) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("descriptions", "body");
        values.put("type", type);
        values.put("folder", 0);
        values.put("is_deleted", 0);
        values.put("bg_color", 0xFF2B2F3A);
        values.put("text_color", Color.WHITE);
        values.put("password", password);
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(NotepadContract.Notes.CONTENT_URI, values).getLastPathSegment());
    }

    /** Opens the overflow (dialog 22) and taps the action with the given title. */
    public static void chooseAction(Activity activity, int titleRes) throws Exception {
        // idle lets the dialog appear before its list is looked up in the latest dialog
        // ShadowDialog recorded.
        bar(activity, R.id.button_owerflov).performClick();
        idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_actions);
        clickItem(list, activity.getString(titleRes));
        idle();
    }

    /**
     * Rows are built fresh from the adapter rather than read from the list's children, so items
     * off screen are found too; performItemClick passes the adapter's id so the listener gets the
     * same arguments as a real tap.
     */
    public static void clickItem(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The first view in the tree that is of the class, or a TextView that shows the text. */
    public static View find(View view, Object classOrText) {
        // A Class argument matches by type; anything else is turned into a string and compared
        // case-insensitively with a TextView's text, so "share" matches a button showing "Share",
        // because Button extends TextView.
        if (classOrText instanceof Class ? ((Class<?>) classOrText).isInstance(view)
                : view instanceof TextView && classOrText.toString().equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), classOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
