/*
 * Provides shared behaviour for notes made of a title and a description: color, password, reminder
 * and symbol-count handling. The screen toggles between read-only and edit modes. The edit and
 * complete buttons and the color and password callbacks flip the buttons and field enablement
 * together. Snapshot fields are taken on load, on edit and before color picks, and isDataChanged
 * compares the current values with them to decide whether back asks before leaving. The overflow
 * button builds an action list and passes it through the managed long-tap dialog. Actions chosen
 * there open the color pickers or go to the superclass. Keyboard and focus events hide the title
 * and ad only while the description is focused.
 */
package com.brirorex.ui.notes;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirorex.R;
import com.brirorex.model.LongTapActionItem;
import com.brirorex.model.NotificationItem;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.ui.ColorPickerAdapter;
import com.brirorex.ui.LongTapActionAdapter;
import com.brirorex.ui.widget.KeyboardDetectorRelativeLayout;
import com.brirorex.ui.widget.LineEditText;
import com.brirorex.utils.ColorPickerDialog;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.UiUtils;

import java.util.ArrayList;

import net.londatiga.android.QuickAction;

public abstract class BaseTextNoteActivity extends BaseNoteActivity
		implements DialogUtils.NoteActionChooseListener, DialogUtils.ColorChooseListener,
		KeyboardDetectorRelativeLayout.IKeyboardChanged {

	protected EditText mEditTitle, mEditEmptyAboveTitle, mEditEmptyBelowTitle;
	protected LineEditText mEditDescription;
	protected KeyboardDetectorRelativeLayout mRootLayout;
	protected LinearLayout mLayoutTitle;
	protected RelativeLayout mLayoutAd;
	protected TextView mTextSymbolsCount;

	/**
	 * The *BeforeEdit fields are snapshots set by fillViews, onActionEditPressed and the color
	 * actions; isDataChanged and the color callbacks compare current values against them.
	 */
	protected int mBgColor, mTextColor, mBgColorBeforeEdit,
			mTextColorBeforeEdit;
	protected String mTitleBeforeEdit, mDescriptionBeforeEdit;
	protected QuickAction mQuickAction;

	private final View.OnClickListener mCompleteActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onActionCompletePressed();
		}
	};

	private final View.OnClickListener mEditActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onActionEditPressed();
		}
	};

	/**
	 * Builds the action list anew on each click so the password entry matches the current
	 * mPassword. The list goes into the dialog args under the key that onPrepareDialog reads back.
	 */
	private final View.OnClickListener mOwerflovActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArrayList<LongTapActionItem> items = getNoteActions();

			Bundle data = new Bundle();
			data.putParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS", items);
			// note actions dialog
			showDialog(DialogUtils.DIALOG_NOTE_LONG_TAP, data);
		}
	};

	protected ColorPickerDialog.OnColorChangedListener mTextColorChangeListener = new ColorPickerDialog.OnColorChangedListener() {

		@Override
		public void colorChanged(int color) {
			// Outside edit mode, a color that differs from the snapshot switches into edit mode by
			// flipping the buttons and the field enablement together. Picking the same color
			// leaves the screen read-only.
			setTextColor(color);
			if (!isEditMode() && mTextColor != mTextColorBeforeEdit) {
				toggleEditCompleteButtons();
				toggleFieldsEnability();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View.OnClickListener getEditActionListener() {
		return mEditActionListener;
	}

	@Override
	public final View.OnClickListener getCompleteActionListener() {
		return mCompleteActionListener;
	}

	/**
	 * No social action is supplied here; the method is not final, so a subclass can return one.
	 */
	@Override
	public View.OnClickListener getSocialActionListener() {
		return null;
	}

	@Override
	public final View.OnClickListener getOwerflovActionListener() {
		return mOwerflovActionListener;
	}

	@Override
	protected boolean isDataChanged() {
		// Any difference from the snapshots, or a change reported by the superclass, counts. If no
		// snapshot has been taken, mTitleBeforeEdit is null, equals returns false and the title
		// counts as changed.
		boolean isTitleChanged, isDescriptionChanged, isBgColorChanges, isTextColorChanged;

		isTitleChanged = !mEditTitle.getText().toString()
				.equals(mTitleBeforeEdit);
		isDescriptionChanged = !mEditDescription.getText().toString()
				.equals(mDescriptionBeforeEdit);
		isBgColorChanges = mBgColor != mBgColorBeforeEdit;
		isTextColorChanged = mTextColor != mTextColorBeforeEdit;

		return super.isDataChanged() || isTitleChanged
				|| isDescriptionChanged || isBgColorChanges
				|| isTextColorChanged;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		// background color dialog
		case DialogUtils.DIALOG_COLOR_PICKER:
			dialog = DialogUtils.createColorPickDialog(this, this);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
		switch (id) {
		// background color dialog
		case DialogUtils.DIALOG_COLOR_PICKER:
			// The adapter receives the current mBgColor. A tap passes the chosen color to
			// onColorChosen, which dismisses this dialog.
			final ColorPickerAdapter colorAdapter = new ColorPickerAdapter(
					this, BG_COLORS_IDS, mBgColor);
			ListView listColors = (ListView) dialog
					.findViewById(R.id.list_colors);
			listColors.setAdapter(colorAdapter);
			listColors
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							int bgColor = colorAdapter.getItem(position);
							onColorChosen(bgColor);
						}
					});
			break;
		// note actions dialog
		case DialogUtils.DIALOG_NOTE_LONG_TAP:
			// Reads the list stored by the overflow listener; the key must match the one used
			// there.
			final ArrayList<LongTapActionItem> actionItems = args
					.getParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS");
			final LongTapActionAdapter noteActioncAdapter = new LongTapActionAdapter(
					this, actionItems);
			final ListView listActions = (ListView) dialog
					.findViewById(R.id.list_actions);
			listActions.setAdapter(noteActioncAdapter);
			listActions
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							LongTapActionItem action = (LongTapActionItem) listActions
									.getAdapter().getItem(position);
							onNoteActionChosen(action.getActionId());
						}
					});
			break;
		default:
			super.onPrepareDialog(id, dialog, args);
		}
	}

	@Override
	public void onNoteActionChosen(int actionId) {

		switch (actionId) {
		// background color
		case ID_COLOR_BG:
			// The snapshot is taken before the picker opens so onColorChosen can tell whether the
			// pick actually changed the color.
			mBgColorBeforeEdit = mBgColor;
			dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
			showDialog(DialogUtils.DIALOG_COLOR_PICKER);
			break;
		// text color
		case ID_COLOR_TEXT:
			mTextColorBeforeEdit = mTextColor;
			dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
			// The text color uses a picker created on each use rather than a managed dialog; its
			// result arrives in mTextColorChangeListener.
			ColorPickerDialog dialogTextColor = new ColorPickerDialog(this,
					mTextColorChangeListener, mTextColor);
			dialogTextColor.show();
			break;
		default:
			super.onNoteActionChosen(actionId);
			break;
		}
	}

	@Override
	protected ArrayList<LongTapActionItem> getNoteActions() {
		// Returns six entries in a fixed order: share, password, background color, text color,
		// reminder, delete. The password entry offers removal when a password is set and setting
		// one otherwise.
		ArrayList<LongTapActionItem> result = new ArrayList<LongTapActionItem>();

		result.add(new LongTapActionItem(ID_SHARE, getString(R.string.text_qa_share),
				R.drawable.image_note_action_share));
		if (TextUtils.isEmpty(mPassword)) {
			result.add(new LongTapActionItem(ID_ADD_PASSWORD,
					getString(R.string.text_qa_set_password),
					R.drawable.image_note_action_set_password));
		} else {
			result.add(new LongTapActionItem(ID_REMOVE_PASSWORD,
					getString(R.string.text_qa_remove_password),
					R.drawable.image_note_action_set_password));
		}
		result.add(new LongTapActionItem(ID_COLOR_BG, getString(R.string.text_qa_bg_color),
				R.drawable.image_note_action_bg_color));
		result.add(new LongTapActionItem(ID_COLOR_TEXT, getString(R.string.text_qa_text_color),
				R.drawable.image_note_action_bg_color));
		result.add(new LongTapActionItem(ID_REMIND, getString(R.string.text_qa_remind),
				R.drawable.image_note_action_remind));
		result.add(new LongTapActionItem(ID_REMOVE, getString(R.string.text_qa_delete),
				R.drawable.image_note_action_delete));

		return result;
	}

	@Override
	protected void onActionEditPressed() {
		// Snapshots are taken as editing starts, so later comparisons are against what was shown
		// before this edit.
		toggleEditCompleteButtons();
		toggleFieldsEnability();

		mTitleBeforeEdit = mEditTitle.getText().toString();
		mDescriptionBeforeEdit = mEditDescription.getText().toString();
		mTextColorBeforeEdit = mTextColor;
		mBgColorBeforeEdit = mBgColor;
		mReminderTimestampBeforeEdit = mReminderTimestamp;
	}

	@Override
	protected void onActionCompletePressed() {
		toggleEditCompleteButtons();
		toggleFieldsEnability();

		// The note is saved first. The reminder is stored and scheduled only for a positive
		// timestamp, so zero or less means no reminder.
		insertNoteToDb();

		if (mReminderTimestamp > 0) {
			insertReminderToDb();
			setReminder(mReminderTimestamp);
		}

		setResult(Activity.RESULT_OK);
	}

	@Override
	protected void fillViews(Cursor noteCursor) {
		// A null or empty cursor skips loading the fields and taking the snapshots, leaving fields
		// and colors as they were.
		if (noteCursor != null && noteCursor.moveToFirst()) {
			String title = noteCursor.getString(BaseNotesCursorAdapter.NoteQuery.TITLE);
			String description = noteCursor.getString(BaseNotesCursorAdapter.NoteQuery.DESCRIPTION);
			int bgColor = noteCursor.getInt(BaseNotesCursorAdapter.NoteQuery.BG_COLOR);
			int textColor = noteCursor.getInt(BaseNotesCursorAdapter.NoteQuery.TEXT_COLOR);
			mPassword = noteCursor.getString(BaseNotesCursorAdapter.NoteQuery.PASSWORD);
			mEditTitle.setText(title);
			mEditDescription.setText(description);
			setBgColor(bgColor);
			setTextColor(textColor);

			// init fields before edit
			mTitleBeforeEdit = mEditTitle.getText().toString();
			// Snapshots are read back from the views rather than the cursor, so a null title from
			// the cursor is compared as the empty text the view holds.
			mDescriptionBeforeEdit = mEditDescription.getText().toString();
			mTextColorBeforeEdit = mTextColor;
			mBgColorBeforeEdit = mBgColor;
			mReminderTimestampBeforeEdit = mReminderTimestamp;
		}

		// Runs even when no row was loaded, so the counter is always filled.
		setSymbolsCount();
	}

	@Override
	protected void toggleFieldsEnability() {
		// Flips enablement instead of setting it, so every call must pair with
		// toggleEditCompleteButtons to keep the buttons and fields in step.
		mEditTitle.setEnabled(!mEditTitle.isEnabled());
		mEditDescription.setEnabled(!mEditDescription.isEnabled());
	}

	@Override
	protected void initViews() {

		mEditEmptyAboveTitle = (EditText) findViewById(R.id.edit_empty_above_title);
		mEditTitle = (EditText) findViewById(R.id.edit_title);
		mEditEmptyBelowTitle = (EditText) findViewById(R.id.edit_empty_below_title);

		mEditDescription = (LineEditText) findViewById(R.id.edit_description);
		mEditDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on gaining and on losing focus. On losing focus hasFocus is false inside
				// setAdAndTitleVisibility, so only gaining focus hides the title and ad.
				setAdAndTitleVisibility(View.GONE);
			}
		});

		mTextFolderName = (TextView) findViewById(R.id.text_folder_name);
		mTextSymbolsCount = (TextView) findViewById(R.id.text_symbols_count);

		mEditTitle.addTextChangedListener(mWatcherSymbolsCount);
		mEditDescription.addTextChangedListener(mWatcherSymbolsCount);

		mLayoutTitle = (LinearLayout) findViewById(R.id.layout_title);
		mLayoutAd = (RelativeLayout) findViewById(R.id.ad_layout);

		mRootLayout = (KeyboardDetectorRelativeLayout) findViewById(R.id.root);
		mRootLayout.addKeyboardStateChangedListener(this);

		// These defaults only set the fields; the views keep their layout colors until setBgColor
		// or setTextColor runs.
		mBgColor = getResources().getColor(R.color.color_home_bg);
		mTextColor = Color.WHITE;

		int btTimeDateVisibility = View.VISIBLE;
		ImageButton buttonTimeDate = (ImageButton) findViewById(R.id.button_time_date);
		buttonTimeDate.setVisibility(btTimeDateVisibility);

		int symbolsCountVisibility = View.VISIBLE;
		TextView textSymbolsCount = (TextView) findViewById(R.id.text_symbols_count);
		textSymbolsCount.setVisibility(symbolsCountVisibility);

	}

	private void setReminder(long showTime) {
		NotificationItem n = new NotificationItem();
		n.setShowTime(showTime);
		n.setTitle(mEditTitle.getText().toString());
		n.setDescription(mEditDescription.getText().toString());
		// Uses the existing note id when it is zero or more, otherwise mNewNoteId; it is called
		// after insertNoteToDb in onActionCompletePressed.
		n.setNoteId(mNoteId >= 0 ? mNoteId : mNewNoteId);
		// Records the concrete subclass name, not this base class.
		n.setClassName(getClass().getCanonicalName());
		NotificationUtils.setReminder(n);
	}

	protected void setBgColor(int color) {
		mBgColor = color;
		mEditDescription.setBackgroundColor(mBgColor);
		mEditEmptyAboveTitle.setBackgroundColor(mBgColor);
		mEditTitle.setBackgroundColor(mBgColor);
		mEditEmptyBelowTitle.setBackgroundColor(mBgColor);
	}

	protected void setTextColor(int color) {
		mTextColor = color;
		mEditDescription.setTextColor(mTextColor);
		mEditTitle.setTextColor(mTextColor);
	}

	@Override
	public void onBackPressed() {
		// Unsaved differences from the snapshots show the exit dialog instead of leaving.
		if (isDataChanged()) {
			// data changed dialog
			showDialog(DialogUtils.DIALOG_EXIT_FROM_NOTE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSetPasswordDialogOkClick(String inputedPassword,
			String confirmPassword) {
		// An invalid pair leaves the dialog open. On success, removeDialog discards the managed
		// dialog so it is built fresh the next time it is shown.
		if (isPasswordValid(inputedPassword, confirmPassword)) {
			mPassword = inputedPassword;
			Toast.makeText(this, R.string.text_password_was_set,
					Toast.LENGTH_LONG).show();

			// if not edit mode and password changed make changes visible
			if (!isEditMode() && !TextUtils.equals(mPasswordBeforeEdit, mPassword)) {
				toggleEditCompleteButtons();
				toggleFieldsEnability();
			}

			// set password dialog
			removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
		}
	}

	@Override
	public void onSetPasswordDialogCancelClick() {
		removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
	}

	private TextWatcher mWatcherSymbolsCount = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setSymbolsCount();
		}
	};

	private void setSymbolsCount() {
		int titleNumSymbols = mEditTitle.getText().toString().length();
		int descrNumSymbols = mEditDescription.getText().toString().length();

		// Shows the combined length followed by a space: title "Hi" and description "abc" give "5
		// ".
		mTextSymbolsCount.setText(String.valueOf(titleNumSymbols
				+ descrNumSymbols)
				+ " ");
	}

	@Override
	public void onColorChosen(int color) {
		// Follows the same rule as the text-color callback: only a change from the snapshot made
		// outside edit mode switches into edit mode.
		dismissDialog(DialogUtils.DIALOG_COLOR_PICKER);
		setBgColor(color);
		if (!isEditMode() && mBgColor != mBgColorBeforeEdit) {
			toggleEditCompleteButtons();
			toggleFieldsEnability();
		}
	}

	@Override
	public void onKeyboardHidden() {
		setAdAndTitleVisibility(View.VISIBLE);
	}

	@Override
	public void onKeyboardShown() {
		setAdAndTitleVisibility(View.GONE);
	}

	protected void setAdAndTitleVisibility(int visibility) {
		// Acts only while the description has focus, so keyboard changes while the title is being
		// edited leave the title and ad visible.
		if (mEditDescription.hasFocus()) {
			mLayoutTitle.setVisibility(visibility);
			mLayoutAd.setVisibility(visibility);
		}
	}

	/**
	 * Inserts the current date and time at the cursor of whichever field has focus; nothing
	 * happens when neither the title nor the description is focused.
	 */
	public void OnTimeDateClick(View v) {
		EditText activeEdit = null;
		if (mEditTitle.hasFocus()) {
			activeEdit = mEditTitle;
		} else if (mEditDescription.hasFocus()) {
			activeEdit = mEditDescription;
		}

		if (activeEdit != null) {
			// Joins the date and the time, both from the current time, with a space.
			String timeStr = UiUtils.getCreationDateStr(System
					.currentTimeMillis())
					+ " "
					+ UiUtils.getCreationTimeStr(System.currentTimeMillis());
			// The selection getters return -1 when there is no cursor, hence the clamp to 0. Min
			// and max handle a backward selection, so a selection from 5 back to 2 replaces
			// characters 2 to 5 with the timestamp.
			int start = Math.max(activeEdit.getSelectionStart(), 0);
			int end = Math.max(activeEdit.getSelectionEnd(), 0);
			activeEdit.getText().replace(Math.min(start, end),
					Math.max(start, end), timeStr, 0, timeStr.length());
		}
	}
}
