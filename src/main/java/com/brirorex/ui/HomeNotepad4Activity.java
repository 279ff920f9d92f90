/*
 * Runs the app's main screen: a notes list loaded through a LoaderManager cursor query, a sliding
 * side menu, a bottom drawer for creating notes and a long-tap menu of actions for each note. The
 * list is filtered by folder, note type and search text kept in fields. UI callbacks write fields
 * such as mTypeId, mFolderId, mSearchInProgress and mSelectedNoteInfo, and these are read later
 * when the notes loader restarts or a managed dialog is built or prepared. Note edits go through
 * DbUtils, after which the list cursor is requeried, often 200 ms later. Launch also covers
 * first-run setup, an app-password screen, Dropbox linking and a sync service that reports back
 * through a result receiver, and an optional banner dialog on quit.
 */
package com.brirorex.ui;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.session.TokenPair;
import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.LongTapActionItem;
import com.brirorex.model.NoteBaseInfo;
import com.brirorex.model.NotificationItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.service.BannerApiHelper;
import com.brirorex.service.DropboxSyncService;
import com.brirorex.service.RequestService;
import com.brirorex.ui.folders.FoldersActivity;
import com.brirorex.ui.folders.FoldersCursorAdapter;
import com.brirorex.ui.fragments.ContentItemFragment;
import com.brirorex.ui.notes.audio.AudioNoteActivity;
import com.brirorex.ui.notes.buylist.BuylistActivity;
import com.brirorex.ui.notes.info.InfoNoteActivity;
import com.brirorex.ui.notes.photo.PhotoNoteActivity;
import com.brirorex.ui.notes.photo.PhotosPagerAdapter;
import com.brirorex.ui.notes.photoeditor.PhotoeditorNoteActivity;
import com.brirorex.ui.notes.picture.DrawNoteActivity;
import com.brirorex.ui.notes.text.TextNoteActivity;
import com.brirorex.ui.notes.todolist.ToDoListActivity;
import com.brirorex.ui.notes.video.VideoNoteActivity;
import com.brirorex.ui.settings.ChooseSettingsActivity;
import com.brirorex.ui.settings.RemindSettingsActivity;
import com.brirorex.ui.trash.TrashActivity;
import com.brirorex.utils.BackupUtils;
import com.brirorex.utils.BannerHelper;
import com.brirorex.utils.BitmapUtils;
import com.brirorex.utils.Connectivity;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.DbxAccountManager;
import com.brirorex.utils.DetachableResultReceiver;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.InfoNotesInserter;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;
import com.brirorex.utils.UiUtils;
import com.brirorex.utils.ValidationUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemTextModel;
import net.londatiga.android.QuickAction;

/**
 * Implements the callbacks for its own notes loader, list items, several DialogUtils dialogs, the
 * banner request receiver and color choice, so most flows come back here through these interface
 * methods.
 */
public class HomeNotepad4Activity extends SlidingFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		BaseNotesCursorAdapter.OnListItemClickListener, DialogUtils.NewFolderDialogClickListener,
		DialogUtils.InputPasswordDialogClickListener, DialogUtils.NoteActionChooseListener,
		DialogUtils.BannerClickListener, DetachableResultReceiver.Receiver, DialogUtils.ColorChooseListener {

	/**
	 * Loader ids. LOADER_NOTES uses this activity's own callbacks, while the two folder loaders
	 * use the separate mLoaderFolders and mLoaderCreateFolder callbacks.
	 */
	private static final int LOADER_NOTES = 0;
	private static final int LOADER_FOLDERS = 1;
	private static final int LOADER_CREATE_FOLDER = 2;

	/**
	 * Request codes that onActivityResult switches on. REQUEST_CODE_NEW_NOTE is also used when an
	 * existing note is opened for editing.
	 */
	private static final int REQUEST_CODE_NEW_NOTE = 100;
	private static final int REQUEST_CODE_TRASH = 101;
	private static final int REQUEST_CODE_FOLDERS = 102;
	private static final int REQUEST_LINK_TO_DROPBOX = 103;
	private static final int REQUEST_APP_PASSWORD = 104;

	/**
	 * The three id groups below overlap in value (1 and 2, 1 to 3, 1 to 7). This is harmless
	 * because each listener only receives ids from the menu it is set on.
	 */
	private static final int ID_INFO = 1;
	private static final int ID_SETTINGS = 2;

	private static final int ID_SORT_BY_DATE = 1;
	private static final int ID_SORT_BY_NAME = 2;
	private static final int ID_SORT_BY_TYPE = 3;

	private static final int ID_EDIT = 1;
	private static final int ID_SHARE = 2;
	private static final int ID_BG_COLOR = 3;
	private static final int ID_REMIND = 4;
	private static final int ID_PASSWORD = 5;
	private static final int ID_DELETE = 6;
	private static final int ID_FOLDER = 7;

	private SlidingMenu mSlidingMenu;
	private QuickAction mQuickAction;
	private QuickAction mQuickActionSort;
	private QuickAction mQuickActionListItem;

	private LinearLayout mLayoutContents;
	private ContentItemFragment mFragmentFolders;
	private ContentItemFragment mFragmentTrash;
	private TextView mTextDropboxStatus;

	private RelativeLayout mLayoutRate;
	private CheckBox mCheckDontRemind;

	private EditText mEditActionSearch;
	private TextView mTextActionbarCaption;
	private TextView mTextNotesCount;
	private ImageButton mButtonShowAddNote;
	private SlidingDrawer mDrawerNewNote;
	private ListView mListView;
	private TextView mTextEmpty;

	/**
	 * A new adapter replaces this one on every notes load, so it is null until the first load;
	 * onResume and the Dropbox receiver check for null before using it.
	 */
	private AllNotesCursorAdapter mAdapter;
	/**
	 * Folders cursor from the last mLoaderFolders delivery, used by onPrepareDialog for the move
	 * dialog and by the move listener.
	 */
	private Cursor mCursorFolders;
	private ImageView mImageSelectedFolder;
	/**
	 * Note chosen by the last long tap; the long-tap actions, their dialogs and their listeners
	 * all act on this field.
	 */
	private NoteBaseInfo mSelectedNoteInfo;

	private ArrayList<ContentItemFragment> mContentFragments = new ArrayList<ContentItemFragment>();
	/**
	 * Names of existing folders gathered by mLoaderCreateFolder for the duplicate check in
	 * onNewFolderDialogOkClick. It is cleared after a folder is created or the dialog is
	 * cancelled, so names do not pile up across openings.
	 */
	private ArrayList<String> mExistingFoldersNames = new ArrayList<String>();
	/**
	 * Set from the launching intent's extras. A non-zero mFolderId puts the screen in folder mode:
	 * the query is limited to that folder, the action bar shows the folder name and back returns
	 * RESULT_OK.
	 */
	private String mFolderName;
	/**
	 * One-shot flags. Each is set just before its loader is started and cleared in that loader's
	 * onLoadFinished, so only the requested delivery opens a dialog.
	 */
	private boolean mCreateFolderNow;
	private boolean mMoveToFolderNow;
	private int mFolderId;
	/**
	 * Type filter. 0 shows all types; a positive value adds a type condition to the query and is
	 * cleared by back.
	 */
	private int mTypeId;
	/**
	 * True while the list shows search results. Back clears it and reloads, and onLoadFinished
	 * reads it to choose the empty-list text.
	 */
	private boolean mSearchInProgress;
	/**
	 * Set when startDropboxManager starts account linking; onResume starts one sync and clears the
	 * flag once the account reports connected.
	 */
	private boolean mStartDbExportNow;
	/**
	 * Set after back has toggled the side menu once on the root screen, so later back presses go
	 * on to the banner or to closing.
	 */
	private boolean mSlideAutoOpened = false;

	/**
	 * Ten color resource ids offered by the background color picker: eight app colors, then white
	 * and black.
	 */
	protected Integer[] BG_COLORS_IDS = { R.color.bg_4a565f, R.color.bg_4c6843, R.color.bg_686743, R.color.bg_684443,
			R.color.bg_68435b, R.color.bg_544368, R.color.bg_434c68, R.color.bg_436568, android.R.color.white,
			android.R.color.black };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The password screen is started before the layout is set. If it returns a cancelled
		// result, onActivityResult finishes this activity.
		super.onCreate(savedInstanceState);
		checkAppPassword();
		setContentView(R.layout.activity_home);

		setDefaultFont();

		BannerApiHelper apiHelper = new BannerApiHelper(this, this);
		apiHelper.getBanner();

        // Extras must be read before initialActionBar, which picks folder mode or the menu button
        // from mFolderId. Without extras both fields keep 0 and null.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
        	mFolderId = extras.getInt("com.brirorex.utils.Extras.FOLDER_ID");
        	mFolderName = extras.getString("com.brirorex.utils.Extras.FOLDER_NAME");
        }

        // key_first_run holds true once setup has run, so a missing value, read as false, marks
        // the first launch.
        boolean isNotFirstRun = Prefs.getBooleanProperty(this, R.string.key_first_run, false);
        if(!isNotFirstRun){
        	// Заполняем базу значениями по умолчанию

        	NotepadApp.fillDatabaseDefaultValues();

            deleteAppFolder();
            configureBackup();
            configureReminds();

            InfoNotesInserter notesInserter = new InfoNotesInserter(this);
            notesInserter.insertInfoNotes();

            Prefs.setIntProperty(this, R.string.key_bottom_panel_appear_time, Consts.DEFAULT_BOTTOM_PANEL_APPEAR_TIME);
            Prefs.setIntProperty(this, R.string.key_bottom_panel_hide_time, Consts.DEFAULT_BOTTOM_PANEL_HIDE_TIME);
            Prefs.setBooleanProperty(this, R.string.key_first_run, true);
            Prefs.setIntProperty(this, R.string.pref_run_number, 1);

        	Prefs.setBooleanProperty(this, R.string.pref_show_rate_dialog, true);
            Prefs.setBooleanProperty(this, R.string.key_use_auto_panel, true);

        } else {
            // Run counter: set to 1 on the first launch, then increased by one on each later
            // onCreate.
            int num = Prefs.getIntProperty(this, R.string.pref_run_number);
            Prefs.setIntProperty(this, R.string.pref_run_number, num +1);
            // Auto sync on later launches calls launchDropboxSyncService(false), which shows the
            // progress dialog. The first-launch branch does not sync here.
            boolean doAutoSync = Prefs.getBooleanProperty(this, R.string.pref_auto_sync);
            if (doAutoSync){
            	launchDropboxSyncService(false);
            }
        }

		// Order matters: initViews starts the notes loader, and initialSlideMenu must run before
		// addSlidingMenuContentTypes, which reads mSlidingMenu.
		initViews();
		initialActionBar();
		initialSlideMenu();
		addSlidingMenuContentTypes();
		initQuickActions();
		initSortQuickActions();

		// The timers start once per onCreate and only when the auto panel preference is on; the
		// first-run branch turns that preference on.
		launchAutoPanelTimers();
	}

    @Override
    protected void onResume() {
        super.onResume();

        // A rate panel left visible is swapped back for the list once the list has an adapter,
        // that is, after a notes load.
        if (mLayoutRate.getVisibility() == View.VISIBLE){
        	if (mListView.getAdapter() != null){
        		mLayoutRate.setVisibility(View.GONE);
        		mListView.setVisibility(View.VISIBLE);
        	}
        }

        // Requery adapters data
        if (mAdapter != null){
        	// Refreshes after return from other screens. requery reruns the cursor's query in
        	// place without restarting the loader.
        	mAdapter.getCursor().requery();
        }

    	// Completes a Dropbox link started by startDropboxManager. When the session reports
    	// success, the token pair is stored and the account is marked connected; an
    	// IllegalStateException from the session is swallowed and leaves the account unchanged.
    	if (DbxAccountManager.getInstance(this).getSession().authenticationSuccessful()) {
    		try {
    			// Mandatory call to complete the auth
    			DbxAccountManager.getInstance(this).getSession().finishAuthentication();

    			// Store it locally in our app for later use
    			TokenPair tokens = DbxAccountManager.getInstance(this).getSession().getAccessTokenPair();
    			DbxAccountManager.getInstance(this).storeKeys(tokens.key, tokens.secret);
    			DbxAccountManager.getInstance(this).setConnected(true);

    		} catch (IllegalStateException e) {}
    	}

        // Получаем последнюю дату обновления и выводим ее на сайдбар в UI
        long lastDbxSyncTime = Prefs.getLongProperty(this, R.string.pref_last_dbx_sync_time);
        // The sidebar shows the last sync time only when one was recorded (greater than 0) and the
        // account is connected; otherwise it shows the invitation to sync.
        if (lastDbxSyncTime > 0 && DbxAccountManager.getInstance(this).isConnected()){
	        mTextDropboxStatus.setText(getString(R.string.text_last_synchronization)
	        		+ "\n" + UiUtils.getCreationDateStr(lastDbxSyncTime)
	        		+ " " + UiUtils.getCreationTimeStr(lastDbxSyncTime));
        } else {
	        mTextDropboxStatus.setText(R.string.text_synchronize_with_dropbox);
        }

        // The flag is cleared before the sync starts, so each pending link leads to exactly one
        // sync.
        if (mStartDbExportNow && DbxAccountManager.getInstance(this).isConnected()){
        	mStartDbExportNow = false;
        	launchDropboxSyncService(false);
        }
    }


    /**
     * Обрабатываем нажатие на кнопку "назад" на главном экране
     * Варианты:
     * - прячем оценочную панель
     * - отменяем поиск и возвращаем в результат полный список заметок
     * - отменяем фильтр по типу заметки
     * - закрываем папку
     * - открываем сайдбар и выключаем авто открытие после второго назад
     * - закрываем приложение
     */
    @Override
    public void onBackPressed() {

    	// The branches are checked in priority order and only the first match acts. For example,
    	// an active search is cancelled before a type filter is cleared, and each takes its own
    	// back press.
    	if (mLayoutRate.getVisibility() == View.VISIBLE){
    		mLayoutRate.setVisibility(View.GONE);
    		mListView.setVisibility(View.VISIBLE);
    	} else if (mSearchInProgress){
    		mSearchInProgress = false;
    		getLoaderManager().restartLoader(LOADER_NOTES, null, this);
    	} else if (mTypeId > 0){
    		mTypeId = 0;
    		getLoaderManager().restartLoader(LOADER_NOTES, null, this);
    	} else if (mFolderId != 0){
    		setResult(RESULT_OK);
    		super.onBackPressed();
    	} else if (mSlidingMenu.isShown() && !mSlideAutoOpened) {
    		toggle();
    		mSlideAutoOpened = true;
    	} else if (BannerHelper.getInstance().getBanner() != null) {
    		// The house banner asks before the app quits: onBannerQuitClick quits, Cancel stays.
    		showDialog(DialogUtils.DIALOG_BANNER);
    	} else {
    		// Reached only when there is no rate panel, search, type filter, folder or loaded
    		// banner; the activity then closes normally.
    		super.onBackPressed();
    	}
    }

    /**
     * Проверяем, не стоит ли опция проверки пароля при запуске приложения
     * Если да, то показываем экран ввода пароля
     */
    private void checkAppPassword() {
		// An empty or missing password skips the lock screen; any non-empty value starts
		// AppPasswordActivity.
		String password = Prefs.getStringProperty(this, R.string.key_app_password);

		if (!TextUtils.isEmpty(password)){
			// Показываем экран ввода пароля
			Intent intent = new Intent(this, AppPasswordActivity.class);
			startActivityForResult(intent, REQUEST_APP_PASSWORD);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.text_remind));

		// Each reminder item's id is its index in reminder_intervals. onContextItemSelected uses
		// that id to index NotificationUtils.REMINDER_INTERVALS, so the two arrays must keep the
		// same order and length.
		String[] items = getResources().getStringArray(R.array.reminder_intervals);
		for (int i = 0; i < items.length; i++) {
			menu.add(0, i, i, items[i]);
		}
	}

	/**
	 * Рассчитываем периоды появления и сокрытия авто-панельки
	 */
	private void launchAutoPanelTimers() {
		// Both timers start together: the drawer opens appearTime ms after launch and closes
		// appearTime + hideTime ms after launch. With 3000 and 5000, it opens at 3 s and closes at
		// 8 s.
		boolean useAutoPanel = Prefs.getBooleanProperty(this, R.string.key_use_auto_panel);
		if (useAutoPanel){
			final int appearTime = Prefs.getIntProperty(this, R.string.key_bottom_panel_appear_time);
			final int hideTime = Prefs.getIntProperty(this, R.string.key_bottom_panel_hide_time);

			// The tick interval equals the whole duration, so onTick has nothing to do and only
			// onFinish matters.
			CountDownTimer appearTimer = new CountDownTimer(appearTime, appearTime) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					mDrawerNewNote.animateOpen();
				}
			};

			// The duration includes appearTime because both timers start at the same moment;
			// hideTime alone is how long the drawer stays open.
			CountDownTimer hideTimer = new CountDownTimer(appearTime + hideTime, appearTime + hideTime) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					mDrawerNewNote.animateClose();
				}
			};

			appearTimer.start();
			hideTimer.start();
		}
	}

	/**
	 * Удаляем все файлы из папки приложения
	 */
	private void deleteAppFolder() {
		// On first run, the app folder under external storage is created if it is missing, and
		// then its direct entries are deleted.
		File appFolder = new File(Environment.getExternalStorageDirectory() + "/BriroRex/");
		if (!appFolder.exists()) {
			appFolder.mkdirs();
		}
		if (appFolder.isDirectory()) {
			String[] children = appFolder.list();
			for (int i = 0; i < children.length; i++) {
				// File.delete removes only files and empty directories, so a subdirectory that
				// still has contents is left in place.
				new File(appFolder, children[i]).delete();
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// If the side menu was open when the configuration changed, it is shown again so it stays
		// open in the new layout.
		if (mSlidingMenu.isBehindShowing()){
			mSlidingMenu.showBehind();
		}
	}

	/**
	 * Находим и инициализируем View
	 */
	private void initViews() {
		mListView = (ListView) findViewById(android.R.id.list);
		// The list shows the android.R.id.empty view while it has no rows; onLoadFinished sets
		// that view's text.
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mTextNotesCount = (TextView) findViewById(R.id.text_notes_count);
		mTextEmpty = (TextView) findViewById(android.R.id.empty);
		mLayoutRate = (RelativeLayout) findViewById(R.id.layout_rate);
		mCheckDontRemind = (CheckBox) findViewById(R.id.check_dont_remind);
		mDrawerNewNote = (SlidingDrawer) findViewById(R.id.drawer_new_note);
		mButtonShowAddNote = (ImageButton) findViewById(R.id.button_show_add_panel);
		mButtonShowAddNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The checkbox writes the inverse of its state into pref_show_rate_dialog, so checking
		// "don't remind" stores false.
		mCheckDontRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Если отмечено "не напоминать", то скрываем диалог
				Prefs.setBooleanProperty(HomeNotepad4Activity.this, R.string.pref_show_rate_dialog, !isChecked);
			}
		});

		setupNewNoteDrawler();
		showRateDialog();
		// initLoader starts LOADER_NOTES with null args, so the first load has no search string
		// and uses mTypeId and mFolderId as set so far.
		getLoaderManager().initLoader(LOADER_NOTES, null, this);
	}

	private void showRateDialog() {
		// Отложенный показ диалога оценки
		int runCount = Prefs.getIntProperty(this, R.string.pref_run_number);
		boolean showRate = false;

		if (showRate && runCount % 5 == 0){
			mListView.setVisibility(View.GONE);
			mLayoutRate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Настраиваем нижнюю шторку добавления заметок
	 */
	private void setupNewNoteDrawler() {
	    // The add-note button image follows the drawer: the minimized image when it closes, the
	    // maximized image when it opens.
	    mDrawerNewNote.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
      		@Override
      		public void onDrawerClosed() {
            	mButtonShowAddNote.setImageResource(R.drawable.image_button_new_note_minimized);
      		}
      	});
        mDrawerNewNote.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
    		@Override
    		public void onDrawerOpened() {
           		mButtonShowAddNote.setImageResource(R.drawable.image_button_new_note_maximized);
    		}
    	});
	}

	/**
	 * Добавляем в сайдбар фрагменты типов заметок, папок и корзины
	 */
	private void addSlidingMenuContentTypes() {
		// Fragments are added in this order: one per content type except the last array entry,
		// then folders, trash and finally the info fragment. mContentFragments ends up with as
		// many entries as the content_types array.
		mLayoutContents = (LinearLayout) mSlidingMenu.getRootView().findViewById(R.id.layout_contents);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		// With n entries in content_types, the loop runs n-1 times and typeId takes the values 1
		// to n-1. The info fragment is appended separately after folders and trash.
		for (int i = 0; i < getResources().getStringArray(R.array.content_types).length - 1; i++) {
			int typeId = i + 1;
			ContentItemFragment fragment = ContentItemFragment.newInstance(typeId);
			mContentFragments.add(fragment);
			ft.add(mLayoutContents.getId(), fragment);
		}

		mFragmentFolders = ContentItemFragment.newInstance(Consts.SLIDING_MENU_CONTENT_FOLDERS);
		ft.add(mLayoutContents.getId(), mFragmentFolders);

		mFragmentTrash = ContentItemFragment.newInstance(Consts.SLIDING_MENU_CONTENT_TRASH);
		ft.add(mLayoutContents.getId(), mFragmentTrash);

		// Информация - всегда последний
		ContentItemFragment fragment = ContentItemFragment.newInstance(Consts.CONTENT_TYPE_INDEX_INFO);
		mContentFragments.add(fragment);
		ft.add(mLayoutContents.getId(), fragment);

		// All fragments go in one transaction committed here. Their click listeners are attached
		// later, in onAttachedToWindow.
		ft.commit();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;

		// Managed dialogs are built once per id and cached until removeDialog; data for each
		// showing is applied in onPrepareDialog. The input-password dialog is built around one
		// note, so it is removed after use and rebuilt on the next show.
		switch (id) {
		case DialogUtils.DIALOG_CREATE_FOLDER:
			dialog = DialogUtils.createNewFolderDialog(this, this);
			break;

		case DialogUtils.DIALOG_INPUT_PASSWORD:
			if (args != null){
				// The note, and whether the check is for deletion, come from the args passed to
				// showDialog; the dialog reports back through onInputPasswordDialogOkClick.
				NoteBaseInfo noteInfo = args.getParcelable("com.brirorex.utils.Extras.NOTE_INFO");
				boolean deletingNote = args.getBoolean("com.brirorex.utils.Extras.DELETING_NOTE");
				dialog = DialogUtils.createInputPasswordDialog(this, noteInfo, deletingNote, this);
				break;
			}

		case DialogUtils.DIALOG_SET_PASSWORD:
			dialog = DialogUtils.createSetPasswordDialog(this, mSetPasswordDialogListener);
			break;

		// The confirm dialog is built with the selected note's id and info flag. Its OK listener
		// reads mSelectedNoteInfo again when it moves the note to trash.
		case DialogUtils.DIALOG_CONFIRM_DELETE_NOTE:
			// Диалог для подтверждения удаления заметки (перенос в корзину)
			dialog = DialogUtils.createMoveNoteToTrashDialog(this, mDeleteNoteDialogListener,
					mSelectedNoteInfo.getNoteId(), mSelectedNoteInfo.getTypeId() == Consts.CONTENT_TYPE_INDEX_INFO);
			break;

		// The picker starts from the selected note's stored reminder time, and the chosen date
		// goes to mDateTimeSetListener.
		case DialogUtils.DIALOG_SET_DATE_TIME:
			// Диалог для выбора даты и времени напоминания
			dialog = DialogUtils.createDateTimePickerDialog(this, mDateTimeSetListener, mSelectedNoteInfo
					.getReminderTime());
			break;

		// Shown by launchDropboxSyncService for syncs in the foreground and dismissed by
		// mDropboxResultReceiver.
		case DialogUtils.DIALOG_PROGRESS:
			dialog = DialogUtils.createProgressDialog(this);
			break;

		case DialogUtils.DIALOG_NOTE_LONG_TAP:
			// Диалог с опциями редактирования заметки
			dialog = DialogUtils.createNoteLongTapDialog(this, this);
			break;

		// Built empty here; onPrepareDialog fills the folder list each time the dialog is shown.
		case DialogUtils.DIALOG_MOVE_TO_FOLDER:
			// Диалог с папками для переноса заметки
			dialog = DialogUtils.createMoveToFolderDialog(this);
			break;

		case DialogUtils.DIALOG_BANNER:
			dialog = DialogUtils.createBannerDialog(this, this);
			break;

		case DialogUtils.DIALOG_PICK_COLOR:
			dialog = DialogUtils.createColorPickDialog(this, this);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		// The folder name field is cleared on every show, because the cached dialog would
		// otherwise keep the last typed name.
		case DialogUtils.DIALOG_CREATE_FOLDER:
			((EditText) dialog.findViewById(R.id.edit_folder_name)).setText("");
			break;

		case DialogUtils.DIALOG_NOTE_LONG_TAP:
			// The action list is rebuilt from the args of each showDialog call, so it matches the
			// note that was long-tapped. A tap forwards the action id to onNoteActionChosen.
			if (args != null){
				final ArrayList<LongTapActionItem> items = args.getParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS");
				LongTapActionAdapter adapter = new LongTapActionAdapter(this, items);
				final ListView listActions = (ListView) dialog.findViewById(R.id.list_actions);
				listActions.setAdapter(adapter);
				listActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						 LongTapActionItem action = (LongTapActionItem) listActions.getAdapter().getItem(position);
						 onNoteActionChosen(action.getActionId());
					}
				});
			}
			break;

		// mCursorFolders comes from mLoaderFolders, and mSelectedNoteInfo from the last long tap.
		// Both must be set before showDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER) is called.
		case DialogUtils.DIALOG_MOVE_TO_FOLDER:
			// The adapter is rebuilt on every show with the current folders cursor, the move
			// listener and the note's present folder id.
			MoveToFolderAdapter adapter = new MoveToFolderAdapter(this, mCursorFolders,
					mListenerMoveToFolder, mSelectedNoteInfo.getFolderId());
			ListView listFolders = (ListView) dialog.findViewById(android.R.id.list);
			listFolders.setEmptyView(dialog.findViewById(android.R.id.empty));
			listFolders.setAdapter(adapter);

			ImageButton buttonAddFolder = (ImageButton) dialog.findViewById(R.id.button_add_folder);
			buttonAddFolder.setOnClickListener(mListenerButtonAddFolder);
			break;

		// The picker adapter gets the color list and the note's current background color; a tap
		// sends the adapter's item for that row to onColorChosen.
		case DialogUtils.DIALOG_PICK_COLOR:
			final ColorPickerAdapter colorAdapter =
					new ColorPickerAdapter(this, BG_COLORS_IDS, mSelectedNoteInfo.getBgColor());

				final ListView listColors = (ListView) dialog.findViewById(R.id.list_colors);
				listColors.setAdapter(colorAdapter);
				listColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						int color = colorAdapter.getItem(position);
						onColorChosen(color);
					}
				});
			break;

		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onAttachedToWindow() {
		// Listeners are attached here, not in onCreate, because they need each sidebar fragment's
		// view, which must be non-null by this point.
		super.onAttachedToWindow();
		setContentFragmentsClickListeners();
	}

	/**
	 * Инициализируем слушатели кликов фрагментов в сайдбаре
	 */
	private void setContentFragmentsClickListeners() {
		// Loops over the full content_types length, matching the n fragments in mContentFragments.
		// typeId is i + 1, so the info fragment, which is last in the list, gets typeId n.
		for (int i = 0; i < getResources().getStringArray(R.array.content_types).length; i++) {
			final int typeId = i + 1;
			mContentFragments.get(i).getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks count only while the side menu is open. A type click clears any
					// search, sets the filter and restarts the notes loader with empty args.
					if (mSlidingMenu.isBehindShowing()){
						mSearchInProgress = false;
						Bundle args = new Bundle();
						mTypeId = typeId;
						getLoaderManager().restartLoader(LOADER_NOTES, args, HomeNotepad4Activity.this);
					}
				}
			});
		}

		// Folders and trash open their own screens for a result and slide the menu shut; RESULT_OK
		// from either screen refreshes this list in onActivityResult.
		mFragmentFolders.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlidingMenu.isBehindShowing()){
					Intent intent = new Intent(HomeNotepad4Activity.this, FoldersActivity.class);
					startActivityForResult(intent, REQUEST_CODE_FOLDERS);
					mSlidingMenu.showAbove();
				}
			}
		});

		mFragmentTrash.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlidingMenu.isBehindShowing()){
					Intent intent = new Intent(HomeNotepad4Activity.this, TrashActivity.class);
					startActivityForResult(intent, REQUEST_CODE_TRASH);
					mSlidingMenu.showAbove();
				}
			}
		});
	}

	/**
	 * Инициализируем меню настроек
	 */
	private void initQuickActions() {
		ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(
				android.R.color.black, 18, ActionItemTextModel.WITH_SEPARATOR, 250);

		ActionItem infoItem = new ActionItem(ID_INFO, getString(R.string.text_quickaction_home_info),
				actionTextDescriptor, null);

		ActionItem settingsItem = new ActionItem(ID_SETTINGS, getString(R.string.text_quickaction_home_settings),
				actionTextDescriptor, null);

		// Only the settings item is added to this popup; its clicks go to
		// mQuickActionClickListener.
		mQuickAction = new QuickAction(this, R.drawable.popup_white);
		mQuickAction.addActionItem(settingsItem);
		mQuickAction.setOnActionItemClickListener(mQuickActionClickListener);
	}

	/**
	 * Инициализируем меню сортировки
	 */
	private void initSortQuickActions() {
		ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(
				android.R.color.black, 18, ActionItemTextModel.WITH_SEPARATOR, 250);

		ActionItem dateItem = new ActionItem(ID_SORT_BY_DATE,
				getString(R.string.text_sort_by_date), actionTextDescriptor, null);

		ActionItem nameItem = new ActionItem(ID_SORT_BY_NAME,
				getString(R.string.text_sort_by_name), actionTextDescriptor, null);

		ActionItem typeItem = new ActionItem(ID_SORT_BY_TYPE,
				getString(R.string.text_sort_by_type), actionTextDescriptor, null);

		// Sort popup shown by onSortClick. The chosen item is saved to preferences and the notes
		// loader is restarted.
		mQuickActionSort = new QuickAction(this, R.drawable.popup_white);
		mQuickActionSort.addActionItem(dateItem);
		mQuickActionSort.addActionItem(nameItem);
		mQuickActionSort.addActionItem(typeItem);
		mQuickActionSort.setOnActionItemClickListener(mQuickActionSortItemOnClickListener);
	}

	/**
	 * Builds a one-off popup that lists every folder in the cursor, where column 0 is the folder
	 * id and column 1 is its name. The folder the note is in now gets the selected icon.
	 */
	private void showFoldersQuickAction(View v, Cursor cursor, final int noteId,
			final int noteFolderId) {
		ActionItemTextModel actionTextDescriptor = new ActionItemTextModel(
				android.R.color.black, 18, ActionItemTextModel.NO_SEPARATOR_NEED);

		QuickAction quickActionFolders = new QuickAction(this, R.drawable.popup_white);

    	ActionItem actionItem;
    	// The cursor is walked from its first row, so its position before the call does not
    	// matter.
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast())
		{
    		int folderId = cursor.getInt(0);
    		String folderName = cursor.getString(1);
			boolean isSelected = (cursor.getInt(0) == noteFolderId) ? true : false;

			Drawable drawable = isSelected ?
					getResources().getDrawable(R.drawable.image_folder_selected) :
						getResources().getDrawable(R.drawable.image_folder_unselected);

			actionItem = new ActionItem(folderId, folderName, actionTextDescriptor,
					drawable);
			quickActionFolders.addActionItem(actionItem);

			cursor.moveToNext();
		}

    	QuickAction.OnActionItemClickListener actionItemClickListener = new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Choosing the folder the note is already in takes it out of any folder (folder
				// 0); any other choice moves the note there.
				if (noteFolderId == actionId){
					DbUtils.changeNoteFolder(noteId, 0);
				} else {
					DbUtils.changeNoteFolder(noteId, actionId);
				}

				// The list is requeried 200 ms later through a Handler on the calling thread, the
				// same way updateListData does it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.getCursor().requery();
						mAdapter.notifyDataSetChanged();
					}
				}, 200);
			}
		};

		quickActionFolders.setOnActionItemClickListener(actionItemClickListener);
		quickActionFolders.show(v, QuickAction.NO_ARROW_NEED, true);
	}

	private void initialSlideMenu() {
		// The menu must exist before addSlidingMenuContentTypes looks up its layout.
		mSlidingMenu = getSlidingMenu();
		setBehindContentView(R.layout.layout_sliding_menu);

		mSlidingMenu.setBehindOffsetRes(R.dimen.actionbar_home_width);
		mSlidingMenu.setBehindScrollScale(2.0f);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setTouchModeBehind(0);

		mTextDropboxStatus = (TextView) findViewById(R.id.text_dropbox_sync);
		mTextDropboxStatus.setText(R.string.text_synchronize_with_dropbox);
	}

	private void initialActionBar() {
		// Shows a custom view instead of the default title, logo and home items;
		// findActionBarViews wires up that view's parts.
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setCustomView(R.layout.layout_actionbar_home);
		View v = getActionBar().getCustomView();

		findActionBarViews(v);
	}

	private void findActionBarViews(View v) {
		mTextActionbarCaption = (TextView) v.findViewById(R.id.text_actionbar_caption);

		// Home mode gets the menu button, which hides search and toggles the side menu. Folder
		// mode hides that button and shows the caption as a backslash plus the folder name, for
		// example \Work.
		if (mFolderId == 0){
			v.findViewById(R.id.layout_main_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSearchPanel();
					toggle();
				}
			});
		} else {
			v.findViewById(R.id.layout_main_button).setVisibility(View.GONE);
			mTextActionbarCaption.setVisibility(View.VISIBLE);
			mTextActionbarCaption.setText("\\" + mFolderName);
		}

		v.findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap shows the search field in place of the caption. A second tap
				// searches if text was typed, and closes the panel in either case.
				if (mEditActionSearch.getVisibility() != View.VISIBLE){
					mEditActionSearch.setVisibility(View.VISIBLE);
					mTextActionbarCaption.setVisibility(View.GONE);
					mEditActionSearch.requestFocus();
				} else {
					String searchString = mEditActionSearch.getText().toString();
					if (TextUtils.isEmpty(searchString)) {
						hideSearchPanel();
					} else {
						// searchString was read before this call, so hideSearchPanel clearing the
						// field afterwards does not lose the text.
						search(searchString);
						hideSearchPanel();
					}
				}
			}
		});

		mEditActionSearch = (EditText) v.findViewById(R.id.edit_search);
		// Gaining focus forces the soft keyboard up; losing focus hides the search field.
		mEditActionSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					InputMethodManager inputMethodManager =
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(
							mEditActionSearch.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
				} else {
					mEditActionSearch.setVisibility(View.GONE);
				}
			}
		});

		mEditActionSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// Only the send action searches, and the text is read before hideSearchPanel
					// clears the field. Returning true consumes every editor action, including
					// ones other than send.
					String searchString = mEditActionSearch.getText().toString();
					hideSearchPanel();
					search(searchString);
				}
				return true;
			}
		});
	}


	private void hideSearchPanel() {
		// Прячем клавиатуру
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the search field's window token, then clears and hides the
        // field and shows the caption again.
        imm.hideSoftInputFromWindow(mEditActionSearch.getWindowToken(), 0);

        mEditActionSearch.setText("");
        mEditActionSearch.setVisibility(View.GONE);
        mTextActionbarCaption.setVisibility(View.VISIBLE);
      }

	private void search(String searchString) {
		// The search string travels in the loader args. mSearchInProgress is set first so the
		// empty-list text and back handling know a search is active. restartLoader is needed
		// because initLoader would keep the existing loader and its old args.
		Bundle args = new Bundle();
		args.putString("com.brirorex.utils.Extras.SEARCH_STRING", searchString);
		mSearchInProgress = true;
		getLoaderManager().restartLoader(LOADER_NOTES, args, this);
	}

	/**
	 * Each new-note handler closes the drawer and starts its editor for REQUEST_CODE_NEW_NOTE, so
	 * RESULT_OK refreshes the list; some handlers also slide the side menu shut.
	 */
	public void onNewAudioNoteClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, AudioNoteActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
	}

	public void onNewNoteClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, TextNoteActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
	}

	public void onNewBuylistClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, BuylistActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
	}

	public void onNewDrawNoteClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, DrawNoteActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
		super.showAbove();
	}

	public void onNewPhotoNoteClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, PhotoNoteActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
		super.showAbove();
	}

	public void onNewVideoNoteClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, VideoNoteActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
	}

	public void onNewPhotoeditorNoteClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, PhotoeditorNoteActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
		super.showAbove();
	}

	public void onNewTodoListNoteClick(View v) {
		mDrawerNewNote.animateClose();
		Intent intent = new Intent(this, ToDoListActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
		super.showAbove();
	}

	public void onDropboxClick(View v) {
		// Start Dropbox API
		startDropboxManager();
	}

	public void onSettingsClick(View v) {
		Intent intent = new Intent(this, ChooseSettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * If not linked, the link flow starts and mStartDbExportNow makes onResume sync once the
	 * account is connected. If already linked, a sync in the foreground starts now.
	 */
	public void startDropboxManager() {
        if (!DbxAccountManager.getInstance(this).isConnected()) {

        	DbxAccountManager.getInstance(this).startLink();
        	mStartDbExportNow = true;
        } else {
        	launchDropboxSyncService(false);
        }
	}

	/**
	 * Empty input shows the enter-password toast and counts as wrong; otherwise the result is a
	 * case-sensitive equals against the stored password.
	 */
	private boolean isPasswordCorrect(String inputedPassword, String correctPassword) {
		boolean isCorrect = false;

		if (TextUtils.isEmpty(inputedPassword)){
			Toast.makeText(this, R.string.text_input_password, Toast.LENGTH_LONG).show();
		} else {
			if (inputedPassword.equals(correctPassword)){
				isCorrect = true;
			}
		}

		return isCorrect;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from new notes, opened notes and trash all requery the list and refresh the
		// count, but only on RESULT_OK.
		switch (requestCode) {
		case REQUEST_CODE_NEW_NOTE:
		case REQUEST_CODE_TRASH:
			if (resultCode == RESULT_OK){
				mAdapter.getCursor().requery();
				mAdapter.notifyDataSetChanged();
				updateNotesCount();
			}
			break;

		case REQUEST_CODE_FOLDERS:
			if (resultCode == RESULT_OK){
				// Every sidebar fragment, the folders and trash items, the list and the count are
				// refreshed after the folders screen returns RESULT_OK.
				for (ContentItemFragment cif : mContentFragments) {
					cif.updateData();
				}
				mAdapter.getCursor().requery();
				mAdapter.notifyDataSetChanged();
				mFragmentFolders.updateData();
				mFragmentTrash.updateData();
				updateNotesCount();
			}
			break;

		case REQUEST_LINK_TO_DROPBOX:
			if (resultCode == RESULT_OK) {
				launchDropboxSyncService(false);
			} else {
				toString();
			}
			break;

		// Cancelling the app password screen finishes this activity.
		case REQUEST_APP_PASSWORD:
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the WHERE text from the filters; the order of its clauses must match
	 * createNotesQuerySelectionArgs exactly. For a non-info type 3, folder 5 and search milk, it
	 * gives is_deleted=? AND type=? AND folder=? AND notes.title LIKE ?. With type 0, folder 0 and
	 * no search, it is just is_deleted=?.
	 */
	private String createNotesQuerySelection(int typeId, int folderId, String searchString) {
		String selection = "";

		// Info notes are listed without the is_deleted condition, so for the info type the
		// selection starts with type=? and no AND goes before it.
		if (typeId != Consts.CONTENT_TYPE_INDEX_INFO){
			selection += "is_deleted=?";
		}

		if (typeId > 0){
			selection += (typeId != Consts.CONTENT_TYPE_INDEX_INFO ? " AND " : "") + "type=?";
		}

		// The folder and search clauses always begin with AND, so they rely on an earlier clause
		// being present.
		if (folderId > 0){
			selection += " AND folder=?";
		}

		if (!TextUtils.isEmpty(searchString)){
			selection += " AND notes.title LIKE ?";
		}

		// null, not an empty string, is passed on when no condition was built.
		return selection.length() > 0 ? selection : null;
	}

	private String[] createNotesQuerySelectionArgs(int typeId, int folderId, String searchString) {
		ArrayList<String> args = new ArrayList<String>();

		if (typeId != Consts.CONTENT_TYPE_INDEX_INFO){
			args.add("0");
		}

		if (typeId > 0){
			args.add(String.valueOf(typeId));
		}

		if (folderId > 0){
			args.add(String.valueOf(folderId));
		}

		if (!TextUtils.isEmpty(searchString)){
			// The search text is wrapped in % on both sides, so LIKE matches it anywhere in the
			// title; a % or _ typed by the user acts as a wildcard.
			args.add("%" + searchString + "%");
		}

		// Returns null when no args were added, in step with the selection builder. Example: type
		// 3, folder 5 and milk give 0, 3, 5, %milk%.
		return args.size() > 0 ? args.toArray(new String[args.size()]) : null;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only LOADER_NOTES uses these callbacks, so id is not checked. The filters come from
		// fields; only the search string comes from args.
		String searchString = null;
		if (args != null){
			searchString = args.getString("com.brirorex.utils.Extras.SEARCH_STRING");
		}

		// Sortings
		String sortOrder = Prefs.getStringProperty(this, R.string.key_sort_type);
		// An empty stored sort order falls back to newest first by creation date;
		// mQuickActionSortItemOnClickListener writes the other values.
		if (TextUtils.isEmpty(sortOrder)){
			sortOrder = "notes.creation_date DESC";
		}

		String selection = createNotesQuerySelection(mTypeId, mFolderId, searchString);
		String[] selectionArgs = createNotesQuerySelectionArgs(mTypeId, mFolderId, searchString);
		// Queries the reminders-notes URI with the projection the notes adapter expects, using the
		// selection and args built above.
		return new CursorLoader(this, NotepadContract.Reminders.buildRemindersNotesUri(),
				BaseNotesCursorAdapter.AllNotesRemindersQuery.PROJECTION, selection, selectionArgs,
				sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Each delivery gets a new adapter on the new cursor; updateNotesCount then reads that
		// adapter's row count.
		mAdapter = new AllNotesCursorAdapter(this, cursor, this);
		mListView.setAdapter(mAdapter);
		updateNotesCount();

		// Every finished load slides the side menu closed, so picking a type in the menu returns
		// to the list.
		mSlidingMenu.showAbove();

		// The empty-list text is chosen in priority order: no search results, then no notes of
		// this type, then no notes yet.
		if (cursor.getCount() == 0){
			if (mSearchInProgress){
				mTextEmpty.setText(R.string.text_no_search_results);
			} else if (mTypeId > 0) {
				mTextEmpty.setText(R.string.text_no_notes_of_this_type);
			} else {
				mTextEmpty.setText(R.string.text_no_notes_yet);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onListItemClick(NoteBaseInfo noteInfo) {
		hideSearchPanel();

		// A non-empty password sends the note through DIALOG_INPUT_PASSWORD, and only a correct
		// entry opens it.
		if (!TextUtils.isEmpty(noteInfo.getPassword())){
			Bundle args = new Bundle();
			args.putParcelable("com.brirorex.utils.Extras.NOTE_INFO", noteInfo);
			args.putBoolean("com.brirorex.utils.Extras.DELETING_NOTE", false);
			// removeDialog drops any cached dialog, so onCreateDialog builds a new one around this
			// note.
			removeDialog(DialogUtils.DIALOG_INPUT_PASSWORD);
			showDialog(DialogUtils.DIALOG_INPUT_PASSWORD, args);
		} else {
			openNote(noteInfo);
		}
	}

	@Override
	public void onListItemLongClick(View v, final NoteBaseInfo noteInfo) {
		hideSearchPanel();

		// Stored before the dialog is shown because every follow-up action and dialog reads this
		// field, not the dialog args.
		mSelectedNoteInfo = noteInfo;
		ArrayList<LongTapActionItem> items = getActionItemsForSelectedNote();
		Bundle args = new Bundle();
		args.putParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS", items);
		showDialog(DialogUtils.DIALOG_NOTE_LONG_TAP, args);
	}

	@Override
	public void onListItemActionClick(int noteId, int folderId, ImageView imageFolder) {
	}

	/**
	 * Добавляет item'ы для меню заметки (вызывается на пролонгированное нажатие
	 * в списке на главном экране).
	 *
	 * Варианты:
	 * Для всех - Редактировать, Удалить
	 * Если это не заметка типа Покупки, Информация, Задача - добавляем Поделиться
	 * Если это не заметка типа Информация - цвет фона, напоминание, добавить в папку,
	 * 	а также Установить пароль, если его еще нет
	 */
	private ArrayList<LongTapActionItem> getActionItemsForSelectedNote() {
		// Example: an unlocked text note gets Edit, Share, Background, Remind, Set password,
		// Folder and Delete (7 items); an info note gets only Edit and Delete; a locked buylist
		// gets Edit, Background, Remind, Folder and Delete.
		ArrayList<LongTapActionItem> result = new ArrayList<LongTapActionItem>();

		int noteType = mSelectedNoteInfo.getTypeId();
		result.add(new LongTapActionItem(ID_EDIT, getString(R.string.text_qa_edit), R.drawable.image_note_action_edit));

		if (noteType != Consts.CONTENT_TYPE_INDEX_BUYLIST &&
				noteType != Consts.CONTENT_TYPE_INDEX_INFO &&
				noteType != Consts.CONTENT_TYPE_INDEX_TODO_LIST){
			result.add(new LongTapActionItem(ID_SHARE, getString(R.string.text_qa_share),
					R.drawable.image_note_action_share));
		}

		if (noteType != Consts.CONTENT_TYPE_INDEX_INFO){
			result.add(new LongTapActionItem(ID_BG_COLOR, getString(R.string.text_qa_bg_color),
					R.drawable.image_note_action_bg_color));
		}

		if (noteType != Consts.CONTENT_TYPE_INDEX_INFO){
			result.add(new LongTapActionItem(ID_REMIND, getString(R.string.text_qa_remind),
					R.drawable.image_note_action_remind));
		}

		if (noteType != Consts.CONTENT_TYPE_INDEX_INFO && TextUtils.isEmpty(mSelectedNoteInfo.getPassword())){
			result.add(new LongTapActionItem(ID_PASSWORD, getString(R.string.text_qa_set_password),
					R.drawable.image_note_action_set_password));
		}

		if (noteType != Consts.CONTENT_TYPE_INDEX_INFO){
			result.add(new LongTapActionItem(ID_FOLDER, getString(R.string.text_qa_move_to_folder),
					R.drawable.image_note_action_folder));
		}

		result.add(new LongTapActionItem(ID_DELETE, getString(R.string.text_qa_delete), R.drawable.image_note_action_delete));

		return result;
	}

	private void openNote(NoteBaseInfo noteInfo) {
		Intent intent = null;
		// Picks the editor screen from the note's type id.
		switch (noteInfo.getTypeId()) {
		case Consts.CONTENT_TYPE_INDEX_PHOTO:
			intent = new Intent(HomeNotepad4Activity.this, PhotoNoteActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_TEXT:
			intent = new Intent(HomeNotepad4Activity.this, TextNoteActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_BUYLIST:
			intent = new Intent(HomeNotepad4Activity.this, BuylistActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_AUDIO:
			intent = new Intent(HomeNotepad4Activity.this, AudioNoteActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_VIDEO:
			intent = new Intent(HomeNotepad4Activity.this, VideoNoteActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_PAINT:
			intent = new Intent(HomeNotepad4Activity.this, DrawNoteActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR:
			intent = new Intent(HomeNotepad4Activity.this, PhotoeditorNoteActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_TODO_LIST:
			intent = new Intent(HomeNotepad4Activity.this, ToDoListActivity.class);
			break;

		case Consts.CONTENT_TYPE_INDEX_INFO:
			intent = new Intent(HomeNotepad4Activity.this, InfoNoteActivity.class);
			break;

		default:
			break;
		}

		// The editor gets the whole note plus its id, folder and reminder time as separate extras.
		// It is started for REQUEST_CODE_NEW_NOTE, so RESULT_OK refreshes the list.
		intent.putExtra("com.brirorex.utils.Extras.NOTE_INFO", noteInfo);
		intent.putExtra("com.brirorex.utils.Extras.EXTRA_NOTE_ID", noteInfo.getNoteId());
		intent.putExtra("com.brirorex.utils.Extras.FOLDER_ID", noteInfo.getFolderId());
		intent.putExtra("com.brirorex.utils.Extras.REMINDER_TIMESTAMP", noteInfo.getReminderTime());

		startActivityForResult(intent, REQUEST_CODE_NEW_NOTE);
	}

	@Override
	public void onNewFolderDialogOkClick(String folderName) {
		// Duplicates are found by exact, case-sensitive string equality against the names loaded
		// when the add-folder button was pressed.
		if (ValidationUtils.isFolderNameValid(folderName)){
			if (mExistingFoldersNames.contains(folderName)){
				Toast.makeText(this, R.string.text_folder_exists, Toast.LENGTH_LONG).show();
			} else {
				DbUtils.insertFolderToDb(folderName);
				dismissDialog(DialogUtils.DIALOG_CREATE_FOLDER);
				removeDialog(DialogUtils.DIALOG_CREATE_FOLDER);
				// The names list is cleared after a successful insert, so the next add-folder
				// press starts from a fresh load.
				mExistingFoldersNames.clear();
				mMoveToFolderNow = true;
				// Same loader id and callbacks as the long-tap "move to folder" action, so after a
				// folder is created the move-to-folder dialog comes back with the folder list;
				// restartLoader, so that list is queried fresh with the new folder.
				getLoaderManager().restartLoader(LOADER_FOLDERS, null, mLoaderFolders);
			}
		}
	}

	@Override
	public void onNewFolderDialogCancelClick() {
		mExistingFoldersNames.clear();
	}

	@Override
	public void onInputPasswordDialogOkClick(NoteBaseInfo noteInfo, String inputedPassword, boolean deletingNote) {
		// An empty entry shows two toasts: the enter-password toast from isPasswordCorrect and the
		// wrong-password toast here.
		if (isPasswordCorrect(inputedPassword, noteInfo.getPassword())){
			if (!deletingNote){
				openNote(noteInfo);
			} else {
				// The deletion passes whether the note is an info note, as the confirm-dialog path
				// does, then refreshes the list 200 ms later.
				DbUtils.moveNoteToTrash(noteInfo.getNoteId(), noteInfo.getTypeId() == Consts.CONTENT_TYPE_INDEX_INFO);
				updateListData();
			}
		} else {
			Toast.makeText(this, R.string.error_wrong_password, Toast.LENGTH_LONG).show();
		}
		// removeDialog, not dismissDialog, because DIALOG_INPUT_PASSWORD is built in onCreateDialog
		// around one specific note. If it were cached, the next locked note would be checked
		// against the wrong password.
		removeDialog(DialogUtils.DIALOG_INPUT_PASSWORD);
	}

	@Override
	public void onInputPasswordDialogCancelClick() {
		removeDialog(DialogUtils.DIALOG_INPUT_PASSWORD);
	}

	/**
	 * Callbacks for LOADER_FOLDERS, used by the move-to-folder action and after a folder is
	 * created.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> mLoaderFolders = new LoaderManager.LoaderCallbacks<Cursor>() {
	    private int noteId = 0;
	    private int folderId = 0;

		@Override
	    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	        if (args != null){
	        	noteId = args.getInt("com.brirorex.utils.Extras.EXTRA_NOTE_ID");
	            folderId = args.getInt("com.brirorex.utils.Extras.FOLDER_ID");
	        }

	        // The selection 1=1) GROUP BY (folders.name only forms valid SQL if the provider wraps
	        // it in parentheses, which gives WHERE (1=1) GROUP BY (folders.name). Any change to
	        // this string or to how the provider builds its WHERE clause must keep that shape.
	        return new CursorLoader(HomeNotepad4Activity.this, NotepadContract.Folders.buildFoldersNotesUri(),
	        		FoldersCursorAdapter.FoldersNotesQuery.PROJECTION, "1=1) GROUP BY (folders.name", null, null);
	    }

	    @Override
	    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	        mCursorFolders = cursor;
	        // Only the load asked for by Move to folder or a new folder opens the dialog; later
	        // deliveries after a write to notes just keep the cursor.
	        if (mMoveToFolderNow){
	        	mMoveToFolderNow = false;
	        	showDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER);
	        }
	    }

	    @Override public void onLoaderReset(Loader<Cursor> loader) {}
	};

	private void updateNotesCount(){
		// The count is the adapter's row count, so it reflects the current filters and search.
		mTextNotesCount.setText(String.valueOf(mAdapter.getCount()) + " ");
	}

	private QuickAction.OnActionItemClickListener mQuickActionClickListener = new QuickAction.OnActionItemClickListener() {
		public void onItemClick(QuickAction source, int pos, int actionId) {
			// Opens the info or settings screen; other ids are ignored.
			switch (actionId) {
			case ID_INFO:
				Intent intent = new Intent(HomeNotepad4Activity.this, InfoActivity.class);
				startActivity(intent);
				break;
			case ID_SETTINGS:
				intent = new Intent(HomeNotepad4Activity.this, ChooseSettingsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private QuickAction.OnActionItemClickListener mQuickActionSortItemOnClickListener = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			// Example: choosing name stores notes.title, and onCreateLoader then orders by that
			// column. An unknown id stores an empty string, which onCreateLoader turns back into
			// newest first by date.
			Bundle args = new Bundle();
			String sortOrder = "";

			switch (actionId) {
			case ID_SORT_BY_DATE:
				sortOrder = "notes.creation_date DESC";
				break;

			case ID_SORT_BY_NAME:
				sortOrder = "notes.title";
				break;

			case ID_SORT_BY_TYPE:
				sortOrder = "notes.type";
				break;
			default:
				break;
			}

			Prefs.setStringProperty(HomeNotepad4Activity.this, R.string.key_sort_type, sortOrder);
			getLoaderManager().restartLoader(LOADER_NOTES, args, HomeNotepad4Activity.this);
		}
	};

	/**
	 * Handles the same action ids as onNoteActionChosen, then saves an empty sort order, which
	 * onCreateLoader treats as date order, and restarts the notes loader.
	 */
	private QuickAction.OnActionItemClickListener mQuickActionListItemOnClickListener = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			Bundle args = new Bundle();
			String sortOrder = "";

			switch (actionId) {
			case ID_EDIT:
				onListItemClick(mSelectedNoteInfo);
				break;

			case ID_SHARE:
				Intent intent = getShareNoteIntent();
				if (intent != null){
					startActivity(Intent.createChooser(intent, getString(R.string.text_share_via)));
				}
				break;

			case ID_BG_COLOR:
				showDialog(DialogUtils.DIALOG_PICK_COLOR);
				break;

			case ID_REMIND:
				registerForContextMenu(mListView);
				openContextMenu(mListView);
				break;

			case ID_PASSWORD:
				showDialog(DialogUtils.DIALOG_SET_PASSWORD);
				break;

			case ID_DELETE:
				if (TextUtils.isEmpty(mSelectedNoteInfo.getPassword())){
					showDialog(DialogUtils.DIALOG_CONFIRM_DELETE_NOTE);
				} else {
					Bundle arguments = new Bundle();
					args.putParcelable("com.brirorex.utils.Extras.NOTE_INFO", mSelectedNoteInfo);
					args.putBoolean("com.brirorex.utils.Extras.DELETING_NOTE", false);
					showDialog(DialogUtils.DIALOG_INPUT_PASSWORD, arguments);
				}
				break;

			default:
				break;
			}

			Prefs.setStringProperty(HomeNotepad4Activity.this, R.string.key_sort_type, sortOrder);
			getLoaderManager().restartLoader(LOADER_NOTES, args, HomeNotepad4Activity.this);
		}
	};

	protected DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {

			int minutes = selectedDate.get(Calendar.MINUTE);
			// Minutes are rounded down to a multiple of 15 and seconds are set to 0, so a pick of
			// 10:37:42 becomes 10:30 with seconds 0.
			minutes = minutes - minutes % 15;
			selectedDate.set(Calendar.MINUTE, minutes);
			selectedDate.set(Calendar.SECOND, 0);

			long reminderTimestamp = selectedDate.getTimeInMillis();
			setReminder(reminderTimestamp);
		};
	};

	private DialogUtils.MoveNoteToTrastDialogClickListener mDeleteNoteDialogListener = new DialogUtils.MoveNoteToTrastDialogClickListener() {

		@Override
		public void onMoveNoteToTrastDialogOkClick(int noteId, boolean isInfoNote) {
			// Uses mSelectedNoteInfo instead of the callback's own arguments and passes the info
			// flag to moveNoteToTrash.
			DbUtils.moveNoteToTrash(mSelectedNoteInfo.getNoteId(),
					mSelectedNoteInfo.getTypeId() == Consts.CONTENT_TYPE_INDEX_INFO);
			updateListData();
		}
	};

	private DialogUtils.SetPasswordDialogClickListener mSetPasswordDialogListener = new DialogUtils.SetPasswordDialogClickListener() {
		@Override
		public void onSetPasswordDialogOkClick(String inputedPassword, String confirmPassword) {
			// A password is saved only when both fields are non-empty and equal. On success the
			// dialog is dismissed and removed, so its fields start empty the next time it is
			// shown.
			if (isPasswordValid(inputedPassword, confirmPassword)){
				DbUtils.setPassword(mSelectedNoteInfo.getNoteId(), inputedPassword);
				updateListData();
				dismissDialog(DialogUtils.DIALOG_SET_PASSWORD);
				removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
			}
		}

		@Override
		public void onSetPasswordDialogCancelClick() {
			dismissDialog(DialogUtils.DIALOG_SET_PASSWORD);
			removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
		}
	};

	private MoveToFolderAdapter.OnMoveToFolderClickListener mListenerMoveToFolder = new MoveToFolderAdapter.OnMoveToFolderClickListener() {

		@Override
		public void onMoveToFolderClick(int folderId, String folderName) {
			// Если переносим в ту же папку, что и была - убираем заметку из папки
			if (folderId == mSelectedNoteInfo.getFolderId()){
				DbUtils.changeNoteFolder(mSelectedNoteInfo.getNoteId(), 0);
			} else {
				DbUtils.changeNoteFolder(mSelectedNoteInfo.getNoteId(), folderId);
			}
			// After the move, both cursors are requeried so the list and the folder data reflect
			// the change.
			dismissDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER);
			((AllNotesCursorAdapter)mListView.getAdapter()).getCursor().requery();
			mCursorFolders.requery();
		}
	};

	/**
	 * Кнопка добавления новой папки в диалоге перемещения заметки.
	 * Запускает loader, который собирает названия уже существующих папок и показывает диалог
	 * создания новой папки
	 */
	private View.OnClickListener mListenerButtonAddFolder = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The move dialog closes first. mCreateFolderNow makes the next mLoaderCreateFolder
			// delivery collect the names and open the create dialog, and restartLoader forces a
			// fresh query that includes recent folders.
			dismissDialog(DialogUtils.DIALOG_MOVE_TO_FOLDER);
			mCreateFolderNow = true;
			getLoaderManager().restartLoader(LOADER_CREATE_FOLDER, null, mLoaderCreateFolder);
		}
	};

	/**
	 * Loader для загрузки папок при создании новой. Сохраняет названия существующих папок
	 * и выводит диалог создания новой папки с проверкой на уникальность имени.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCreateFolder = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new CursorLoader(HomeNotepad4Activity.this, NotepadContract.Folders.CONTENT_URI,
					FoldersCursorAdapter.FoldersQuery.PROJECTION, null, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// A CursorLoader can deliver again when its data changes; the flag keeps those later
			// deliveries from reopening the dialog.
			if (mCreateFolderNow){
		    	mCreateFolderNow = false;
		    	cursor.moveToFirst();
		    	while (!cursor.isAfterLast())
				{
		    		mExistingFoldersNames.add(cursor.getString(FoldersCursorAdapter.FoldersQuery.NAME));
					cursor.moveToNext();
				}

		    	// The dialog opens whether or not folders exist: with rows the names list is
		    	// non-empty, and with no rows the count is 0.
		    	if (mExistingFoldersNames.size() > 0 || cursor.getCount() == 0){
		    		showDialog(DialogUtils.DIALOG_CREATE_FOLDER);
		    	}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	/**
	 * Returns null for types that are not shared and for media notes whose file is missing; the
	 * callers then skip the chooser.
	 */
	private Intent getShareNoteIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		switch (mSelectedNoteInfo.getTypeId()) {
		case Consts.CONTENT_TYPE_INDEX_PHOTO:
			ArrayList<Uri> photoUris = new ArrayList<Uri>();
			Cursor c;
			String url;
			String[] selectionArgs = {String.valueOf(mSelectedNoteInfo.getNoteId())};
			c = managedQuery(NotepadContract.Attachments.CONTENT_URI,
					PhotosPagerAdapter.AttachmentsQuery.PROJECTION,
					"note_id=?", selectionArgs, "_id");
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				url = c.getString(PhotosPagerAdapter.AttachmentsQuery.URI);
				Uri uri = Uri.parse("file://" + url);
				photoUris.add(uri);
				c.moveToNext();
			}
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSelectedNoteInfo.getTitle());
			intent.putExtra(android.content.Intent.EXTRA_TEXT, mSelectedNoteInfo.getDescription());
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoUris);
			break;

		case Consts.CONTENT_TYPE_INDEX_TEXT:
			intent.setType("text/plain");
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSelectedNoteInfo.getTitle());
			intent.putExtra(android.content.Intent.EXTRA_TEXT, mSelectedNoteInfo.getDescription());
			break;

		case Consts.CONTENT_TYPE_INDEX_BUYLIST:
		case Consts.CONTENT_TYPE_INDEX_TODO_LIST:
			return null;

		case Consts.CONTENT_TYPE_INDEX_AUDIO:
			// Audio, video and picture files are looked up as <external
			// storage>/BriroRex/<noteId> plus .3gp, .mp4 or .png. If the file is missing, null
			// is returned.
			String filepath = Environment.getExternalStorageDirectory() + "/BriroRex/";
			url = filepath + String.valueOf(mSelectedNoteInfo.getNoteId());
			url += ".3gp";
			File f = new File(url);
			if(f.exists()){
				intent.setType("audio/3gpp");
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSelectedNoteInfo.getTitle());
				intent.putExtra(android.content.Intent.EXTRA_TEXT, mSelectedNoteInfo.getDescription());
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + url));
			} else {
				return null;
			}
			break;

		case Consts.CONTENT_TYPE_INDEX_VIDEO:
			filepath = Environment.getExternalStorageDirectory() + "/BriroRex/";
			url = filepath + String.valueOf(mSelectedNoteInfo.getNoteId());
			url += ".mp4";
			f = new File(url);
			if(f.exists()){
				intent.setType("video/mp4");
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSelectedNoteInfo.getTitle());
				intent.putExtra(android.content.Intent.EXTRA_TEXT, mSelectedNoteInfo.getDescription());
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + url));
			} else {
				return null;
			}
			break;

		case Consts.CONTENT_TYPE_INDEX_PAINT:
		case Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR:
			// Picture and photo-editor notes share the PNG with the title as subject and no text
			// body.
			filepath = Environment.getExternalStorageDirectory() + "/BriroRex/";
			url = filepath + String.valueOf(mSelectedNoteInfo.getNoteId());
			url += ".png";
			f = new File(url);
			if(f.exists()){
				intent.setType("image/png");
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSelectedNoteInfo.getTitle());
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + url));
			} else {
				return null;
			}
			break;

		default:
			return null;
		}

		return intent;
	}

	private void updateListData() {
		// The requery, notify and count update run 200 ms later through a Handler on the calling
		// thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.getCursor().requery();
				mAdapter.notifyDataSetChanged();
				updateNotesCount();
			}
		}, 200);
	}

	private void setReminder(long reminderTimestamp) {
		// The reminder is saved to the database and then scheduled as a notification carrying the
		// note's title, description and id, plus the screen class for its type.
		DbUtils.setReminder(mSelectedNoteInfo.getNoteId(), reminderTimestamp);
		NotificationUtils.setReminder(new NotificationItem(reminderTimestamp, mSelectedNoteInfo.getTitle(),
				mSelectedNoteInfo.getDescription(), NotificationUtils.getClassNameByItemTypeId(mSelectedNoteInfo
						.getTypeId()), mSelectedNoteInfo.getNoteId()));

		updateListData();
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu item id is the index into the intervals array. A negative interval asks for a
		// custom date and time; otherwise the reminder is set that many ms from now, so an
		// interval of 3600000 gives one hour ahead.
		long interval = NotificationUtils.REMINDER_INTERVALS[item.getItemId()];

		if (interval < 0) {
			showDialog(DialogUtils.DIALOG_SET_DATE_TIME);
		} else {
			long reminderTimestamp = System.currentTimeMillis() + interval;
			setReminder(reminderTimestamp);
		}

		return true;
	};

	protected boolean isPasswordValid(String password, String confirm) {
		boolean isValid = false;

		// Both fields must be non-empty and equal. Each failure shows its own toast and returns
		// false.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)){
			Toast.makeText(this, R.string.error_empty_fields, Toast.LENGTH_LONG).show();
		} else if (!password.equals(confirm)){
			Toast.makeText(this, R.string.error_password_not_match, Toast.LENGTH_LONG).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	private void configureBackup() {
		Calendar c = Calendar.getInstance();
		// Tomorrow at 23:00:00.000 local time. Calendar is lenient by default, so adding a day on
		// the last day of a month rolls into the next month.
		c.set(Calendar.DATE, c.get(Calendar.DATE)+1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
        Prefs.setBooleanProperty(this, R.string.key_use_backup, true);
        Prefs.setIntProperty(this, R.string.key_backup_frequency, Consts.BACKUP_DAILY);
        Prefs.setLongProperty(this, R.string.key_backup_time, c.getTimeInMillis());
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_all, true);
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_photos, true);
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_notes, true);
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_audios, true);
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_videos, true);
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_buylists, true);
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_paints, true);
		Prefs.setBooleanProperty(this, R.string.pref_synchronize_photoeditors, true);
		// Note type ids synced by default, stored as a bracketed list string.
		String syncNoteTypesStr = "[1,2,3,4,5,6,7]";
		Prefs.setStringProperty(this, R.string.pref_sync_note_types, syncNoteTypesStr);
		Prefs.setBooleanProperty(this, R.string.pref_backup_sdcard, true);
        // Runs after every backup and sync preference above has been written.
        BackupUtils.prepareNextBackup();
	}

	private void configureReminds() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, c.get(Calendar.DATE)+1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
        Prefs.setBooleanProperty(this, R.string.key_use_reminds, true);
        // Frequency 1 and a first time of tomorrow at 23:00 are stored before configureNextRemind
        // runs.
        Prefs.setIntProperty(this, R.string.key_reminds_frequency, 1);
        Prefs.setLongProperty(this, R.string.key_reminds_time, c.getTimeInMillis());
        Prefs.setStringProperty(this, R.string.key_reminds_message, getString(R.string.text_reminds_default_text));
		RemindSettingsActivity.configureNextRemind();
	}

	@Override
	public void onNoteActionChosen(int actionId) {
    	// The long-tap dialog closes before any action, so a follow-up dialog or screen takes its
    	// place.
    	dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);

		switch (actionId) {
		case ID_EDIT:
			onListItemClick(mSelectedNoteInfo);
			break;

		case ID_SHARE:
			Intent intent = getShareNoteIntent();
			if (intent != null){
				startActivity(Intent.createChooser(intent, getString(R.string.text_share_via)));
			}
			break;

		case ID_BG_COLOR:
			showDialog(DialogUtils.DIALOG_PICK_COLOR);
			break;

		case ID_REMIND:
			// Remind opens the list's context menu, which onCreateContextMenu fills with reminder
			// intervals and onContextItemSelected handles.
			registerForContextMenu(mListView);
			openContextMenu(mListView);
			break;

		case ID_PASSWORD:
			showDialog(DialogUtils.DIALOG_SET_PASSWORD);
			break;

		// Locked notes go through DIALOG_INPUT_PASSWORD with DELETING_NOTE true, so a correct
		// password moves the note to trash and does not open it.
		case ID_DELETE:
			if (TextUtils.isEmpty(mSelectedNoteInfo.getPassword())){
				showDialog(DialogUtils.DIALOG_CONFIRM_DELETE_NOTE);
			} else {
				Bundle arguments = new Bundle();
				arguments.putParcelable("com.brirorex.utils.Extras.NOTE_INFO", mSelectedNoteInfo);
				arguments.putBoolean("com.brirorex.utils.Extras.DELETING_NOTE", true);
				removeDialog(DialogUtils.DIALOG_INPUT_PASSWORD);
				showDialog(DialogUtils.DIALOG_INPUT_PASSWORD, arguments);
			}
			break;

		case ID_FOLDER:
			// initLoader reuses LOADER_FOLDERS if it already exists and delivers its cursor to
			// onLoadFinished again; the flag set first makes that delivery open the move dialog.
			mMoveToFolderNow = true;
			getLoaderManager().initLoader(LOADER_FOLDERS, null, mLoaderFolders);
			break;

		default:
			break;
		}
	};

	@Override
	public void onBannerQuitClick() {
		// Background sync with dropbox on quit
		boolean doAutoSync = Prefs.getBooleanProperty(this, R.string.pref_auto_sync);
		if (doAutoSync){
        	// On quit the sync runs in the background, with no progress dialog and no result
        	// receiver, since the activity finishes right after.
        	launchDropboxSyncService(true);
        }
		finish();
	};

	private void launchDropboxSyncService(boolean doInBackground) {
		boolean wifiOnly = Prefs.getBooleanProperty(this, R.string.pref_sync_wifi_only);
		// With wifi-only set and no wifi connection, only a toast is shown and nothing syncs.
		if (wifiOnly && !Connectivity.isConnectedWifi(this)){
			Toast.makeText(this, R.string.text_dropbox_sync_no_wifi, Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent(this, DropboxSyncService.class);
			// A sync in the foreground shows the progress dialog and passes
			// mDropboxResultReceiver, which dismisses it when the service reports back.
			if (!doInBackground){
				showDialog(DialogUtils.DIALOG_PROGRESS);
				i.putExtra(DropboxSyncService.RESULT_RECEIVER, mDropboxResultReceiver);
			}
			i.putExtra("com.brirorex.utils.Extras.DROPBOX_SERVICE_TASK", DropboxSyncService.TASK_SYNC);
			startService(i);
		}
	}

	public void onLikeClick(View v){
		hideSearchPanel();
		// Liking turns the rate prompt off before opening the store link from resources.
		Prefs.setBooleanProperty(this, R.string.pref_show_rate_dialog, false);
		String url = getString(R.string.app_google_play_link);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	public void onDontRemindTextClick(View v){
		// Tapping the label toggles the checkbox, whose listener updates the preference.
		mCheckDontRemind.performClick();
	}

	/**
	 * Created with a null Handler, so onReceiveResult runs on the thread the service sends from
	 * instead of being posted to the main thread.
	 */
	private ResultReceiver mDropboxResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        	// DIALOG_PROGRESS is the progress dialog that launchDropboxSyncService shows for
        	// foreground syncs.
        	dismissDialog(DialogUtils.DIALOG_PROGRESS);

 			switch (resultCode) {
            case DropboxSyncService.RESULT_DONE:
        		Toast.makeText(HomeNotepad4Activity.this, R.string.text_dropbox_sync_finished, Toast.LENGTH_LONG).show();
        		// Only a successful sync records the time, which onResume then shows in the
        		// sidebar.
        		Prefs.setLongProperty(HomeNotepad4Activity.this, R.string.pref_last_dbx_sync_time, System.currentTimeMillis());
        		break;

            case DropboxSyncService.RESULT_ERROR:
        		Toast.makeText(HomeNotepad4Activity.this, R.string.text_dropbox_sync_error, Toast.LENGTH_LONG).show();
        		break;
            }

			// The list refresh needs an adapter, which exists only after the first notes load.
			if (mAdapter != null){
				updateListData();
			}
        }
    };

	public void onSortClick(View v) {
		hideSearchPanel();
		mQuickActionSort.show(v, QuickAction.NO_ARROW_NEED, false);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// STATUS_OK means banner data is available. The image is fetched and handed to
		// BannerHelper.
		if (resultCode == RequestService.STATUS_OK){

			// The banner bitmap is fetched with the application context. Once it is set,
			// onBackPressed shows the banner dialog instead of closing.
			BitmapUtils.fetchImage(NotepadApp.getAppContext(), BannerHelper.getInstance().getBannerImageUrl(),
					null, null, new BitmapUtils.OnFetchCompleteListener() {
						@Override
						public void onFetchComplete(Object cookie, Bitmap result) {
							BannerHelper.getInstance().setBanner(result);
						}
					});
		}
	};

	@Override
	public void onColorChosen(int color) {
		dismissDialog(DialogUtils.DIALOG_PICK_COLOR);
		// Saves the chosen value as the note's background color, then refreshes the list 200 ms
		// later.
		DbUtils.setBgColor(mSelectedNoteInfo.getNoteId(), color);
		updateListData();
	}

    private void setDefaultFont() {
        // Any failure, including a missing field or font asset, is swallowed and the platform
        // fonts stay in place.
        try {
        	// Loads four Roboto faces from assets and writes them by reflection into Typeface's
        	// static DEFAULT, DEFAULT_BOLD and sDefaults fields, so views that use the default
        	// typeface anywhere in the process pick them up.
        	Typeface boldTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
        	Typeface italicTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Italic.ttf");
        	Typeface boldItalicTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-BoldItalic.ttf");
        	Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");

            Field staticField = Typeface.class.getDeclaredField("DEFAULT");
            staticField.setAccessible(true);
            staticField.set(null, typeface);

            staticField = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            staticField.setAccessible(true);
            staticField.set(null, boldTypeface);

            staticField = Typeface.class.getDeclaredField("sDefaults");
            staticField.setAccessible(true);
            // The array order normal, bold, italic, bold-italic matches the Typeface style
            // constants 0 to 3.
            staticField.set(null, new Typeface[]{typeface, boldTypeface, italicTypeface, boldItalicTypeface});

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        } catch (Throwable e) {

        }
    }
}
