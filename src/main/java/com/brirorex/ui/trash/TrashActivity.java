/*
 * Lists notes marked as deleted and lets the user either empty the whole trash or restore one
 * note, each through a confirmation dialog. A CursorLoader queries rows with is_deleted equal to
 * 1. Each cursor it delivers is wrapped in a new TrashCursorAdapter, which reports restore-icon
 * taps back here through onListItemActionClick. The dialog OK callbacks change the database
 * through DbUtils and set RESULT_OK, so a caller that started this screen for a result learns that
 * the trash changed.
 */
package com.brirorex.ui.trash;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirorex.R;
import com.brirorex.model.NoteBaseInfo;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.DialogUtils;

/**
 * This Activity shows list of notes in trash and
 * other related options like undelete notes, etc
 *
 */
public class TrashActivity extends Activity implements
    LoaderManager.LoaderCallbacks<Cursor>, BaseNotesCursorAdapter.OnListItemClickListener,
    DialogUtils.ClearTrashDialogClickListener, DialogUtils.RestoreNoteDialogClickListener {

    private ListView mListView;
    /**
     * Null until the first load finishes, because onLoadFinished is the only place it is assigned.
     */
    private TrashCursorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setEmptyView(findViewById(android.R.id.empty));
        initActionBar();
        // Loader id 0 is the only loader here; initLoader reuses an existing loader with that id
        // across configuration changes instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    private void initActionBar() {
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setCustomView(R.layout.layout_actionbar_trash);
        View view = getActionBar().getCustomView();
        findActionBarViews(view);
    }

    private void findActionBarViews(View view) {
        view.findViewById(R.id.button_clear_trash).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 4: clear trash dialog
                    showDialog(DialogUtils.DIALOG_CLEAR_TRASH, null);
                }
            });
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        // Any other id returns null.
        switch (id) {
            case DialogUtils.DIALOG_CLEAR_TRASH:
                dialog = DialogUtils.createClearTrashDialog(this, this);
                break;
            case DialogUtils.DIALOG_RESTORE_NOTE:
                // noteId stays 0 when no arguments are passed, so the restore dialog then receives
                // 0.
                int noteId = 0;
                if (args != null) {
                    noteId = args.getInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID");
                }
                dialog = DialogUtils.createRestoreNoteDialog(
                    this, this, noteId);
                break;
        }
        return dialog;
    }

    @Override
    public void onListItemClick(NoteBaseInfo noteInfo) {
        // Dont do anything onItem click
    }

    @Override
    public void onListItemLongClick(View v, NoteBaseInfo noteInfo) {
        // Dont do anything on long click
    }

    @Override
    public void onListItemActionClick(int noteId, int folderId,
                                      ImageView imageFolder) {
        Bundle args = new Bundle();
        args.putInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID", noteId);
        // 5: restore note dialog
        removeDialog(DialogUtils.DIALOG_RESTORE_NOTE);
        showDialog(DialogUtils.DIALOG_RESTORE_NOTE, args);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The 1 is bound through the placeholder. No sort order is passed, so row order is left to
        // the provider.
        String selection = "is_deleted=?";
        String[] selectionArgs = new String[]{"1"};
        CursorLoader cursorLoader = new CursorLoader(
            this, NotepadContract.Notes.CONTENT_URI,
            BaseNotesCursorAdapter.AllNotesQuery.PROJECTION, selection, selectionArgs,
            null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A new adapter is built for every cursor the loader delivers. bindView reads columns by
        // their position in the PROJECTION passed above.
        mAdapter = new TrashCursorAdapter(this, data, this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Not used
    }

    @Override
    public void onClearTrashDialogOkClick() {
        // Empties the trash, then asks the adapter to redraw its current rows.
        DbUtils.clearTrash();
        mAdapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    @Override
    public void onRestoreNoteDialogOkClick(int noteId) {
        // Restores the note picked in the restore dialog; noteId is the value carried in that
        // dialog's arguments.
        DbUtils.restoreNoteFromTrash(noteId);
        mAdapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }
}
