/*
 * Lets the user record, play, share and remove one video for a note, then saves or discards that
 * change together with the note. Each note id maps to three files in a BriroRex folder on external
 * storage: the saved .mp4, a _temp.mp4 holding a new recording, and a _deleted.mp4 holding a saved
 * record set aside. Recording copies the captured video into the temp file, and deleting removes
 * the temp file or renames the saved one aside. Completing the note moves the temp file over the
 * saved one and drops the set-aside file. Declining on exit deletes the temp file and restores the
 * set-aside one.
 */
package com.brirorex.ui.notes.video;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.BaseTextNoteActivity;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class VideoNoteActivity extends BaseTextNoteActivity {

    /**
     * Request code matched in onActivityResult to recognise the capture result.
     */
    private static final int REQUEST_RECORD_VIDEO = 0;

    private ImageButton mButtonRecord;
    private ImageButton mButtonPlay;
    private ImageButton mButtonDelete;
    /**
     * Saved-file path, filled lazily by the play and delete listeners when it is empty.
     */
    private String mVideoUrl;

    private final View.OnClickListener mVideoRecordActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Recording counts as an edit, so edit mode is turned on first if it is off.
            if (!isEditMode()) {
                toggleEditCompleteButtons();
            }
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            startActivityForResult(takeVideoIntent, REQUEST_RECORD_VIDEO);
        }
    };

    private final View.OnClickListener mVideoPlayActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (TextUtils.isEmpty(mVideoUrl)) {
                mVideoUrl = buildVideoUrl();
            }
            // A new unsaved recording is played in preference to the saved one; only non-empty
            // files count.
            if (isFileExists(buildTempVideoUrl())) {
                Uri video = Uri.parse("file://" + buildTempVideoUrl());
                intent.setDataAndType(video, "video/*");
                startActivity(intent);
            } else if (isFileExists(mVideoUrl)) {
                Uri video = Uri.parse("file://" + buildVideoUrl());
                intent.setDataAndType(video, "video/*");
                startActivity(intent);
            } else {
                Toast.makeText(VideoNoteActivity.this, R.string.text_no_video, Toast.LENGTH_LONG).show();
            }
        }
    };

    private final View.OnClickListener mVideoDeleteActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mVideoUrl)) {
                mVideoUrl = buildVideoUrl();
            }
            // An unsaved recording is dropped outright. Only when there is none is the saved
            // record renamed to _deleted, so a later discard can restore it.
            if (isFileExists(buildTempVideoUrl())) {
                File f = new File(buildTempVideoUrl());
                f.delete();
                if (!isEditMode()) {
                    toggleEditCompleteButtons();
                }
            } else if (isFileExists(mVideoUrl)) {
                // keep the saved record aside until the note is saved or discarded
                File f = new File(mVideoUrl);
                f.renameTo(new File(buildDeletedVideoUrl()));
                if (!isEditMode()) {
                    toggleEditCompleteButtons();
                }
            }

            // Refreshes which of play and record is visible after the removal; with no file at all
            // only this step runs.
            setControlsVisibility();
        }
    };

    private final View.OnClickListener mSocialActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String s;
            // A positive mNoteId means a stored note, so its saved file is shared; otherwise only
            // the temp recording can exist. Nothing is sent when the file is absent, though here
            // an empty file still counts as present.
            if (mNoteId > 0) {
                s = buildVideoUrl();
            } else {
                s = buildTempVideoUrl();
            }
            File f = new File(s);
            if (f.exists()) {
                intent.setType("video/mp4");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra(Intent.EXTRA_SUBJECT, mEditTitle.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, mEditDescription.getText().toString());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + s));

                startActivity(Intent.createChooser(intent, getString(R.string.text_share_via)));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. setControlsVisibility then reads mButtonPlay
        // and mButtonRecord, so initViews must already have assigned them.
        setContentView(R.layout.activity_new_video_note);

        super.onCreate(savedInstanceState);

        setControlsVisibility();
    }

    @Override
    public int getCustomActionBarResourse() {
        return R.layout.layout_actionbar_note;
    }

    @Override
    public void setActionListeners(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        switch (requestCode) {
            case (REQUEST_RECORD_VIDEO): {
                // A cancelled or failed capture leaves all three files as they were.
                if (resultCode == RESULT_OK) {
                    copyVideoFileFromMediaStorage(resultIntent);
                    setControlsVisibility();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Copies the captured video to the _temp file, replacing its contents. The source path comes
     * from the DATA column of the returned Uri. Any exception, a missing result or path among
     * them, is only printed. An empty temp file left behind still counts as missing in
     * isFileExists.
     */
    private void copyVideoFileFromMediaStorage(Intent resultIntent) {
        try {
            Uri videoUri = resultIntent.getData();
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(videoUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = cursor.getString(columnIndex);
            cursor.close();
            File video = new File(filePath);
            File dest = new File(buildTempVideoUrl());
            FileInputStream in;
            FileOutputStream out;
            if(!dest.exists()){
                dest.createNewFile();
            }
            in = new FileInputStream(video);
            // Opening this stream truncates any earlier temp recording. A missing source throws
            // one line earlier while opening in, so dest is not truncated in that case.
            out = new FileOutputStream(dest);
            if (video.exists() && video.length() > 0) {
                byte buf[] = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        toString();
    }


    @Override
    protected boolean isDataChanged() {
        // Pending file changes also count as edits: a non-empty temp recording or a set-aside
        // record marks the note as changed even when the text is unchanged.
        return super.isDataChanged() ||
                isFileExists(buildTempVideoUrl()) ||
                isFileExists(buildDeletedVideoUrl());
    }

    @Override
    protected void fillViews(Cursor c) {
        super.fillViews(c);
    }

    @Override
    protected void toggleFieldsEnability() {
        super.toggleFieldsEnability();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mButtonRecord = (ImageButton) findViewById(R.id.button_record);
        mButtonPlay = (ImageButton) findViewById(R.id.button_play);
        mButtonDelete = (ImageButton) findViewById(R.id.button_delete);

        mButtonRecord.setOnClickListener(mVideoRecordActionListener);
        mButtonPlay.setOnClickListener(mVideoPlayActionListener);
        mButtonDelete.setOnClickListener(mVideoDeleteActionListener);
    }

    @Override
    protected void onActionCompletePressed() {
        // The base handling runs first, then the video files are committed, then the activity
        // closes.
        super.onActionCompletePressed();

        applyVideoFileChagnes();

        finish();
    }

    private void setControlsVisibility() {
        // Play is offered when either the temp or the saved file is non-empty, and record
        // otherwise; the delete button's visibility is not changed here.
        if (isFileExists(buildTempVideoUrl()) || isFileExists(buildVideoUrl())) {
            mButtonPlay.setVisibility(View.VISIBLE);
            mButtonRecord.setVisibility(View.GONE);
        } else {
            mButtonPlay.setVisibility(View.GONE);
            mButtonRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void insertNoteToDb() {
        Date date = new Date();
        long currentTimestamp = date.getTime();
        String mTitle;

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = null;
        // A non-negative mNoteId updates that row by _id; otherwise a new row is inserted with the
        // current timestamp as dropbox_id.
        if (mNoteId >= 0) {
            builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
            builder.withSelection("_id=" + mNoteId, null);
        } else {
            builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
            builder.withValue("dropbox_id", String.valueOf(currentTimestamp));
        }

        mTitle = mEditTitle.getText().toString();
        // The per-type counter is incremented and stored on every save, even when a title is
        // given. For example, a stored count of 4 becomes 5, and an empty title becomes the videos
        // label followed by " 5".
        int newCreatedCount = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_video) + 1;
        Prefs.setIntProperty(this, R.string.key_ever_created_notes_count_video, newCreatedCount);
        mTitle = !TextUtils.isEmpty(mTitle) ? mTitle : getString(R.string.content_type_videos) + " " + String.valueOf(newCreatedCount);

        builder.withValue("type", Consts.CONTENT_TYPE_INDEX_VIDEO);
        builder.withValue("bg_color", mBgColor);
        builder.withValue("text_color", mTextColor);
        builder.withValue("creation_date", currentTimestamp);
        builder.withValue("title", mTitle);
        builder.withValue("descriptions", mEditDescription.getText().toString());
        builder.withValue("folder", mFolderId);
        builder.withValue("is_deleted", 0);
        builder.withValue("password", mPassword);

        operations.add(builder.build());
        // All values go out as a single operation through NotepadApp.applyOperations.
        NotepadApp.applyOperations(operations);
    }

    @Override
    public void onExitFromNoteDialogYesClick() {
        // Confirming on exit saves exactly as the complete action does.
        onActionCompletePressed();
    }

    @Override
    public void onExitFromNoteDialogNoClick() {
        // Declining throws away the pending recording and restores any set-aside record before
        // closing.
        discardVideoFileChanges();
        finish();
    }

    private void applyVideoFileChagnes() {
        final String tempUrl = buildTempVideoUrl();
        final File deletedRecord = new File(buildDeletedVideoUrl());

        // For note id 12, a non-empty 12_temp.mp4 replaces 12.mp4, which is deleted first because
        // File.renameTo may fail when the target exists. Then 12_deleted.mp4, if non-empty, is
        // removed for good.
        if (isFileExists(tempUrl)) {
            final File oldRecord = new File(buildVideoUrl());
            final File newRecord = new File(tempUrl);
            if (isFileExists(buildVideoUrl())) {
                oldRecord.delete();
            }
            newRecord.renameTo(oldRecord);
        }
        if (isFileExists(buildDeletedVideoUrl())) {
            deletedRecord.delete();
        }
    }

    private void discardVideoFileChanges() {
        final String tempUrl = buildTempVideoUrl();
        final File newRecord = new File(tempUrl);
        // The temp file is deleted whether or not it exists; File.delete just returns false when
        // it does not.
        newRecord.delete();
        if (isFileExists(buildDeletedVideoUrl())) {
            final File deletedRecord = new File(buildDeletedVideoUrl());
            // Renaming back under the saved name undoes a delete made in this session.
            deletedRecord.renameTo(new File(buildVideoUrl()));
        }
    }

    /**
     * The id is mNoteId when positive, else mNewNoteId. For example, id 12 gives <external
     * storage>/BriroRex/12_temp.mp4. The folder is created if absent.
     */
    private String buildTempVideoUrl() {
        String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";
        File dir = new File(folderPath);
        dir.mkdirs();
        final String url = folderPath + String.valueOf((mNoteId > 0) ? mNoteId : mNewNoteId) + "_temp.mp4"; //$NON-NLS
        return url;
    }

    /**
     * Unlike the other two path builders, this one does not create the folder.
     */
    private String buildVideoUrl() {
        String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";
        final String url = folderPath + String.valueOf((mNoteId > 0) ? mNoteId : mNewNoteId) + ".mp4"; //$NON-NLS
        return url;
    }

    /**
     * Same id rule as buildTempVideoUrl; for id 12 this gives 12_deleted.mp4.
     */
    private String buildDeletedVideoUrl() {
        String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";
        File dir = new File(folderPath);
        dir.mkdirs();
        final String url = folderPath + String.valueOf((mNoteId > 0) ? mNoteId : mNewNoteId) + "_deleted.mp4"; //$NON-NLS
        return url;
    }

    @Override
    public void onNoteActionChosen(int actionId) {
        dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
        switch (actionId) {
            // Shares only the saved file; the chooser still opens with subject and text when no
            // file is attached.
            case ID_SHARE: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String s = buildVideoUrl();
                File f = new File(s);
                intent.setType("video/mp4");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra(Intent.EXTRA_SUBJECT, mEditTitle.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, mEditDescription.getText().toString());
                if (f.exists()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + s));
                }

                startActivity(Intent.createChooser(intent, getString(R.string.text_share_via)));

            }
            break;

            default:
                // Every other action is handled by the base class.
                super.onNoteActionChosen(actionId);
                break;
        }
    }

    /**
     * A zero-length file is treated as absent, so an empty temp file from a failed copy neither
     * enables play nor counts as a change.
     */
    private boolean isFileExists(String url) {
        File f = new File(url);
        return f.exists() && f.length() > 0;
    }

    @Override
    public View.OnClickListener getSocialActionListener() {
        return mSocialActionListener;
    }

    @Override
    protected void setAdAndTitleVisibility(int visibility) {
        // Acts only while the description has focus, showing or hiding title, ad and video
        // controls together; otherwise the call does nothing.
        if (mEditDescription.hasFocus()) {
            mLayoutTitle.setVisibility(visibility);
            mLayoutAd.setVisibility(visibility);
            findViewById(R.id.layout_controls).setVisibility(visibility);
        }
    }
}
