/*
 * Edits a to-do list note: the user adds, reorders, ticks, edits and deletes rows, and sets the
 * title, password and reminder. When the base class calls fillViews, it starts a cursor loader for
 * the note's list items, and each delivered cursor becomes a fresh adapter on the
 * DragSortListView. Rows marked bought in storage are checked after a short delay. Each list edit
 * sets mChangesMade, and isDataChanged compares the current title, password, reminder and checks
 * with their before-edit copies. Saving writes or updates the note row, deletes and re-inserts
 * every item in its displayed order with its check state, sets any reminder, and finishes.
 */
package com.brirorex.ui.notes.todolist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.BuylistItem;
import com.brirorex.model.LongTapActionItem;
import com.brirorex.model.NotificationItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.ui.LongTapActionAdapter;
import com.brirorex.ui.notes.BaseNoteActivity;
import com.brirorex.ui.notes.buylist.BuylistArrayAdapter;
import com.brirorex.ui.notes.buylist.DragSortItemView;
import com.brirorex.ui.notes.buylist.DragSortListView;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;

import java.util.ArrayList;
import java.util.Date;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

/**
 * Acts as its own loader callback for the item cursor and as the listener for the edit, add and
 * delete item dialogs that DialogUtils builds with this activity.
 */
public class ToDoListActivity extends BaseNoteActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        DialogUtils.BuylistItemEditClickListener,
        DialogUtils.BuylistItemAddClickListener,
        DialogUtils.BuylistItemDeleteDialogClickListener {

    /**
     * Action ids for the QuickAction popup, switched on in mQuickActionItemOnClickListener; this
     * ID_REMOVE hides the base one, which is why getNoteActions writes BaseNoteActivity.ID_REMOVE
     * in full.
     */
    protected final static int ID_NOTE_TITLE = 1;
    protected final static int ID_COLOR_BG = 2;
    protected final static int ID_PASSWORD = 3;
    protected final static int ID_REMOVE = 4;
    /**
     * Used only by the initLoader call in fillViews; onCreateLoader ignores the id it is given.
     */
    private final static int LOADER_BUYLIST_ITEMS = 10101;
    private DragSortListView mListView;
    private EditText mEditNewItem;
    /**
     * Holds the working copy of the list; it is replaced on every load in initAdapter, and
     * insertItemsToDb saves its contents.
     */
    private ToDoListArrayAdapter mAdapter;
    /**
     * Set once in onCreate from the home background colour and written as bg_color on every save;
     * nothing here changes it.
     */
    private int mBgColor;
    private String mTitle;
    /**
     * Set by every add, edit, move and delete, and never reset here, so after one list edit
     * isDataChanged stays true.
     */
    private boolean mChangesMade = false;
    /**
     * Set when leaving asks for a title first, so the name dialog callbacks go on to save and
     * finish.
     */
    private boolean mIsExiting;
    /**
     * Baseline for the title part of isDataChanged, taken from the stored note in fillViews and
     * updated before each rename.
     */
    private String mTitleBeforeEdit;

    /**
     * Adapter positions and list view check positions must stay aligned, because insertItemsToDb
     * and checksChanged read check i for item i. Example with rows A, B, C and drop(0, 2):
     * removing A gives B, C, and inserting at 2 gives B, C, A.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to)
        {
            // Dropping a row back where it started changes nothing and does not mark the note as
            // changed.
            if (from != to) {
                BuylistItem item = mAdapter.getItem(from);
                mAdapter.remove(item);
                mAdapter.insert(item, to);
                mListView.moveCheckState(from, to); //and check state too
                mAdapter.notifyDataSetChanged();
                mChangesMade = true;
            }
        }
    };

    /**
     * Called by the drag-sort list when a row is swiped or flung away for removal.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removal is only asked for here. The row is taken out in onBuylistItemDeleteOkClick
            // once the user confirms DIALOG_DELETE_BUYLIST_ITEM.
            Bundle dialogExtras = new Bundle();
            // The same key is read back in onCreateDialog and onPrepareDialog; a missing key would
            // give position 0.
            dialogExtras.putInt("com.brirorex.utils.Extras.LIST_POSITION", which);
            // Dropping the cached managed dialog makes onCreateDialog run again, so the delete
            // dialog is built with this position for its OK callback and not the one from an
            // earlier removal.
            removeDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM);
            showDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM, dialogExtras);
        }
    };

    /**
     * Long press opens the edit dialog for the pressed item; onBuylistEditOkClick later finds that
     * item again through mAdapter.getPosition.
     */
    private AdapterView.OnItemLongClickListener onLongClick =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                        long id) {
                    Bundle dialogExtras = new Bundle();
                    dialogExtras.putParcelable("com.brirorex.utils.Extras.BUYLIST_ITEM",
                            mAdapter.getItem(position));
                    // As in onRemove, the old dialog is discarded so the new one is built around
                    // this item.
                    removeDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM);
                    showDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM, dialogExtras);
                    // Returning true consumes the long press, so no ordinary item click follows.
                    return true;
                }
            };

    protected QuickAction mQuickAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base class
        // sets up.
        setContentView(R.layout.activity_to_do_list);
        super.onCreate(savedInstanceState);
        initQuickActions();
        mActionButtonComplete.setVisibility(View.VISIBLE);
        mActionButtonEdit.setVisibility(View.GONE);
        // Runs after super.onCreate, so loading the note never changes mBgColor.
        mBgColor = getResources().getColor(R.color.color_home_bg);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog result = null;
        switch (id) {
            // Without args the edit dialog is built with a null item.
            case DialogUtils.DIALOG_EDIT_BUYLIST_ITEM:
                BuylistItem item = null;
                if (args != null) {
                    item = (BuylistItem)args.getParcelable("com.brirorex.utils.Extras.BUYLIST_ITEM");
                }
                result = DialogUtils.createBuylistItemEditDialog(this, this, item);
                break;
            // Without args the delete dialog defaults to position 0.
            case DialogUtils.DIALOG_DELETE_BUYLIST_ITEM:
                int position = 0;
                if (args != null) {
                    position = args.getInt("com.brirorex.utils.Extras.LIST_POSITION");
                }
                result = DialogUtils.createBuylistItemDeleteDialog(this, this, position);
                break;
            default:
                result = super.onCreateDialog(id, args);
                break;
        }
        return result;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case DialogUtils.DIALOG_EDIT_BUYLIST_ITEM:
                if (args != null) {
                    BuylistItem item = (BuylistItem)args.getParcelable("com.brirorex.utils.Extras.BUYLIST_ITEM");
                    EditText editTitle = (EditText)dialog.findViewById(R.id.edit_title);

                    EditText editPrice = (EditText)dialog.findViewById(R.id.edit_price);
                    EditText editCount = (EditText)dialog.findViewById(R.id.edit_count);
                    // Count and price are shown through String.valueOf, so a price of 2.5 appears
                    // as "2.5" and a count of 3 as "3".
                    editTitle.setText(item.getTitle());
                    editCount.setText(String.valueOf(item.getCount()));
                    editPrice.setText(String.valueOf(item.getPrice()));
                }
                break;
            case DialogUtils.DIALOG_DELETE_BUYLIST_ITEM:
                int position = 0;
                if (args != null) {
                    position = args.getInt("com.brirorex.utils.Extras.LIST_POSITION");
                }
                String message = getString(R.string.text_delete_buylist_item_confirm);
                // The item title is quoted in the message, for example: <confirm text> "Milk"?
                String title = mAdapter.getItem(position).getTitle();
                ((AlertDialog) dialog).setMessage(message + " \"" + title + "\"?");
                break;
            case DialogUtils.DIALOG_NOTE_LONG_TAP: {
                // DIALOG_NOTE_LONG_TAP is only shown from mOwerflovActionListener, which always
                // passes the action list, so args is used without a null check.
                ArrayList<LongTapActionItem> items = args
                        .getParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS");
                // A new adapter is built on every show, so the list always matches the actions
                // passed in this time.
                LongTapActionAdapter noteActioncAdapter = new LongTapActionAdapter(this, items);

                final ListView listActions = (ListView)dialog.findViewById(R.id.list_actions);
                listActions.setAdapter(noteActioncAdapter);
                listActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LongTapActionItem action = (LongTapActionItem)listActions.getAdapter()
                                .getItem(position);
                        // The chosen id goes to the base class handler, with the same ids that
                        // getNoteActions put in the list.
                        onNoteActionChosen(action.getActionId());
                    }
                });
                break;
            }
            default:
                super.onPrepareDialog(id, dialog, args);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // When anything is unsaved, DIALOG_EXIT_FROM_NOTE is shown instead of leaving.
        if (isDataChanged()) {
            showDialog(DialogUtils.DIALOG_EXIT_FROM_NOTE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These overrides hand the base class the action bar layout and the click listeners for its
     * buttons.
     */
    @Override
    public int getCustomActionBarResourse() {
        return R.layout.layout_actionbar_note;
    }

    @Override
    public View.OnClickListener getEditActionListener() {
        return mEditActionListener;
    }

    @Override
    public View.OnClickListener getCompleteActionListener() {
        return mCompleteActionListener;
    }

    @Override
    public View.OnClickListener getSocialActionListener() {
        return mSocialActionListener;
    }

    @Override
    public View.OnClickListener getOwerflovActionListener() {
        return mOwerflovActionListener;
    }

    @Override
    public void setActionListeners(View customView) {

    }

    @Override
    protected boolean isDataChanged() {
        // A reminder set or cleared during this session changes mReminderTimestamp away from its
        // stored baseline.
        boolean isReminderChanged = mReminderTimestamp != mReminderTimestampBeforeEdit;
        // mPassword must never be null here; fillViews replaces a null stored password with "" and
        // every later assignment is a string.
        boolean isPasswordChanged = !mPassword.equals(mPasswordBeforeEdit);
        // TextUtils.equals treats two null titles as equal, so a new untitled note does not count
        // as changed by its title alone.
        return isReminderChanged || isPasswordChanged || mChangesMade
                || checksChanged() || !TextUtils.equals(mTitle, mTitleBeforeEdit);
    }

    @Override
    protected void onActionEditPressed() {
    }

    @Override
    protected void onActionCompletePressed() {
        // The note row is written before its items, and the reminder is set only for a positive
        // timestamp, so 0 or less means no reminder.
        insertNoteToDb();
        insertItemsToDb();
        if (mReminderTimestamp > 0) {
            insertReminderToDb();
            setReminder(mReminderTimestamp);
        }
        // The caller gets RESULT_OK whenever the note was saved through this path.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void setReminder(long timestamp) {
        NotificationItem notification = new NotificationItem();
        notification.setShowTime(timestamp);
        notification.setTitle(mTitle);
        // An existing note (id 0 or more) uses its own id; otherwise the id held for the new note
        // is used.
        notification.setNoteId(mNoteId >= 0 ? mNoteId : mNewNoteId);
        // The reminder records this activity's canonical class name along with the note id.
        notification.setClassName(getClass().getCanonicalName());
        NotificationUtils.setReminder(notification);
    }

    @Override
    protected void fillViews(Cursor cursor) {
        // The loader starts even when no note row was found, so a new note still gets an empty
        // list and adapter.
        getLoaderManager().initLoader(LOADER_BUYLIST_ITEMS, null, this);
        if (cursor != null && cursor.moveToFirst()) {
            mTitle = cursor.getString(BaseNotesCursorAdapter.NoteQuery.TITLE);
            mTitleBeforeEdit = mTitle;
            mPassword = cursor.getString(BaseNotesCursorAdapter.NoteQuery.PASSWORD);
            if (mPassword == null) {
                // A null stored password becomes "" so the equals check in isDataChanged works.
                mPassword = "";
            }
            // Baselines are taken from the stored row, so loading a note does not count as a
            // change.
            mPasswordBeforeEdit = mPassword;
            if (!TextUtils.isEmpty(mPassword)) {
                changeQuickActionPasswordTitle(R.string.text_quickaction_note_txt_remove_password);
            }
        }
    }

    @Override
    protected void toggleFieldsEnability() {

    }

    @Override
    protected void initViews() {
        // The drag-sort list uses the platform list id; drop, remove and long-press listeners all
        // act on mAdapter.
        mListView = (DragSortListView)findViewById(android.R.id.list);
        mListView.setDropListener(onDrop);
        mListView.setRemoveListener(onRemove);
        mListView.setOnItemLongClickListener(onLongClick);
        mTextFolderName = (TextView)findViewById(R.id.text_folder_name);
        mEditNewItem = (EditText)findViewById(R.id.edit_new_todo_item);
    }

    @Override
    protected void insertNoteToDb() {
        Date date = new Date();
        long currentTimestamp = date.getTime();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;
        // A non-negative mNoteId means an existing note to update; a negative one means a new row.
        if (mNoteId >= 0) {
            builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
            builder.withSelection("_id=" + mNoteId, null);
        } else {
            builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
            // Only new rows get a dropbox_id, the current time as text.
            builder.withValue("dropbox_id", String.valueOf(currentTimestamp));
        }
        // if no name assigned to note, name it like '<type name> <number>',
        // where number is the stored count of created to-do lists
        int newCreatedCount = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_to_do_list);
        // The counter goes up only for new notes. Example: with a stored count of 4, a new
        // untitled list stores 5 and is named "<to-do list name> 5", while an existing untitled
        // note reuses 4 without storing anything.
        if (mNoteId < 0) {
            Prefs.setIntProperty(this, R.string.key_ever_created_notes_count_to_do_list, ++newCreatedCount);
        }
        String noteTitle;
        if (!TextUtils.isEmpty(mTitle)) {
            noteTitle = mTitle;
        } else {
            noteTitle = new StringBuilder(getString(R.string.content_type_to_do_list))
                    .append(" ")
                    .append(String.valueOf(newCreatedCount))
                    .toString();
        }

        builder.withValue("type", Consts.CONTENT_TYPE_INDEX_TODO_LIST);
        builder.withValue("title", noteTitle);
        builder.withValue("text_color", -1);
        builder.withValue("bg_color", mBgColor);
        // creation_date is set to the current time on updates as well as inserts.
        builder.withValue("creation_date", currentTimestamp);
        builder.withValue("folder", mFolderId);
        builder.withValue("is_deleted", 0);
        builder.withValue("password", mPassword);
        operations.add(builder.build());
        // The single operation is applied as its own batch.
        NotepadApp.applyOperations(operations);
    }

    private void insertItemsToDb() {
        // first delete all old items
        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newDelete(NotepadContract.BuylistItems.CONTENT_URI);
        // The delete selects rows by mNoteId, while the inserts below choose between mNoteId and
        // mNewNoteId.
        String[] selectionArgs = { String.valueOf(mNoteId) };
        builder.withSelection("note_id=?", selectionArgs);
        operations.add(builder.build());
        NotepadApp.applyOperations(operations);

        // then insert all current list
        ArrayList<ContentProviderOperation> operationsIns =
                new ArrayList<ContentProviderOperation>();
        // An empty list applies the delete and then an empty insert batch, leaving the note with
        // no items.
        ArrayList<BuylistItem> items = mAdapter.getBuylistItems();
        for (int i = 0; i < items.size(); i++) {
            BuylistItem item = items.get(i);
            builder = ContentProviderOperation.newInsert(NotepadContract.BuylistItems.CONTENT_URI);
            // The note id is taken from mNoteId when it is greater than 0, otherwise from
            // mNewNoteId, the same rule onCreateLoader uses.
            builder.withValue("note_id", mNoteId > 0 ? mNoteId : mNewNoteId);
            builder.withValue("title", item.getTitle());
            // Each row is written with count 0, price 0 and an empty unit, whatever the adapter
            // item holds.
            builder.withValue("count", 0);
            builder.withValue("price", 0);
            builder.withValue("unit", "");
            // order_num is the displayed index, which the loader sorts on, so the saved order
            // comes back on reload.
            builder.withValue("order_num", i);
            // The bought flag comes from the list view check at the same index, not from the
            // item's own field.
            builder.withValue("is_bought", mListView.isItemChecked(i));
            operationsIns.add(builder.build());
        }
        NotepadApp.applyOperations(operationsIns);
    }

    private void addTodoItem() {
        String string = mEditNewItem.getText().toString();
        // Only an empty field is refused with a toast; a title of spaces is accepted.
        if (TextUtils.isEmpty(string)) {
            Toast.makeText(this, R.string.text_input_title, Toast.LENGTH_LONG).show();
        } else {
            BuylistItem newItem = new BuylistItem();
            newItem.setTitle(mEditNewItem.getText().toString());
            // New items go to the end of the list with no id and default values.
            mAdapter.add(newItem);
            mAdapter.notifyDataSetChanged();
            mChangesMade = true;
            mEditNewItem.setText("");

            // The field is cleared and the soft keyboard hidden so the next item can be typed
            // fresh.
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditNewItem.getWindowToken(), 0);
        }
    }

    private final View.OnClickListener mEditActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(ToDoListActivity.this, "EditActionListener", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The complete button saves with the same steps as a confirmed exit.
     */
    private final View.OnClickListener mCompleteActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionCompletePressed();
        }
    };

    private final View.OnClickListener mSocialActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(ToDoListActivity.this, "SocialActionListener", Toast.LENGTH_SHORT).show();
        }
    };

    private final View.OnClickListener mOwerflovActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action list is rebuilt on every tap, so the password entry matches whether a
            // password is set now.
            ArrayList<LongTapActionItem> items = getNoteActions();
            Bundle dialogExtras = new Bundle();
            dialogExtras.putParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS", items);
            showDialog(DialogUtils.DIALOG_NOTE_LONG_TAP, dialogExtras);
        }
    };

    @Override
    public void onBuylistEditOkClick(BuylistItem oldItem, BuylistItem newItem) {
        // A position of -1, when the item is not found, ignores the edit and leaves the dialog
        // open.
        int itemPosition = mAdapter.getPosition(oldItem);
        if (itemPosition >= 0) {
            // An empty title shows a toast and keeps the dialog open so the user can correct it.
            if (TextUtils.isEmpty(newItem.getTitle())) {
                Toast.makeText(this, R.string.text_input_title, Toast.LENGTH_LONG).show();
            } else {
                // Title, count and price are copied into the existing adapter item in place; its
                // id and bought flag stay unchanged.
                mAdapter.getItem(itemPosition).setTitle(newItem.getTitle());
                mAdapter.getItem(itemPosition).setCount(newItem.getCount());
                mAdapter.getItem(itemPosition).setPrice(newItem.getPrice());
                mAdapter.notifyDataSetChanged();
                mChangesMade = true;
                // Dismissing and then removing the dialog keeps it from being reused for the next
                // long press.
                dismissDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM);
                removeDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM);
            }
        }
    }

    @Override
    public void onBuylistAddOkClick(BuylistItem newItem) {
        // Same empty-title rule as addTodoItem, but the dialog stays open on failure.
        if (TextUtils.isEmpty(newItem.getTitle())) {
            Toast.makeText(this, R.string.text_input_title, Toast.LENGTH_LONG).show();
        } else {
            mAdapter.add(newItem);
            mAdapter.notifyDataSetChanged();
            mChangesMade = true;
            dismissDialog(DialogUtils.DIALOG_ADD_BUYLIST_ITEM);
            removeDialog(DialogUtils.DIALOG_ADD_BUYLIST_ITEM);
        }
    }

    @Override
    public void onBuylistItemDeleteOkClick(int position) {
        BuylistItem item = mAdapter.getItem(position);
        // The check state is removed first, while the position still names this item, so checks
        // below shift up with their rows.
        mListView.removeCheckState(position);
        mAdapter.remove(item);
        mAdapter.notifyDataSetChanged();
        mChangesMade = true;
        dismissDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM);
        removeDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM);
    }

    private ArrayList<BuylistItem> getItemsArrayList(Cursor cursor) {
        ArrayList<BuylistItem> result = new ArrayList<BuylistItem>();
        // An empty cursor gives an empty list.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext() ) {
            BuylistItem item = new BuylistItem();
            // The column indexes come from BuylistQuery and must match BuylistQuery.PROJECTION
            // used in onCreateLoader.
            item.setItemId(cursor.getInt(BuylistArrayAdapter.BuylistQuery._ID));
            item.setTitle(cursor.getString(BuylistArrayAdapter.BuylistQuery.TITLE));
            item.setIsBought(cursor.getInt(BuylistArrayAdapter.BuylistQuery.IS_BOUGHT));
            item.setCount(cursor.getInt(BuylistArrayAdapter.BuylistQuery.COUNT));
            item.setPrice(cursor.getFloat(BuylistArrayAdapter.BuylistQuery.PRICE));
            result.add(item);
        }
        return result;
    }

    private void initAdapter(Cursor cursor) {
        // Each delivered cursor replaces the adapter and all its items, dropping any list edits
        // held only in the old adapter.
        ArrayList<BuylistItem> items = getItemsArrayList(cursor);
        mAdapter = new ToDoListArrayAdapter(this, R.layout.list_item_buylist, items);
        mListView.setAdapter(mAdapter);
        // Check states are restored from each item's stored bought flag after the adapter is in
        // place.
        invalidateListChecks();
    }

    /**
     * Shortly after the adapter is set, checks the rows whose items are marked as bought.
     */
    private void invalidateListChecks() {
        // The 100 ms delay lets the list take the new adapter before the check states are set. This
        // pass only adds checks and never clears one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every item is visited, laid out or not.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // Any isBought above 0 counts as bought; for example, an item with isBought 1
                    // at index 2 gets row 2 checked.
                    if (!mListView.isItemChecked(i) && mAdapter.getItem(i).getIsBought() > 0) {
                        mListView.setItemChecked(i, true);
                    }
                }
            }
        }, 100);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Items are selected by the note id, or by mNewNoteId when mNoteId is not positive, in
        // ascending order_num.
        String[] selectionArgs = { String.valueOf((mNoteId > 0 ? mNoteId : mNewNoteId)) };
        return new CursorLoader(this, NotepadContract.BuylistItems.CONTENT_URI, BuylistArrayAdapter.BuylistQuery.PROJECTION,
                "note_id=?", selectionArgs, "order_num ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every load, first or later, rebuilds the adapter.
        initAdapter(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        toString();
    }

    /**
     * @return true if checked items states are changed, and false otherwise
     */
    private boolean checksChanged() {
        // Returns true at the first row whose check differs from its stored bought flag. Example:
        // item 0 stored with isBought 0 but now checked gives true; an empty adapter gives false.
        boolean result = true;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            BuylistItem item = mAdapter.getItem(i);
            boolean isChecked = item.getIsBought() > 0;
            if (isChecked != mListView.isItemChecked(i)) {
                return result;
            }
        }
        return false;
    }

    protected void initQuickActions() {
        // All three popup items share this text model; the listener below dispatches on their ids.
        ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(android.R.color.black,
                18, ActionItemTextModel.WITH_SEPARATOR, 300);

        ActionItem noteName = new ActionItem(ID_NOTE_TITLE, getString(R.string.text_quickaction_note_txt_title),
                actionTextDescriptor, getResources().getDrawable(R.drawable.image_quick_action_title));
        ActionItem password = new ActionItem(ID_PASSWORD, getString(R.string.text_quickaction_note_txt_password),
                actionTextDescriptor, getResources().getDrawable(R.drawable.image_quick_action_password));
        ActionItem remove = new ActionItem(ID_REMOVE, getString(R.string.text_quickaction_note_txt_remove),
                actionTextDescriptor, getResources().getDrawable(R.drawable.image_quick_action_remove));

        mQuickAction = new QuickAction(this, R.drawable.popup_white);
        mQuickAction.addActionItem(noteName);
        mQuickAction.addActionItem(password);
        mQuickAction.addActionItem(remove);

        // Taps on popup items are routed by action id, not by position.
        mQuickAction.setOnActionItemClickListener(mQuickActionItemOnClickListener);
    }

    private QuickAction.OnActionItemClickListener mQuickActionItemOnClickListener =
            new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    switch (actionId) {
                        case ID_NOTE_TITLE: {
                            Bundle dialogArgs = new Bundle();
                            // The title dialog gets the current title, which may be null for a new
                            // note.
                            dialogArgs.putString("com.brirorex.utils.Extras.NOTE_NAME", mTitle);
                            showDialog(DialogUtils.DIALOG_SET_NOTE_TITLE, dialogArgs);
                            break;
                        }
                        case ID_PASSWORD:
                            // Set password and remove password share one action. An empty password
                            // opens DIALOG_SET_PASSWORD; otherwise the password is cleared at once.
                            mPasswordBeforeEdit = mPassword;
                            if (TextUtils.isEmpty(mPassword)) {
                                showDialog(DialogUtils.DIALOG_SET_PASSWORD);
                            } else {
                                mPassword = "";
                                changeQuickActionPasswordTitle(R.string.text_quickaction_note_txt_password);
                                Toast.makeText(ToDoListActivity.this,
                                        R.string.text_password_was_removed,
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        case ID_REMOVE: {
                            Bundle dialogExtras = new Bundle();
                            // The note id goes to the delete confirmation dialog; a new note
                            // passes its negative mNoteId.
                            dialogExtras.putInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID", mNoteId);
                            showDialog(DialogUtils.DIALOG_CONFIRM_DELETE_NOTE, dialogExtras);
                            break;
                        }
                    }
                }
            };

    /**
     * Public with a single View parameter, the form a layout onClick handler takes; it only
     * delegates to addTodoItem.
     */
    public void onAddItemClick(View addItemView) {
        addTodoItem();
    }

    private void changeQuickActionPasswordTitle(int strId) {

    }

    @Override
    public void onExitFromNoteDialogYesClick() {
        // a new note without a title asks for a name before saving
        if (mNewNoteId > 0 && TextUtils.isEmpty(mTitle)) {
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("com.brirorex.utils.Extras.NOTE_NAME", mTitle);
            showDialog(DialogUtils.DIALOG_SET_NOTE_TITLE);
            mIsExiting = true;
        } else {
            onActionCompletePressed();
        }
    }

    @Override
    public void onExitFromNoteDialogNoClick() {
        // Choosing not to save finishes at once and discards all edits.
        finish();
    }

    @Override
    public void onSetPasswordDialogOkClick(String inputedPassword, String confirmPassword) {
        // The check is done by the base class; on failure nothing changes here.
        if (isPasswordValid(inputedPassword, confirmPassword)) {
            mPassword = inputedPassword;
            changeQuickActionPasswordTitle(R.string.text_quickaction_note_txt_remove_password);
            Toast.makeText(this, R.string.text_password_was_set, Toast.LENGTH_LONG).show();
            // DIALOG_SET_PASSWORD is removed only when the password is accepted, so invalid input
            // leaves it open.
            removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
        }
    }

    @Override
    public void onSetNameOkClick(String newName) {
        // The old title becomes the baseline, so a new name counts as a change in isDataChanged.
        mTitleBeforeEdit = mTitle;
        mTitle = newName;
        // Outside the exit flow, renaming only updates the title in memory until the note is
        // saved.
        if (mIsExiting) {
            onActionCompletePressed();
        }
    }

    @Override
    public void onSetNameCancelClick() {
        // Cancelling the name during exit still saves; insertNoteToDb then gives the note a
        // generated name.
        if (mIsExiting) {
            onActionCompletePressed();
        }
    }

    @Override
    protected ArrayList<LongTapActionItem> getNoteActions() {
        ArrayList<LongTapActionItem> result = new ArrayList<LongTapActionItem>();
        if (TextUtils.isEmpty(mPassword)) {
            result.add(new LongTapActionItem(ID_ADD_PASSWORD,
                    getString(R.string.text_qa_set_password), R.drawable.image_note_action_set_password));
        } else {
            result.add(new LongTapActionItem(ID_REMOVE_PASSWORD,
                    getString(R.string.text_qa_remove_password), R.drawable.image_note_action_set_password));
        }
        result.add(new LongTapActionItem(ID_REMIND,
                getString(R.string.text_qa_remind), R.drawable.image_note_action_remind));
        result.add(new LongTapActionItem(BaseNoteActivity.ID_REMOVE,
                getString(R.string.text_qa_delete), R.drawable.image_note_action_delete));
        return result;
    }
}
