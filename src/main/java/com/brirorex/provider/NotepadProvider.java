/*
 * Maps each content URI to a match code through the static UriMatcher, and each code to a table or
 * join name that query, insert, update and delete pass to the database held by NotepadDatabase,
 * which onCreate sets up. Item codes take their id from the last path segment and bind it as the
 * first argument of an _id=? clause placed before any caller selection. Every write except to
 * SQLITE_SEQUENCE notifies the written URI, the URI built from its table name and, for notes,
 * folders and reminders, the notes list and both join URIs. Queries register their cursor on their
 * own URI, so those notifications reach them. applyBatch runs a whole batch inside one database
 * transaction.
 */
package com.brirorex.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.brirorex.provider.NotepadDatabase.Tables;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Content provider for authority com.brirorex.provider over NotepadDatabase: one path per table,
 * an item path per id, the two read-only joins and SQLITE_SEQUENCE.
 */
public class NotepadProvider extends ContentProvider {

    /**
     * Serves two roles: it is the path segment the matcher accepts, and it is the table name that
     * getTable returns for the SEQUENCE code.
     */
    private static final String SQLITE_SEQUENCE = "SQLITE_SEQUENCE";

    /**
     * Match codes are grouped by hundreds per table: a code ending in 1 is a single-row path
     * carrying an id, and a code ending in 2 is a read-only join.
     */
    private static final int NOTES = 100;
    private static final int NOTES_ID = 101;
    private static final int FOLDERS = 200;
    private static final int FOLDERS_ID = 201;
    private static final int FOLDERS_NOTES = 202;
    private static final int REMINDERS = 300;
    private static final int REMINDERS_ID = 301;
    private static final int REMINDERS_NOTES = 302;
    private static final int ATTACHMENTS = 400;
    private static final int ATTACHMENTS_ID = 401;
    private static final int BUYLIST_ITEMS = 500;
    private static final int DELETED_NOTES_TIMESTAMPS = 600;
    private static final int CONTENT_TYPES = 700;
    private static final int CONTENT_TYPES_ID = 701;
    private static final int SEQUENCE = 800;

    /**
     * NO_MATCH is the code the matcher returns for a URI that fits no pattern; match() turns it
     * into an exception.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = NotepadContract.CONTENT_AUTHORITY;
        // The join paths go before the /# paths.
        sUriMatcher.addURI(authority, "folders/notes", FOLDERS_NOTES);
        sUriMatcher.addURI(authority, "reminders/notes", REMINDERS_NOTES);
        sUriMatcher.addURI(authority, "notes", NOTES);
        sUriMatcher.addURI(authority, "notes/#", NOTES_ID);
        sUriMatcher.addURI(authority, "folders", FOLDERS);
        sUriMatcher.addURI(authority, "folders/#", FOLDERS_ID);
        sUriMatcher.addURI(authority, "reminders", REMINDERS);
        sUriMatcher.addURI(authority, "reminders/#", REMINDERS_ID);
        sUriMatcher.addURI(authority, "attachments", ATTACHMENTS);
        sUriMatcher.addURI(authority, "attachments/#", ATTACHMENTS_ID);
        sUriMatcher.addURI(authority, "buylist_items", BUYLIST_ITEMS);
        sUriMatcher.addURI(authority, "deleted_notes_timestamps", DELETED_NOTES_TIMESTAMPS);
        sUriMatcher.addURI(authority, "content_types", CONTENT_TYPES);
        sUriMatcher.addURI(authority, "content_types/#", CONTENT_TYPES_ID);
        sUriMatcher.addURI(authority, SQLITE_SEQUENCE, SEQUENCE);
    }

    /**
     * Set in onCreate; each operation asks it for a readable or writable database when the
     * operation runs.
     */
    private NotepadDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = new NotepadDatabase(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Both joins report the notes directory type. SEQUENCE has no case here and falls through
        // to null.
        switch (match(uri)) {
            case NOTES:
            case FOLDERS_NOTES:
            case REMINDERS_NOTES:
                return NotepadContract.Notes.CONTENT_TYPE;
            case NOTES_ID:
                return NotepadContract.Notes.CONTENT_ITEM_TYPE;
            case FOLDERS:
                return NotepadContract.Folders.CONTENT_TYPE;
            case FOLDERS_ID:
                return NotepadContract.Folders.CONTENT_ITEM_TYPE;
            case REMINDERS:
                return NotepadContract.Reminders.CONTENT_TYPE;
            case REMINDERS_ID:
                return NotepadContract.Reminders.CONTENT_ITEM_TYPE;
            case ATTACHMENTS:
                return NotepadContract.Attachments.CONTENT_TYPE;
            case ATTACHMENTS_ID:
                return NotepadContract.Attachments.CONTENT_ITEM_TYPE;
            case BUYLIST_ITEMS:
                return NotepadContract.BuylistItems.CONTENT_TYPE;
            case DELETED_NOTES_TIMESTAMPS:
                return NotepadContract.DeletedNotesTimestamps.CONTENT_TYPE;
            case CONTENT_TYPES:
                return NotepadContract.ContentTypes.CONTENT_TYPE;
            case CONTENT_TYPES_ID:
                return NotepadContract.ContentTypes.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown URI throws IllegalArgumentException from match before the database is
        // touched.
        int match = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(getTable(match));
        // For an item URI such as notes/42, the selection "title=?" with args {"x"} becomes "_id=?
        // AND (title=?)" with args {"42","x"}.
        if (isItem(match)) {
            selection = itemSelection(selection);
            selectionArgs = itemSelectionArgs(uri, selectionArgs);
        }
        // Grouping and having are not used; projection and sort order pass through unchanged, and
        // a null projection returns every column.
        Cursor cursor = builder.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                sortOrder);
        // Registers the cursor on the queried URI, so the notifyChange calls made after writes can
        // make observers of this URI reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        // insertOrThrow throws instead of returning -1, so the returned URI carries a real row id.
        // A join URI throws UnsupportedOperationException from getWritableTable before any insert
        // is attempted.
        long id = mDatabase.getWritableDatabase().insertOrThrow(getWritableTable(match), null, values);
        notifyChange(uri, match);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (isItem(match)) {
            selection = itemSelection(selection);
            selectionArgs = itemSelectionArgs(uri, selectionArgs);
        }
        // Notification is sent even when the count is zero.
        int count = mDatabase.getWritableDatabase().update(getWritableTable(match), values, selection, selectionArgs);
        notifyChange(uri, match);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (isItem(match)) {
            selection = itemSelection(selection);
            selectionArgs = itemSelectionArgs(uri, selectionArgs);
        }
        // With a null selection, every row of the table is deleted; on an item URI, only rows with
        // that id can match.
        int count = mDatabase.getWritableDatabase().delete(getWritableTable(match), selection, selectionArgs);
        notifyChange(uri, match);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        db.beginTransaction();
        try {
            // super.applyBatch applies each operation through this provider's insert, update and
            // delete, whose writes fall inside the open transaction. Any exception skips
            // setTransactionSuccessful, so endTransaction in the finally block rolls the whole
            // batch back.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * query, insert, update, delete and getType all start here, so an unknown URI fails at once
     * with IllegalArgumentException.
     */
    private static int match(Uri uri) {
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return match;
    }

    /**
     * Only these five codes carry an id segment; the joins, buylist_items,
     * deleted_notes_timestamps and the sequence path never do.
     */
    private static boolean isItem(int match) {
        return match == NOTES_ID || match == FOLDERS_ID || match == REMINDERS_ID || match == ATTACHMENTS_ID
                || match == CONTENT_TYPES_ID;
    }

    /**
     * Wrapping the caller's selection in parentheses keeps an OR inside it from escaping the id
     * test: "a OR b" becomes "_id=? AND (a OR b)".
     */
    private static String itemSelection(String selection) {
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    /**
     * The id goes first to match the leading placeholder from itemSelection. Null or empty args
     * give just {id}; notes/7 with {"a","b"} gives {"7","a","b"}.
     */
    private static String[] itemSelectionArgs(Uri uri, String[] selectionArgs) {
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    private static String getTable(int match) {
        switch (match) {
            case NOTES:
            case NOTES_ID:
                return Tables.NOTES;
            case FOLDERS:
            case FOLDERS_ID:
                return Tables.FOLDERS;
            case FOLDERS_NOTES:
                return Tables.FOLDERS_JOIN_NOTES;
            case REMINDERS:
            case REMINDERS_ID:
                return Tables.REMINDERS;
            case REMINDERS_NOTES:
                return Tables.REMINDERS_JOIN_NOTES;
            case ATTACHMENTS:
            case ATTACHMENTS_ID:
                return Tables.ATTACHMENTS;
            case BUYLIST_ITEMS:
                return Tables.BUYLIST_ITEMS;
            case DELETED_NOTES_TIMESTAMPS:
                return Tables.DELETED_NOTES_TIMESTAMPS;
            case CONTENT_TYPES:
            case CONTENT_TYPES_ID:
                return Tables.CONTENT_TYPES;
            // Only SEQUENCE reaches default, because match has already rejected every unknown URI.
            default:
                return SQLITE_SEQUENCE;
        }
    }

    /** The joins are read only. */
    private static String getWritableTable(int match) {
        // insert, update and delete all get their table here, so any write to either join URI
        // throws before the database is touched.
        if (match == FOLDERS_NOTES || match == REMINDERS_NOTES) {
            throw new UnsupportedOperationException("Read-only uri");
        }
        return getTable(match);
    }

    /**
     * Tells the cursors of the written uri and of its table; a write to notes, reminders or
     * folders also reaches the two joins. SQLITE_SEQUENCE is never notified.
     */
    private void notifyChange(Uri uri, int match) {
        if (match == SEQUENCE) {
            return;
        }
        String table = getTable(match);
        // The LinkedHashSet drops a URI added twice, such as a table URI equal to the written one,
        // and keeps insertion order, so each distinct URI is notified once.
        Set<Uri> uris = new LinkedHashSet<Uri>();
        uris.add(uri);
        // The table URI is the base content URI with the name returned by getTable appended as a
        // path segment.
        uris.add(NotepadContract.BASE_CONTENT_URI.buildUpon().appendPath(table).build());
        if (Tables.NOTES.equals(table) || Tables.REMINDERS.equals(table) || Tables.FOLDERS.equals(table)) {
            uris.add(NotepadContract.Notes.CONTENT_URI);
            uris.add(NotepadContract.Folders.buildFoldersNotesUri());
            uris.add(NotepadContract.Reminders.buildRemindersNotesUri());
        }
        for (Uri changed : uris) {
            // Passing a null observer means no observer is left out of the notification.
            getContext().getContentResolver().notifyChange(changed, null);
        }
    }
}
