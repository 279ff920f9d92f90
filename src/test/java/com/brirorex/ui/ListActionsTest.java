/*
 * Drives the home screen, folder list, trash, app-password screen and home-screen widget under
 * Robolectric. Each test checks what a user action writes to the notes provider or the
 * preferences, or which activity it starts next. State is built with the NoteScreens helpers and
 * DbUtils, and activities are created through open() or Robolectric.buildActivity. Every step then
 * acts on the dialog returned by ShadowDialog.getLatestDialog(), so steps must run in the order
 * the dialogs open. Stored values are read back as strings through note(id, column), using element
 * 0 of the returned array.
 */
package com.brirorex.ui;

import static com.brirorex.ui.notes.NoteScreens.clickItem;
import static com.brirorex.ui.notes.NoteScreens.find;
import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.insertNote;
import static com.brirorex.ui.notes.NoteScreens.note;
import static com.brirorex.ui.notes.NoteScreens.open;
import static com.brirorex.ui.notes.NoteScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.folders.FoldersActivity;
import com.brirorex.ui.trash.TrashActivity;
import com.brirorex.ui.widget.NotepadWidget;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {

    /**
     * Application context, used to query the provider directly and to read resources and
     * preferences.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Long-taps the note's row and taps the action in dialog 22. */
    private static void act(HomeNotepad4Activity home, String title, int actionRes) throws Exception {
        row((ListView) home.findViewById(android.R.id.list), title).performLongClick();
        // clickItem is given the label text of actionRes rather than a position, so the string
        // resource decides which row of list_actions is tapped.
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_actions), home.getString(actionRes));
        idle();
    }

    /**
     * Presses the positive button of the latest dialog; the cast throws ClassCastException if that
     * dialog is not an AlertDialog.
     */
    private static void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Used for dialogs with their own layout: it fills one field and presses the custom button_ok
     * view instead of an AlertDialog button.
     */
    private static void typeAndOk(int editId, String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editId)).setText(text);
        dialog.findViewById(R.id.button_ok).performClick();
        idle();
    }

    @Test
    public void longTapActionsShareColourRemindLockMoveAndDelete() throws Exception {
        // The home screen is opened once before the insert and again after it, and act() looks
        // rows up on the second instance.
        open(HomeNotepad4Activity.class, null);
        int memo = insertNote("Memo", 2, "");
        HomeNotepad4Activity home = open(HomeNotepad4Activity.class, null);

        act(home, "Memo", R.string.text_qa_share);
        // Sharing starts a wrapper intent, and the intent being shared travels in its EXTRA_INTENT
        // extra, which carries the MIME type and text checked below.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("body", share.getStringExtra(Intent.EXTRA_TEXT));
        int talk = insertNote("Talk", 4, "");
        // The sound file sits at BriroRex/<id>.3gp under external storage; for an id of 3 that is
        // BriroRex/3.3gp. mkdirs comes first because createNewFile throws an IOException when the
        // parent folder is missing.
        File sound = new File(Environment.getExternalStorageDirectory(), "BriroRex/" + talk + ".3gp");
        sound.getParentFile().mkdirs();
        sound.createNewFile();
        // Reopened so that the list holds a row for Talk, whose share is expected to be typed
        // audio/3gpp.
        home = open(HomeNotepad4Activity.class, null);
        act(home, "Talk", R.string.text_qa_share);
        share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/3gpp", share.getType());

        // Position 8 of list_colors is clicked, passed as both position and id, and bg_color must
        // then hold Color.WHITE written as a decimal int string.
        act(home, "Memo", R.string.text_qa_bg_color);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_colors)).performItemClick(null, 8, 8);
        assertEquals(String.valueOf(Color.WHITE), note(memo, "bg_color")[0]);

        act(home, "Memo", R.string.text_qa_remind);
        // The context menu item with id 1 is chosen directly, without inflating a menu; afterwards
        // exactly one Reminders row must reference memo.
        home.onContextItemSelected(new RoboMenuItem(1));
        try (Cursor c = mContext.getContentResolver().query(NotepadContract.Reminders.CONTENT_URI, null, "note_id=?",
                new String[] { String.valueOf(memo) }, null)) {
            assertEquals(1, c.getCount());
        }

        act(home, "Memo", R.string.text_qa_move_to_folder);
        // The add-folder button opens a name dialog on top of the folder picker, and typeAndOk
        // fills that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_add_folder).performClick();
        idle();
        typeAndOk(R.id.edit_folder_name, "Work");
        ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // getView(0, null, folders) builds row 0 on its own, and clicking it chooses that folder;
        // the note's folder column must then hold 1, the id expected for the only folder.
        folders.getAdapter().getView(0, null, folders).performClick();
        idle();
        assertEquals("1", note(memo, "folder")[0]);
        act(home, "Memo", R.string.text_qa_move_to_folder);
        folders = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Reopened for a note already in Work, the picker marks row 0 in red_dialog_item_selected,
        // and its count reads 1 for the one note it holds.
        View current = folders.getAdapter().getView(0, null, folders);
        assertEquals(mContext.getResources().getColor(R.color.red_dialog_item_selected),
                ((TextView) current.findViewById(R.id.text_name)).getCurrentTextColor());
        assertEquals("1", ((TextView) current.findViewById(R.id.text_count)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_add_folder).performClick();
        idle();
        // A second folder with the existing name Work is refused with the text_folder_exists toast
        // before the picker is dismissed.
        typeAndOk(R.id.edit_folder_name, "Work");
        assertEquals(home.getString(R.string.text_folder_exists), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        act(home, "Memo", R.string.text_qa_set_password);
        // The first field is set directly and the confirmation field through typeAndOk, whose OK
        // click submits both; the password column must then read 9.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edit_password)).setText("9");
        typeAndOk(R.id.edit_password_confirm, "9");
        assertEquals("9", note(memo, "password")[0]);

        act(home, "Memo", R.string.text_qa_delete);
        // The locked note asks for its password before deletion, and entering the 9 set above
        // moves it to the trash with is_deleted 1.
        typeAndOk(R.id.edit_password, "9");
        assertEquals("1", note(memo, "is_deleted")[0]);

        // Note 1 is the row titled with text_whats_new_in_version followed by " 1.0". Deleting it
        // goes through a plain confirmation and leaves is_deleted at 2 rather than 1.
        act(home, home.getString(R.string.text_whats_new_in_version) + " 1.0", R.string.text_qa_delete);
        ok();
        assertEquals("2", note(1, "is_deleted")[0]);
    }

    @Test
    public void moveToFolderDialogOpensOnlyWhenAskedFor() throws Exception {
        open(HomeNotepad4Activity.class, null);
        // Work is created before any note, so it is row 0 of the picker and the folder id 1
        // asserted below.
        DbUtils.insertFolderToDb("Work");
        int memo = insertNote("Memo", 2, "");
        insertNote("Plan", 2, "");
        HomeNotepad4Activity home = open(HomeNotepad4Activity.class, null);

        act(home, "Memo", R.string.text_qa_move_to_folder);
        ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        folders.getAdapter().getView(0, null, folders).performClick();
        idle();
        // An unrelated colour change on Plan follows the move. The loop then checks that no shown
        // dialog with button_add_folder, the move dialog's button, is still showing.
        act(home, "Plan", R.string.text_qa_bg_color);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_colors)).performItemClick(null, 8, 8);
        idle();
        assertEquals("1", note(memo, "folder")[0]);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.button_add_folder) != null);
        }

        // Asked for again, the move dialog opens and highlights row 0 because Memo is now in Work.
        act(home, "Memo", R.string.text_qa_move_to_folder);
        Dialog moveDialog = ShadowDialog.getLatestDialog();
        assertTrue(moveDialog.isShowing());
        folders = (ListView) moveDialog.findViewById(android.R.id.list);
        assertEquals(mContext.getResources().getColor(R.color.red_dialog_item_selected),
                ((TextView) folders.getAdapter().getView(0, null, folders).findViewById(R.id.text_name)).getCurrentTextColor());
    }

    @Test
    public void foldersAreAddedRenamedOpenedAndDeletedWithTheirNotes() throws Exception {
        open(HomeNotepad4Activity.class, null);
        // Home is the only folder, so changeNoteFolder(inHome, 1) files Plan into it, and its row
        // shows text_count_short followed by " 1".
        DbUtils.insertFolderToDb("Home");
        int inHome = insertNote("Plan", 2, "");
        DbUtils.changeNoteFolder(inHome, 1);
        FoldersActivity folders = open(FoldersActivity.class, null);
        ListView list = (ListView) folders.findViewById(android.R.id.list);
        assertEquals(folders.getString(R.string.text_count_short) + " 1",
                ((TextView) row(list, "Home").findViewById(R.id.text_count)).getText().toString());

        // The action bar's custom view holds the add-folder button; after Trip is named, the list
        // grows from 1 row to 2.
        folders.getActionBar().getCustomView().findViewById(R.id.button_folder).performClick();
        typeAndOk(R.id.edit_folder_name, "Trip");
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // Editing Trip is cancelled and editing Home renames it, so both House and Trip must still
        // be listed.
        row(list, "Trip").findViewById(R.id.img_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        row(list, "Home").findViewById(R.id.img_edit).performClick();
        typeAndOk(R.id.edit_name, "House");
        idle();
        assertNotNull(find(list, "House"));
        assertNotNull(find(list, "Trip"));

        // Opening House starts the home screen with id 1 in the FOLDER_ID extra. Building that
        // activity from the same intent shows a note count of "1 " for Plan.
        row(list, "House").performClick();
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("com.brirorex.utils.Extras.FOLDER_ID", 0));
        HomeNotepad4Activity home = Robolectric.buildActivity(HomeNotepad4Activity.class, open).setup().get();
        idle();
        assertEquals("1 ", ((TextView) home.findViewById(R.id.text_notes_count)).getText().toString());

        // Deleting Trip is refused through the negative button. Deleting House is confirmed, which
        // trashes its note with is_deleted 1 while Trip stays listed.
        row(list, "Trip").findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        row(list, "House").findViewById(R.id.img_delete).performClick();
        ok();
        assertEquals("1", note(inHome, "is_deleted")[0]);
        assertNotNull(find(list, "Trip"));
    }

    @Test
    public void trashRestoresANoteAndEmptiesKeepingInfoNotes() throws Exception {
        open(HomeNotepad4Activity.class, null);
        int first = insertNote("First", 2, "");
        int second = insertNote("Second", 2, "");
        // Three notes, including note 1, are put in the trash, so the trash list must show 3 rows
        // with titles drawn in Color.WHITE.
        DbUtils.moveNoteToTrash(first, false);
        DbUtils.moveNoteToTrash(second, false);
        DbUtils.moveNoteToTrash(1, false);
        TrashActivity trash = open(TrashActivity.class, null);
        ListView list = (ListView) trash.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Color.WHITE, ((TextView) row(list, "First").findViewById(R.id.text_title)).getCurrentTextColor());

        // Restoring First is refused and restoring Second is confirmed, so only Second returns to
        // is_deleted 0.
        row(list, "First").findViewById(R.id.img_restore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        row(list, "Second").findViewById(R.id.img_restore).performClick();
        ok();
        assertEquals("0", note(second, "is_deleted")[0]);
        assertEquals("1", note(first, "is_deleted")[0]);

        // Emptying the trash removes First's row entirely, so note() is expected to give null for
        // it, while note 1 stays in the trash with is_deleted 1.
        trash.getActionBar().getCustomView().findViewById(R.id.button_clear_trash).performClick();
        ok();
        assertEquals(null, note(first, "title"));
        assertEquals("1", note(1, "is_deleted")[0]);
    }

    @Test
    public void theAppPasswordIsAskedAtLaunchAndResetThroughTheSecretQuestion() throws Exception {
        open(HomeNotepad4Activity.class, null);
        // The app password, secret question index 2 and answer Rex are stored before the next
        // launch, and that launch must start AppPasswordActivity first.
        Prefs.setStringProperty(mContext, R.string.key_app_password, "1234");
        Prefs.setIntProperty(mContext, R.string.key_chosen_secret_question, 2);
        Prefs.setStringProperty(mContext, R.string.key_secret_answer, "Rex");
        HomeNotepad4Activity home = open(HomeNotepad4Activity.class, null);
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(AppPasswordActivity.class.getName(), ask.getComponent().getClassName());

        // A wrong password only shows the text_wrong_password toast; the screen stays open.
        AppPasswordActivity password = Robolectric.buildActivity(AppPasswordActivity.class, ask).setup().get();
        ((EditText) password.findViewById(R.id.edit_password)).setText("0000");
        password.findViewById(R.id.button_ok).performClick();
        assertEquals(password.getString(R.string.text_wrong_password), ShadowToast.getTextOfLatestToast());
        // Backing out finishes the password screen, and once its result code is handed back, the
        // home screen is expected to finish as well.
        password.onBackPressed();
        assertTrue(password.isFinishing());
        shadowOf(home).receiveResult(ask, shadowOf(password).getResultCode(), null);
        assertTrue(home.isFinishing());

        // A fresh password screen is built from the same intent. Forgot password opens a reset
        // dialog whose spinner is preselected at secret_questions[2], matching the stored index 2.
        password = Robolectric.buildActivity(AppPasswordActivity.class, ask).setup().get();
        password.onForgotPasswordClick(null);
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals(mContext.getResources().getStringArray(R.array.secret_questions)[2],
                ((android.widget.Spinner) reset.findViewById(R.id.button_secret_question)).getSelectedItem());
        // The answer rex differs from the stored Rex only in case and is still accepted: the
        // screen finishes and the app password preference is cleared.
        typeAndOk(R.id.edit_secret_answer, "rex");
        assertTrue(password.isFinishing());
        assertEquals("", Prefs.getStringProperty(mContext, R.string.key_app_password));
    }

    @Test
    public void widgetButtonsOpenTheHomeScreenAndNewNotes() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        // createWidget inflates R.layout.widget for NotepadWidget, and getViewFor returns that
        // view so its buttons can be clicked.
        int id = shadow.createWidget(NotepadWidget.class, R.layout.widget);
        View widget = shadow.getViewFor(id);
        // buttons and targets are paired by index. For example, button_photo must start a class
        // whose name ends with PhotoNoteActivity; endsWith leaves the package unchecked.
        int[] buttons = { R.id.button_home, R.id.button_text, R.id.button_photo, R.id.button_video, R.id.button_audio,
                R.id.button_buylist };
        String[] targets = { "HomeNotepad4Activity", "TextNoteActivity", "PhotoNoteActivity", "VideoNoteActivity",
                "AudioNoteActivity", "BuylistActivity" };
        for (int i = 0; i < buttons.length; i++) {
            widget.findViewById(buttons[i]).performClick();
            // The started intent is read from the application's shadow, not from an activity,
            // since the widget view belongs to no activity.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(started.getComponent().getClassName().endsWith(targets[i]));
        }
    }
}
