/*
 * Settings screen for scheduled backups, category sync, Dropbox backup and manual export or
 * import, all stored through Prefs. onCreate binds the views and wires their listeners, reads the
 * schedule into fields, then pushes every stored value into the widgets; onSaveClick writes the
 * widget states back and asks BackupUtils to prepare the next backup. Checking the Dropbox box
 * while not connected starts linking, and onResume completes a successful authentication or
 * unchecks the box. Export and import start BackupService with a ResultReceiver that dismisses the
 * progress dialog and shows a toast. The "all" box and the eight category boxes keep each other
 * consistent through listeners.
 */
package com.brirorex.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.dropbox.client2.session.TokenPair;
import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.provider.NotepadContract;
import com.brirorex.service.BackupService;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.utils.BackupUtils;
import com.brirorex.utils.DbxAccountManager;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.Prefs;
import com.brirorex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity responsible for settings screen.
 */
public class SettingsActivity extends Activity implements DateSlider.OnDateSetListener,
    DialogUtils.BackupImportDialogClickListener, DialogUtils.ChooseImportLocationClickListener {
    /**
     * Request code checked in onActivityResult, where the Dropbox checkbox is set to match whether
     * linking returned RESULT_OK.
     */
    private final static int REQUEST_LINK_TO_DROPBOX = 0;

    private Button mButtonChangeTime;
    private CheckBox mCheckAutoSync;
    private CheckBox mCheckWifiOnly;

    /**
     * Loaded value shown on mCheckUseBackup by fillSettings; saveSettings reads the checkbox
     * instead of this field.
     */
    private boolean mUseBackup;
    private CheckBox mCheckUseBackup;
    private RadioGroup mRadioGroupFrequency;
    private Spinner mSpinnerDayOfWeek;

    private CheckBox mCheckSdcard;
    private CheckBox mCheckDropbox;

    /**
     * Schedule values read by loadSettings; of these three, saveSettings writes only mBackupTime
     * directly, while frequency and weekday are read back from the radio group and spinner.
     */
    private int mBackupFrequency;
    private int mBackupDayOfWeek;
    private long mBackupTime;

    private CheckBox mCheckAll;
    private CheckBox mCheckPhotos;
    private CheckBox mCheckTexts;
    private CheckBox mCheckAudios;
    private CheckBox mCheckVideos;
    private CheckBox mCheckBuylists;
    private CheckBox mCheckPaints;
    private CheckBox mCheckPhotoeditors;
    private CheckBox mCheckToDoLists;

    /**
     * Set in onImportClick and sent as the IMPORT_FROM extra once the import dialog is confirmed.
     */
    private int mImportPlace;

    /**
     * Shared by the eight category boxes: unchecking any of them clears the "all" box, but
     * checking one never re-checks it, even when all eight end up checked.
     */
    private CompoundButton.OnCheckedChangeListener mCategoryCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                mCheckAll.setChecked(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before fillSettings, which writes into the view fields; the listeners
        // are attached first, so the setChecked calls in fillSettings also fire them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        loadSettings();
        fillSettings();
        initialActionBar();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case DialogUtils.DIALOG_SET_TIME: {
                // Without args the picker opens at timestamp 0; onChangeTimeClick always passes
                // mBackupTime under the same key.
                long timestamp = 0;
                if (args != null) {
                    timestamp = args.getLong("com.brirorex.utils.Extras.REMINDER_TIMESTAMP");
                }
                dialog = DialogUtils.createTimePickerDialog(this, this, timestamp);
                break;
            }
            case DialogUtils.DIALOG_BACKUP_IMPORT:
                dialog = DialogUtils.createBackupImportDialog(this, this);
                break;
            case DialogUtils.DIALOG_PROGRESS:
                dialog = DialogUtils.createProgressDialog(this);
                break;
            case DialogUtils.DIALOG_CHOOSE_IMPORT_PLACE:
                dialog = DialogUtils.createChooseImportLocationDialog(this, this);
                break;
            default:
                // Ids this class does not handle fall through to the platform's default.
                dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LINK_TO_DROPBOX:
                // A successful link checks the Dropbox box, any other result unchecks it.
                if (resultCode == Activity.RESULT_OK) {
                    mCheckDropbox.setChecked(true);
                } else {
                    mCheckDropbox.setChecked(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the Dropbox authentication screen; if
        // finishing fails with IllegalStateException, no keys are stored and the box is unchecked.
        if (DbxAccountManager.getInstance(this).getSession().authenticationSuccessful()) {
            try {
                // Mandatory call to complete the auth
                DbxAccountManager.getInstance(this).getSession().finishAuthentication();

                // Store it locally in our app for later use
                TokenPair tokens = DbxAccountManager.getInstance(this).getSession().getAccessTokenPair();
                DbxAccountManager.getInstance(this).storeKeys(tokens.key, tokens.secret);
                DbxAccountManager.getInstance(this).setConnected(true);
            } catch (IllegalStateException e) {
                mCheckDropbox.setChecked(false);
            }
        }
        // Whatever happened above, the box cannot stay checked without a linked account.
        if (!DbxAccountManager.getInstance(this).hasLinkedAccount()) {
            mCheckDropbox.setChecked(false);
        }
    }

    /**
     * Prepares action bar for activity.
     */
    private void initialActionBar() {
        // Hides the logo, up arrow and home section and shows the settings custom view in their
        // place.
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setCustomView(R.layout.layout_actionbar_settings);
    }

    private void initViews() {
        mCheckUseBackup = (CheckBox) findViewById(R.id.check_use_backups);
        mRadioGroupFrequency = (RadioGroup) findViewById(R.id.rg_backup_frequency);
        mSpinnerDayOfWeek = (Spinner) findViewById(R.id.spinner_day_of_week);
        mCheckSdcard = (CheckBox) findViewById(R.id.check_backup_sdcard);
        mCheckDropbox = (CheckBox) findViewById(R.id.check_backup_dropbox);

        mCheckAll = (CheckBox) findViewById(R.id.check_synchronize_all);
        mCheckPhotos = (CheckBox) findViewById(R.id.check_synchronize_photos);
        mCheckTexts = (CheckBox) findViewById(R.id.check_synchronize_notes);
        mCheckAudios = (CheckBox) findViewById(R.id.check_synchronize_audios);
        mCheckVideos = (CheckBox) findViewById(R.id.check_synchronize_videos);
        mCheckBuylists = (CheckBox) findViewById(R.id.check_synchronize_buylists);
        mCheckPaints = (CheckBox) findViewById(R.id.check_synchronize_paints);
        mCheckPhotoeditors = (CheckBox) findViewById(R.id.check_synchronize_photoeditors);
        mCheckToDoLists = (CheckBox) findViewById(R.id.check_synchronize_todo_lists);

        mCheckAutoSync = (CheckBox) findViewById(R.id.check_auto_sync);
        mCheckWifiOnly = (CheckBox) findViewById(R.id.check_only_wifi);

        mButtonChangeTime = (Button) findViewById(R.id.button_change_time);

        // Only a check while disconnected starts linking; unchecking leaves the existing link and
        // stored keys alone.
        mCheckDropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !DbxAccountManager.getInstance(SettingsActivity.this).isConnected()) {
                    DbxAccountManager.getInstance(SettingsActivity.this).startLink();
                }
            }
        });

        // Checking "all" checks each of the eight categories; unchecking it leaves the categories
        // as they are.
        mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckPhotos.setChecked(true);
                    mCheckTexts.setChecked(true);
                    mCheckAudios.setChecked(true);
                    mCheckVideos.setChecked(true);
                    mCheckBuylists.setChecked(true);
                    mCheckPaints.setChecked(true);
                    mCheckPhotoeditors.setChecked(true);
                    mCheckToDoLists.setChecked(true);
                }
            }
        });

        mCheckPhotos.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
        mCheckTexts.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
        mCheckAudios.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
        mCheckVideos.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
        mCheckBuylists.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
        mCheckPaints.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
        mCheckPhotoeditors.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
        mCheckToDoLists.setOnCheckedChangeListener(mCategoryCheckedChangeListener);
    }

    /**
     * Loads settings and initialize variable values.
     */
    private void loadSettings() {
        // Backup is off when no value has been stored.
        mUseBackup = Prefs.getBooleanProperty(this, R.string.key_use_backup, false);
        mBackupFrequency = Prefs.getIntProperty(this, R.string.key_backup_frequency);
        mBackupDayOfWeek = Prefs.getIntProperty(this, R.string.key_backup_day_of_week);
        // A stored 0 is read as 1, so the spinner in fillSettings gets a valid position: stored 3
        // becomes position 2, and saveSettings writes position plus one, 3 again.
        mBackupDayOfWeek = (mBackupDayOfWeek == 0) ? 1 : mBackupDayOfWeek;
        mBackupTime = Prefs.getLongProperty(this, R.string.key_backup_time);
        // With no stored time the schedule starts at the current moment, so the time button never
        // shows 0.
        if (mBackupTime == 0) {
            mBackupTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    private void saveSettings() {
        Prefs.setBooleanProperty(this, R.string.key_use_backup, mCheckUseBackup.isChecked());
        // The weekly radio button maps to BACKUP_WEEKLY and any other checked state, none
        // included, to BACKUP_DAILY.
        Prefs.setIntProperty(this, R.string.key_backup_frequency, (mRadioGroupFrequency
            .getCheckedRadioButtonId() == R.id.radio_weekly) ? Consts.BACKUP_WEEKLY
            : Consts.BACKUP_DAILY);
        Prefs.setIntProperty(this, R.string.key_backup_day_of_week,
            mSpinnerDayOfWeek.getSelectedItemPosition() + 1);
        // mBackupTime holds the loaded value or the last one picked in onDateSet.
        Prefs.setLongProperty(this, R.string.key_backup_time, mBackupTime);

        // Each checkbox has its own key, and the checked codes are also saved as a single string
        // below.
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_all, mCheckAll.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_photos, mCheckPhotos.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_notes, mCheckTexts.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_audios, mCheckAudios.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_videos, mCheckVideos.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_buylists, mCheckBuylists.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_paints, mCheckPaints.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_photoeditors, mCheckPhotoeditors.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_synchronize_todo_lists, mCheckToDoLists.isChecked());

        ArrayList<Integer> syncNoteTypesArr = getSyncNoteTypes();
        // ArrayList.toString gives the "[a, b]" form: photos, audios and buy lists checked gives
        // "[1, 4, 3]", and nothing checked gives "[]".
        String syncNoteTypesStr = syncNoteTypesArr.toString();
        Prefs.setStringProperty(this, R.string.pref_sync_note_types, syncNoteTypesStr);

        Prefs.setBooleanProperty(this, R.string.pref_backup_sdcard, mCheckSdcard.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_backup_dropbox,
            mCheckDropbox.isChecked());

        Prefs.setBooleanProperty(this, R.string.pref_auto_sync, mCheckAutoSync.isChecked());
        Prefs.setBooleanProperty(this, R.string.pref_sync_wifi_only, mCheckWifiOnly.isChecked());
    }

    /**
     * Collects the note type codes of all checked categories.
     */
    private ArrayList<Integer> getSyncNoteTypes() {
        // Codes are added in checkbox order, not numeric order, so buy lists (3) comes after
        // videos (5) in the list.
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (mCheckPhotos.isChecked()) {
            result.add(1);
        }
        if (mCheckTexts.isChecked()) {
            result.add(2);
        }
        if (mCheckAudios.isChecked()) {
            result.add(4);
        }
        if (mCheckVideos.isChecked()) {
            result.add(5);
        }
        if (mCheckBuylists.isChecked()) {
            result.add(3);
        }
        if (mCheckPaints.isChecked()) {
            result.add(6);
        }
        if (mCheckPhotoeditors.isChecked()) {
            result.add(7);
        }
        if (mCheckToDoLists.isChecked()) {
            result.add(8);
        }
        return result;
    }

    /**
     * Fills view values with settings data loaded before.
     */
    private void fillSettings() {
        // Inverse of saveSettings: stored weekday 1 selects spinner position 0.
        mSpinnerDayOfWeek.setSelection((mBackupDayOfWeek > 0) ? (mBackupDayOfWeek - 1) : 0);
        // The button label shows mBackupTime formatted, and onDateSet keeps it current.
        mButtonChangeTime.setText(UiUtils.getCreationTimeStr(mBackupTime));
        mCheckUseBackup.setChecked(mUseBackup);
        // Any stored value other than BACKUP_WEEKLY shows daily, including 0 on first run.
        mRadioGroupFrequency
            .check((mBackupFrequency == Consts.BACKUP_WEEKLY) ? R.id.radio_weekly :
                R.id.radio_daily);

        // If this checks the Dropbox box while not connected, its listener starts linking during
        // onCreate.
        mCheckDropbox.setChecked(Prefs.getBooleanProperty(this, R.string.pref_backup_dropbox));
        mCheckSdcard.setChecked(Prefs.getBooleanProperty(this, R.string.pref_backup_sdcard));

        // "All" is applied before the categories: stored all=true checks every category, then a
        // category stored as false unchecks itself and clears "all" again.
        mCheckAll.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_all));
        mCheckPhotos.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_photos));
        mCheckTexts.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_notes));
        mCheckAudios.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_audios));
        mCheckVideos.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_videos));
        mCheckBuylists.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_buylists));
        mCheckPaints.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_paints));
        mCheckPhotoeditors.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_photoeditors));
        mCheckToDoLists.setChecked(Prefs.getBooleanProperty(this, R.string.pref_synchronize_todo_lists));

        mCheckAutoSync.setChecked(Prefs.getBooleanProperty(this, R.string.pref_auto_sync));
        mCheckWifiOnly.setChecked(Prefs.getBooleanProperty(this, R.string.pref_sync_wifi_only));
    }

    /**
     * The picker opens at the current backup time; the chosen value arrives in onDateSet.
     */
    public void onChangeTimeClick(View v) {
        Bundle args = new Bundle();
        args.putLong("com.brirorex.utils.Extras.REMINDER_TIMESTAMP", mBackupTime);
        showDialog(DialogUtils.DIALOG_SET_TIME, args);
    }

    public void onChooseLocationClick(View v) {
        // Shows a toast, queries all notes with the adapter's projection and reads the first row's
        // title when the cursor has one.
        Toast.makeText(this, "onChooseLocationClick", Toast.LENGTH_LONG).show();
        Cursor c = managedQuery(NotepadContract.Notes.CONTENT_URI,
            BaseNotesCursorAdapter.AllNotesQuery.PROJECTION, null, null, null);
        if (c.moveToFirst()) {
            c.getString(BaseNotesCursorAdapter.AllNotesQuery.TITLE);
        }
        toString();
    }

    /**
     * Preferences are written first so they are stored before BackupUtils.prepareNextBackup runs;
     * the toast follows both.
     */
    public void onSaveClick(View v) {
        saveSettings();
        BackupUtils.prepareNextBackup();
        Toast.makeText(this, R.string.text_settings_saved, Toast.LENGTH_LONG).show();
    }

    public void onExportClick(View v) {
        // The progress dialog is shown before the service starts and is dismissed by
        // mResultReceiver on the result.
        showDialog(DialogUtils.DIALOG_PROGRESS);
        Intent intent = new Intent(this, BackupService.class);
        // The receiver reports the outcome and dismisses the progress dialog.
        intent.putExtra("com.brirorex.utils.Extras.BACKUP_ACTION", BackupService.ACTION_EXPORT);
        intent.putExtra(BackupService.RESULT_RECEIVER, mResultReceiver);
        startService(intent);
    }

    public void onImportClick(View v) {
        Prefs.getBooleanProperty(this, R.string.pref_backup_dropbox);
        Prefs.getBooleanProperty(this, R.string.pref_backup_sdcard);
        // The import source is fixed to the sdcard and then passed as IMPORT_FROM once the import
        // dialog is confirmed.
        mImportPlace = BackupService.IMPORT_FROM_SDCARD;
        // Confirming this dialog calls onBackupImportDialogOkClick, which starts the import.
        showDialog(DialogUtils.DIALOG_BACKUP_IMPORT);
    }

    @Override
    public void onDateSet(DateSlider view, Calendar selectedDate) {
        // The new time updates the field and the button only; it is persisted when saveSettings
        // runs.
        mBackupTime = selectedDate.getTimeInMillis();
        mButtonChangeTime.setText(UiUtils.getCreationTimeStr(mBackupTime));
    }

    // BackupService sends from its own thread; the Handler brings each result to the main thread.
    private ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The progress dialog is dismissed for any result code; codes outside the four cases
            // below show no toast.
            dismissDialog(DialogUtils.DIALOG_PROGRESS);
            switch (resultCode) {
                // Only a finished export records the last sync time.
                case BackupService.RESULT_CODE_EXPORT_SUCCESS:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_export_finished,
                        Toast.LENGTH_LONG)
                        .show();
                    // Stores the current wall-clock time in milliseconds.
                    Prefs.setLongProperty(SettingsActivity.this, R.string.pref_last_dbx_sync_time,
                        System.currentTimeMillis());
                    break;
                case BackupService.RESULT_CODE_IMPORT_SUCCESS:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_import_finished,
                        Toast.LENGTH_LONG)
                        .show();
                    break;
                case BackupService.RESULT_CODE_EXPORT_ERROR:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_export_error,
                        Toast.LENGTH_LONG)
                        .show();
                    break;
                case BackupService.RESULT_CODE_IMPORT_ERROR:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_import_error,
                        Toast.LENGTH_LONG)
                        .show();
                    break;
            }
        }
    };

    /**
     * A null Handler makes onReceiveResult run on the thread that sends the result; codes 1 to 4
     * show the same four messages in the same order as mResultReceiver.
     */
    private ResultReceiver mDropboxResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            dismissDialog(DialogUtils.DIALOG_PROGRESS);
            switch (resultCode) {
                case 1:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_export_finished,
                        Toast.LENGTH_LONG)
                        .show();
                    Prefs.setLongProperty(SettingsActivity.this, R.string.pref_last_dbx_sync_time,
                        System.currentTimeMillis());
                    break;
                case 2:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_import_finished,
                        Toast.LENGTH_LONG)
                        .show();
                    break;
                case 3:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_export_error,
                        Toast.LENGTH_LONG)
                        .show();
                    break;
                case 4:
                    Toast.makeText(SettingsActivity.this, R.string.text_backup_import_error,
                        Toast.LENGTH_LONG)
                        .show();
                    break;
            }
        }
    };

    @Override
    public void onBackupImportDialogOkClick() {
        // Same progress-dialog and receiver flow as onExportClick, with ACTION_IMPORT in place of
        // ACTION_EXPORT.
        showDialog(DialogUtils.DIALOG_PROGRESS);
        Intent intent = new Intent(this, BackupService.class);
        // The import reads from the place chosen in mImportPlace.
        intent.putExtra("com.brirorex.utils.Extras.BACKUP_ACTION", BackupService.ACTION_IMPORT);
        intent.putExtra("com.brirorex.utils.Extras.IMPORT_FROM", mImportPlace);
        intent.putExtra(BackupService.RESULT_RECEIVER, mResultReceiver);
        startService(intent);
    }

    @Override
    public void onImportLocationDialogChosen(int importType) {
        // Reopens the import confirmation; importType is not stored here, so mImportPlace keeps
        // the value set in onImportClick.
        showDialog(DialogUtils.DIALOG_BACKUP_IMPORT);
    }
}
