/*
 * Robolectric tests that drive the text-note and info-note screens through their bar buttons,
 * overflow actions and dialogs, then check what reached the notes provider through note(id,
 * column) and the Reminders table. Each test opens an activity with a note id made by insertNote,
 * or with null for a new note. It acts on views as a user would and asserts the visible mode and
 * the stored columns. The first test expects its new note to get id 1, so it relies on starting
 * with no notes.
 */
package com.brirorex.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.info.InfoNoteActivity;
import com.brirorex.ui.notes.text.TextNoteActivity;
import com.brirorex.utils.NotificationUtils;

import static com.brirorex.ui.notes.NoteScreens.bar;
import static com.brirorex.ui.notes.NoteScreens.chooseAction;
import static com.brirorex.ui.notes.NoteScreens.edit;
import static com.brirorex.ui.notes.NoteScreens.find;
import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.insertNote;
import static com.brirorex.ui.notes.NoteScreens.note;
import static com.brirorex.ui.notes.NoteScreens.open;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextNoteActivityTest {

    /**
     * Resolver of the Robolectric application, used to query the Reminders table directly, because
     * note(...) reads columns of the notes row only.
     */
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void newNoteIsSavedThenReopenedInViewModeAndUpdated() throws Exception {
        // With null instead of an id the screen starts in edit mode: the complete button is shown
        // and the title field is enabled.
        TextNoteActivity activity = open(TextNoteActivity.class, null);
        assertEquals(View.VISIBLE, bar(activity, R.id.button_complete).getVisibility());
        assertTrue(edit(activity, R.id.edit_title).isEnabled());
        edit(activity, R.id.edit_description).setText("milk");
        // Only the description was typed, yet the saved title is "Notes 1", so saving fills in a
        // default title for an empty one.
        bar(activity, R.id.button_complete).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Notes 1", note(1, "title")[0]);

        // Reopening the saved id starts in view mode, with the edit button shown and the fields
        // disabled until it is pressed.
        activity = open(TextNoteActivity.class, 1);
        assertEquals(View.VISIBLE, bar(activity, R.id.button_edit).getVisibility());
        assertFalse(edit(activity, R.id.edit_title).isEnabled());
        assertEquals("milk", edit(activity, R.id.edit_description).getText().toString());
        bar(activity, R.id.button_edit).performClick();
        assertTrue(edit(activity, R.id.edit_title).isEnabled());
        edit(activity, R.id.edit_title).setText("Shop");
        bar(activity, R.id.button_complete).performClick();
        assertEquals("Shop", note(1, "title")[0]);
        // No row 2 shows that saving an existing note rewrote row 1 and did not insert a copy.
        assertEquals(null, note(2, "title"));
    }

    @Test
    public void backWithUnsavedChangesAsksYesNoOrCancel() throws Exception {
        // The third insertNote argument ends up in the password column (SettingsTest reads "7"
        // back), so "" gives a note without a password. Type 2 is the type the text-note tests
        // use.
        int id = insertNote("Old", 2, "");
        TextNoteActivity activity = open(TextNoteActivity.class, id);
        bar(activity, R.id.button_edit).performClick();
        edit(activity, R.id.edit_title).setText("New");
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer to the unsaved-changes dialog keeps the screen open and the edits in
        // place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // This clicks the dialog captured after the first back press, so it expects that same
        // dialog to serve again. The neutral answer leaves without saving, and the stored title
        // stays "Old".
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("Old", note(id, "title")[0]);

        activity = open(TextNoteActivity.class, id);
        bar(activity, R.id.button_edit).performClick();
        edit(activity, R.id.edit_title).setText("Saved");
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("Saved", note(id, "title")[0]);
    }

    @Test
    public void stampIsInsertedAtTheCursorAndSymbolsAreCounted() throws Exception {
        TextNoteActivity activity = open(TextNoteActivity.class, null);
        EditText description = edit(activity, R.id.edit_description);
        description.setText("ab");
        description.requestFocus();
        // Puts the caret between "a" and "b", so the stamp has to land there and not at the end.
        description.setSelection(1);
        activity.findViewById(R.id.button_time_date).performClick();
        String text = description.getText().toString();
        // The stamp is two digits, dot, two digits, dot, four digits, a space and HH:mm, inserted
        // with no extra separators around it.
        assertTrue(text, text.matches("a\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\db"));
        // The counter shows the length followed by a space: "ab" plus the 16-character stamp gives
        // "18 ".
        assertEquals(text.length() + " ", ((TextView) activity.findViewById(R.id.text_symbols_count)).getText());
    }

    @Test
    public void overflowSetsColoursReminderAndPasswordThenSharesAndTrashes() throws Exception {
        int id = insertNote("Plan", 2, "");
        TextNoteActivity activity = open(TextNoteActivity.class, id);

        // Choosing a text colour switches the note into edit mode. The clicked palette cell is the
        // one whose value is later stored as Color.RED.
        chooseAction(activity, R.string.text_qa_text_color);
        ViewGroup palette = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) palette.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bar(activity, R.id.button_complete).getVisibility());

        chooseAction(activity, R.string.text_qa_bg_color);
        ListView colors = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_colors);
        // The background colour at list position 1 is stored as the value of the bg_4c6843
        // resource.
        colors.performItemClick(null, 1, 1);

        chooseAction(activity, R.string.text_qa_remind);
        // Context item 3 sets the one-hour reminder, and item 4 then opens the custom time dialog.
        // The stored time must come from the later choice and differ from the one-hour time.
        activity.onContextItemSelected(new RoboMenuItem(3));
        long inAnHour = System.currentTimeMillis() + 60 * 60 * 1000;
        chooseAction(activity, R.string.text_qa_remind);
        activity.onContextItemSelected(new RoboMenuItem(4));
        Dialog slider = ShadowDialog.getLatestDialog();
        ((android.widget.TimePicker) find(slider.getWindow().getDecorView(), android.widget.TimePicker.class)).setHour(23);
        // The OK button is found by its text, because the dialog's own views are reached only
        // through its decor view.
        find(slider.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();

        chooseAction(activity, R.string.text_qa_set_password);
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        ((EditText) passwordDialog.findViewById(R.id.edit_password)).setText("1234");
        ((EditText) passwordDialog.findViewById(R.id.edit_password_confirm)).setText("1234");
        passwordDialog.findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.text_password_was_set), ShadowToast.getTextOfLatestToast());

        // Colours, password and reminder are only written on complete, so all the checks below
        // come after this click.
        bar(activity, R.id.button_complete).performClick();
        assertEquals("1234", note(id, "password")[0]);
        assertEquals(String.valueOf(Color.RED), note(id, "text_color")[0]);
        assertEquals(String.valueOf(activity.getResources().getColor(R.color.bg_4c6843)), note(id, "bg_color")[0]);
        try (Cursor c = mResolver.query(NotepadContract.Reminders.CONTENT_URI, new String[] { "time" }, "note_id=?",
                new String[] { String.valueOf(id) }, null)) {
            assertTrue(c.moveToFirst());
            java.util.Calendar time = java.util.Calendar.getInstance();
            time.setTimeInMillis(c.getLong(0));
            assertEquals(23, time.get(java.util.Calendar.HOUR_OF_DAY));
            // Only the hour is set in the picker, so the minute is checked to be a multiple of 15
            // and not against a fixed value.
            assertEquals(0, time.get(java.util.Calendar.MINUTE) % 15);
            assertTrue(c.getLong(0) != inAnHour);
        }

        // A note with a password opens behind a password dialog, and the title stays empty until
        // the right password is entered.
        activity = open(TextNoteActivity.class, id);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("", edit(activity, R.id.edit_title).getText().toString());
        ((EditText) ask.findViewById(R.id.edit_password)).setText("1234");
        ask.findViewById(R.id.button_ok).performClick();
        assertEquals("Plan", edit(activity, R.id.edit_title).getText().toString());

        // Removing the password also switches to edit mode. After saving, the column holds "" and
        // reopening shows the title with no prompt.
        chooseAction(activity, R.string.text_qa_remove_password);
        assertEquals(View.VISIBLE, bar(activity, R.id.button_complete).getVisibility());
        bar(activity, R.id.button_complete).performClick();
        assertEquals("", note(id, "password")[0]);
        activity = open(TextNoteActivity.class, id);
        assertEquals("Plan", edit(activity, R.id.edit_title).getText().toString());

        chooseAction(activity, R.string.text_qa_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the real send intent is wrapped in its EXTRA_INTENT. "body"
        // is the description in the row insertNote made.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("body", share.getStringExtra(Intent.EXTRA_TEXT));

        chooseAction(activity, R.string.text_qa_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Deleting only flags the row: is_deleted becomes "1", and the row can still be read.
        assertEquals("1", note(id, "is_deleted")[0]);
    }

    @Test
    public void theBarsRemindButtonSetsAReminderWithItsAlarm() throws Exception {
        int id = insertNote("Plan", 2, "");
        TextNoteActivity activity = open(TextNoteActivity.class, id);
        bar(activity, R.id.button_reminder).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The bar's reminder button opens a list dialog. Its "In 1 hour" item is compared with a
        // one-minute tolerance, because the expected time is taken after the click.
        NoteScreens.clickItem(menu.getListView(), "In 1 hour");
        long inAnHour = System.currentTimeMillis() + 60 * 60 * 1000;
        bar(activity, R.id.button_complete).performClick();
        try (Cursor c = mResolver.query(NotepadContract.Reminders.CONTENT_URI, new String[] { "time" }, "note_id=?",
                new String[] { String.valueOf(id) }, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(Math.abs(c.getLong(0) - inAnHour) < 60000);
        }
        // Besides the Reminders row, an alarm registered through NotificationUtils must fire
        // within a minute of the same time.
        assertTrue(NoteScreens.alarms(NotificationUtils.class).stream().anyMatch(a -> Math.abs(a.triggerAtTime - inAnHour) < 60000));
    }

    @Test
    public void folderLineMovesTheNoteToANewFolder() throws Exception {
        TextNoteActivity activity = open(TextNoteActivity.class, null);
        // The folder line opens a folder chooser, whose add button opens a name dialog. After OK
        // the chooser lists exactly the one new folder.
        activity.findViewById(R.id.text_folder_name).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_add_folder).performClick();
        idle();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edit_folder_name)).setText("Work");
        create.findViewById(R.id.button_ok).performClick();
        idle();
        ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(1, folders.getAdapter().getCount());
        folders.getAdapter().getView(0, null, folders).performClick();
        assertEquals("Work", ((TextView) activity.findViewById(R.id.text_folder_name)).getText().toString());
        bar(activity, R.id.button_complete).performClick();
        // Clicking the folder row updates the label at once, but the folder id ("1", the first
        // folder made) reaches the note only on complete.
        assertEquals("1", note(1, "folder")[0]);
    }

    @Test
    public void infoNoteIsReadOnlyAndItsCommentButtonOpensTheStoreLink() throws Exception {
        // Type 9 is the type that InfoNoteActivity shows. Its description is disabled and its edit
        // button is gone, so it can't be edited.
        int id = insertNote("What's new", 9, "");
        InfoNoteActivity activity = open(InfoNoteActivity.class, id);
        assertFalse(edit(activity, R.id.edit_description).isEnabled());
        assertEquals(View.GONE, bar(activity, R.id.button_edit).getVisibility());
        // The like button starts ACTION_VIEW on the app_google_play_link string.
        bar(activity, R.id.button_like).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.app_google_play_link)), intent.getData());
    }
}
