/*
 * Builds the app's dialogs through static factory methods, each returning a fresh, unshown Dialog
 * that the caller shows and closes. Each factory either fills an AlertDialog.Builder or inflates a
 * layout into a plain Dialog with its own title bar removed. Button clicks go to a caller-supplied
 * callback interface declared here, passing back entered text or the ids and flags captured when
 * the factory ran. No state is shared between calls: every call inflates new views, so two dialogs
 * never share an input field. Several dialogs close with hide() rather than dismiss(), which keeps
 * the instance alive so the caller can show it again with its views intact.
 */
package com.brirorex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DateTimeSlider;
import com.googlecode.android.widgets.DateSlider.TimeSlider;
import com.brirorex.R;
import com.brirorex.model.BuylistItem;
import com.brirorex.model.NoteBaseInfo;

import java.util.Calendar;

public class DialogUtils {
	/**
	 * Each constant is a distinct int from 1 to 27. Nothing in this class reads them, so they
	 * serve only as keys for callers choosing which factory to run.
	 */
	public static final int DIALOG_CREATE_FOLDER = 1;
	public static final int DIALOG_DELETE_FOLDER = 2;
	public static final int DIALOG_EDIT_FOLDER = 3;
	public static final int DIALOG_CLEAR_TRASH = 4;
	public static final int DIALOG_RESTORE_NOTE = 5;
	public static final int DIALOG_INPUT_PASSWORD = 6;
	public static final int DIALOG_SET_PASSWORD = 7;
	public static final int DIALOG_CONFIRM_DELETE_NOTE = 8;
	public static final int DIALOG_EXIT_FROM_NOTE = 9;
	public static final int DIALOG_SET_DATE_TIME = 10;
	public static final int DIALOG_COLOR_PICKER = 11;
	public static final int DIALOG_AUDIO_RECORD = 12;
	public static final int DIALOG_AUDIO_PLAY = 13;
	public static final int DIALOG_SET_NOTE_TITLE = 14;
	public static final int DIALOG_ADD_BUYLIST_ITEM = 15;
	public static final int DIALOG_EDIT_BUYLIST_ITEM = 16;
	public static final int DIALOG_DELETE_BUYLIST_ITEM = 17;
	public static final int DIALOG_SET_TIME = 18;
	public static final int DIALOG_BACKUP_IMPORT = 19;
	public static final int DIALOG_PROGRESS = 20;
	public static final int DIALOG_CHOOSE_IMPORT_PLACE = 21;
	public static final int DIALOG_NOTE_LONG_TAP = 22;
	public static final int DIALOG_MOVE_TO_FOLDER = 23;
	public static final int DIALOG_BANNER = 24;
	public static final int DIALOG_PICK_COLOR = 25;
	public static final int DIALOG_REMIND_MESSAGE = 26;
	public static final int DIALOG_SET_NOTE_DESCRIPTION = 27;

	/**
	 * OK receives the field text exactly as typed, possibly empty and untrimmed. Cancel is
	 * reported before the dialog hides itself.
	 */
	public interface NewFolderDialogClickListener {
		void onNewFolderDialogOkClick(String folderName);
		void onNewFolderDialogCancelClick();
	}
	
	public interface DeleteFolderDialogClickListener {
		void onDeleteFolderDialogOkClick(int folderId, String folderName);
	}
	
	public interface EditFolderDialogClickListener {
		void onEditFolderDialogOkClick(int folderId, String folderName);
	}
	
	public interface ClearTrashDialogClickListener{
		void onClearTrashDialogOkClick();
	}
	
	public interface RestoreNoteDialogClickListener{
		void onRestoreNoteDialogOkClick(int noteId);
	}
	
	/**
	 * isDeleting is the deletingNote flag given to the factory, echoed back unchanged. It lets a
	 * single listener tell an unlock-to-open request from an unlock-to-delete request.
	 */
	public interface InputPasswordDialogClickListener{
		void onInputPasswordDialogOkClick(NoteBaseInfo noteInfo, String password, boolean isDeleting);
		void onInputPasswordDialogCancelClick();
	}
	
	/**
	 * Both strings arrive raw. Checking that they match, or that they are not empty, is left to
	 * the implementer.
	 */
	public interface SetPasswordDialogClickListener{
		void onSetPasswordDialogOkClick(String password, String passwordConfirmation);
		void onSetPasswordDialogCancelClick();
	}
	
	public interface MoveNoteToTrastDialogClickListener{
		void onMoveNoteToTrastDialogOkClick(int noteId, boolean isInfoNote);
	}
	
	/**
	 * Yes and No are separate callbacks. The dialog's third button, Cancel, reports nothing at
	 * all.
	 */
	public interface ExitFromNoteDialogClickListener{
		void onExitFromNoteDialogYesClick();
		void onExitFromNoteDialogNoClick();
	}
	
	public interface AudioRecordDialogClickListener{
		void onAudioRecordDialogStopClick();
	}
	
	public interface AudioPlayDialogClickListener{
		void onAudioPlayDialogStopClick();
	}
	
	public interface SetNameClickListener{
		void onSetNameOkClick(String name);
		void onSetNameCancelClick();
	}
	
	public interface SetDescriptionClickListener{
		void onSetDescriptionOkClick(String description);
	}
	
	public interface OnRemindMessageDialogOkClick{
		void onRemindMessageOkClick(String message);
	}
	
	public interface BuylistItemAddClickListener{
		void onBuylistAddOkClick(BuylistItem newItem);
	}
	
	/**
	 * oldItem is the object the factory was given, returned untouched. newItem is built from the
	 * inputs.
	 */
	public interface BuylistItemEditClickListener{
		void onBuylistEditOkClick(BuylistItem oldItem, BuylistItem newItem);
	}
	
	/**
	 * itemPosition is the value passed to the factory. The dialog neither checks nor changes it.
	 */
	public interface BuylistItemDeleteDialogClickListener{
		void onBuylistItemDeleteOkClick(int itemPosition);
	}
	
	public interface BackupImportDialogClickListener{
		void onBackupImportDialogOkClick();
	}
	
	/**
	 * importType is one of the two literal codes sent by createChooseImportLocationDialog.
	 */
	public interface ChooseImportLocationClickListener{
		void onImportLocationDialogChosen(int importType);
	}
	
	public interface NoteActionChooseListener{
		void onNoteActionChosen(int actionType);
	}
	
	public interface ColorChooseListener{
		void onColorChosen(int colorType);
	}
	
	public interface BannerClickListener{
		void onBannerQuitClick();
	}
	
	/**
	 * The dialog cannot be cancelled, so the back key does not close it. The caller must dismiss
	 * it when the work ends.
	 */
	public static Dialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.text_please_wait));
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * The OK button passes the name but does not hide the dialog, so closing it after acceptance
	 * is up to the listener. Cancel reports first and then hides.
	 */
	public static Dialog createNewFolderDialog(Context context,
			final NewFolderDialogClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_create_folder, null);
		final EditText editFolderName = (EditText) v
				.findViewById(R.id.edit_folder_name);
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		final TextView textHeader = (TextView) v.findViewById(R.id.text_header);
		
		// Labels are uppercased at runtime with the device's default locale, so the layout strings
		// can stay in normal case.
		textHeader.setText(textHeader.getText().toString().toUpperCase());
		buttonOk.setText(buttonOk.getText().toString().toUpperCase());
		buttonCancel.setText(buttonCancel.getText().toString().toUpperCase());
		
		// The field starts empty so that only the hint shows.
		editFolderName.setText("");
		editFolderName.setHint(R.string.text_input_folder_name);

		final Dialog dialog = new Dialog(context);
		// This feature request must come before setContentView. Android throws if a window feature
		// is requested after content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		// Width comes from a dimension resource, truncated from float pixels to int, while height
		// wraps the content. The transparent background lets the layout draw its own frame instead
		// of the default window background.
		dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.dialog_width), LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String folderName = editFolderName.getText().toString();
				listener.onNewFolderDialogOkClick(folderName);
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onNewFolderDialogCancelClick();
				// hide() keeps the dialog and its views, so the same instance can be shown again.
				dialog.hide();
			}
		});

		return dialog;
	}

	/**
	 * folderId and folderName are captured at creation and returned on OK, so the dialog needs no
	 * lookup of its own. A literal "?" is appended to the localized message.
	 */
	public static Dialog createDeleteFolderDialog(Context context,
			final DeleteFolderDialogClickListener listener, final int folderId,
			final String folderName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_deleting_folder);
		builder.setMessage(context.getString(R.string.text_delete_folder_confirm)+"?");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDeleteFolderDialogOkClick(folderId,
								folderName);
					}
				});
		// A null listener still closes the dialog, because AlertDialog buttons dismiss by default,
		// but nothing is reported.
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}

	/**
	 * The OK and Cancel buttons here come from the inflated layout, not from the AlertDialog. They
	 * therefore do not dismiss on their own: OK leaves the dialog open for the listener to close,
	 * and Cancel hides it.
	 */
	public static Dialog createEditFolderDialog(Context context,
			final EditFolderDialogClickListener listener, final int folderId,
			final String oldName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_input_name, null);
		final EditText editFolderName = (EditText) v
				.findViewById(R.id.edit_name);
		editFolderName.setHint(R.string.text_input_folder_name);
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		editFolderName.setText("");
		builder.setTitle(R.string.text_edit_folder);
		builder.setView(v);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		// The old name replaces the empty text, and the cursor moves to its end, so typing extends
		// the current name. For "Work", the selection index is 4.
		editFolderName.setText(oldName);
		editFolderName.setSelection(editFolderName.getText().toString()
				.length());

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String folderName = editFolderName.getText().toString();
				listener.onEditFolderDialogOkClick(folderId, folderName);
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});

		return dialog;
	}
	
	public static Dialog createClearTrashDialog(Context context, final ClearTrashDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_clearing_trash);
		builder.setMessage(context.getString(R.string.text_clear_trash_confirm));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClearTrashDialogOkClick();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	public static Dialog createRestoreNoteDialog(Context context, final RestoreNoteDialogClickListener listener, final int noteId){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_restoring_note);
		builder.setMessage(context.getString(R.string.text_restore_note_confirm));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onRestoreNoteDialogOkClick(noteId);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	/**
	 * This dialog reuses the set-password layout and hides the confirmation field. Both buttons
	 * come from the layout, so neither closes the dialog; the listener has to do that.
	 */
	public static Dialog createInputPasswordDialog(Context context, 
			final NoteBaseInfo noteInfo, final boolean deletingNote,
			final InputPasswordDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_set_password, null);
		final EditText editPassword = (EditText) v.findViewById(R.id.edit_password);
		final EditText editConfirmPassword = (EditText) v.findViewById(R.id.edit_password_confirm);
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		builder.setTitle(R.string.text_note_is_password_protected);
		builder.setView(v);
		// GONE rather than INVISIBLE removes the field from layout, so it leaves no empty gap.
		editConfirmPassword.setVisibility(View.GONE);
		
		buttonOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final String inputedPassword = editPassword.getText()
						.toString();
				// The typed password is handed over unverified, together with the note and the
				// flag captured at creation. Checking it is the listener's job.
				listener.onInputPasswordDialogOkClick(noteInfo, inputedPassword,
								deletingNote);
			}
		});
		
		buttonCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onInputPasswordDialogCancelClick();
			}
		});
		builder.setCancelable(true);
		return builder.create();
	}
	
	/**
	 * The dialog itself does not validate input. Both fields are read only when OK is pressed, and
	 * the dialog stays open so the listener can decide whether to close it.
	 */
	public static Dialog createSetPasswordDialog(Context context, final SetPasswordDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_set_password, null);
		final EditText editPassword = (EditText) v.findViewById(R.id.edit_password);
		final EditText editConfirmPassword = (EditText) v.findViewById(R.id.edit_password_confirm);
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		builder.setTitle(R.string.text_set_password);
		builder.setView(v);
		
		buttonOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final String inputedPassword = editPassword.getText()
						.toString();
				final String confirmPassword = editConfirmPassword.getText()
						.toString();
				
				listener
				.onSetPasswordDialogOkClick(inputedPassword,
						confirmPassword);
			}
		});
		
		buttonCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onSetPasswordDialogCancelClick();
			}
		});
		builder.setCancelable(true);
		return builder.create();
	}
	
	/**
	 * noteId and isInfoNote are captured at creation and echoed on OK. Cancel closes the dialog
	 * without a callback.
	 */
	public static Dialog createMoveNoteToTrashDialog(Context context, final MoveNoteToTrastDialogClickListener listener, final int noteId, final boolean isInfoNote){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_confirm_deletion);
		builder.setMessage(R.string.text_sure_want_to_delete);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onMoveNoteToTrastDialogOkClick(noteId, isInfoNote);
				
			}
			});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setCancelable(true);
		return builder.create();
	}
	
	/**
	 * There are three outcomes. Yes and No each call their own callback, while Cancel only closes
	 * the dialog. Each choice also dismisses it.
	 */
	public static Dialog createExitFromNoteDialog(Context context, final ExitFromNoteDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_confirmation);
		builder.setMessage(R.string.text_save_data_on_exit);
		builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onExitFromNoteDialogYesClick();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setNeutralButton(R.string.text_no, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onExitFromNoteDialogNoClick();
			}
		});
		builder.setCancelable(true);
		return builder.create();
	}

	/**
	 * Any time greater than zero sets the slider's start. Zero or a negative value uses the
	 * current moment; for example, 0 opens at the current date and time. The returned
	 * DateTimeSlider is itself the dialog.
	 */
	public static Dialog createDateTimePickerDialog(Context context, DateSlider.OnDateSetListener listener, long time){
		Calendar c;
		if (time > 0){
			c = Calendar.getInstance();
			c.setTimeInMillis(time);
		} else {
			c = Calendar.getInstance();
		}
		DateTimeSlider dialog = new DateTimeSlider(context, listener, c);
		return dialog;
	}
	
	/**
	 * A thin wrapper: the initial color and the change listener are passed straight to
	 * ColorPickerDialog.
	 */
	public static Dialog createColorPickeDialog(Context context, ColorPickerDialog.OnColorChangedListener listener, int color){
		return new ColorPickerDialog(context, listener, color);
	}
	
	/**
	 * Stop is the only button. Pressing it dismisses the dialog and then reports through the
	 * listener.
	 */
	public static Dialog createAudioRecordDialog(Context context, final AudioRecordDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_audio);
		builder.setMessage(context.getString(R.string.text_audio_record_in_progress));
		builder.setPositiveButton(R.string.text_stop, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onAudioRecordDialogStopClick();
			}
		});
		return builder.create();
	}
	
	public static Dialog createAudioPlayDialog(Context context, final AudioPlayDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_audio);
		builder.setMessage(context.getString(R.string.text_audio_play_in_progress));
		builder.setPositiveButton(R.string.text_stop, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onAudioPlayDialogStopClick();
			}
		});
		return builder.create();
	}
	
	/**
	 * The previous title fills the field only when it is non-empty, and the cursor is placed after
	 * it. With null or "", the hint shows instead.
	 */
	public static Dialog createSetNoteTitleDialog(Context context, final SetNameClickListener listener, final String previousTitle){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_input_name, null);
		final EditText editName = (EditText) v.findViewById(R.id.edit_name);
		builder.setTitle(R.string.text_setitng_name);
		editName.setHint(R.string.text_set_note_name);
		if (!TextUtils.isEmpty(previousTitle)){
			editName.setText(previousTitle);
		}
		
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		builder.setView(v);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();

		editName.setSelection(editName.getText().toString()
				.length());

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read before the field is cleared. Clearing means a later show of the
				// same instance starts empty rather than with the old title.
				String newTitle = editName.getText().toString();
				editName.setText("");
				listener.onSetNameOkClick(newTitle);
				dialog.hide();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onSetNameCancelClick();
				dialog.hide();
			}
		});

		return dialog;
	}
	
	
	/**
	 * previousTitle prefills the description field here, following the same empty check as the
	 * title dialog. Cancel hides without any callback.
	 */
	public static Dialog createSetNoteDescriptionDialog(Context context, final SetDescriptionClickListener listener, final String previousTitle){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_input_name, null);
		final EditText editName = (EditText) v.findViewById(R.id.edit_name);
		builder.setTitle(R.string.hint_note_txt_content);
		editName.setHint(R.string.hint_note_txt_content);
		if (!TextUtils.isEmpty(previousTitle)){
			editName.setText(previousTitle);
		}
		
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		builder.setView(v);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();

		editName.setSelection(editName.getText().toString()
				.length());

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value is captured, the field is cleared, and the listener is told, in that
				// order. Only then does the dialog hide.
				String newDescription = editName.getText().toString();
				editName.setText("");
				listener.onSetDescriptionOkClick(newDescription);
				dialog.hide();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});

		return dialog;
	}
	
	/**
	 * The OK button builds an item from the three fields but leaves the dialog open, so the
	 * listener must close it. Cancel hides it.
	 */
	public static Dialog createBuylistItemAddDialog(Context context,
			final BuylistItemAddClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_add_buylist_item, null);
		final EditText editTitle = (EditText) v.findViewById(R.id.edit_title);
		final EditText editPrice = (EditText) v.findViewById(R.id.edit_price);
		final EditText editCount = (EditText) v.findViewById(R.id.edit_count);
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);

		// setFilters replaces every input filter on the field, including any declared in the
		// layout, with this one decimal filter.
		editPrice.setFilters(new InputFilter[] { new UiUtils.DecimalDigitsInputFilter(
				5, 2) });

		builder.setTitle(R.string.text_buylist_item_info);
		builder.setView(v);
		builder.setCancelable(true);
		dialog = builder.create();

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = editTitle.getText().toString();
				String count = editCount.getText().toString();
				String price = editPrice.getText().toString();
				int itemCount;
				// Count falls back to 1 when it is empty, not all digits or beyond int range: "",
				// "3a" and "99999999999" give 1, "3" gives 3, and "0" gives 0. isDigitsOnly
				// rejects a minus sign, so negatives also give 1.
				if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) {
					try {
						itemCount = Integer.valueOf(count);
					} catch (NumberFormatException e) {
						itemCount = 1;
					}
				} else {
					itemCount = 1;
				}
				float itemPrice;
				// An empty price means 0. Otherwise Float.valueOf parses it, so "12.5" gives
				// 12.5f, and text it cannot read, such as ".", gives 0 as well.
				if (!TextUtils.isEmpty(price)) {
					try {
						itemPrice = Float.valueOf(price);
					} catch (NumberFormatException e) {
						itemPrice = 0;
					}
				} else {
					itemPrice = 0;
				}
				// The new item gets the typed title and the parsed count and price, with 0 for the
				// first and last constructor arguments.
				listener.onBuylistAddOkClick(new BuylistItem(0, title,
						itemCount, itemPrice, 0));

			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});

		return dialog;
	}
	
	/**
	 * oldItem is never read here. It is handed back unchanged, next to a new item built from the
	 * inputs the same way as in the add dialog.
	 */
	public static Dialog createBuylistItemEditDialog(Context context,
			final BuylistItemEditClickListener listener,
			final BuylistItem oldItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_add_buylist_item, null);
		final EditText editTitle = (EditText) v.findViewById(R.id.edit_title);
		final EditText editPrice = (EditText) v.findViewById(R.id.edit_price);
		final EditText editCount = (EditText) v.findViewById(R.id.edit_count);
		Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);

		editPrice.setFilters(new InputFilter[] { new UiUtils.DecimalDigitsInputFilter(
				5, 2) });

		builder.setTitle(R.string.text_buylist_item_info);
		builder.setView(v);
		builder.setCancelable(true);
		dialog = builder.create();

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = editTitle.getText().toString();
				String count = editCount.getText().toString();
				String price = editPrice.getText().toString();
				int itemCount;
				// Uses the same fallbacks as the add dialog: a missing, non-digit or overlong count
				// gives 1, and an empty or unreadable price gives 0.
				if (!TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count)) {
					try {
						itemCount = Integer.valueOf(count);
					} catch (NumberFormatException e) {
						itemCount = 1;
					}
				} else {
					itemCount = 1;
				}
				float itemPrice;
				if (!TextUtils.isEmpty(price)) {
					try {
						itemPrice = Float.valueOf(price);
					} catch (NumberFormatException e) {
						itemPrice = 0;
					}
				} else {
					itemPrice = 0;
				}
				// Like the add dialog, OK does not close this dialog; the listener decides when to
				// hide it.
				listener.onBuylistEditOkClick(oldItem, new BuylistItem(
						0, title, itemCount, itemPrice, 0));
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});

		return dialog;
	}

	/**
	 * itemPosition is captured at creation and returned on OK. The message gets a literal "?"
	 * appended, as in the folder delete dialog.
	 */
	public static Dialog createBuylistItemDeleteDialog(Context context,
			final BuylistItemDeleteDialogClickListener listener, final int itemPosition){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_deleting_buylist_item);
		builder.setMessage(context.getString(R.string.text_delete_buylist_item_confirm)+"?");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onBuylistItemDeleteOkClick(itemPosition);
					}
				});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	/**
	 * The same time rule applies as in the date-time picker: a positive time is used, otherwise
	 * the current moment. The result is a TimeSlider.
	 */
	public static Dialog createTimePickerDialog(Context context, DateSlider.OnDateSetListener listener, long time){
		Calendar c;
		if (time > 0){
			c = Calendar.getInstance();
			c.setTimeInMillis(time);
		} else {
			c = Calendar.getInstance();
		}
		TimeSlider dialog = new TimeSlider(context, listener, c);
		return dialog;
	}
	
	/**
	 * This is a plain confirm dialog. Only OK reports, and Cancel just dismisses.
	 */
	public static Dialog createBackupImportDialog(Context context, 
			final BackupImportDialogClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_data_backup);
		builder.setMessage(R.string.text_backup_import_confirm);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onBackupImportDialogOkClick();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	/**
	 * Two clickable LinearLayouts act as the choices and report a fixed int code.
	 */
	public static Dialog createChooseImportLocationDialog(Context context, final ChooseImportLocationClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_choose_import_place, null);
		LinearLayout buttonSdcard = (LinearLayout) v.findViewById(R.id.button_sdcard);
		LinearLayout buttonDropbox = (LinearLayout) v.findViewById(R.id.button_dropbox);
		builder.setTitle(R.string.text_choose_import_location);
		builder.setView(v);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		buttonSdcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 = import from SD card
				listener.onImportLocationDialogChosen(1);
				
			}
		});
		buttonDropbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2 = import from Dropbox
				listener.onImportLocationDialogChosen(2);
				dialog.hide();
			}
		});
		return dialog;
	}
	
	/**
	 * This builds only the framed layout with an uppercased header. It uses the same window setup
	 * as the folder dialog: no title, resource width, wrapped height and a transparent background.
	 */
	public static Dialog createNoteLongTapDialog(Context context, final NoteActionChooseListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_note_long_tap, null);
		final TextView textHeader = (TextView) v.findViewById(R.id.text_header);
		textHeader.setText(textHeader.getText().toString().toUpperCase());
		
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.dialog_width), LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				
		return dialog;
	}
	
	/**
	 * This uses the same framed construction as the long-tap dialog, with the color-pick layout.
	 */
	public static Dialog createColorPickDialog(Context context, final ColorChooseListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_color_pick, null);
		final TextView textHeader = (TextView) v.findViewById(R.id.text_header);
		textHeader.setText(textHeader.getText().toString().toUpperCase());
		
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.dialog_width), LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				
		return dialog;
	}
	
	/**
	 * This returns the framed move-to-folder layout. No click handling is set here.
	 */
	public static Dialog createMoveToFolderDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_move_to_folder, null);
		final TextView textHeader = (TextView) v.findViewById(R.id.text_header);
		textHeader.setText(textHeader.getText().toString().toUpperCase());
		
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.dialog_width), LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				
		return dialog;
	}
	
	/**
	 * context must be able to start activities, since tapping the banner launches one. From a
	 * non-Activity context without FLAG_ACTIVITY_NEW_TASK, startActivity throws.
	 */
	public static Dialog createBannerDialog(final Context context, final BannerClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_banner, null);
		final Button buttonQuit = (Button) v.findViewById(R.id.button_quit);
		final Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		final ImageView imgBanner = (ImageView) v.findViewById(R.id.img_banner);
		
		// The image and its tap handler are set only when BannerHelper currently holds a bitmap.
		// Otherwise the image view keeps whatever the layout gives it and does not respond to
		// taps.
		if (BannerHelper.getInstance().getBanner() != null) {
			imgBanner.setImageBitmap(BannerHelper.getInstance().getBanner());
			imgBanner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = BannerHelper.getInstance().getBannerUrl();
					// The URL is fetched at tap time, not at creation, so it reflects
					// BannerHelper's value when the user taps. An ACTION_VIEW intent with a web
					// URI opens it in whichever app handles such links.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(browserIntent);
				}
			});
		}
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		// The back key cannot close this dialog. It leaves only through Quit, which reports to the
		// listener, or Cancel, which hides it.
		dialog.setCancelable(false);
		// Unlike the other framed dialogs, this one has a fixed height taken from a dimension
		// resource as well as a fixed width.
		dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.dialog_width), (int) context.getResources().getDimension(R.dimen.dialog_height));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		buttonQuit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onBannerQuitClick();
			}
		});
		
		buttonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});
				
		return dialog;
	}
	
	/**
	 * This builds the framed layout in the same way as the new-folder dialog. OK passes the raw
	 * message and leaves the dialog open, while Cancel only hides it and reports nothing.
	 */
	public static Dialog createRemindMessageDialog(Context context, final OnRemindMessageDialogOkClick listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_reminds_message, null);
		final EditText editMessage = (EditText) v.findViewById(R.id.edit_message);
		final Button buttonOk = (Button) v.findViewById(R.id.button_ok);
		final Button buttonCancel = (Button) v.findViewById(R.id.button_cancel);
		final TextView textHeader = (TextView) v.findViewById(R.id.text_header);
		
		textHeader.setText(textHeader.getText().toString().toUpperCase());
		buttonOk.setText(buttonOk.getText().toString().toUpperCase());
		buttonCancel.setText(buttonCancel.getText().toString().toUpperCase());
		
		editMessage.setText("");
		editMessage.setHint(R.string.text_input_message);
				
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout((int) context.getResources().getDimension(R.dimen.dialog_width), LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		buttonOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message = editMessage.getText().toString();
				listener.onRemindMessageOkClick(message);
			}
		});
		
		buttonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hide();
			}
		});
				
		return dialog;
	}
}
