/*
 * Edits a shopping-list note. It loads the note's items through a CursorLoader into a
 * BuylistArrayAdapter shown in a drag-sortable list, where a checked row marks the item as bought.
 * Add, edit and delete go through managed dialogs whose OK callbacks change the adapter, set
 * mChangesMade and refresh the count and cost totals at the bottom. Saving, from the complete
 * action or a confirmed exit, writes the note row, then deletes and reinserts every item with its
 * position and check state, then schedules a reminder if one is pending. isDataChanged compares
 * the title, password, reminder and checks with before-edit snapshots to decide whether back asks
 * before leaving.
 */
package com.brirorex.ui.notes.buylist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

public class BuylistActivity extends BaseNoteActivity implements LoaderManager.LoaderCallbacks<Cursor>, DialogUtils.BuylistItemEditClickListener,
        DialogUtils.BuylistItemAddClickListener, DialogUtils.BuylistItemDeleteDialogClickListener {

    /**
     * Id passed to initLoader in fillViews; onCreateLoader builds the same item query whatever id
     * it receives.
     */
    private static final int LOADER_BUYLIST_ITEMS = 10101;

    /**
     * Ids of the QuickAction popup items built in initQuickActions and dispatched by the switch in
     * mQuickActionItemOnClickListener.
     */
    protected static final int ID_NOTE_TITLE = 1;
    protected static final int ID_COLOR_BG = 2;
    protected static final int ID_PASSWORD = 3;
    protected static final int ID_REMOVE = 4;

    /**
     * Set when the exit path must first ask for a name; onSetNameOkClick and onSetNameCancelClick
     * then save and finish instead of just closing the name dialog.
     */
    private boolean mIsExiting;

    /**
     * Rebuilt on each loader result in initAdapter. Every add, edit, drag and delete changes this
     * list, and insertItemsToDb saves from it.
     */
    private BuylistArrayAdapter mAdapter;

    /**
     * Current title. It stays null until fillViews reads a row; isDataChanged uses
     * TextUtils.equals, so two nulls count as equal.
     */
    private String mTitle;

    /**
     * Snapshot of the title taken at load time and again in onSetNameOkClick; compared with mTitle
     * in isDataChanged.
     */
    private String mTitleBeforeEdit;

    /**
     * Written into the note's bg_color column; it is assigned only in onCreate, from the home
     * background color.
     */
    private int mBgColor;

    /**
     * Set by drag, add, edit and delete and never reset in this class, so after any such change
     * the back key asks before leaving.
     */
    private boolean mChangesMade = false;

    private RelativeLayout mLayoutAdd;

    private TextView mTextTotalCost;

    private TextView mTextTotalCount;

    private DragSortListView mListView;

    protected QuickAction mQuickAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_buy_list);
        // The layout is set before super.onCreate runs. The quick actions and the action bar
        // buttons are set up only after it returns.
        super.onCreate(savedInstanceState);
        initQuickActions();
        mActionButtonComplete.setVisibility(View.VISIBLE);
        mActionButtonEdit.setVisibility(View.GONE);
        // Every save of this note uses this color, whatever the stored row held before.
        mBgColor = getResources().getColor(R.color.color_home_bg);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle params) {
        Dialog dialog;
        switch (id) {
            case DialogUtils.DIALOG_ADD_BUYLIST_ITEM:
                dialog = DialogUtils.createBuylistItemAddDialog(this, this);
                break;
            case DialogUtils.DIALOG_EDIT_BUYLIST_ITEM:
                // With no bundle the edit dialog is built with a null item.
                BuylistItem item = null;
                if (params != null) {
                    item = (BuylistItem) params.getParcelable("com.brirorex.utils.Extras.BUYLIST_ITEM");
                }
                dialog = DialogUtils.createBuylistItemEditDialog(this, this, item);
                break;
            case DialogUtils.DIALOG_DELETE_BUYLIST_ITEM:

                // With no bundle the delete dialog targets position 0.
                int position = 0;
                if (params != null) {
                    position = params.getInt("com.brirorex.utils.Extras.LIST_POSITION");
                }
                dialog = DialogUtils.createBuylistItemDeleteDialog(this, this, position);
                break;
            default:
                dialog = super.onCreateDialog(id, params);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle params) {
        switch (id) {
            case DialogUtils.DIALOG_EDIT_BUYLIST_ITEM:
                if (params != null) {
                    BuylistItem item = (BuylistItem) params.getParcelable("com.brirorex.utils.Extras.BUYLIST_ITEM");
                    EditText editTitle = (EditText) dialog.findViewById(R.id.edit_title);
                    EditText editPrice = (EditText) dialog.findViewById(R.id.edit_price);
                    EditText editCount = (EditText) dialog.findViewById(R.id.edit_count);
                    // Count and price are shown through String.valueOf, so a price of 2.5 appears
                    // as "2.5" and a count of 3 as "3".
                    editTitle.setText(item.getTitle());
                    editCount.setText(String.valueOf(item.getCount()));
                    editPrice.setText(String.valueOf(item.getPrice()));
                }
                break;
            case DialogUtils.DIALOG_DELETE_BUYLIST_ITEM:
                int position = 0;
                if (params != null) {
                    position = params.getInt("com.brirorex.utils.Extras.LIST_POSITION");
                }
                String message = getString(R.string.text_delete_buylist_item_confirm);
                // The title is read from the adapter at the given position and quoted in the
                // message, for example the confirm text followed by " \"Milk\"?".
                String title = mAdapter.getItem(position).getTitle();
                ((AlertDialog) dialog).setMessage(message + " \"" + title + "\"?");
                break;
            case DialogUtils.DIALOG_NOTE_LONG_TAP:
                // The actions come from the bundle built by mOwerflovActionListener; a tap passes
                // the chosen action's id to onNoteActionChosen.
                ArrayList<LongTapActionItem> items = params.getParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS");
                final LongTapActionAdapter noteActioncAdapter = new LongTapActionAdapter(this, items);
                final ListView listActions = (ListView) dialog.findViewById(R.id.list_actions);
                listActions.setAdapter(noteActioncAdapter);
                listActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LongTapActionItem action = (LongTapActionItem) listActions.getAdapter().getItem(position);
                        onNoteActionChosen(action.getActionId());
                    }
                });
                break;
            default:
                super.onPrepareDialog(id, dialog, params);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * With unsaved changes, back shows DIALOG_EXIT_FROM_NOTE instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (isDataChanged()) {
            showDialog(DialogUtils.DIALOG_EXIT_FROM_NOTE);
        } else {
            super.onBackPressed();
        }
    }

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
    public void setActionListeners(View v) {
    }

    @Override
    protected boolean isDataChanged() {
        // The reminder is compared by value and the password with equals, so mPassword must be
        // non-null here; fillViews turns a stored null into "".
        boolean isReminderChanged = mReminderTimestamp != mReminderTimestampBeforeEdit;
        boolean isPasswordChanged = !mPassword.equals(mPasswordBeforeEdit);
        return isReminderChanged || isPasswordChanged || mChangesMade || checksChanged()
                || !TextUtils.equals(mTitle, mTitleBeforeEdit);
    }

    @Override
    protected void onActionEditPressed() {
    }

    @Override
    protected void onActionCompletePressed() {
        insertNoteToDb();
        insertItemsToDb();
        if (mReminderTimestamp > 0) {
            insertReminderToDb();
            setReminder(mReminderTimestamp);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void setReminder(long timestamp) {
        NotificationItem notification = new NotificationItem();
        notification.setShowTime(timestamp);
        notification.setTitle(mTitle);
        // The reminder points at the existing note id when it is zero or more, otherwise at
        // mNewNoteId.
        notification.setNoteId(mNoteId >= 0 ? mNoteId : mNewNoteId);
        // The canonical name of this activity's class is stored with the notification.
        notification.setClassName(this.getClass().getCanonicalName());
        NotificationUtils.setReminder(notification);
    }

    @Override
    protected void fillViews(Cursor cursor) {
        // Loading items starts from here, so item loading follows note loading; the loader answers
        // through onLoadFinished, which builds the adapter.
        getLoaderManager().initLoader(LOADER_BUYLIST_ITEMS, null, this);
        if (cursor != null && cursor.moveToFirst()) {
            // Both the current and before-edit copies start equal, so a fresh load reads as
            // unchanged.
            mTitle = mTitleBeforeEdit = cursor.getString(BaseNotesCursorAdapter.NoteQuery.TITLE);
            mPassword = cursor.getString(BaseNotesCursorAdapter.NoteQuery.PASSWORD);
            if (mPassword == null) {
                // A stored null password becomes "", so the equals and isEmpty checks elsewhere
                // treat it as no password.
                mPassword = "";
            }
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
        // The list must be a DragSortListView, since drop, swipe-remove and the moving of check
        // states all depend on its listeners and methods.
        mListView = (DragSortListView) findViewById(android.R.id.list);
        mListView.setDropListener(onDrop);
        mListView.setRemoveListener(onRemove);
        mListView.setOnItemLongClickListener(onLongClick);
        mTextTotalCount = (TextView) findViewById(R.id.text_total_count);
        mTextTotalCost = (TextView) findViewById(R.id.text_total_cost);
        mTextFolderName = (TextView) findViewById(R.id.text_folder_name);
        mLayoutAdd = (RelativeLayout) findViewById(R.id.layout_add);
        // Tapping the add area opens the add dialog through mAddActionListener.
        mLayoutAdd.setOnClickListener(mAddActionListener);
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row on its own place changes nothing and does not mark a change.
            if (from != to) {
                BuylistItem item = mAdapter.getItem(from);
                mAdapter.remove(item);
                // Example: with [A, B, C], dragging from 0 to 2 removes A and inserts it at 2,
                // giving [B, C, A].
                mAdapter.insert(item, to);
                // Check states live in the list view, not the adapter, so they are moved along
                // with the item or the bought marks would stay on the old rows.
                mListView.moveCheckState(from, to);
                mAdapter.notifyDataSetChanged();
                mChangesMade = true;
            }
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // A swipe does not remove the row. It asks through DIALOG_DELETE_BUYLIST_ITEM, and
            // removal happens in onBuylistItemDeleteOkClick.
            Bundle args = new Bundle();
            args.putInt("com.brirorex.utils.Extras.LIST_POSITION", which);
            removeDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM);
            showDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM, args);
        }
    };

    private AdapterView.OnItemLongClickListener onLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle args = new Bundle();
            args.putParcelable("com.brirorex.utils.Extras.BUYLIST_ITEM", mAdapter.getItem(position));
            // The cached edit dialog is discarded so onCreateDialog builds it again for this item;
            // returning true consumes the long click.
            removeDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM);
            showDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM, args);
            return true;
        }
    };


    @Override
    protected void insertNoteToDb() {
        Date date = new Date();
        long currentTimestamp = date.getTime();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder;

        // An existing note, with an id of zero or more, is updated by _id; a new note is inserted
        // with dropbox_id set to the current time in milliseconds.
        if (mNoteId >= 0) {
            builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
            builder.withSelection("_id=" + mNoteId, null);
        } else {
            builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
            builder.withValue("dropbox_id", String.valueOf(currentTimestamp));
        }
        int newCreatedCount = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_buylist);
        newCreatedCount++;
        // The counter is incremented and stored on every save, even when the note has a title or
        // is an update. It is only used to name untitled notes: a stored 4 becomes 5 and the title
        // becomes the buyings string followed by " 5".
        Prefs.setIntProperty(this, R.string.key_ever_created_notes_count_buylist, newCreatedCount);
        String title = !TextUtils.isEmpty(mTitle) ? mTitle : getString(R.string.content_type_buyings) + " " + String.valueOf(newCreatedCount);
        builder.withValue("type", Consts.CONTENT_TYPE_INDEX_BUYLIST);
        builder.withValue("title", title);
        builder.withValue("text_color", Color.WHITE);
        builder.withValue("bg_color", mBgColor);
        // creation_date is set to the current time on updates as well as on inserts.
        builder.withValue("creation_date", currentTimestamp);
        builder.withValue("folder", mFolderId);
        builder.withValue("is_deleted", 0);
        builder.withValue("password", mPassword);
        operations.add(builder.build());
        // The note row is applied in its own batch before insertItemsToDb runs.
        NotepadApp.applyOperations(operations);
    }

    private void insertItemsToDb() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The item rows are saved by replacing them. A first batch deletes every row whose note_id
        // equals mNoteId, and a second batch inserts the current list.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(NotepadContract.BuylistItems.CONTENT_URI);
        String[] selectionArgs = {String.valueOf(mNoteId)};
        builder.withSelection("note_id=?", selectionArgs);
        operations.add(builder.build());
        NotepadApp.applyOperations(operations);

        ArrayList<ContentProviderOperation> operationsIns = new ArrayList<>();
        ArrayList<BuylistItem> items = mAdapter.getBuylistItems();

        for (int i = 0; i < items.size(); i++) {
            BuylistItem item = items.get(i);
            builder = ContentProviderOperation.newInsert(NotepadContract.BuylistItems.CONTENT_URI);
            builder.withValue("note_id", mNoteId > 0 ? mNoteId : mNewNoteId);
            builder.withValue("title", item.getTitle());
            builder.withValue("count", item.getCount());
            builder.withValue("price", item.getPrice());
            builder.withValue("unit", "");
            // order_num is the list index, so the saved order is the displayed order and
            // onCreateLoader's "order_num ASC" restores it.
            builder.withValue("order_num", i);
            // The bought flag comes from the list's check state at that index, not from the item's
            // stored value.
            builder.withValue("is_bought", mListView.isItemChecked(i));
            operationsIns.add(builder.build());
        }
        NotepadApp.applyOperations(operationsIns);
    }

    @Override
    public void onBuylistEditOkClick(BuylistItem oldItem, BuylistItem newItem) {
        // When oldItem is not found in the adapter (position -1), nothing changes and the dialog
        // stays open.
        int itemPosition = mAdapter.getPosition(oldItem);
        if (itemPosition >= 0) {
            if (TextUtils.isEmpty(newItem.getTitle())) {
                Toast.makeText(this, R.string.text_input_title, Toast.LENGTH_LONG).show();
            } else {
                // The new values are copied into the item already in the list, so its position and
                // check state stay as they were.
                mAdapter.getItem(itemPosition).setTitle(newItem.getTitle());
                mAdapter.getItem(itemPosition).setCount(newItem.getCount());
                mAdapter.getItem(itemPosition).setPrice(newItem.getPrice());
                mAdapter.notifyDataSetChanged();
                mChangesMade = true;
                setBottomSums();
                // Dismissed and then removed, so the next long click builds a new edit dialog with
                // that item.
                dismissDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM);
                removeDialog(DialogUtils.DIALOG_EDIT_BUYLIST_ITEM);
            }
        }
    }

    @Override
    public void onBuylistAddOkClick(BuylistItem newItem) {
        // An empty title shows a toast and leaves the dialog open so the input can be fixed.
        if (TextUtils.isEmpty(newItem.getTitle())) {
            Toast.makeText(this, R.string.text_input_title, Toast.LENGTH_LONG).show();
        } else {
            // New items go to the end of the list, with no check state set.
            mAdapter.add(newItem);
            mAdapter.notifyDataSetChanged();
            mChangesMade = true;
            setBottomSums();
            dismissDialog(DialogUtils.DIALOG_ADD_BUYLIST_ITEM);
            removeDialog(DialogUtils.DIALOG_ADD_BUYLIST_ITEM);
        }
    }

    @Override
    public void onBuylistItemDeleteOkClick(int position) {
        BuylistItem item = mAdapter.getItem(position);
        // The check state is removed before the item so the checks of the rows below shift up with
        // their items.
        mListView.removeCheckState(position);
        mAdapter.remove(item);
        mAdapter.notifyDataSetChanged();
        mChangesMade = true;
        setBottomSums();
        dismissDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM);
        removeDialog(DialogUtils.DIALOG_DELETE_BUYLIST_ITEM);
    }

    /**
     * An empty cursor yields an empty list.
     */
    private ArrayList<BuylistItem> getItemsArrayList(Cursor cursor) {
        ArrayList<BuylistItem> result = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BuylistItem item = new BuylistItem();
            item.setItemId(cursor.getInt(BuylistArrayAdapter.BuylistQuery._ID));
            item.setTitle(cursor.getString(BuylistArrayAdapter.BuylistQuery.TITLE));
            item.setIsBought(cursor.getInt(BuylistArrayAdapter.BuylistQuery.IS_BOUGHT));
            item.setCount(cursor.getInt(BuylistArrayAdapter.BuylistQuery.COUNT));
            item.setPrice(cursor.getFloat(BuylistArrayAdapter.BuylistQuery.PRICE));
            result.add(item);
            cursor.moveToNext();
        }
        return result;
    }

    private void initAdapter(Cursor cursor) {
        // Runs on every loader result, replacing the adapter. The checks are then restored after a
        // delay and the totals recomputed.
        ArrayList<BuylistItem> items = getItemsArrayList(cursor);
        mAdapter = new BuylistArrayAdapter(this, R.layout.list_item_buylist, items);
        mListView.setAdapter(mAdapter);
        invalidateListChecks();
        setBottomSums();
    }

    private void invalidateListChecks() {
        // Delayed 100 ms, after the list has taken the new adapter. Every item is visited, laid
        // out or not. Checks are only ever set here, never cleared.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (!mListView.isItemChecked(i)) {
                        // Any bought value above zero counts as bought.
                        if (mAdapter.getItem(i).getIsBought() > 0) {
                            mListView.setItemChecked(i, true);
                        }
                    }
                }
            }
        }, 100);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Selects the items of this note by note_id, using mNoteId when it is positive and
        // mNewNoteId otherwise, sorted by order_num.
        String[] selectionArgs = {String.valueOf(mNoteId > 0 ? mNoteId : mNewNoteId)};
        return new CursorLoader(this,
                NotepadContract.BuylistItems.CONTENT_URI, BuylistArrayAdapter.BuylistQuery.PROJECTION,
                "note_id=?", selectionArgs,
                "order_num ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        initAdapter(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        toString();
    }

    /**
     * Compares the stored bought flag with the current check state for each item. Any
     * difference counts as an unsaved change.
     */
    private boolean checksChanged() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if ((mAdapter.getItem(i).getIsBought() > 0) != mListView.isItemChecked(i)) {
                return true;
            }
        }
        return false;
    }

    protected void initQuickActions() {
        // One text style is shared by all three popup items.
        ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(android.R.color.black, 18, ActionItemTextModel.WITH_SEPARATOR, 300);
        ActionItem noteName = new ActionItem(ID_NOTE_TITLE, getString(R.string.text_quickaction_note_txt_title), actionTextDescriptor, getResources().getDrawable(R.drawable.image_quick_action_title));
        ActionItem password = new ActionItem(ID_PASSWORD, getString(R.string.text_quickaction_note_txt_password), actionTextDescriptor, getResources().getDrawable(R.drawable.image_quick_action_password));
        ActionItem remove = new ActionItem(ID_REMOVE, getString(R.string.text_quickaction_note_txt_remove), actionTextDescriptor, getResources().getDrawable(R.drawable.image_quick_action_remove));
        // The popup lists title, password and remove in that order; clicks go to
        // mQuickActionItemOnClickListener.
        mQuickAction = new QuickAction(this, R.drawable.popup_white);
        mQuickAction.addActionItem(noteName);
        mQuickAction.addActionItem(password);
        mQuickAction.addActionItem(remove);
        mQuickAction.setOnActionItemClickListener(mQuickActionItemOnClickListener);
    }

    private void changeQuickActionPasswordTitle(int strId) {
    }

    @Override
    public void onExitFromNoteDialogYesClick() {
        // A new note without a title first asks for a name through DIALOG_SET_NOTE_TITLE.
        // mIsExiting makes the name OK or cancel handlers finish the save.
        if (mNewNoteId > 0 && TextUtils.isEmpty(mTitle)) {
            Bundle args = new Bundle();
            args.putString("com.brirorex.utils.Extras.NOTE_NAME", mTitle);
            showDialog(DialogUtils.DIALOG_SET_NOTE_TITLE);
            mIsExiting = true;
        } else {
            // An existing note, or one that already has a title, is saved and closed at once.
            onActionCompletePressed();
        }
    }

    @Override
    public void onExitFromNoteDialogNoClick() {
        // Finishes without writing anything, so unsaved changes are dropped.
        this.finish();
    }

    @Override
    public void onSetPasswordDialogOkClick(String inputedPassword, String confirmPassword) {
        // When isPasswordValid rejects the input, nothing is stored and the dialog is not removed.
        if (isPasswordValid(inputedPassword, confirmPassword)) {
            mPassword = inputedPassword;
            changeQuickActionPasswordTitle(R.string.text_quickaction_note_txt_remove_password);
            Toast.makeText(this, R.string.text_password_was_set, Toast.LENGTH_LONG).show();
            removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
        }
    }

    @Override
    public void onSetNameOkClick(String newName) {
        // The old title becomes the snapshot before the new one is set, so renaming makes
        // isDataChanged see a change.
        mTitleBeforeEdit = mTitle;
        mTitle = newName;
        if (mIsExiting) {
            onActionCompletePressed();
        }
    }

    @Override
    public void onSetNameCancelClick() {
        // A cancelled name during exit still saves; insertNoteToDb then builds the generated title
        // from the counter.
        if (mIsExiting) {
            onActionCompletePressed();
        }
    }

    /*
   ONCLICK LISTENERS
    */
    private final View.OnClickListener mEditActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(BuylistActivity.this, "EditActionListener", Toast.LENGTH_SHORT).show();
        }
    };

    private final View.OnClickListener mCompleteActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionCompletePressed();
        }
    };

    private final View.OnClickListener mSocialActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(BuylistActivity.this, "SocialActionListener", Toast.LENGTH_SHORT).show();
        }
    };

    private final View.OnClickListener mOwerflovActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The actions depend on whether a password is set, so they are rebuilt on every tap
            // and passed in the bundle that onPrepareDialog reads.
            ArrayList<LongTapActionItem> items = getNoteActions();
            Bundle args = new Bundle();
            args.putParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS", items);
            showDialog(DialogUtils.DIALOG_NOTE_LONG_TAP, args);
        }
    };

    private final View.OnClickListener mAddActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add dialog is cached between shows. onBuylistAddOkClick removes it after a
            // successful add, so each new add starts from a fresh dialog.
            showDialog(DialogUtils.DIALOG_ADD_BUYLIST_ITEM);
        }
    };


    private QuickAction.OnActionItemClickListener mQuickActionItemOnClickListener =
            new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {
                    switch (actionId) {
                        case ID_NOTE_TITLE:
                            Bundle args = new Bundle();
                            // The current title is passed so the name dialog can start from it.
                            args.putString("com.brirorex.utils.Extras.NOTE_NAME", mTitle);
                            showDialog(DialogUtils.DIALOG_SET_NOTE_TITLE, args);
                            break;
                        case ID_PASSWORD:
                            // Snapshot taken before the change. With no password set it opens
                            // DIALOG_SET_PASSWORD to ask for one; otherwise the password is cleared
                            // at once.
                            mPasswordBeforeEdit = mPassword;
                            if (TextUtils.isEmpty(mPassword)) {
                                showDialog(DialogUtils.DIALOG_SET_PASSWORD);
                            } else {
                                mPassword = "";
                                changeQuickActionPasswordTitle(R.string.text_quickaction_note_txt_password);
                                Toast.makeText(BuylistActivity.this, R.string.text_password_was_removed, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case ID_REMOVE:
                            Bundle removeArgs = new Bundle();
                            // The note id travels in the bundle to the delete confirmation dialog.
                            removeArgs.putInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID", mNoteId);
                            showDialog(DialogUtils.DIALOG_CONFIRM_DELETE_NOTE, removeArgs);
                            break;
                    }
                }
            };

    private void setBottomSums() {
        // The count is the number of rows, not the sum of the item counts.
        int totalCount = mAdapter.getCount();
        double totalCost = calculateTotalCost();
        // Formats the cost by hand to two decimals. It takes the digits after the '.' in
        // String.valueOf, pads a single digit with "0" or cuts longer tails to two, then joins
        // them to the integer part. Examples: 12.5 gives "12.50 ", 3.0 gives "3.00 ".
        String costTail = String.valueOf(totalCost).substring(String.valueOf(totalCost).indexOf(".") + 1);
        if (costTail.length() < 2) {
            costTail += "0";
        } else if (costTail.length() > 2) {
            costTail = costTail.substring(0, 2);
        }
        mTextTotalCount.setText(String.valueOf(totalCount) + " ");
        mTextTotalCost.setText(String.valueOf((int) totalCost) + "." + costTail + " ");
    }

    private double calculateTotalCost() {
        // Sums count times price over all items. An empty list gives 0.0, shown as "0.00".
        double result = 0.0;
        for (BuylistItem item : mAdapter.getBuylistItems()) {
            result = result + (item.getCount() * item.getPrice());
        }
        BigDecimal bd = new BigDecimal(result);
        // Rounds to two places half-even through BigDecimal and converts back to double. Example:
        // 2 × 1.25 + 3 × 0.5 = 4.0.
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        String s = bd.toPlainString();
        double d = Double.valueOf(s);
        return d;
    }

    @Override
    protected ArrayList<LongTapActionItem> getNoteActions() {
        ArrayList<LongTapActionItem> result = new ArrayList<>();
        // The password entry is set or remove depending on whether mPassword is empty; remind and
        // delete always follow, in that order.
        if (TextUtils.isEmpty(mPassword)) {
            result.add(new LongTapActionItem(ID_ADD_PASSWORD, getString(R.string.text_qa_set_password), R.drawable.image_note_action_set_password));
        } else {
            result.add(new LongTapActionItem(ID_REMOVE_PASSWORD, getString(R.string.text_qa_remove_password), R.drawable.image_note_action_set_password));
        }
        result.add(new LongTapActionItem(ID_REMIND, getString(R.string.text_qa_remind), R.drawable.image_note_action_remind));
        result.add(new LongTapActionItem(BaseNoteActivity.ID_REMOVE, getString(R.string.text_qa_delete), R.drawable.image_note_action_delete));
        return result;
    }
}
