/*
 * Runs one sync on an AsyncTask when started with the TASK_SYNC extra, reports the result to the
 * optional receiver, then stops that start. sync parses the selected note types from a preference
 * string. It then runs three passes in order: it deletes remote copies of locally deleted notes,
 * uploads local notes with no revision, and downloads remote files whose revision differs from the
 * local one. Both the upload and the download pass end by writing the Dropbox revision in a
 * separate provider update. A DropboxException or JSONException in any pass stops the rest and
 * reports RESULT_ERROR.
 */
package com.brirorex.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.NoteVersion;
import com.brirorex.provider.NotepadContract;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.DbxAccountManager;
import com.brirorex.utils.Prefs;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Two-way sync of the notes of the types in pref_sync_note_types with the Dropbox folder
 * Consts.DROPBOX_ALL_NOTES_FOLDER_NAME, one "<dropbox_id>.json" file a note. Notes deleted here go
 * there too; notes new or changed here (empty revision) go up with their buylist items; notes new
 * or changed there (another revision) come down. A ResultReceiver under RESULT_RECEIVER gets 1
 * when done and 2 on error.
 */
public class DropboxSyncService extends Service {

    public static final String RESULT_RECEIVER = "com.brirorex.service.DropboxSyncService.RESULT_RECEIVER";

    private static final String TAG = "DropboxSyncService";
    public static final int TASK_SYNC = 3;
    public static final int RESULT_DONE = 1;
    public static final int RESULT_ERROR = 2;
    private static final String FOLDER = "/" + Consts.DROPBOX_ALL_NOTES_FOLDER_NAME;
    private static final String SUFFIX = ".json";
    private static final String BUYLIST_ITEMS = "buylist_items";

    private static final String[] NOTE_COLUMNS = { "_id", "title", "descriptions", "type", "folder", "bg_color",
            "text_color", "is_deleted", "password", "dropbox_id", "creation_date", "dropbox_revision" };
    private static final String[] ITEM_COLUMNS = { "title", "price", "count", "is_bought", "order_num" };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, or any task value other than TASK_SYNC, stops this start id at once
        // without syncing.
        if (intent == null || intent.getIntExtra("com.brirorex.utils.Extras.DROPBOX_SERVICE_TASK", 0) != TASK_SYNC) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The receiver is optional; without one, the outcome is only visible in the log on error.
        final ResultReceiver receiver = intent.getParcelableExtra(RESULT_RECEIVER);
        // Network and provider work runs in doInBackground off the main thread; onPostExecute runs
        // back on the main thread to report and stop.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    sync();
                    return RESULT_DONE;
                } catch (DropboxException e) {
                    Log.e(TAG, "Sync failed: " + e);
                } catch (JSONException e) {
                    Log.e(TAG, "Sync failed: " + e);
                }
                return RESULT_ERROR;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (receiver != null) {
                    receiver.send(result, null);
                }
                // stopSelf(startId) stops the service only if no later start has arrived since, so
                // overlapping starts each finish their own task first.
                stopSelf(startId);
            }
        }.execute();
        return START_NOT_STICKY;
    }

    private void sync() throws DropboxException, JSONException {
        DropboxAPI<AndroidAuthSession> api = DbxAccountManager.getInstance(this).getApi();
        // Removing brackets and spaces and splitting on commas turns a value such as "[1, 3]" into
        // ["1","3"], which is compared as strings with each note's type column.
        List<String> types = Arrays.asList(Prefs.getStringProperty(this, R.string.pref_sync_note_types)
                .replace("]", "").replace("[", "").replace(" ", "").split(","));
        // Remote deletions come first so a deleted note's file is gone before the download pass
        // lists the folder and brings it back. Uploads come before downloads so each uploaded note
        // already holds the new remote revision and is not fetched again.
        deleteRemoteNotes(api);
        uploadChangedNotes(api, types);
        downloadChangedNotes(api, types);
    }

    /** Each row of deleted_notes_timestamps names a note deleted here; its copy there goes. */
    private void deleteRemoteNotes(DropboxAPI<AndroidAuthSession> api) throws DropboxException {
        HashSet<String> remoteNames = new HashSet<String>();
        // The folder is listed first so that delete is only called for files that are present
        // there.
        for (DropboxAPI.Entry entry : api.metadata(FOLDER).contents) {
            remoteNames.add(entry.fileName());
        }
        Cursor c = getContentResolver().query(NotepadContract.DeletedNotesTimestamps.CONTENT_URI,
                new String[] { "timestamp" }, null, null, null);
        try {
            while (c.moveToNext()) {
                // Each row's timestamp value is used as the dropbox id, so the file checked is
                // "<value>.json".
                String dropboxId = c.getString(0);
                if (!TextUtils.isEmpty(dropboxId) && remoteNames.contains(dropboxId + SUFFIX)) {
                    api.delete(FOLDER + "/" + dropboxId + SUFFIX);
                }
            }
        } finally {
            c.close();
        }
        // Runs only after the loop completes, so an exception during the loop leaves the rows for
        // the next sync. Rows with no remote file are cleared as well.
        DbUtils.clearDeletedTimestamps();
    }

    private void uploadChangedNotes(DropboxAPI<AndroidAuthSession> api, List<String> types) throws DropboxException,
            JSONException {
        // Only notes whose revision is null or empty are selected.
        Cursor c = getContentResolver().query(NotepadContract.Notes.CONTENT_URI, NOTE_COLUMNS,
                "dropbox_revision IS NULL OR dropbox_revision=''", null, null);
        try {
            while (c.moveToNext()) {
                // Column 3 is type; notes of unselected types keep their empty revision and are
                // not uploaded.
                if (!types.contains(c.getString(3))) {
                    continue;
                }
                int noteId = c.getInt(0);
                String dropboxId = c.getString(9);
                // A note with no dropbox id gets the current time in milliseconds as its id,
                // stored before the upload so the row and the file name agree; an id of "1234"
                // names 1234.json.
                if (TextUtils.isEmpty(dropboxId)) {
                    dropboxId = String.valueOf(System.currentTimeMillis());
                    DbUtils.setDropboxId(noteId, dropboxId);
                }
                JSONObject note = new JSONObject();
                // Writes columns 1 to 10 as strings, with nulls as "". _id (column 0) and
                // dropbox_revision (column 11) are left out, and dropbox_id is then overwritten
                // with the possibly new id.
                for (int i = 1; i < NOTE_COLUMNS.length - 1; i++) {
                    note.put(NOTE_COLUMNS[i], c.isNull(i) ? "" : c.getString(i));
                }
                note.put("dropbox_id", dropboxId);
                note.put(BUYLIST_ITEMS, readItems(noteId));
                byte[] data = note.toString().getBytes();
                // Any earlier file of the same name is replaced, and the returned entry carries
                // the new revision.
                DropboxAPI.Entry entry = api.putFileOverwrite(FOLDER + "/" + dropboxId + SUFFIX,
                        new ByteArrayInputStream(data));
                // The revision goes in an update of its own: the triggers empty it on any other change.
                DbUtils.updateNoteRevision(noteId, entry.rev);
            }
        } finally {
            c.close();
        }
    }

    private JSONArray readItems(int noteId) throws JSONException {
        JSONArray items = new JSONArray();
        Cursor c = getContentResolver().query(NotepadContract.BuylistItems.CONTENT_URI, ITEM_COLUMNS, "note_id=?",
                new String[] { String.valueOf(noteId) }, "order_num");
        try {
            while (c.moveToNext()) {
                JSONObject item = new JSONObject();
                for (int i = 0; i < ITEM_COLUMNS.length; i++) {
                    item.put(ITEM_COLUMNS[i], c.getString(i));
                }
                items.put(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** A note there that is new here, or whose revision differs from this one's, replaces it. */
    private void downloadChangedNotes(DropboxAPI<AndroidAuthSession> api, List<String> types) throws DropboxException,
            JSONException {
        HashMap<String, NoteVersion> localVersions = new HashMap<String, NoteVersion>();
        Cursor c = getContentResolver().query(NotepadContract.Notes.CONTENT_URI,
                new String[] { "_id", "dropbox_id", "dropbox_revision" }, "dropbox_id IS NOT NULL", null, null);
        try {
            while (c.moveToNext()) {
                // Keyed by dropbox id; a null revision is stored as "".
                localVersions.put(c.getString(1), new NoteVersion(c.getInt(0), c.isNull(2) ? "" : c.getString(2)));
            }
        } finally {
            c.close();
        }
        for (DropboxAPI.Entry entry : api.metadata(FOLDER).contents) {
            String name = entry.fileName();
            // Only .json files are read as notes, and the id is the name without the suffix:
            // 1234.json gives 1234.
            if (!name.endsWith(SUFFIX)) {
                continue;
            }
            String dropboxId = name.substring(0, name.length() - SUFFIX.length());
            NoteVersion local = localVersions.get(dropboxId);
            // Ids with no local note, and local notes whose version differs from the remote
            // revision, continue on to a download.
            if (local != null && !local.isVersionDiffers(new NoteVersion(0, entry.rev))) {
                continue;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            api.getFile(entry.path, data);
            JSONObject note = new JSONObject(data.toString());
            // The type can only be checked after the file is fetched, because it is stored inside
            // the JSON.
            if (!types.contains(note.getString("type"))) {
                continue;
            }
            // The local row is replaced by a delete followed by an insert. insertNote's result is
            // not used, so the new _id is looked up by dropbox id.
            DbUtils.deleteNoteByDrobpoxId(dropboxId);
            DbUtils.insertNote(note, entry.rev);
            int noteId = findNote(dropboxId);
            // Old items are cleared first so repeated downloads don't pile up duplicates; a
            // missing buylist_items array leaves the note with no items.
            DbUtils.clearBuylistItemsForNote(noteId);
            JSONArray items = note.optJSONArray(BUYLIST_ITEMS);
            for (int i = 0; items != null && i < items.length(); i++) {
                DbUtils.insertBuylistItem(noteId, items.getJSONObject(i));
            }
            // The items' triggers emptied the revision: it is written again on its own.
            DbUtils.updateNoteRevision(noteId, entry.rev);
        }
    }

    private int findNote(String dropboxId) {
        Cursor c = getContentResolver().query(NotepadContract.Notes.CONTENT_URI, new String[] { "_id" },
                "dropbox_id=?", new String[] { dropboxId }, null);
        try {
            // Returns -1 when no note has this dropbox id.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }
}
