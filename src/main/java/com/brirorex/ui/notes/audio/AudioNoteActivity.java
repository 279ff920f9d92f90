/*
 * Edits an audio note whose sound lives in per-note files on external storage, beside the text
 * fields handled by the base activity. The record, play and delete buttons never touch the saved
 * file directly. A recording goes to a temp file, and a delete renames the saved file to a deleted
 * marker. Saving through onActionCompletePressed commits these files in applyAudioFileChanges,
 * while the exit dialog's No restores them in discardAudioFileChanges. isDataChanged treats a
 * non-empty temp or marker file as an unsaved change, and insertNoteToDb writes the text fields as
 * one content provider operation.
 */
package com.brirorex.ui.notes.audio;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class AudioNoteActivity extends BaseTextNoteActivity implements DialogUtils.AudioRecordDialogClickListener, DialogUtils.AudioPlayDialogClickListener {
	private ImageButton mButtonRecord;
	private ImageButton mButtonPlay;
	private ImageButton mButtonDelete;
	
	private String mAudioUrl;
	private AudioPlayer mAudioPlayer;
	private AudioRecorder mAudioRecorder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. setControlsVisibility runs afterwards because
		// it reads mButtonPlay and mButtonRecord, which initViews assigns.
		setContentView(R.layout.activity_new_note_audio);
		super.onCreate(savedInstanceState);
		setControlsVisibility();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public int getCustomActionBarResourse() {
		return R.layout.layout_actionbar_note;
	}
	
	@Override
	public void setActionListeners(View rootView) {

	}

	@Override
	protected void onActionCompletePressed() {
		// The base save runs first, then the temp and deleted-marker files are committed, and only
		// then does the activity finish.
		super.onActionCompletePressed();
		
		this.applyAudioFileChanges();
		this.finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		// The record and play dialog ids are built here with this activity as their stop listener,
		// and any other id falls through to the base class.
		switch (id) {
			case DialogUtils.DIALOG_AUDIO_RECORD:
				dialog = DialogUtils.createAudioRecordDialog(this, this);
				break;
			case DialogUtils.DIALOG_AUDIO_PLAY:
				dialog = DialogUtils.createAudioPlayDialog(this, this);
				break;
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		
		return dialog;
	}

	@Override
	public View.OnClickListener getSocialActionListener() {
		return this.mSocialActionListener;
	}
	
	private final View.OnClickListener mSocialActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				String audioUrl;
				// A saved note shares its committed file, while an unsaved note shares its temp
				// recording. Nothing is sent when the chosen file does not exist, though a
				// zero-length file still passes this check.
				if (mNoteId > 0) {
					audioUrl = buildAudioUrl();
				} else {
					audioUrl = buildTempAudioUrl();
				}
				File audioFile = new File(audioUrl);
				if (audioFile.exists()) {
					sendIntent.setType("audio/3gpp");
					sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

					sendIntent.putExtra(Intent.EXTRA_SUBJECT, mEditTitle.getText().toString());
					sendIntent.putExtra(Intent.EXTRA_TEXT, mEditDescription.getText().toString());
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + audioUrl));
					startActivity(Intent.createChooser(sendIntent, getString(R.string.text_share_via)));
				}
		}

	};
	
	private final View.OnClickListener mAudioRecordActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isEditMode()) {
				toggleEditCompleteButtons();
			}
			// The recorder writes to the temp path, so the saved audio stays untouched until the
			// changes are applied. If starting fails, the error is only logged and no dialog
			// opens.
			mAudioRecorder = new AudioRecorder(buildTempAudioUrl());
			try {
				mAudioRecorder.start();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			showDialog(DialogUtils.DIALOG_AUDIO_RECORD);
		}
		
	};
	
	private final View.OnClickListener mAudioPlayActionListener = new View.OnClickListener() {

		public void onClick(View v) {
			// mAudioUrl is filled once with the saved path and then reused for the rest of the
			// activity's life.
			if (TextUtils.isEmpty(mAudioUrl)) {
				mAudioUrl = buildAudioUrl();
			}
			// An unsaved recording is played in preference to the saved one, and both must be
			// non-empty files. For example, if 7_temp.3gp and 7.3gp both exist, the temp file
			// plays. If neither exists, only a toast is shown.
			if (isFileExists(buildTempAudioUrl())) {
				mAudioPlayer = new AudioPlayer("file://" + buildTempAudioUrl(), mAudioCompletePlayListener);
				mAudioPlayer.play();
				showDialog(DialogUtils.DIALOG_AUDIO_PLAY);
			} else if (isFileExists(mAudioUrl)) {
				mAudioPlayer = new AudioPlayer("file://" + mAudioUrl, mAudioCompletePlayListener);
				mAudioPlayer.play();
				showDialog(DialogUtils.DIALOG_AUDIO_PLAY);
			} else {
				Toast.makeText(
						AudioNoteActivity.this,
						R.string.text_no_audio,
						Toast.LENGTH_LONG)
				.show();
			}
		}
		
	};
	
	private final View.OnClickListener mAudioDeleteActionListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (TextUtils.isEmpty(mAudioUrl)) {
				mAudioUrl = buildAudioUrl();
			}
			// Each click removes only one layer. An unsaved recording is deleted outright, so the
			// saved audio becomes current again. Otherwise the saved file is renamed to the
			// marker, so discardAudioFileChanges can still restore it.
			if (isFileExists(buildTempAudioUrl())) {
				File audioFile = new File(buildTempAudioUrl());
				audioFile.delete();
				if (!isEditMode()) {
					toggleEditCompleteButtons();
				}
			} else if (isFileExists(mAudioUrl)) {
				File audioFile = new File(mAudioUrl);
				audioFile.renameTo(new File(buildDeletedAudioUrl()));
				if (!isEditMode()) {
					toggleEditCompleteButtons();
				}
			}
			
			// Refreshing the buttons after a delete shows record again once neither the temp nor
			// the saved file remains.
			setControlsVisibility();
		}
		
	};
	
	private MediaPlayer.OnCompletionListener mAudioCompletePlayListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Reaching the end of playback closes the play dialog the same way the stop button
			// does, but without calling stop on the player.
			removeDialog(DialogUtils.DIALOG_AUDIO_PLAY);
		}
		
	};
	
	/**
	 * Each note has up to three files in BriroRex: <id>.3gp is the saved audio, <id>_temp.3gp is
	 * an unsaved recording and <id>_deleted.3gp is saved audio awaiting deletion. For note 42
	 * these are 42.3gp, 42_temp.3gp and 42_deleted.3gp. Notes without a positive mNoteId use
	 * mNewNoteId.
	 */
	private String buildAudioUrl() {
		String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";
		String url = folderPath + (mNoteId > 0 ? mNoteId : mNewNoteId) + ".3gp";
		return url;
	}
	
	private String buildTempAudioUrl() {
		String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";
		
		File dir = new File(folderPath);
		// The folder is created here so the recorder, which writes to this path, has a directory
		// to write into. buildAudioUrl creates nothing.
		dir.mkdirs();
		
		String url = folderPath + (mNoteId > 0 ? mNoteId : mNewNoteId) + "_temp.3gp";
		return url;
	}
	
	private String buildDeletedAudioUrl() {
		String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";
		
		File dir = new File(folderPath);
		dir.mkdirs();
		String url = folderPath + (mNoteId > 0 ? mNoteId : mNewNoteId) + "_deleted.3gp";
		return url;
	}
	
	@Override
	public void onNoteActionChosen(int position) {
		dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
		switch (position) {
			case ID_SHARE:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				String audioUrl = buildAudioUrl();
				File audioFile = new File(audioUrl);
				sendIntent.setType("audio/3gpp");
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

				sendIntent.putExtra(Intent.EXTRA_SUBJECT, mEditTitle.getText().toString());
				sendIntent.putExtra(Intent.EXTRA_TEXT, mEditDescription.getText().toString());
				if (audioFile.exists()) {
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + audioUrl));
				}
				
				startActivity(Intent.createChooser(sendIntent, getString(R.string.text_share_via)));
				break;
			default:
				super.onNoteActionChosen(position);
				break;
		}
	}
	
	@Override
	protected void setAdAndTitleVisibility(int visibility) {
		// Title, ad and controls are hidden or shown only while the description has focus, and
		// other visibility requests are ignored.
		if (mEditDescription.hasFocus()) {
			mLayoutTitle.setVisibility(visibility);
			mLayoutAd.setVisibility(visibility);
			findViewById(R.id.layout_controls).setVisibility(visibility);
		}
	}
	
	private boolean isFileExists(String fileUrl) {
		File audioFile = new File(fileUrl);
		// A zero-length file counts as absent, so an empty or aborted recording does not enable
		// playback or count as a change.
		return audioFile.exists() && audioFile.length() > 0;
	}
	
	@Override
	protected boolean isDataChanged() {
		return super.isDataChanged() || isFileExists(buildTempAudioUrl()) || isFileExists(buildDeletedAudioUrl());
	}

	@Override
	protected void fillViews(Cursor cursor) {
		super.fillViews(cursor);
	}

	@Override
	protected void toggleFieldsEnability() {
		super.toggleFieldsEnability();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		mButtonRecord = (ImageButton)findViewById(R.id.button_record);
		mButtonPlay = (ImageButton)findViewById(R.id.button_play);
		mButtonDelete = (ImageButton)findViewById(R.id.button_delete);
		
		mButtonRecord.setOnClickListener(mAudioRecordActionListener);
		mButtonPlay.setOnClickListener(mAudioPlayActionListener);
		mButtonDelete.setOnClickListener(mAudioDeleteActionListener);
		
	}
	
	private void setControlsVisibility() {
		// Play and record are mutually exclusive, with play shown when a non-empty temp or saved
		// file exists. A file renamed to the deleted marker does not count, so record reappears
		// after a delete.
		if (isFileExists(buildTempAudioUrl()) || isFileExists(buildAudioUrl())) {
			mButtonPlay.setVisibility(View.VISIBLE);
			mButtonRecord.setVisibility(View.GONE);
		} else {
			mButtonPlay.setVisibility(View.GONE);
			mButtonRecord.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void insertNoteToDb() {
		Date noteDate = new Date();
		long dateTimestamp = noteDate.getTime();
		
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		
		ContentProviderOperation.Builder builder;
		
		// A non-negative mNoteId updates the row with that _id. Otherwise a new row is inserted
		// whose dropbox_id is the current time in milliseconds.
		if (mNoteId >= 0) { 
			builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
			builder.withSelection("_id=" + mNoteId, null);
		} else {
			builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
			builder.withValue("dropbox_id", String.valueOf(dateTimestamp));
		}
		
		String notetitle = mEditTitle.getText().toString();
		// The counter is incremented and stored on every call, updates included, and the default
		// title uses the new value. For example, a stored count of 4 becomes 5, and an untitled
		// note is named with the audio content-type label followed by 5.
		int notesAudioCount = Prefs.getIntProperty(AudioNoteActivity.this, R.string.key_ever_created_notes_count_audio);
		Prefs.setIntProperty(AudioNoteActivity.this, R.string.key_ever_created_notes_count_audio, ++notesAudioCount);
		if (TextUtils.isEmpty(notetitle)) {
			notetitle = getString(R.string.content_type_audios) + " " + String.valueOf(notesAudioCount);
		}
		builder.withValue("type", Consts.CONTENT_TYPE_INDEX_AUDIO);
		builder.withValue("bg_color", mBgColor);
		builder.withValue("text_color", mTextColor);
		builder.withValue("creation_date", dateTimestamp);
		
		builder.withValue("title", notetitle);
		builder.withValue("descriptions", mEditDescription.getText().toString());
		
		builder.withValue("folder", mFolderId);
		builder.withValue("is_deleted", 0);
		builder.withValue("password", mPassword);
		
		operationsList.add(builder.build());
		
		// All values go in a single operation applied through NotepadApp.
		NotepadApp.applyOperations(operationsList);
	}

	@Override
	public void onAudioPlayDialogStopClick() {
		// The dialog is removed before the player is stopped. A null player, when no playback was
		// started, is skipped.
		this.removeDialog(DialogUtils.DIALOG_AUDIO_PLAY);
		if (mAudioPlayer != null) {
			mAudioPlayer.stop();
		}
	}

	@Override
	public void onAudioRecordDialogStopClick() {
		this.removeDialog(DialogUtils.DIALOG_AUDIO_RECORD);
		if (mAudioRecorder != null) {
			// mAudioRecorder stays null if the record button was never pressed. After stopping,
			// the buttons are refreshed so play appears for the new temp file.
			mAudioRecorder.stop();
		}
		setControlsVisibility();
	}
	
	@Override
	public void onExitFromNoteDialogYesClick() {
		// Answering Yes to the exit prompt saves exactly as the complete action does, file commit
		// included.
		this.onActionCompletePressed();
	}

	@Override
	public void onExitFromNoteDialogNoClick() {
		
		// Answering No rolls back the audio files before closing, so a recording or delete made in
		// this session leaves no trace.
		this.discardAudioFileChanges();
		finish();
	}

	// Replaces the saved record with the temporary one and drops the record marked as deleted
	private void applyAudioFileChanges() {
		String tempRecord = buildTempAudioUrl();
		File oldRecord;
		File deletedRecord = new File(buildDeletedAudioUrl());
		if (isFileExists(tempRecord)) {
			oldRecord = new File(buildAudioUrl());
			File newRecord = new File(tempRecord);
			// The old saved file is removed first so the rename onto its name can succeed. For
			// note 42, 42_temp.3gp then becomes 42.3gp.
			if (isFileExists(buildAudioUrl())) {
				oldRecord.delete();
			}
			newRecord.renameTo(oldRecord);
		}
		
		// The marker is dropped even when no new recording was made, which makes a delete without
		// re-recording permanent.
		if (isFileExists(buildDeletedAudioUrl())) {
			deletedRecord.delete();
		}
	}
	
	private void discardAudioFileChanges() {
		String tempRecord = buildTempAudioUrl();
		File deletedRecord;
		File newRecord = new File(tempRecord);
		// The temp file is deleted without checking whether it exists. A non-empty deleted marker
		// is renamed back to the saved path, undoing a delete from this session.
		newRecord.delete();
		if (isFileExists(buildDeletedAudioUrl())) {
			deletedRecord = new File(buildDeletedAudioUrl());
			deletedRecord.renameTo(new File(buildAudioUrl()));
		}
	}
}
