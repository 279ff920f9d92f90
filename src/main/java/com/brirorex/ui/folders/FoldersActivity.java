/*
 * Loads folders with per-folder note counts through a CursorLoader, shows them with
 * FoldersCursorAdapter, and reacts to its row, edit and delete callbacks. A row click starts the
 * notes screen for a result. Edit and delete clicks put the folder id and name into a Bundle and
 * show a managed dialog, which onCreateDialog builds from those args. The dialog callbacks check
 * names against mExistingFoldersNames, a snapshot taken from the adapter just before the create or
 * edit dialog opens, and then write through DbUtils.
 */
package com.brirorex.ui.folders;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.HomeNotepad4Activity;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.ValidationUtils;

import java.util.ArrayList;

/**
 * Lists folders with their note counts. A row click opens that folder's notes. Folders are
 * created, deleted and renamed through the managed folder dialogs.
 */
public class FoldersActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, FoldersCursorAdapter.OnFolderListItemClickListener,
		DialogUtils.NewFolderDialogClickListener, DialogUtils.DeleteFolderDialogClickListener, DialogUtils.EditFolderDialogClickListener {

	private ListView mListView;
	private FoldersCursorAdapter mAdapter;
	/**
	 * Names used for the duplicate check. It starts empty and is refilled from the adapter's
	 * cursor only when the create or edit dialog is about to open.
	 */
	private ArrayList<String> mExistingFoldersNames = new ArrayList<String>();

	private static final int REQUEST_FOLDER_NOTES = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folders);

		initViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// mAdapter is null until the first load finishes. After that, requery refreshes names and
		// counts that changed while this screen was hidden.
		if(mAdapter!=null)
			mAdapter.getCursor().requery();
	}

	private void initViews() {

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setEmptyView(findViewById(android.R.id.empty));

		getLoaderManager().initLoader(0, null, this);

		initActionBar();
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK on every back exit, including the action bar button, so the caller
		// refreshes after any change made here.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case REQUEST_FOLDER_NOTES:
			if (resultCode == RESULT_OK) {
				// Refreshes only when the notes screen returns RESULT_OK, so the counts reflect
				// what happened there.
				mAdapter.getCursor().requery();
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/* ACTION BAR */

	private void initActionBar() {

		// use custom view
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setCustomView(R.layout.layout_actionbar_folders);

		View v = getActionBar().getCustomView();

		findActionBarViews(v);

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog = null;

		switch (id) {
		// The delete and edit dialogs need args carrying the folder id and name; without args they
		// fall back to super.
		case DialogUtils.DIALOG_CREATE_FOLDER: // new folder
			dialog = DialogUtils.createNewFolderDialog(this, this);
			break;

		case DialogUtils.DIALOG_DELETE_FOLDER: // delete folder
			if (args != null) {
				// These keys must match the ones written in onFolderEditClick and
				// onFolderDeleteClick.
				int folderId = args.getInt("com.brirorex.utils.Extras.FOLDER_ID");
				String folderName = args.getString("com.brirorex.utils.Extras.FOLDER_NAME");
				dialog = DialogUtils.createDeleteFolderDialog(this, this, folderId, folderName);
			} else
				dialog = super.onCreateDialog(id);
			break;

		case DialogUtils.DIALOG_EDIT_FOLDER: // edit folder
			if (args != null) {
				int folderId = args.getInt("com.brirorex.utils.Extras.FOLDER_ID");
				String folderName = args.getString("com.brirorex.utils.Extras.FOLDER_NAME");
				dialog = DialogUtils.createEditFolderDialog(this, this, folderId, folderName);
			} else
				dialog = super.onCreateDialog(id);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;

	}

	private void findActionBarViews(View v) {

		v.findViewById(R.id.layout_main_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so the result is set the same way as with the system
				// back key.
				onBackPressed();
			}
		});

		v.findViewById(R.id.button_folder).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The snapshot is taken here, before the dialog opens, so onNewFolderDialogOkClick
				// checks against the rows as they are now.
				mExistingFoldersNames = mAdapter.getFolderNames();
				showDialog(DialogUtils.DIALOG_CREATE_FOLDER, null);
			}
		});

	}

	/* CURSOR, LOADERS */

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The selection closes the parenthesis that wraps the WHERE clause, so the text after it
		// appends GROUP BY folders.name. This yields one row per folder name and makes
		// COUNT(notes.title) a per-folder count.
		return new CursorLoader(this, NotepadContract.Folders.buildFoldersNotesUri(), FoldersCursorAdapter.FoldersNotesQuery.PROJECTION,
				"1=1) GROUP BY (folders.name", null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A new adapter is built on each load instead of swapping the cursor. The create, edit and
		// delete paths dereference mAdapter, so they work only after this has run once.
		mAdapter = new FoldersCursorAdapter(this, data, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/* LIST */

	@Override
	public void onFolderClick(int folderId, String folderName) {

		Intent intent = new Intent(FoldersActivity.this, HomeNotepad4Activity.class);
		intent.putExtra("com.brirorex.utils.Extras.FOLDER_ID", folderId);
		intent.putExtra("com.brirorex.utils.Extras.FOLDER_NAME", folderName);
		startActivityForResult(intent, REQUEST_FOLDER_NOTES);
	}

	@Override
	public void onFolderEditClick(int folderId, String folderName) {

		mExistingFoldersNames = mAdapter.getFolderNames();

		Bundle args = new Bundle();
		args.putInt("com.brirorex.utils.Extras.FOLDER_ID", folderId);
		args.putString("com.brirorex.utils.Extras.FOLDER_NAME", folderName);
		// Managed dialogs are cached by id, and onCreateDialog runs only on the first show.
		// Removing first forces a rebuild with this folder's args instead of reusing the dialog
		// built for an earlier folder.
		removeDialog(DialogUtils.DIALOG_EDIT_FOLDER);
		showDialog(DialogUtils.DIALOG_EDIT_FOLDER, args);

	}

	@Override
	public void onFolderDeleteClick(int folderId, String folderName) {

		Bundle args = new Bundle();
		args.putInt("com.brirorex.utils.Extras.FOLDER_ID", folderId);
		args.putString("com.brirorex.utils.Extras.FOLDER_NAME", folderName);
		removeDialog(DialogUtils.DIALOG_DELETE_FOLDER);
		showDialog(DialogUtils.DIALOG_DELETE_FOLDER, args);
	}

	/* DIALOGS */

	@Override
	public void onNewFolderDialogOkClick(String name) {

		// An invalid name does nothing, and a duplicate only shows a toast; in both cases the
		// dialog stays open. contains is an exact, case-sensitive match, so a name that differs
		// only in case passes.
		if (ValidationUtils.isFolderNameValid(name)) {

			if (mExistingFoldersNames.contains(name)) {
				Toast.makeText(this, R.string.text_folder_exists, Toast.LENGTH_LONG).show();
			} else {
				// insert new folder to the database
				DbUtils.insertFolderToDb(name);

				// Removing the dialog rather than only dismissing it drops the cached instance, so
				// the next create builds a fresh dialog.
				removeDialog(DialogUtils.DIALOG_CREATE_FOLDER);
				Toast.makeText(this, R.string.text_folder_added, Toast.LENGTH_LONG).show();

			}
		}

	}

	@Override
	public void onNewFolderDialogCancelClick() {

	}

	@Override
	public void onDeleteFolderDialogOkClick(int folderId, String folderName) {

		// delete folder from database
		DbUtils.deleteFolderFromDb(folderId);

		mAdapter.notifyDataSetChanged();

		removeDialog(DialogUtils.DIALOG_DELETE_FOLDER);
		// Marks the result as changed as soon as the deletion is written, so the caller learns of
		// it.
		setResult(RESULT_OK);
		Toast.makeText(this, R.string.text_folder_deleted, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onEditFolderDialogOkClick(int folderId, String folderName) {
		
		if (ValidationUtils.isFolderNameValid(folderName)) {
			
			// The snapshot includes this folder's own current name, so submitting that name
			// unchanged is reported as an existing folder.
			if (mExistingFoldersNames.contains(folderName)) {
				Toast.makeText(this, R.string.text_folder_exists, Toast.LENGTH_LONG).show();
			} else {
				
				// rename folder name in db
				DbUtils.renameFolderInDb(folderId, folderName);

				mAdapter.notifyDataSetChanged();

				removeDialog(DialogUtils.DIALOG_EDIT_FOLDER);
				Toast.makeText(this, R.string.text_folder_renamed, Toast.LENGTH_LONG).show();
			}
		}

	}

}
