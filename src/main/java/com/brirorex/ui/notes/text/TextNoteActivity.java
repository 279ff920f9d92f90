/*
 * Edits a plain-text note. The activity sets its own layout and action bar layout, finishes after
 * the base completion handling, and adds a share action. insertNoteToDb builds a single
 * content-provider operation that updates the row for an existing id or inserts a new one. Both
 * branches write the same columns, and the batch goes to NotepadApp.applyOperations. Other note
 * actions fall through to the base class.
 */
package com.brirorex.ui.notes.text;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.BaseTextNoteActivity;
import com.brirorex.utils.Prefs;

import java.util.ArrayList;
import java.util.Date;

public class TextNoteActivity extends BaseTextNoteActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate, so whatever the base does there runs against
		// this layout.
		setContentView(R.layout.activity_new_text_note);
		super.onCreate(savedInstanceState);
	}
	
	public int getCustomActionBarResourse() {
		return R.layout.layout_actionbar_note;
	}

	protected void onActionCompletePressed() {
		// The base completion handling runs first; only then does the activity close.
		super.onActionCompletePressed();
		finish();
	}
	
	protected void insertNoteToDb() {
		Date date = new Date();
		long currentTimestamp = date.getTime();

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = null;
		// A non-negative mNoteId selects the existing row by _id. A negative one inserts a new row
		// whose dropbox_id is the current time in milliseconds, as a string.
		if (mNoteId >= 0) {
			builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
			builder.withSelection("_id=" + mNoteId, null);
		} else {
			builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
			builder.withValue("dropbox_id", String.valueOf(currentTimestamp));
		}
		String title = mEditTitle.getText().toString();
		// The counter is bumped and saved when a note is created, before the title check; a stored
		// 4 yields an empty title of the notes label plus " 5".
		int count = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_text);
		if (mNoteId < 0) {
			count++;
			Prefs.setIntProperty(this, R.string.key_ever_created_notes_count_text, count);
		}
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.content_type_notes) + " " + String.valueOf(count);
		}
		
		builder.withValue("type", Consts.CONTENT_TYPE_INDEX_TEXT);
		builder.withValue("bg_color", mBgColor);
		builder.withValue("text_color", mTextColor);
		// creation_date is reset to now on updates as well as inserts.
		builder.withValue("creation_date", currentTimestamp);
		builder.withValue("title", title);
		builder.withValue("descriptions", mEditDescription.getText().toString());
		builder.withValue("folder", mFolderId);
		builder.withValue("is_deleted", 0);
		builder.withValue("password", mPassword);
		operations.add(builder.build());

		// The list always holds exactly one operation.
		NotepadApp.applyOperations(operations);
	}

	@Override
	public void onNoteActionChosen(int id) {
		switch (id) {
			case ID_SHARE:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				// Shares the current field contents: the title as subject, the description as
				// body.
				intent.putExtra(Intent.EXTRA_SUBJECT, mEditTitle.getText().toString());
				intent.putExtra(Intent.EXTRA_TEXT, mEditDescription.getText().toString());
				startActivity(Intent.createChooser(intent, getString(R.string.text_share_via)));
				break;
			default:
				super.onNoteActionChosen(id);
		}
	}

	// No action bar listeners are set for text notes.
	@Override
	public void setActionListeners(View v) {
	}
}
