package com.brirorex.ui.notes;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.LongTapActionItem;
import com.brirorex.model.NoteBaseInfo;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.ui.LongTapActionAdapter;
import com.brirorex.ui.MoveToFolderAdapter;
import com.brirorex.ui.folders.FoldersCursorAdapter;
import com.brirorex.ui.notes.photoeditor.BaseCroppingActivity;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class that represents base (abstract) activity for apps part that provides
 * managing of notes. It implements supporting of the elements that are presented
 * at both Simple Notes mode and Complex Notes mode. Derived classes realize
 * work with interface of corresponding mode (simple or complex). Each mode
 * represents itself as special object - Action Bar, that is constant at screen
 * top and provides to user the functions of managing of notes.
 */
public abstract class BaseNoteActivity extends BaseCroppingActivity implements
        DialogUtils.SetPasswordDialogClickListener, DialogUtils.MoveNoteToTrastDialogClickListener,
        DialogUtils.ExitFromNoteDialogClickListener, DialogUtils.SetNameClickListener,
        DialogUtils.NoteActionChooseListener {
    /**
     * Main button of Action Bar. It brings mode of Edit or Complete.
     */
    protected ImageButton mActionButtonEdit;
    /**
     * Main button of Action Bar. It brings mode of Edit or Complete.
     */
    protected ImageButton mActionButtonComplete;
    /**
     * Available list of colors for choosing in context menu.
     */
    protected Integer[] BG_COLORS_IDS = new Integer[] { R.color.bg_4a565f,
            R.color.bg_4c6843, R.color.bg_686743, R.color.bg_684443,
            R.color.bg_68435b, R.color.bg_544368, R.color.bg_434c68,
            R.color.bg_436568, android.R.color.white, android.R.color.black, };
    /**
     * ID of loader that uses for acquiring of note info from DB by
     * {@link BaseNoteActivity#mNoteId}
     */
    private final int LOADER_ID_NOTE_BY_ID = 0;
    /**
     * ID of loader that uses for acquiring of max note ID from DB for getting a
     * new note ID when we gonna create a new note. New ID must be 1 grater.
     */
    private final int LOADER_ID_NOTE_MAX_ID = 1;
    /**
     * Loader ID for acquiring content of current folder.
     */
    protected static final int LOADER_CUR_FOLDER = 151;
    /**
     * Loader ID for loading existing folders to dialog.
     */
    private static final int LOADER_FOLDERS = 152;
    /**
     * Loader ID for acquiring a content from "folders" table, to get a list of
     * existing folders. Cursor needs for building a list of folders.
     */
    private static final int LOADER_CREATE_FOLDER = 153;
    /**
     * Text view that shows the name of the folder to which the current note
     * belongs.
     */
    protected TextView mTextFolderName;
    /**
     * Row ID of Note. It may be:
     * <ol>
     * <li>-1 - it means that it has unknown current ID, and nobody calls it at
     * present time.</li>
     * <li>&gt;=0 - ID of note from DB which is opened at present time.</li>
     * </ol>
     */
    protected int mNoteId = -1;
    /**
     * Row ID of Note. Property has readable ID only for note that is created
     * right now and isn't saved to DB. So, in this case we see next free ID of
     * note that will be allocated by DB after inserting to DB.
     */
    protected int mNewNoteId = -1;
    /**
     * Reminder date and time for note (timestamp in milliseconds).
     */
    protected long mReminderTimestamp = -1;
    /**
     * Reminder timestamp before opening form of managing of reminder
     * (reminder.xml) or dialog of reminder. After having closed a form we can
     * compare old timestamp with new and understand was the changes in reminder
     * or not.
     */
    protected long mReminderTimestampBeforeEdit;
    /**
     * Existing Folders names to check the new named folder existing.
     */
    private ArrayList<String> mExistingFoldersNames = new ArrayList<String>();
    /**
     * Cursor of Loader LOADER_ID_NOTE_BY_ID.
     */
    private Cursor mCursor;
    /**
     * Cursor of Loader LOADER_FOLDERS. It needs for list of existing folders.
     */
    protected Cursor mCursorFolders;
    /**
     * This flag tells us that we can generate a new list of folders ( or no )
     * and show a corresponding dialog.
     */
    private boolean mCreateFolderNow;
    /**
     * ID of the folder the note belongs to.
     */
    protected int mFolderId;
    /**
     * Password of Note. Zero string "" means no password at all.
     */
    protected String mPassword = "";
    /**
     * Value of {@link BaseNoteActivity#mPassword} before edit dialog has closed
     * (or form for complex notes). So, need for comparison old value and new
     * value to understand was the changes in note or not.
     */
    protected String mPasswordBeforeEdit = "";
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_COLOR_TEXT = 1;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_COLOR_BG = 2;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_ADD_PASSWORD = 3;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_REMOVE_PASSWORD = 4;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_REMOVE = 5;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_SHARE = 6;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_REMIND = 7;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_PHOTO_FROM_CAMERA = 8;
    /**
     * Context menu ID. Needs for identification - to suit it to Complex note
     * form or Simple note form.
     */
    protected static final int ID_PHOTO_FROM_GALLERY = 9;
    /**
     * Flag that note was opened from notification of reminder.
     */
    private boolean mIsOpenedFromNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialActionBar();
        // This must run after initialActionBar(), because setExtrasStates() sets mFolderId, which
        // the current-folder loader reads when it builds its query.
        getLoaderManager().initLoader(LOADER_CUR_FOLDER, null, mLoaderCurFolder);
    }

    /**
     * Toggle enability/disability of content views because they all are disable
     * at Simple Notes mode by default.
     */
    protected abstract void toggleFieldsEnability();

    /**
     * Toggle appearance of Edit and Complete buttons of ActionBar. When one of
     * them becomes visible, another becomes invisible and vice versa.
     */
    protected void toggleEditCompleteButtons() {
        // This relies on exactly one of the two buttons being visible. Each call swaps them.
        if (mActionButtonEdit.getVisibility() == View.VISIBLE) {
            mActionButtonEdit.setVisibility(View.GONE);
            mActionButtonComplete.setVisibility(View.VISIBLE);
        } else {
            mActionButtonEdit.setVisibility(View.VISIBLE);
            mActionButtonComplete.setVisibility(View.GONE);
        }
    }

    /**
     * Check a state of Complete button to understand does the current activity
     * is in edit mode.
     * 
     * @return Is current activity is in edit mode.
     */
    protected boolean isEditMode() {
        // Edit mode is not stored separately. It is read from the Complete button's visibility.
        return mActionButtonComplete.getVisibility() == View.VISIBLE;
    }

    /**
     * Analyse are here are some unsaved changes, before destroying an activity.
     */
    @Override
    public void onBackPressed() {
        if (isDataChanged()) {
            // Exit-from-note dialog.
            showDialog(DialogUtils.DIALOG_EXIT_FROM_NOTE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onExitFromNoteDialogYesClick() {
        // Saving runs before finish() while the activity is still alive.
        onActionCompletePressed();
        finish();
    }

    @Override
    public void onExitFromNoteDialogNoClick() {
        finish();
    }

    @Override
    public void onMoveNoteToTrastDialogOkClick(int noteId, boolean isInfoNote) {
        // A negative ID means the note was never saved, so nothing is trashed and the result stays
        // unset.
        if (noteId >= 0) {
            DbUtils.moveNoteToTrash(noteId, isInfoNote);
            setResult(RESULT_OK);
        }
        finish();
        return;
    }

    /**
     * Set a dialog that corresponds to menu item selected.
     */
    @Override
    public void onNoteActionChosen(int actionId) {
        // Long-tap actions dialog.
        dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
        // The long-tap dialog is dismissed before acting, so the dialogs that follow are not
        // stacked on it.
        switch (actionId) {
        case ID_ADD_PASSWORD:
            mPasswordBeforeEdit = mPassword;
            // Set-password dialog.
            showDialog(DialogUtils.DIALOG_SET_PASSWORD);
            break;
        case ID_REMOVE_PASSWORD:
            mPasswordBeforeEdit = mPassword;
            mPassword = "";
            Toast.makeText(BaseNoteActivity.this,
                    R.string.text_password_was_removed, Toast.LENGTH_LONG)
                    .show();
            // As with the reminder, the form switches into edit mode only when the password
            // actually changed and the form is not already in edit mode.
            if (!isEditMode() && !TextUtils.equals(mPasswordBeforeEdit, mPassword)) {
                toggleEditCompleteButtons();
                toggleFieldsEnability();
            }
            break;
        case ID_REMOVE:
            Bundle dialogArgs = new Bundle();
            dialogArgs.putInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID", mNoteId);
            // Move-to-trash dialog.
            showDialog(DialogUtils.DIALOG_CONFIRM_DELETE_NOTE, dialogArgs);
            break;
        case ID_REMIND:
            View view = getCustomActionBarView();
            registerForContextMenu(view);
            openContextMenu(view);
            // The timestamp is saved before the menu choice is handled, so the choice can be
            // compared with it.
            mReminderTimestampBeforeEdit = mReminderTimestamp;
            break;
        default:
            break;
        }
    }

    @Override
    public void onSetPasswordDialogOkClick(String inputedPassword,
            String confirmPassword) {
    }

    @Override
    public void onSetPasswordDialogCancelClick() {
        // Removing instead of dismissing discards the dialog, so the next opening starts with
        // empty fields.
        removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
    }

    @Override
    public void onSetNameOkClick(String newName) {
    }

    /**
     * Cancel pressed at Set Name dialog.
     */
    @Override
    public void onSetNameCancelClick() {
    }

    /**
     * Initialize Action Bar of activity. Accordingly we will see the form for
     * simple note or for complex note (set up custom view of Action Bar).
     */
    protected void initialActionBar() {
        // hide logo
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setCustomView(getCustomActionBarResourse());

        View v = getActionBar().getCustomView();
        // All basic button listeners have bind here, because they have a same
        // behaviour for both - simple and complex forms.
        setBaseActionListeners(v);
        setActionListeners(v);
        // initViews() must come before setExtrasStates(), which may call toggleFieldsEnability()
        // on those views. setBaseActionListeners() must run earlier still, because the toggle uses
        // the button fields.
        initViews();
        setExtrasStates();
    }

    /**
     * Acquire extras of up intent and set up corresponding flags of activity.
     */
    protected void setExtrasStates() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 marks a new note. FOLDER_ID defaults to 0, which is the default folder, and a
            // missing REMINDER_TIMESTAMP becomes 0.
            mNoteId = extras.getInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID", -1);
            mFolderId = extras.getInt("com.brirorex.utils.Extras.FOLDER_ID");
            mIsOpenedFromNotification = extras.getBoolean(
                    "com.brirorex.utils.Extras.IS_OPENED_FROM_NOTIFICATION", false);
            mReminderTimestamp = extras.getLong("com.brirorex.utils.Extras.REMINDER_TIMESTAMP");
            if (mNoteId >= 0) {
                getLoaderManager().initLoader(LOADER_ID_NOTE_BY_ID, null,
                        mLoaderNoteById);
            } else {
                getLoaderManager().initLoader(LOADER_ID_NOTE_MAX_ID, null,
                        mLoaderNoteMaxId);
            }
        } else {
            // No extras are given, so - it is a new note.
            toggleEditCompleteButtons();
            toggleFieldsEnability();
        }
        // For a note ID of -1 the max-ID loader was already started above. initLoader reuses an
        // existing loader with the same ID, so this does not start a second query.
        if (mNoteId <= 0) {
            getLoaderManager().initLoader(LOADER_ID_NOTE_MAX_ID, null,
                    mLoaderNoteMaxId);
        }
    }

    /**
     * Set basic listeners for buttons of Actoin Bar.
     * 
     * @param v
     *            View of Action Bar.
     */
    public void setBaseActionListeners(View v) {
        mActionButtonComplete = (ImageButton) v
                .findViewById(R.id.button_complete);
        mActionButtonComplete.setOnClickListener(getCompleteActionListener());

        mActionButtonEdit = (ImageButton) v.findViewById(R.id.button_edit);
        mActionButtonEdit.setOnClickListener(getEditActionListener());

        v.findViewById(R.id.button_owerflov).setOnClickListener(
                getOwerflovActionListener());

        // Only the note bar has the Remind button; the info bar has none.
        View reminder = v.findViewById(R.id.button_reminder);
        if (reminder != null) {
            reminder.setOnClickListener(getReminderActionListener());
        }
    }

    /**
     * Set listeners for views.
     * 
     * @param v
     *            View of Action Bar.
     */
    public abstract void setActionListeners(View v);

    /**
     * Insert note to DB, after pressing complete button or OK button.
     */
    protected abstract void insertNoteToDb();

    /**
     * Get Action Bar current view.
     * 
     * @return Action Bar current view.
     */
    public View getCustomActionBarView() {
        return getActionBar().getCustomView();
    }

    /**
     * Analyse state of content of a note before clicking on complete button.
     * 
     * @return Data changed or no.
     */
    protected boolean isDataChanged() {
        // Only reminder and password changes count, and only in edit mode. A password that was
        // removed (now empty) is not counted as a change.
        boolean isReminderChanged = mReminderTimestamp != mReminderTimestampBeforeEdit;
        boolean isPasswordChanged = !TextUtils.isEmpty(mPassword)
                && !mPassword.equals(mPasswordBeforeEdit);

        return isEditMode() && (isPasswordChanged || isReminderChanged);
    }

    /**
     * Complete pressed action.
     */
    protected abstract void onActionCompletePressed();

    /**
     * Edit pressed action.
     */
    protected abstract void onActionEditPressed();

    /**
     * Initialize views of the note form.
     */
    protected abstract void initViews();

    /**
     * Fill views with corresponding content from DB.
     */
    protected abstract void fillViews(Cursor data);

    /**
     * Get note actions (specific set of options).
     */
    protected abstract ArrayList<LongTapActionItem> getNoteActions();

    /**
     * Loader for getting a note data from DB.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> mLoaderNoteById = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri uri = NotepadContract.Notes.buildNoteUri(String.valueOf(mNoteId));
            return new CursorLoader(BaseNoteActivity.this, uri,
                    BaseNotesCursorAdapter.NoteQuery.PROJECTION, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            mCursor = cursor;
            // If the note row is missing, mPassword keeps its previous value. With the default ""
            // the views are filled from an empty cursor.
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    mPassword = mCursor.getString(BaseNotesCursorAdapter.NoteQuery.PASSWORD);
                }
            }
            // Views are filled only after the password is checked. The input-password dialog fills
            // them on success and finishes the activity on cancel.
            if (TextUtils.isEmpty(mPassword)) {
                // Note is not protected by password; show its views.
                fillViews(mCursor);
            } else {
                // Otherwise - protected by password. Show dialog.
                // Input-password dialog.
                showDialog(DialogUtils.DIALOG_INPUT_PASSWORD);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Loader for acquiring the last used note ID from SQLITE_SEQUENCE, to get
     * the ID a new note will receive. Cached attachments for that ID are
     * deleted.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> mLoaderNoteMaxId = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String[] projection = { "*" };
            Uri uri = NotepadContract.BASE_CONTENT_URI.buildUpon()
                    .appendPath("SQLITE_SEQUENCE").build();
            return new CursorLoader(BaseNoteActivity.this, uri, projection,
                    "name=?", new String[] { "notes" }, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // SQLITE_SEQUENCE has no "notes" row until the table's first insert, so the cursor is
            // then empty.
            if (data.getCount() > 0) {
                data.moveToFirst();
                // Calculate a new note ID that probably is already unoccupied.
                mNewNoteId = data.getInt(1) + 1;
            } else {
                // It is first note, so getting its ID =1.
                mNewNoteId = 1;
            }
            // Attachments cached under the expected ID are cleared before the empty form is
            // filled, so the new note starts without them.
            DbUtils.deleteCacheAttachments(mNewNoteId);
            fillViews(null);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
    /**
     * Listener for opening of context menu - remind.xml.
     */
    private final View.OnClickListener mReminderActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = getActionBar().getCustomView().findViewById(
                    R.id.button_reminder);
            registerForContextMenu(view);
            openContextMenu(view);
            // The same baseline comparison is used when the reminder button opens the menu.
            mReminderTimestampBeforeEdit = mReminderTimestamp;
        }
    };

    /**
     * Listener for a date picker - a form that appears after clicking on
     * "set custom time" item in popup menu by Remind button.
     */
    protected DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            int minutes = selectedDate.get(Calendar.MINUTE);
            // Correction of minutes, to round to 15 minutes.
            int remainder = minutes % 15;
            selectedDate.set(Calendar.MINUTE, minutes - remainder);
            selectedDate.set(Calendar.SECOND, 0);
            mReminderTimestamp = selectedDate.getTimeInMillis();
            // Toggling is a flip, so the !isEditMode() guard makes a changed reminder switch to
            // edit mode once and never back out of it.
            if (mReminderTimestamp != mReminderTimestampBeforeEdit && !isEditMode()) {
                toggleEditCompleteButtons();
                toggleFieldsEnability();
            }
        }
    };
    protected LoaderManager.LoaderCallbacks<Cursor> mLoaderCurFolder = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(BaseNoteActivity.this,
                    NotepadContract.Folders.CONTENT_URI, FoldersCursorAdapter.FoldersQuery.PROJECTION,
                    "_id=?", new String[] { String.valueOf(mFolderId) }, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (mTextFolderName != null) {
                if (data.getCount() > 0) {
                    data.moveToFirst();
                    mTextFolderName.setText(data.getString(FoldersCursorAdapter.FoldersQuery.NAME));
                } else {
                    mTextFolderName.setText(getString(R.string.text_default_folder));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
    private MoveToFolderAdapter.OnMoveToFolderClickListener mListenerMoveToFolder = new MoveToFolderAdapter.OnMoveToFolderClickListener() {
        @Override
        public void onMoveToFolderClick(int idFolder, String nameFolder) {
            // Choosing the folder the note is already in moves the note back to folder 0, the
            // default folder.
            if (mFolderId == idFolder) {
                mFolderId = 0;
                mTextFolderName.setText(R.string.text_default_folder);
            } else {
                mFolderId = idFolder;
                mTextFolderName.setText(nameFolder);
            }
            // Move-to-folder dialog.
            dismissDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER);
            // The cursor is requeried so the next showing of the folder list reflects the change.
            mCursorFolders.requery();
            // A folder change alone switches only the buttons into edit mode, not the fields.
            if (!isEditMode()) {
                toggleEditCompleteButtons();
            }
        }
    };

    /**
     * Show dialog for creating new folder.
     */
    private View.OnClickListener mListenerButtonAddFolder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER);
            // The flag lets only the first delivery after this click build the name list.
            // restartLoader forces a fresh query even if the loader already exists.
            mCreateFolderNow = true;
            getLoaderManager().restartLoader(LOADER_CREATE_FOLDER, null,
                    mLoaderCreateFolder);
        }
    };

    /**
     * CallBack for returning values from "Create Folder" dialog.
     */
    private DialogUtils.NewFolderDialogClickListener mNewFolderDialogClickListener = new DialogUtils.NewFolderDialogClickListener() {
        @Override
        public void onNewFolderDialogOkClick(String folderName) {
            if (ValidationUtils.isFolderNameValid(folderName)) {
                // Names are compared exactly, so letter case matters. The dialog stays open so the
                // name can be corrected.
                if (mExistingFoldersNames.contains(folderName)) {
                    Toast.makeText(BaseNoteActivity.this,
                            R.string.text_folder_exists, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                DbUtils.insertFolderToDb(folderName);
                // Create-folder dialog.
                dismissDialog(DialogUtils.DIALOG_CREATE_FOLDER);
                // Removing the dialog makes the next showing build a fresh instance.
                removeDialog(DialogUtils.DIALOG_CREATE_FOLDER);
                // The names are rebuilt from a fresh query on the next add-folder click.
                mExistingFoldersNames.clear();
                // This reopens the folder list through mLoaderFolders, whose onLoadFinished shows
                // DIALOG_MOVE_TO_FOLDER.
                getLoaderManager().initLoader(LOADER_FOLDERS, null,
                        mLoaderFolders);
            }
        }

        @Override
        public void onNewFolderDialogCancelClick() {
            dismissDialog(DialogUtils.DIALOG_CREATE_FOLDER);
            // Cancel returns to the move-to-folder list. Its cursor was already loaded when that
            // list was first shown.
            showDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER);
        }
    };

    /**
     * On Folder texview clicked event.
     * 
     * @param view
     *            On Folder textview.
     */
    public void onFolderClick(View view) {
        // initLoader reuses the existing loader. Once it holds data, onLoadFinished gets the last
        // cursor again at once, which is how repeated clicks reopen the dialog.
        getLoaderManager().initLoader(LOADER_FOLDERS, null, mLoaderFolders);
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderFolders = new LoaderManager.LoaderCallbacks<Cursor>() {
        private int noteId = 0;
        private int folderId = 0;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (args != null) {
                noteId = args.getInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID");
                folderId = args.getInt("com.brirorex.utils.Extras.FOLDER_ID");
            }
            // The selection closes the parenthesis that the query builder wraps around it and
            // opens a new one, so the query ends in "WHERE (1=1) GROUP BY (folders.name)" and
            // yields one row per folder name. It only works while the selection is wrapped in
            // parentheses.
            return new CursorLoader(BaseNoteActivity.this,
                    NotepadContract.Folders.buildFoldersNotesUri(),
                    FoldersCursorAdapter.FoldersNotesQuery.PROJECTION, "1=1) GROUP BY (folders.name",
                    null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // This is the only place mCursorFolders is set, so DIALOG_MOVE_TO_FOLDER must not be
            // shown before this loader delivers.
            mCursorFolders = data;
            showDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCreateFolder = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(BaseNoteActivity.this,
                    NotepadContract.Folders.CONTENT_URI, FoldersCursorAdapter.FoldersQuery.PROJECTION, null,
                    null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Later deliveries, such as content changes, are ignored while the flag is clear.
            if (mCreateFolderNow) {
                mCreateFolderNow = false;
                // On an empty cursor, moveToFirst() leaves the cursor after the last row, so the
                // loop is skipped.
                data.moveToFirst();

                while (!data.isAfterLast()) {
                    mExistingFoldersNames.add(data.getString(FoldersCursorAdapter.FoldersQuery.NAME));
                    data.moveToNext();
                }
            } else {
                return;
            }
            // The create-folder dialog opens whether or not any folders exist.
            if (mExistingFoldersNames.size() > 0 || data.getCount() == 0) {
                showDialog(DialogUtils.DIALOG_CREATE_FOLDER);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    protected void insertReminderToDb() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(NotepadContract.Reminders.CONTENT_URI);
        // An unsaved note uses the ID it is expected to receive, so the reminder row points at the
        // note once it is inserted.
        builder.withValue("note_id", mNoteId >= 0 ? mNoteId : mNewNoteId);
        builder.withValue("time", mReminderTimestamp);
        operations.add(builder.build());
        NotepadApp.applyOperations(operations);
    }

    public View.OnClickListener getReminderActionListener() {
        return mReminderActionListener;
    }

    /**
     * On action EDIT in ActionBar pressed.
     */
    public abstract View.OnClickListener getEditActionListener();

    /**
     * On action COMPLETE in ActionBar pressed.
     */
    public abstract View.OnClickListener getCompleteActionListener();

    public abstract View.OnClickListener getOwerflovActionListener();

    public abstract View.OnClickListener getSocialActionListener();

    /**
     * Get custom resource of Action Bar.
     * 
     * @return Custom resource of Action Bar.
     */
    public abstract int getCustomActionBarResourse();

    /**
     * Check inputed password and it's confirm.
     * 
     * @return Whether both are non-empty and equal.
     */
    protected boolean isPasswordValid(String password, String confirm) {
        boolean isValid = false;
        // TextUtils.isEmpty also treats null as empty.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            Toast.makeText(BaseNoteActivity.this, R.string.error_empty_fields,
                    Toast.LENGTH_LONG).show();
        } else if (!password.equals(confirm)) {
            Toast.makeText(BaseNoteActivity.this,
                    R.string.error_password_not_match, Toast.LENGTH_LONG)
                    .show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
        case DialogUtils.DIALOG_EXIT_FROM_NOTE: // exit from note
            dialog = DialogUtils.createExitFromNoteDialog(this, this);
            break;
        case DialogUtils.DIALOG_SET_PASSWORD: // set password
            dialog = DialogUtils.createSetPasswordDialog(this, this);
            break;
        case DialogUtils.DIALOG_CONFIRM_DELETE_NOTE: // move note to trash
            // The trash dialog is built with mNoteId as it was when first created. The bundle
            // passed with showDialog(DialogUtils.DIALOG_CONFIRM_DELETE_NOTE) is not read here.
            dialog = DialogUtils.createMoveNoteToTrashDialog(this, this,
                    mNoteId, false);
            break;
        case DialogUtils.DIALOG_SET_NOTE_TITLE: // set note name
            String noteName = "";
            if (args != null) {
                noteName = args.getString("com.brirorex.utils.Extras.NOTE_NAME");
            }
            dialog = DialogUtils.createSetNoteTitleDialog(this, this, noteName);
            break;
        // No note info is passed and deletingNote is false, because this dialog only unlocks the
        // open note.
        case DialogUtils.DIALOG_INPUT_PASSWORD: // input password
            dialog = DialogUtils.createInputPasswordDialog(this, null, false,
                    mInputPasswordClickListener);
            break;
        case DialogUtils.DIALOG_NOTE_LONG_TAP: // note long tap actions
            dialog = DialogUtils.createNoteLongTapDialog(this, this);
            break;
        case DialogUtils.DIALOG_MOVE_TO_FOLDER: // move to folder
            dialog = DialogUtils.createMoveToFolderDialog(this);
            break;
        case DialogUtils.DIALOG_CREATE_FOLDER: // create folder
            dialog = DialogUtils.createNewFolderDialog(this, mNewFolderDialogClickListener);
            break;
        case DialogUtils.DIALOG_PROGRESS: // progress
            dialog = DialogUtils.createProgressDialog(this);
            break;
        case DialogUtils.DIALOG_SET_DATE_TIME: // reminder date and time
            dialog = DialogUtils.createDateTimePickerDialog(this,
                            mDateTimeSetListener, mReminderTimestamp);
            break;
        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }
        return dialog;
    }

    /**
     * Listener for the input-password dialog shown for protected notes.
     */
    DialogUtils.InputPasswordDialogClickListener mInputPasswordClickListener = new DialogUtils.InputPasswordDialogClickListener() {
        @Override
        public void onInputPasswordDialogOkClick(NoteBaseInfo noteInfo,
                String inputedPassword, boolean deletingNote) {
            // A wrong password leaves the dialog open for another try.
            if (inputedPassword.equals(mPassword)) {
                // Inputed password is correct.
                fillViews(mCursor);
                dismissDialog(DialogUtils.DIALOG_INPUT_PASSWORD);
            } else {
                // Inputed password is wrong; keep the dialog open.
                Toast.makeText(BaseNoteActivity.this,
                        R.string.error_wrong_password, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onInputPasswordDialogCancelClick() {
            // Closing without a correct password finishes the activity, so the protected content
            // is never shown.
            dismissDialog(DialogUtils.DIALOG_INPUT_PASSWORD);
            finish();
        }
    };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
        case DialogUtils.DIALOG_CREATE_FOLDER: // create folder
            EditText editFolderName = (EditText) dialog.findViewById(R.id.edit_folder_name);
            // Shown dialogs are reused between showings, so the name field is cleared here each
            // time.
            editFolderName.setText("");
            break;
        case DialogUtils.DIALOG_NOTE_LONG_TAP: // note long tap actions
            // DIALOG_NOTE_LONG_TAP must be shown with a bundle holding ACTION_ITEMS. The adapter
            // and click listener are rebuilt on every showing.
            ArrayList<LongTapActionItem> data = args
                    .getParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS");
            LongTapActionAdapter noteActioncAdapter = new LongTapActionAdapter(
                    this, data);
            final ListView listActions = (ListView) dialog
                    .findViewById(R.id.list_actions);
            listActions.setAdapter(noteActioncAdapter);
            listActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long itemId) {
                    LongTapActionItem item = (LongTapActionItem) listActions
                            .getAdapter().getItem(position);
                    onNoteActionChosen(item.getActionId());
                }
            });
            break;
        case DialogUtils.DIALOG_MOVE_TO_FOLDER: // move to folder
            // The adapter is built from mCursorFolders and the current mFolderId on every showing,
            // so it reflects the latest move.
            MoveToFolderAdapter adapter = new MoveToFolderAdapter(this, mCursorFolders,
                            mListenerMoveToFolder, mFolderId);
            ListView listFolders = (ListView) dialog.findViewById(android.R.id.list);
            listFolders.setEmptyView(dialog.findViewById(android.R.id.empty));
            listFolders.setAdapter(adapter);
            ImageButton buttonAddFolder = (ImageButton) dialog.findViewById(R.id.button_add_folder);
            buttonAddFolder.setOnClickListener(mListenerButtonAddFolder);
            break;
        default:
            super.onPrepareDialog(id, dialog, args);
            break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.text_remind));
        String[] string=getResources().getStringArray(R.array.reminder_intervals);
        // The menu item ID is the index into reminder_intervals, and onContextItemSelected uses
        // that ID to index NotificationUtils.REMINDER_INTERVALS. Both arrays must keep the same
        // length and order.
        for (int i = 0; i < string.length; i++) {
            menu.add(0, i, i, string[i]);
        }
    }

    /**
     * When select new option for remind.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A negative interval marks the custom-time entry. Any other value is an offset from now
        // in milliseconds.
        long interval = NotificationUtils.REMINDER_INTERVALS[item.getItemId()];
        if (interval < 0) {
            // Custom date and time.
            showDialog(DialogUtils.DIALOG_SET_DATE_TIME);
        } else {
            // For example, an interval of 3600000 sets the reminder one hour from now. Unlike the
            // date slider, this path does not round to 15 minutes.
            mReminderTimestamp = System.currentTimeMillis() + interval;
            if (mReminderTimestamp != mReminderTimestampBeforeEdit && !isEditMode()) {
                    toggleEditCompleteButtons();
                    toggleFieldsEnability();
            }
        }
        return true;
    }
}
