/*
 * Shows a photo note whose pictures the user adds from the gallery or the camera, removes, or
 * opens in a full-size preview. Each added picture is copied into the BriroRex folder on external
 * storage, compressed, and stored as an attachment row straight away. The ids and file paths added
 * or removed during this session are kept in four lists. Completing the note deletes the removed
 * attachments and their files. Leaving without saving drops the added attachments and, for an
 * existing note, reassigns the removed ones to it. Attachments are looked up by mNoteId when it is
 * positive, otherwise by mNewNoteId.
 */
package com.brirorex.ui.notes.photo;

import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.LongTapActionItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.BaseTextNoteActivity;
import com.brirorex.ui.widget.PhotosViewPager;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.ImageUtils;
import com.brirorex.utils.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that handle "photo note" actions.
 */
public class PhotoNoteActivity extends BaseTextNoteActivity {

	// request codes
	private static final int REQ_CODE_PICK_IMAGE = 0;

	/**
	 * Result of a camera capture; the picture is written to the file that mCameraImageUri names.
	 */
	private static final int REQ_CODE_CAMERA = 1;

	/**
	 * Result of PhotoPreviewActivity, which carries the ids and uris of the photos deleted there.
	 */
	private static final int REQ_CODE_PHOTO_PREVIEW = 2;

	// loaders IDs
	private static final int LOADER_IMAGES = 3;

	/**
	 * Loader that reads the attachments row of SQLITE_SEQUENCE to learn the id of the attachment
	 * just inserted.
	 */
	private static final int LOADER_IMAGE_MAX_ID = 4;

	/** pager for photos */
	private PhotosViewPager mPagerPhotos;

	/** adapter for pager */
	private PhotosPagerAdapter mAdapter;

	/**
	 * File Uri the camera is told to write to; it is set before the camera starts, kept across
	 * recreation, and cleared once the capture has been processed.
	 */
	private Uri mCameraImageUri;

	/** ids of just created attachments.*/
	private ArrayList<String> mJustCreatedAttachmentsIds = new ArrayList<String>();

	/** paths of just created attachments files.*/
	private ArrayList<String> mJustCreatedAttachmentsUris = new ArrayList<String>();

	/** ids of just deleted attachments.*/
	private ArrayList<String> mJustDeletedAttachmentsIds = new ArrayList<String>();

	/** uris of just deleted attachments files.*/
	private ArrayList<String> mJustDeletedAttachmentsUris = new ArrayList<String>();

	/** loader callback for SQLITE_SEQUENCE */
	private LoaderManager.LoaderCallbacks<Cursor> mLoaderImageMaxId = new LoaderManager.LoaderCallbacks<Cursor>() {

		// Queries SQLITE_SEQUENCE through the content provider with all columns, limited to the
		// row named attachments.
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// desired projection
			String[] projection = new String[] { "*" };
			// generate URI for sequences
			Uri uri = NotepadContract.BASE_CONTENT_URI.buildUpon().appendPath("SQLITE_SEQUENCE").build();
			return new CursorLoader(PhotoNoteActivity.this, //
					uri, projection, "name=?", new String[] { "attachments" }, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Falls back to 1 when there is no sequence row; otherwise column 1 of SQLITE_SEQUENCE
			// (seq) is the id of the latest insert. Recording it makes isDataChanged report a
			// change and lets onPhotoDelete treat that photo as new.
			int newAttachmentId = 1;
			if ( cursor.getCount() > 0) {
				cursor.moveToFirst();
				newAttachmentId = cursor.getInt(1);
			}
			mJustCreatedAttachmentsIds.add(String.valueOf(newAttachmentId));
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}

	};

	/** loader callback for photos */
	private LoaderManager.LoaderCallbacks<Cursor> mLoaderImages = new LoaderManager.LoaderCallbacks<Cursor>() {

		// Loads the current note's attachments, using mNewNoteId while mNoteId is not positive.
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new CursorLoader(PhotoNoteActivity.this, //
					NotepadContract.Attachments.CONTENT_URI, PhotosPagerAdapter.AttachmentsQuery.PROJECTION, "note_id=?", //
					new String[] { String.valueOf(mNoteId > 0 ? mNoteId : mNewNoteId) }, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Every load builds a fresh adapter over the new cursor, with small photos and the
			// delete/select listener, and replaces the pager's previous adapter.
			mAdapter = new PhotosPagerAdapter(PhotoNoteActivity.this, getFragmentManager(), cursor, PhotoFragment.SIZE_SMALL, mListenerDeletePhoto);
			mPagerPhotos.setAdapter(mAdapter);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_photo_note);
		super.onCreate(savedInstanceState);
		// Restoring the camera Uri lets a camera result that arrives after recreation still find
		// its file.
		if (savedInstanceState != null) {
			mCameraImageUri = savedInstanceState.getParcelable("com.brirorex.utils.Extras.CAMERA_IMAGE_URI");
		}
	}

	/** Keeps the camera's target while the camera app is open and this screen is recreated. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("com.brirorex.utils.Extras.CAMERA_IMAGE_URI", mCameraImageUri);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The photo pager is looked up after the base class has set up its own views.
		mPagerPhotos = (PhotosViewPager) findViewById(R.id.pager_photos);
	}

	@Override
	public int getCustomActionBarResourse() {
		return R.layout.layout_actionbar_note;
	}

	@Override
	public void setActionListeners(View root) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		switch (requestCode) {
			case REQ_CODE_PICK_IMAGE:
				if (resultCode == RESULT_OK) {
					// process image
					Uri selectedImage = resultIntent.getData();
					// Resolves the picked content Uri to a file path through the MediaStore DATA
					// column.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();
					// copy chosen image to our directory
					String newFilePath = Environment.getExternalStorageDirectory() + "/" + "BriroRex/" + System.currentTimeMillis() + ".jpg";
					// The copy is named by the current millisecond count, so a value of 1234 gives
					// BriroRex/1234.jpg under external storage.
					ImageUtils.copyImageFile(filePath, newFilePath);
					// compress image to fit our needs
					ImageUtils.compressAndSaveImageFile(newFilePath);
					// add to list of created (to remove, if needed)
					mJustCreatedAttachmentsUris.add(newFilePath);
					// The picked original is the user's own picture and stays where it is.
					DbUtils.addPhoto(mNoteId > 0 ? mNoteId : mNewNoteId, newFilePath);
					// reload photos after a short delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Restarting both loaders refreshes the pager and records the new
							// attachment's id from the sequence. Outside edit mode the buttons are
							// switched so the change can be completed.
							getLoaderManager().restartLoader(LOADER_IMAGES, null, mLoaderImages);
							getLoaderManager().restartLoader(LOADER_IMAGE_MAX_ID, null, mLoaderImageMaxId);
							if (!isEditMode()) {
								toggleEditCompleteButtons();
							}
						}
					}, 500L);
				}
			break;
			case REQ_CODE_CAMERA:
				if (resultCode == RESULT_OK) {
					// Observers of the capture Uri are notified, then its encoded path is copied,
					// compressed and stored just as a gallery pick is.
					getContentResolver().notifyChange(mCameraImageUri, null);
					String filePath = mCameraImageUri.toString();
					String newFilePath = Environment.getExternalStorageDirectory() + "/" + "BriroRex/" + System.currentTimeMillis() + ".jpg";
					ImageUtils.copyImageFile(mCameraImageUri.getEncodedPath(), newFilePath);
					ImageUtils.compressAndSaveImageFile(newFilePath);
					mJustCreatedAttachmentsUris.add(newFilePath);
					// remove file from original application folder
					File f = new File(mCameraImageUri.getEncodedPath());
					f.delete();
					DbUtils.addPhoto(mNoteId > 0 ? mNoteId : mNewNoteId, newFilePath);
					// reload photos after a short delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getLoaderManager().restartLoader(LOADER_IMAGES, null, mLoaderImages);
							getLoaderManager().restartLoader(LOADER_IMAGE_MAX_ID, null, mLoaderImageMaxId);
							if (!isEditMode()) {
								toggleEditCompleteButtons();
							}
							// Cleared only after the delayed reload, so a recreation before then
							// still restores it.
							mCameraImageUri = null;
						}
					}, 500L);
				}
			break;
			case REQ_CODE_PHOTO_PREVIEW:
				if (resultCode == RESULT_OK) {
					// These attachments were already unassigned in the preview. Adding them to
					// this screen's lists makes completion delete them and leaving without saving
					// reassign them.
					ArrayList<String> newDeletedIds = resultIntent.getExtras().getStringArrayList("com.brirorex.utils.Extras.DELETED_PHOTOS_IDS");
					ArrayList<String> newDeletedUris = resultIntent.getExtras().getStringArrayList("com.brirorex.utils.Extras.DELETED_PHOTOS_URIS");
					mJustDeletedAttachmentsIds.addAll(newDeletedIds);
					mJustDeletedAttachmentsUris.addAll(newDeletedUris);
					if (!isEditMode()) {
						toggleEditCompleteButtons();
					}
				}
			break;
		}
	}

	@Override
	protected boolean isDataChanged() {
		// Added or removed photos count as a change even when the text fields are untouched.
		return super.isDataChanged() || mJustCreatedAttachmentsIds.size() > 0 || mJustDeletedAttachmentsIds.size() > 0;
	}

	@Override
	protected void onActionCompletePressed() {
		super.onActionCompletePressed();
		// The base class's completion runs first; then the attachments removed in this session are
		// deleted from the database and their files from storage.
		DbUtils.deleteAttachments(mJustDeletedAttachmentsIds);
		deleteJustDeletedAttachmentsFiles();
		finish();
	}

	@Override
	protected void fillViews(Cursor c) {
		super.fillViews(c);
		// Photos are reloaded each time the note's data fills the views.
		getLoaderManager().restartLoader(LOADER_IMAGES, null, mLoaderImages);
	}

	@Override
	protected void toggleFieldsEnability() {
		super.toggleFieldsEnability();
	}

	@Override
	public void onExitFromNoteDialogNoClick() {
		// For an unsaved note, every attachment under the new-note id is discarded. For an
		// existing note, photos added now are deleted and removed ones are reassigned to it,
		// restoring its earlier set.
		if ( mNoteId <= 0) {
			DbUtils.deleteCacheAttachments(mNewNoteId);
			deleteJustCreatedAttachmentsFiles();
		} else {
			DbUtils.deleteAttachments(mJustCreatedAttachmentsIds);
			DbUtils.reassignAttachmentsToNote(mJustDeletedAttachmentsIds, String.valueOf(mNoteId));
		}
		deleteJustCreatedAttachmentsFiles();
		finish();
	}

	@Override
	protected void insertNoteToDb() {
		Date date = new Date();
		long currentTimestamp = date.getTime();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder;
		// A non-negative mNoteId updates that row; otherwise a new row is inserted with the
		// current timestamp as its dropbox_id.
		if (mNoteId >= 0) {
			builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
			builder.withSelection("_id=" + mNoteId, null);
		} else {
			builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
			builder.withValue("dropbox_id", String.valueOf(currentTimestamp));
		}
		String mTitle = mEditTitle.getText().toString();
		// The per-type counter rises on every save. An empty title becomes the photos label plus
		// that count, so a stored 4 gives "<label> 5".
		int newCreatedCount = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_photo) + 1;
		Prefs.setIntProperty(this, R.string.key_ever_created_notes_count_photo, newCreatedCount);
		mTitle = !TextUtils.isEmpty(mTitle) ? mTitle : getString(R.string.content_type_photos) + " " + String.valueOf(newCreatedCount);
		builder.withValue("type", Consts.CONTENT_TYPE_INDEX_PHOTO);
		builder.withValue("bg_color", mBgColor);
		builder.withValue("text_color", mTextColor);
		builder.withValue("creation_date", currentTimestamp);
		builder.withValue("title", mTitle);
		builder.withValue("descriptions", mEditDescription.getText().toString());
		builder.withValue("folder", mFolderId);
		builder.withValue("is_deleted", 0);
		builder.withValue("password", mPassword);
		operations.add(builder.build());
		// The single insert or update is applied as a batch through NotepadApp.
		NotepadApp.applyOperations(operations);
	}

	@Override
	protected void setBgColor(int color) {
		super.setBgColor(color);
		// The photo pager takes the note's background colour along with the other views.
		mPagerPhotos.setBackgroundColor(mBgColor);
	}

	@Override
	public void onNoteActionChosen(int actionId) {
		// The long-tap dialog is closed before the chosen action runs.
		dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
		switch (actionId) {
			case ID_SHARE:
				// Sharing reuses the same listener as the action bar's share button.
				mSocialActionListener.onClick(null);
			break;
			case ID_PHOTO_FROM_CAMERA:
				// create Intent to take a picture and return control to the calling application
				File dir = new File(Environment.getExternalStorageDirectory() + "/" + "BriroRex/");
				// Makes sure the BriroRex directory exists before the camera is told to write
				// its output file there.
				dir.mkdirs();
				// The camera's output file is named by the current milliseconds in that folder;
				// its Uri is kept so the result handler can copy and then delete it.
				File f = new File(Environment.getExternalStorageDirectory() + "/" + "BriroRex/" + String.valueOf(System.currentTimeMillis()) + ".jpg");
				mCameraImageUri = Uri.fromFile(f);
				Intent intentCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
				// start the image capture Intent
				startActivityForResult(intentCamera, REQ_CODE_CAMERA);
			break;
			case ID_PHOTO_FROM_GALLERY:
				// create Intent to pick an image from the gallery
				Intent intentGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// start the image pick Intent
				startActivityForResult(intentGallery, REQ_CODE_PICK_IMAGE);
			break;
			default:
				// Ids not handled here (password, colours, reminder, removal) go to the base
				// class.
				super.onNoteActionChosen(actionId);
			break;
		}
	}

	@Override
	public View.OnClickListener getSocialActionListener() {
		return mSocialActionListener;
	}

	private final View.OnClickListener mSocialActionListener = new View.OnClickListener() {

		// Collects the note's attachments ordered by _id as file Uris and offers them, with the
		// title as subject and the description as text, through a chooser.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			ArrayList<Uri> photoUris = new ArrayList<Uri>();
			String[] selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(mNoteId > 0 ? mNoteId : mNewNoteId);
			// managedQuery ties this cursor's lifecycle to the activity.
			Cursor c = managedQuery(NotepadContract.Attachments.CONTENT_URI, PhotosPagerAdapter.AttachmentsQuery.PROJECTION, "note_id=?", selectionArgs, "_id");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String url = c.getString(PhotosPagerAdapter.AttachmentsQuery.URI);
				// Stored values are plain paths, so the file scheme is prefixed before parsing.
				Uri uri = Uri.parse("file://" + url);
				photoUris.add(uri);
				c.moveToNext();
			}
			// The action becomes SEND_MULTIPLE because EXTRA_STREAM holds a list of Uris.
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(Intent.EXTRA_SUBJECT, mEditTitle.getText().toString());
			intent.putExtra(Intent.EXTRA_TEXT, mEditDescription.getText().toString());
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoUris);
			startActivity(Intent.createChooser(intent, getString(R.string.text_share_via)));
		}

	};

	@Override
	protected ArrayList<LongTapActionItem> getNoteActions() {
		// Actions appear in this order, and only one password entry is offered: set when mPassword
		// is empty, remove otherwise.
		ArrayList<LongTapActionItem> result = new ArrayList<LongTapActionItem>();
		// add actions
		result.add(new LongTapActionItem(ID_PHOTO_FROM_GALLERY, getString(R.string.text_qa_photo_from_gallery), R.drawable.image_photo_from_gallery));
		result.add(new LongTapActionItem(ID_PHOTO_FROM_CAMERA, getString(R.string.text_qa_photo_from_camera), R.drawable.image_photo_from_camera));
		result.add(new LongTapActionItem(ID_SHARE, getString(R.string.text_qa_share), R.drawable.image_note_action_share));
		if (TextUtils.isEmpty(mPassword)) {
			result.add(new LongTapActionItem(ID_ADD_PASSWORD, getString(R.string.text_qa_set_password), R.drawable.image_note_action_set_password));
		} else {
			result.add(new LongTapActionItem(ID_REMOVE_PASSWORD, getString(R.string.text_qa_remove_password), R.drawable.image_note_action_set_password));
		}
		result.add(new LongTapActionItem(ID_COLOR_BG, getString(R.string.text_qa_bg_color), R.drawable.image_note_action_bg_color));
		result.add(new LongTapActionItem(ID_COLOR_TEXT, getString(R.string.text_qa_text_color), R.drawable.image_note_action_bg_color));
		result.add(new LongTapActionItem(ID_REMIND, getString(R.string.text_qa_remind), R.drawable.image_note_action_remind));
		result.add(new LongTapActionItem(ID_REMOVE, getString(R.string.text_qa_delete), R.drawable.image_note_action_delete));
		return result;
	}

	/**
	 * Handler for clicks on photo.
	 */
	PhotoFragment.PhotoActionListener mListenerDeletePhoto = new PhotoFragment.PhotoActionListener() {

		@Override
		public void onPhotoDelete(String photoId, String photoUri) {
			// A photo added in this session is deleted at once, both row and file. An older photo
			// is only unassigned and queued, so completing deletes it and leaving without saving
			// reassigns it.
			if (mJustCreatedAttachmentsIds.contains(photoId)) {
				mJustCreatedAttachmentsIds.remove(photoId);
				mJustCreatedAttachmentsUris.remove(photoUri);
				// delete attachment from DB
				DbUtils.deleteAttachment(photoId);
				// delete attachment from photo dir
				File f = new File(photoUri.replace("file://", ""));
				f.delete();
			} else {
				// unassign attachment to delete, on complete
				DbUtils.unassignAttachmentFromNote(photoId);
				mJustDeletedAttachmentsUris.add(photoUri);
				mJustDeletedAttachmentsIds.add(photoId);
			}
			// Outside edit mode the buttons are switched so the deletion can be completed.
			if ( !isEditMode()) {
				toggleEditCompleteButtons();
			}
		}

		@Override
		public void onPhotoSelect(int position) {
			// Opens the full-size preview at the tapped position; deletions made there come back
			// under REQ_CODE_PHOTO_PREVIEW.
			Intent intent = new Intent(PhotoNoteActivity.this, PhotoPreviewActivity.class);
			intent.putExtra("com.brirorex.utils.Extras.NOTE_ID", mNoteId > 0 ? mNoteId : mNewNoteId);
			intent.putExtra("com.brirorex.utils.Extras.POSITION", position);
			startActivityForResult(intent, REQ_CODE_PHOTO_PREVIEW);
		}

	};

	/**
	 * Delete files of uri, that were created while this note's process.
	 */
	private void deleteJustCreatedAttachmentsFiles() {
		// Paths in this list come from onActivityResult as plain file paths, so they are used
		// unchanged.
		for (String uri : mJustCreatedAttachmentsUris) {
			File f = new File(uri);
			f.delete();
		}
	}

	/**
	 * Delete files of uri, that were deleted while this note's process.
	 */
	private void deleteJustDeletedAttachmentsFiles() {
		for (String uri : mJustDeletedAttachmentsUris) {
			File f = new File(uri.replace("file://", ""));
			f.delete();
		}
	}

	@Override
	protected void setAdAndTitleVisibility(int visibility) {
		// Only while the description field has focus are the title, ad and photo pager shown or
		// hidden together.
		if(mEditDescription.hasFocus()) {
			mLayoutTitle.setVisibility(visibility);
			mLayoutAd.setVisibility(visibility);
			findViewById(R.id.pager_photos).setVisibility(visibility);
		} 
	}

}
