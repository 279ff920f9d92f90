/*
 * Exercises the notes content provider end to end through the application's ContentResolver, using
 * DbUtils and NoteScreens.note for setup and read-back. The tests cover single-note and
 * reminder-join reads, trash and folder deletion, per-folder counts, the sqlite_sequence URI and
 * raw expressions, loader re-delivery after a change, and first-run defaults. They also run an
 * in-place schema upgrade against a hand-built version-18 file.
 */
package com.brirorex.provider;

import static com.brirorex.ui.notes.NoteScreens.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.brirorex.NotepadApp;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.InfoNotesInserter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotepadProviderTest {

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Returns the new row id parsed from the URI the insert gives back, narrowed to int;
     * is_deleted 0 makes it a live note.
     */
    private int insertNote(String title, int type, int folder) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("type", type);
        values.put("folder", folder);
        values.put("is_deleted", 0);
        return (int) ContentUris.parseId(mResolver.insert(NotepadContract.Notes.CONTENT_URI, values));
    }

    /**
     * DbUtils returns no id, so the folder is found by name; with duplicate names the first match
     * wins, and a missing row makes getInt throw.
     */
    private int insertFolder(String name) {
        DbUtils.insertFolderToDb(name);
        try (Cursor c = mResolver.query(NotepadContract.Folders.CONTENT_URI, new String[] { "_id" }, "name=?",
                new String[] { name }, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void noteIsReadBackByIdAndThroughTheReminderJoin() {
        int folder = insertFolder("Work");
        int note = insertNote("Call Bob", 2, folder);
        DbUtils.setReminder(note, 123456789L);

        assertEquals("Call Bob", note(note, "title")[0]);
        // A single-note URI must report the item MIME type rather than the directory one.
        assertEquals(NotepadContract.Notes.CONTENT_ITEM_TYPE, mResolver.getType(NotepadContract.Notes.buildNoteUri("1")));
        // The join URI exposes table-qualified columns from notes, reminders and folders in one
        // row, so the note's folder name arrives together with its reminder time.
        try (Cursor c = mResolver.query(NotepadContract.Reminders.buildRemindersNotesUri(),
                new String[] { "notes._id", "notes.title", "reminders.time", "folders.name" }, "notes._id=?",
                new String[] { String.valueOf(note) }, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Call Bob", c.getString(1));
            assertEquals(123456789L, c.getLong(2));
            assertEquals("Work", c.getString(3));
        }
    }

    @Test
    public void trashRestoreAndClearKeepInfoNotes() {
        int text = insertNote("Text", 2, 0);
        int info = insertNote("Info", 9, 0);
        DbUtils.moveNoteToTrash(text, false);
        // is_deleted reads back as text through note(): 1 after trashing and 0 after restoring.
        assertEquals("1", note(text, "is_deleted")[0]);
        DbUtils.restoreNoteFromTrash(text);
        assertEquals("0", note(text, "is_deleted")[0]);

        DbUtils.moveNoteToTrash(text, false);
        // When trashed with the second argument true, as done for the info note, the note gets
        // is_deleted 2, and clearTrash keeps it; the ordinary trashed note is removed outright, so
        // note() returns null.
        DbUtils.moveNoteToTrash(info, true);
        DbUtils.clearTrash();
        assertEquals(null, note(text, "title"));
        assertEquals("2", note(info, "is_deleted")[0]);

        int folder = insertFolder("Old");
        int inFolder = insertNote("In folder", 2, folder);
        // Deleting a folder trashes its notes (is_deleted 1) and moves them to folder 0 instead of
        // removing them.
        DbUtils.deleteFolderFromDb(folder);
        assertEquals("1", note(inFolder, "is_deleted")[0]);
        assertEquals("0", note(inFolder, "folder")[0]);
    }

    @Test
    public void foldersJoinCountsNotesPerFolder() {
        int full = insertFolder("Full");
        insertFolder("Empty");
        insertNote("a", 2, full);
        insertNote("b", 2, full);
        // The selection closes and reopens a parenthesis so that, placed in the parenthesised
        // WHERE text, it appends GROUP BY folders.name. Sorted by name, Empty comes first with
        // COUNT 0, because COUNT ignores null titles, and Full follows with 2.
        try (Cursor c = mResolver.query(NotepadContract.Folders.buildFoldersNotesUri(),
                new String[] { "folders._id", "folders.name", "folders.creation_date", "COUNT(notes.title)" },
                "1=1) GROUP BY (folders.name", null,
                "folders.name")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Empty", c.getString(1));
            assertEquals(0, c.getInt(3));
            c.moveToNext();
            assertEquals("Full", c.getString(1));
            assertEquals(2, c.getInt(3));
        }
    }

    @Test
    public void sequenceAndExpressionsAreServed() {
        int note = insertNote("x", 2, 0);
        Uri sequence = NotepadContract.BASE_CONTENT_URI.buildUpon().appendPath("SQLITE_SEQUENCE").build();
        try (Cursor c = mResolver.query(sequence, new String[] { "*" }, "name=?", new String[] { "notes" }, null)) {
            c.moveToFirst();
            // Column 1 of sqlite_sequence is seq, the highest AUTOINCREMENT id used for notes,
            // which here equals the id just inserted.
            assertEquals(note, c.getInt(1));
        }
        // A function expression is accepted as a projection column; typeof of a stored string is
        // text.
        try (Cursor c = mResolver.query(NotepadContract.Notes.CONTENT_URI, new String[] { "typeOf(title)" }, null,
                null, null)) {
            c.moveToFirst();
            assertEquals("text", c.getString(0));
        }
        // Deleting through the same URI empties the sequence table.
        mResolver.delete(sequence, null, null);
        try (Cursor c = mResolver.query(sequence, new String[] { "*" }, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void reminderJoinLoaderIsDeliveredAgainAfterANoteChanges() throws Exception {
        int note = insertNote("before", 2, 0);
        CursorLoader loader = new CursorLoader(RuntimeEnvironment.getApplication(),
                NotepadContract.Reminders.buildRemindersNotesUri(), new String[] { "notes._id", "notes.title" },
                null, null, null);
        // Deliveries are appended on the main thread as the loader reports them; only the first
        // row's title is kept.
        final List<String> titles = new ArrayList<String>();
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> l, Cursor data) {
                data.moveToFirst();
                titles.add(data.getString(1));
            }
        });
        loader.startLoading();
        waitFor(titles, 1);
        ContentValues values = new ContentValues();
        values.put("title", "after");
        // The second delivery arrives only if the change notice for the notes URI reaches the
        // observer behind the join cursor.
        mResolver.update(NotepadContract.Notes.CONTENT_URI, values, "_id=?", new String[] { String.valueOf(note) });
        waitFor(titles, 2);
        assertEquals("after", titles.get(titles.size() - 1));
    }

    /**
     * Pumps the main looper, where loader results are delivered, up to 500 times with 10 ms sleeps
     * for the loader's background query, so it waits about five seconds at most. It then asserts
     * at least count deliveries, so extra ones do not fail.
     */
    private static void waitFor(List<String> titles, int count) throws InterruptedException {
        for (int i = 0; i < 500 && titles.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(titles.size() >= count);
    }

    @Test
    public void firstRunFillsContentTypesAndInfoNotes() {
        // Both first-run steps are called directly here; nothing else in this test fills these
        // tables.
        NotepadApp.fillDatabaseDefaultValues();
        new InfoNotesInserter(RuntimeEnvironment.getApplication()).insertInfoNotes();
        try (Cursor c = mResolver.query(NotepadContract.ContentTypes.CONTENT_URI, new String[] { "_id", "name" }, null,
                null, "_id")) {
            // There are nine content types ordered by id: position 1 is id 2, Notes, and the last
            // is Info, which matches the type 9 used below for info notes.
            assertEquals(9, c.getCount());
            c.moveToPosition(1);
            assertEquals(2, c.getInt(0));
            assertEquals("Notes", c.getString(1));
            c.moveToLast();
            assertEquals("Info", c.getString(1));
        }
        try (Cursor c = mResolver.query(NotepadContract.Notes.CONTENT_URI, new String[] { "title", "descriptions" },
                "type=9", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("What's new in version 1.0", c.getString(0));
            assertTrue(c.getString(1).startsWith("First release"));
        }
    }

    @Test
    public void aVersion18DatabaseIsMigratedInPlaceWithThePasswordColumn() {
        Context context = RuntimeEnvironment.getApplication();
        // Removing any earlier old.db makes the CREATE TABLE statements below start from an empty
        // file.
        context.deleteDatabase("old.db");
        SQLiteDatabase old = context.openOrCreateDatabase("old.db", 0, null);
        old.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, descriptions TEXT, "
                + "type INTEGER, folder INTEGER, creation_date INTEGER, bg_color INTEGER, text_color INTEGER, "
                + "is_deleted INTEGER)");
        old.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, time INTEGER)");
        old.execSQL("CREATE TABLE buylist_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, title TEXT)");
        old.execSQL("INSERT INTO notes (title) VALUES ('Kept')");
        old.setVersion(18);
        old.close();

        // onUpgrade is called directly on a fresh handle to go from version 18 to 38, without the
        // helper's own open path.
        new NotepadDatabase(context).onUpgrade(context.openOrCreateDatabase("old.db", 0, null), 18, 38);
        SQLiteDatabase upgraded = context.openOrCreateDatabase("old.db", 0, null);
        // This UPDATE throws if the migration did not add a password column, so it checks the
        // schema before the query checks the kept row.
        upgraded.execSQL("UPDATE notes SET password='pw'");
        try (Cursor c = upgraded.rawQuery("SELECT title, password FROM notes", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Kept", c.getString(0));
            assertEquals("pw", c.getString(1));
        }
        upgraded.close();
    }
}
