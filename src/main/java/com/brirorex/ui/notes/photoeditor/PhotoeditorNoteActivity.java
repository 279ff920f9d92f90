/*
 * Runs a photo note screen where the user picks a gallery or camera image, edits it with rotate,
 * crop, sepia, greyscale and blur, and saves the note row along with its image. A picked image is
 * scaled to the screen width and stored as the main PNG. It is then copied to a temp PNG that
 * every edit rewrites and that BitmapWorkerTask decodes into the CropImageView. Each edit is
 * appended to mActionArray, and undo and redo move the last entry between that list and
 * mCancelledActionArray, reset the temp file from the main one and hand the remaining list to
 * EffectImageTask. On completion the note row is written through a ContentProviderOperation and an
 * optional reminder is set. A final EffectImageTask is then started on the main file with the
 * recorded list, and the activity finishes without waiting for it.
 */
package com.brirorex.ui.notes.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.droid4you.util.cropimage.CropImageView;
import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.Action;
import com.brirorex.model.LongTapActionItem;
import com.brirorex.model.NotificationItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.quickactionrmanagers.QuickActionCroppingManager;
import com.brirorex.quickactionrmanagers.QuickActionEffectsManager;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.ui.notes.BaseNoteActivity;
import com.brirorex.utils.BaseImageTask;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.ImageUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.PhotoeditorImageUtils;
import com.brirorex.utils.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import net.londatiga.android.QuickAction;

/**
 * Implements the title and description dialog callbacks: onSetNameOkClick updates both the header
 * TextView and mTitle, while onSetDescriptionOkClick updates only the description TextView.
 */
public class PhotoeditorNoteActivity extends BaseNoteActivity implements DialogUtils.SetNameClickListener, DialogUtils.SetDescriptionClickListener{
	
	/**
	 * request codes for getting an image from gallery or camera
	 */
	private static final int REQ_CODE_PICK_IMAGE = 0;
	/**
	 * onActivityResult matches on this code and REQ_CODE_PICK_IMAGE to tell a camera result from a
	 * gallery result.
	 */
	private static final int REQ_CODE_CAMERA = 1;
	
	/**
	 * keys                                                  
	 */
	private final int KEY_ROTATE = 1;
	/**
	 * Each key is stored in an Action to record which edit was applied. With KEY_ROTATE as 1, the
	 * five keys run from 1 to 5 and must stay distinct.
	 */
	private final int KEY_SEPIA = 2;
	private final int KEY_GREYSCALE = 3;
	private final int KEY_BLUR = 4;
	private final int KEY_CROP = 5;
	
	/**
	 * Title and description TextView`s
	 */
	private TextView mTextTitle;	
	/**
	 * Its drawing cache is enabled in initViews so that the final save can paint the description
	 * text onto the image.
	 */
	private TextView mTextDescription;
	
	/**
	 * Set from the cursor for a saved note or to a generated default for a new one. insertNoteToDb
	 * may overwrite it just before writing the row.
	 */
	private String mTitle;
	private String mTitleBeforeEdit;
	/**
	 * Only the cursor sets this. While it is empty, onAddTextClick allows adding text and the
	 * final save draws the description view onto the image.
	 */
	private String mDescription;
	
	/**
	 * Background color of note
	 */
	private int mBgColor;
	/**
	 * Size of the scaled image written by InitTempFileTask. Both stay 0 until a picked image has
	 * been scaled, and isImageLoaded treats 0 as no image.
	 */
	private int mFakeImageWidth;
	private int mFakeImageHeight;
	
	private Bitmap mBitmap;
	
	/**
	 * Panel, containing action ImageView`s
	 */
	private LinearLayout mLayoutPanelActions;
	/**
	 * Shown instead of mLayoutPanelActions while cropping. setCroppingPanelVisibility keeps
	 * exactly one of the two panels visible.
	 */
	private LinearLayout mLayoutPanelCropping;
	
	
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT. onActivityResult reads the photo back from
	 * its path.
	 */
	private Uri mCameraImageUri;
	/**
	 * Set by the complete listener just before saving, so fillViews returns early from then on.
	 */
	private boolean mIsClosing;
	/**
	 * Quick actions, shown up by pressing at effects and cropping ImageView`s
	 */
	private QuickAction mQuickActionEffects;
	/**
	 * Built in fillViews only after mTempFilePath is known, because its manager is constructed
	 * with that path.
	 */
	private QuickAction mQuickActionCropping;
	/**
	 * Array, containing actions of image effects
	 */
	private final ArrayList<Action> mActionArray = new ArrayList<Action>();
	/**
	 * Redo stack of undone actions, with the last element redone first; any new edit clears it.
	 * mActionArray above is the ordered history of applied edits, oldest first.
	 */
	private final ArrayList<Action> mCancelledActionArray = new ArrayList<Action>();
	
	/**
	 * String of image file url
	 */
	private String mImageFilePath;
	/**
	 * Working copy that the edit buttons rewrite. It is reset by copying mImageFilePath, which
	 * holds the scaled image.
	 */
	private String mTempFilePath;
	
	/**
	 * Set when a new image is picked, so isDataChanged reports a change even before any edit.
	 */
	private boolean mIsImageChanged;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The layout is set before super.onCreate, so any view lookup made during the base class's
		// onCreate finds this layout's views.
		setContentView(R.layout.activity_new_photoeditor);
		super.onCreate(savedInstanceState);
				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		
		switch (requestCode){
			case REQ_CODE_PICK_IMAGE: 
				if(resultCode == RESULT_OK){  
					Uri selectedImage = resultIntent.getData();
					// The gallery returns a content URI, and querying its MediaStore DATA column
					// gives the file path to copy from.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver()
							.query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();
					
					// The picked file overwrites the note's main image and is then scaled with
					// true, which also sets the size fields that isImageLoaded checks.
					ImageUtils.copyImageFile(filePath, mImageFilePath);
					
					initTempFileAndImage(true);
					if (!isEditMode()){
						toggleEditCompleteButtons();
					}
					// Marks the note as changed for isDataChanged.
					mIsImageChanged = true;
			    }
				break;
				
			case REQ_CODE_CAMERA:
				if (resultCode == RESULT_OK) {
					// Observers of the camera file URI are notified, then the photo is copied from
					// that URI's encoded path, which for a file URI is the file path.
					getContentResolver().notifyChange(mCameraImageUri, null);
					
					ImageUtils.copyImageFile(mCameraImageUri.getEncodedPath(), mImageFilePath);
					
					initTempFileAndImage(true);
					if (!isEditMode()){
						toggleEditCompleteButtons();
					}					
					mIsImageChanged = true;
				}
				break;
		}		
		
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//recycling
		Drawable d = mImageViewCrop.getDrawable();
		// Frees the shown bitmap's pixels when the activity stops and detaches it from the view,
		// so the view does not keep a recycled bitmap.
		if ( d instanceof BitmapDrawable ) {
		    BitmapDrawable bd = (BitmapDrawable) d;
		    Bitmap b = bd.getBitmap() ;
		    b.recycle() ;
		}
		mImageViewCrop.setImageBitmap(null);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		Dialog dialog;
		
		// The title and description dialogs open with the current TextView text; every other id
		// goes to the base class.
		switch(id){			
			
			case DialogUtils.DIALOG_SET_NOTE_TITLE:												
				dialog = DialogUtils.createSetNoteTitleDialog(this, this, mTextTitle.getText().toString());
			break;
			
			case DialogUtils.DIALOG_SET_NOTE_DESCRIPTION:												
				dialog = DialogUtils.createSetNoteDescriptionDialog(this, this, mTextDescription.getText().toString());
			break;
			
			default:
				dialog = super.onCreateDialog(id, args);
			break;			
		}
		
		return dialog;
	}

	@Override
	public void onSetNameOkClick(String name) {
		mTextTitle.setText(name);
		mTitle = name;
	}
	
	
	private void initTempFileAndImage(boolean setFakeImage){
		
		// Does its work off the UI thread. With true it scales the main image to the screen width
		// first; with false it only recopies the main image to the temp file.
		new InitTempFileTask().execute(setFakeImage);
		
	}

	@Override
	public void onNoteActionChosen(int actionId) {
		
		// DIALOG_NOTE_LONG_TAP is the action list shown by the overflow listener, and it is closed
		// before any action runs.
		dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
		
		switch(actionId){

			
			case ID_PHOTO_FROM_GALLERY: 		
				Intent intentGallery = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentGallery, REQ_CODE_PICK_IMAGE);
			break;
			
			case ID_PHOTO_FROM_CAMERA:
				
	    		// The camera writes into the BriroRex folder on external storage, created if
	    		// missing. The file is named by the current time in milliseconds, so each shot
	    		// gets a new file.
	    		File file = new File(Environment.getExternalStorageDirectory() + "/BriroRex/");
	    	    file.mkdirs();
	    		file=new File(Environment
	    				.getExternalStorageDirectory()
	    				+ "/BriroRex/"
	    				+ String.valueOf(System.currentTimeMillis()) + ".jpg");
	    		mCameraImageUri = Uri.fromFile(file);
	    		
	    		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
	    		startActivityForResult(intentCamera, REQ_CODE_CAMERA);
			break;
			
			case ID_SHARE:

				// The subject and text are always set, but the note's PNG is attached only if it
				// exists. The path uses mNoteId with the same BriroRex/<id>.png naming that
				// initFilePaths uses for saved notes.
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				
				String folder = Environment.getExternalStorageDirectory() + "/BriroRex/";
				String paintUrl = folder+String.valueOf(mNoteId)+".png";
				File f = new File(paintUrl);
				
				share.setType("image/png");
	            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

	            // Add data to the intent, the receiving app will decide
	            // what to do with it.
	            share.putExtra(Intent.EXTRA_SUBJECT, mTitle);
	            share.putExtra(Intent.EXTRA_TEXT, mDescription);
	            if(f.exists())
	            	share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+paintUrl));
	            									
	            startActivity(Intent.createChooser(share, getString(R.string.text_share_via)));
				
				break;
				
			default:
				super.onNoteActionChosen(actionId);
				break;
		}
	}
	
	@Override
	protected void onActionEditPressed() {
	}
	
	@Override
	protected boolean isDataChanged() {
		// On top of the base class checks, any recorded edit, any undone edit or a newly picked
		// image counts as a change.
		return super.isDataChanged() || mActionArray.size()>0 || mCancelledActionArray.size()>0 || mIsImageChanged;
	}
	
	@Override
	protected void onActionCompletePressed() {
		
		// Order matters here: the note row is written first, the reminder is set only for a
		// positive timestamp, and then the image save task is started. finish runs right away and
		// does not wait for that task.
		toggleEditCompleteButtons();
		toggleFieldsEnability();
		
		insertNoteToDb();
		
		if (mReminderTimestamp > 0){
			insertReminderToDb();
			setReminder(mReminderTimestamp);			
		}
		saveImageToFile();
		
		setResult(RESULT_OK);
		finish();				
	}
	
	private void saveImageToFile(){		
		// Passing false runs the task in final-save mode: it works on the main image path with the
		// whole action list, shows nothing, and may draw the description onto the image.
		new EffectImageTask(this, mActionArray, false).execute(mImageFilePath);
	}
	
	private void setReminder(long timestamp){
				
			NotificationItem item =  new NotificationItem();
			item.setShowTime(timestamp);
			item.setTitle(mTitle);
			// A saved note (id 0 or more) uses mNoteId; a new note uses mNewNoteId.
			item.setNoteId((mNoteId>=0)?mNoteId:mNewNoteId);
			item.setClassName(getClass().getCanonicalName());
			NotificationUtils.setReminder(item);
		
	}
	
	@Override
	protected void fillViews(Cursor cursor){
		
		// Once saving has begun, this returns without touching the title, the files or the quick
		// actions.
		if (mIsClosing) return;
		
		if (cursor != null && cursor.moveToFirst()) {
			
			mTitle = cursor.getString(BaseNotesCursorAdapter.NoteQuery.TITLE);
			mTitleBeforeEdit = mTitle;
			mDescription = cursor.getString(BaseNotesCursorAdapter.NoteQuery.DESCRIPTION);
			mPassword = cursor.getString(BaseNotesCursorAdapter.NoteQuery.PASSWORD);	
			
			
		} else {
			
			// For a new note, the default title is the photo-editor label plus the next count, so
			// a stored count of 4 gives the label followed by " 5". The count itself is saved only
			// in insertNoteToDb.
			int count = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_photoeditor) + 1;
			mTitle = !TextUtils.isEmpty(mTitle)?mTitle:getString(R.string.content_type_photoeditors) + " " + String.valueOf(count);
			
		}
		
		mTextTitle.setText(mTitle);
		mTextTitle.setDrawingCacheEnabled(true);

		// Paths must be set before deleteOldFiles and the cropping quick actions run, because both
		// use them.
		initFilePaths();
		deleteOldFiles();
		
		initCroppingQuickActions();
		initEffectsQuickActions();			
						
		if (!isEditMode()){
			toggleEditCompleteButtons();
		}
		
		// An existing non-empty image is reloaded without scaling, so the size fields stay 0 in
		// this case.
		if (isFileExists(mImageFilePath)) initTempFileAndImage(false);		
	}
	
	private void initFilePaths(){
		// For example, note id 42 gives ".../BriroRex/42.png" and ".../BriroRex/42_temp.png".
		// Ids of 0 or less use mNewNoteId.
		mImageFilePath = new StringBuilder()
		     .append(Environment.getExternalStorageDirectory())
		     .append("/")
		     .append("BriroRex")
		     .append("/")
		     .append(String.valueOf((mNoteId>0)?mNoteId:mNewNoteId))
		     .append(".png").toString();  
		
		mTempFilePath = new StringBuilder()
	     .append(Environment.getExternalStorageDirectory())
	     .append("/")
	     .append("BriroRex")
	     .append("/")
	     .append(String.valueOf((mNoteId>0)?mNoteId:mNewNoteId))
	     .append("_temp.png").toString(); 
	}
	
	private void deleteOldFiles(){
		
		// Saved notes keep their files. For a new note, any leftover main or temp PNG under the
		// same id is removed so the note starts blank.
		if (mNoteId > 0) return;
		
		if (isFileExists(mImageFilePath)){
			File f = new File(mImageFilePath);
			f.delete();
		}
		
		if (isFileExists(mTempFilePath)){			
			File f = new File(mTempFilePath);
			f.delete();
		}		
	}
	
	private boolean isFileExists(String url){
		File f = new File(url);		
		// A zero-length file counts as missing.
		return (f.exists() && f.length()>0) ? true:false ;
		
	}
	
	@Override
	protected void toggleFieldsEnability(){
		
	}	
	
	@Override
	protected void initViews(){
			
		// Stored as the row's bg_color by insertNoteToDb.
		mBgColor = getResources().getColor(R.color.color_home_bg);
				
		
		mImageViewCrop = (CropImageView)findViewById(R.id.image_photo);
		mLayoutPanelActions = (LinearLayout)findViewById(R.id.layout_panel_bottom_actions);
		mLayoutPanelCropping = (LinearLayout)findViewById(R.id.layout_panel_bottom_crop);
		mTextFolderName = (TextView)findViewById(R.id.text_folder_name);
		mTextTitle = (TextView)findViewById(R.id.text_name);
		mTextDescription = (TextView)findViewById(R.id.text_description);
		mTextDescription.setDrawingCacheEnabled(true);
		
	}
	
	@Override
	protected void insertNoteToDb() {
		
		Date now = new Date();				
		// One millisecond timestamp serves as creation_date and, for new rows only, as dropbox_id
		// stored as a string.
		long dropbox_id = now.getTime();
				
		ContentProviderOperation.Builder operation;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		// An id of 0 or more updates that row and takes the title from the TextView. Otherwise a
		// row is inserted and the persisted counter is bumped, so 4 becomes 5 and an empty title
		// becomes the label followed by " 5".
		if(mNoteId >= 0){
	    	operation = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
	    	operation.withSelection("_id=" + mNoteId, null);
	    	
	    	mTitle = mTextTitle.getText().toString();
	    	
	    } else{
	    	operation = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
	    	operation.withValue("dropbox_id", String.valueOf(dropbox_id));
	    	int count = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_photoeditor) + 1;
			Prefs.setIntProperty(this, R.string.key_ever_created_notes_count_photoeditor, count);
	    	mTitle = !TextUtils.isEmpty(mTitle)?mTitle:getString(R.string.content_type_photoeditors) + " " + String.valueOf(count);
	    }
		
		operation.withValue("type", Consts.CONTENT_TYPE_INDEX_PHOTOEDITOR);	    	
		operation.withValue("title", mTitle);
		// The stored description prefers mDescription and falls back to the view text, which is
		// where onSetDescriptionOkClick puts new text.
		operation.withValue("descriptions", TextUtils.isEmpty(mDescription)?mTextDescription.getText().toString():mDescription);
		operation.withValue("text_color", -1);
		operation.withValue("bg_color", mBgColor);
		operation.withValue("creation_date", dropbox_id);
	    operation.withValue("folder", mFolderId);	    
		operation.withValue("is_deleted", 0);
		operation.withValue("password", mPassword);							    	
						
		ops.add(operation.build());	
		// The single operation is applied as a batch through NotepadApp.
		NotepadApp.applyOperations(ops);
		
	}

	@Override
	protected ArrayList<LongTapActionItem> getNoteActions() {
		final ArrayList<LongTapActionItem> actions = new ArrayList<LongTapActionItem>();
		actions.add(new LongTapActionItem(ID_PHOTO_FROM_GALLERY, getString(R.string.text_qa_photo_from_gallery), R.drawable.image_photo_from_gallery));
		actions.add(new LongTapActionItem(ID_PHOTO_FROM_CAMERA, getString(R.string.text_qa_photo_from_camera), R.drawable.image_photo_from_camera));
        actions.add(new LongTapActionItem(ID_SHARE, getString(R.string.text_qa_share), R.drawable.image_note_action_share));
        
        // Exactly one password entry is offered: set when no password exists, remove when one
        // does.
        if (TextUtils.isEmpty(mPassword)){
        	actions.add(new LongTapActionItem(ID_ADD_PASSWORD, getString(R.string.text_qa_set_password), R.drawable.image_note_action_set_password));
        } else{
        	actions.add(new LongTapActionItem(ID_REMOVE_PASSWORD, getString(R.string.text_qa_remove_password), R.drawable.image_note_action_set_password));
        }
           
        actions.add(new LongTapActionItem(ID_REMIND, getString(R.string.text_qa_remind), R.drawable.image_note_action_remind));
        actions.add(new LongTapActionItem(ID_REMOVE, getString(R.string.text_qa_delete), R.drawable.image_note_action_delete));
        return actions;
	}
	
	@Override
	public int getCustomActionBarResourse() {
		return R.layout.layout_actionbar_note;
	}
	
	@Override
	public View.OnClickListener getEditActionListener() {
		return null;
	}
	
	@Override
	public View.OnClickListener getCompleteActionListener() {
		return mCompleteActionListener;
	}
	
	@Override
	public View.OnClickListener getSocialActionListener() {
		return null;
	}
	
	@Override
	public View.OnClickListener getOwerflovActionListener() {
		return mOwerflovActionListener;
	}
	
	private final View.OnClickListener mCompleteActionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			mIsClosing = true;
			onActionCompletePressed();			
		}
	};
	
	private final View.OnClickListener mOwerflovActionListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// The list is rebuilt on every click, so the password entry always matches the current
			// password.
			final ArrayList<LongTapActionItem> actions = getNoteActions();
					
			Bundle bundle = new Bundle();
			// The list is handed to DIALOG_NOTE_LONG_TAP under this key.
			bundle.putParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS", actions);
			showDialog(DialogUtils.DIALOG_NOTE_LONG_TAP, bundle);			
			
		}
		
	};
	
	
	@Override
	public void setActionListeners(View v) {
		
	}
	
	private void initEffectsQuickActions(){
		
		QuickActionEffectsManager quickActionEffectsManager = new QuickActionEffectsManager(this);
		mQuickActionEffects = quickActionEffectsManager.getEffectsQuickActions();										
		
	}
	
	private void initCroppingQuickActions(){
		
		QuickActionCroppingManager quickActionCroppingManager = new QuickActionCroppingManager(this, mTempFilePath);
		mQuickActionCropping = quickActionCroppingManager.getCroppingQuickActions();										
		
	}
	
	/**
	 * button "undo" is pressed
	 * @param v
	 */
	public void onUndoClick(View v){
				
		// Undo does nothing when no edit has been recorded.
		if(mActionArray.size() > 0){
			
			// The temp file is recopied from the main image, the last action moves to the redo
			// stack, and the remaining list is handed to EffectImageTask on the temp file; the
			// copy task is started first. For example, with [rotate, sepia], undo leaves [rotate]
			// in the list and puts sepia on the redo stack.
			initTempFileAndImage(false);
			mCancelledActionArray.add(mActionArray.get(mActionArray.size()-1));
			mActionArray.remove(mActionArray.size()-1);
			new EffectImageTask(this, mActionArray).execute(mTempFilePath);
		}
	}
	
	/**
	 * button "redo" is pressed
	 * @param v
	 */
	public void onRedoClick(View v){
		
		if(mCancelledActionArray.size() > 0){
			
			// Mirrors undo: the most recently undone action goes back to the end of the list, and
			// the whole list is handed to EffectImageTask after a fresh temp copy.
			initTempFileAndImage(false);
			mActionArray.add(mCancelledActionArray.get(mCancelledActionArray.size()-1));
			mCancelledActionArray.remove(mCancelledActionArray.size()-1);
			new EffectImageTask(this, mActionArray).execute(mTempFilePath);
		}
	}
	
	public void onHeaderClick(View v){		
		showDialog(DialogUtils.DIALOG_SET_NOTE_TITLE);	
	}	
	
	public void onApplyCropClick(View v){
		
		setCroppingPanelVisibility(false);
		
		// Only the first highlight view's rectangle is read as the crop area.
		RectF cropArea = mImageViewCrop.mHighlightViews.get(0).mCropRect;
		Bitmap bitmapOut = PhotoeditorImageUtils.getCroppedBitmap(mTempFilePath, (int)cropArea.left, (int)cropArea.top, (int)cropArea.bottom, (int)cropArea.right);
		
		try {
			// The cropped bitmap overwrites the temp file and is shown. A write error is only
			// printed, and the crop is still recorded.
			OutputStream fOut = new FileOutputStream(mTempFilePath);
			bitmapOut.compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();
            fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}            
		
		mImageViewCrop.setImageBitmap(bitmapOut);
		
		cancelCropping();
		
		// The rectangle is kept in the Action with KEY_CROP, and because this is a new edit the
		// redo stack is cleared.
		mActionArray.add(new Action(KEY_CROP, cropArea));
		mCancelledActionArray.clear();
	}
	
	public void onCancelCropClick(View v){
		
		cancelCropping();
		
		setCroppingPanelVisibility(false);
		
	}
	
	@Override
	public void startCropping() {
		// The cropping panel replaces the action panel before the base class starts cropping.
		setCroppingPanelVisibility(true);
		super.startCropping();
	}
	
	public void setCroppingPanelVisibility(boolean isCropping){
		if(isCropping){
			mLayoutPanelActions.setVisibility(View.GONE);
			mLayoutPanelCropping.setVisibility(View.VISIBLE);
		} else{
			mLayoutPanelActions.setVisibility(View.VISIBLE);
			mLayoutPanelCropping.setVisibility(View.GONE);
		}
	}
	
	/**
	 * button "cropping" is pressed
	 * @param v
	 */
	public void onCropClick(View v){
		if(isImageLoaded()){
			// A crop that is already running is cancelled before the cropping menu is shown again.
			if (isCroppingInProcess()){
				cancelCropping();					
			}
			mQuickActionCropping.show(v, QuickAction.WITH_ARROW, false);	
		}
		
	}
	
	/**
	 * button "effects" is pressed
	 * @param v
	 */
	public void onEffectsClick(View v){
		
		if(isImageLoaded()){
			mQuickActionEffects.show(v, QuickAction.WITH_ARROW, false);
		}
		
	}	
	
	/**
	 * button "rotate" is pressed
	 * @param v
	 */
	public void onRotateClick(View v){
		
		if(isImageLoaded()){
			
			// Rotation by 270 degrees runs on the UI thread: it reads and rewrites the temp file
			// directly, then shows the new bitmap and records KEY_ROTATE.
			Bitmap bitmapOut = PhotoeditorImageUtils.rotateImage(mTempFilePath, 270f);
			
			try {
				OutputStream fOut = new FileOutputStream(mTempFilePath);
				bitmapOut.compress(Bitmap.CompressFormat.PNG, 90, fOut);
				fOut.flush();
	            fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mActionArray.add(new Action(KEY_ROTATE));
			mCancelledActionArray.clear();			
			mImageViewCrop.setImageBitmap(bitmapOut);
			
		}
	}
	
	public void onAddTextClick(View v){
		
		if(isImageLoaded()){
			// Text can be added only while mDescription is empty; otherwise a toast says the image
			// already has text.
			if(TextUtils.isEmpty(mDescription)){
				showDialog(DialogUtils.DIALOG_SET_NOTE_DESCRIPTION);
			} else {
				Toast.makeText(this, R.string.text_photoedior_already_has_text, Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * button "grayscale" is pressed
	 */
	public void onGreyScaleClick(){
		
		if(isImageLoaded()){
			// A one-action list applies only this effect to the current temp file. mActionArray
			// gets its own Action so that undo, redo and the final save see the full history.
			ArrayList<Action> array = new ArrayList<Action>();
			array.add(new Action(KEY_GREYSCALE));
			new EffectImageTask(this, array).execute(mTempFilePath);	
			mActionArray.add(new Action(KEY_GREYSCALE));
			mCancelledActionArray.clear();
		}
		
	}
	
	/**
	 * button "sepia" is pressed
	 */
	public void onSepiaClick(){
		
		if(isImageLoaded()){
			// Same pattern as onGreyScaleClick, using KEY_SEPIA.
			ArrayList<Action> array = new ArrayList<Action>();
			array.add(new Action(KEY_SEPIA));
			new EffectImageTask(this, array).execute(mTempFilePath);
			mActionArray.add(new Action(KEY_SEPIA));
			mCancelledActionArray.clear();
		}
		
	}
	
	/**
	 * button "blur" is pressed
	 */
	public void onBlurClick(){
		
		if(isImageLoaded()){
			// Same pattern as onGreyScaleClick, using KEY_BLUR.
			ArrayList<Action> array = new ArrayList<Action>();
			array.add(new Action(KEY_BLUR));
			new EffectImageTask(this, array).execute(mTempFilePath);
			mActionArray.add(new Action(KEY_BLUR));
			mCancelledActionArray.clear();
		}
		
	}
	
	//save password
	@Override
	public void onSetPasswordDialogOkClick(String password,	String repeatPassword) {
		// The buttons are toggled only outside edit mode and only when the password differs from
		// the one held before editing. The dialog is removed rather than dismissed, so it is built
		// anew next time.
		if (isPasswordValid(password, repeatPassword)){
			
			mPassword = password;
			Toast.makeText(this, R.string.text_password_was_set, Toast.LENGTH_LONG).show();
			
			if (!isEditMode() && !TextUtils.equals(mPasswordBeforeEdit, mPassword)){
				toggleEditCompleteButtons();
				toggleFieldsEnability();
			}
			
			this.removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
			
		}
	}
	
	private boolean isImageLoaded(){
		
		boolean isLoaded = true;

		// A size of 0 in either dimension means no image was scaled in this session, and a toast
		// asks the user to load one.
		if(mFakeImageWidth == 0 || mFakeImageHeight == 0){
			Toast.makeText(this, R.string.text_load_image_first, Toast.LENGTH_LONG).show();
			isLoaded = false;
		}
			
		
		return isLoaded;
	}
	
	/**
	 * In its default mode this returns BaseImageTask's result path, and onPostExecute decodes that
	 * path into the crop view and closes DIALOG_PROGRESS. The three-argument constructor with
	 * false selects the final-save mode instead.
	 */
	class EffectImageTask extends BaseImageTask{

		/**
		 * By default the task edits the temp file, shows DIALOG_PROGRESS and displays the result. With
		 * false it is the final save, which shows nothing.
		 */
		private boolean mIsFakeImage = true;
		
		public EffectImageTask(Activity activity, ArrayList<Action> actionArray) {
			super(activity, actionArray);
		}
		
		public EffectImageTask(Activity activity, ArrayList<Action> actionArray, boolean isFakeImage) {
			super(activity, actionArray);
			mIsFakeImage = isFakeImage;
		}
		
		@Override
		protected void onPreExecute() {
			if (mIsFakeImage) super.onPreExecute();
		};
		
		@Override
		protected String doInBackground(String... args) {
			
			if (mIsFakeImage){
				
				return super.doInBackground(args);
				
			} else {
				
				// The base work runs first on the given path. Then, only while mDescription is
				// empty, the description view's drawing cache is painted over the top-left corner
				// of the main image, and the result overwrites the main file.
				super.doInBackground(args);

				if ( TextUtils.isEmpty(mDescription) ){
					// draw the description text over the image
					Bitmap bitmapOut = BitmapFactory.decodeFile(mImageFilePath);
					Bitmap textBitmap = mTextDescription.getDrawingCache();

					if(bitmapOut != null){				
						Bitmap bmOverlay = Bitmap.createBitmap(bitmapOut.getWidth(), bitmapOut.getHeight(), bitmapOut.getConfig());
						Canvas canvas = new Canvas(bmOverlay);
						canvas.drawBitmap(bitmapOut, new Matrix(), null);
						canvas.drawBitmap(textBitmap, new Matrix(), null);	

						try {

							OutputStream fOut = new FileOutputStream(mImageFilePath);
							bmOverlay.compress(Bitmap.CompressFormat.PNG, 30, fOut);
							fOut.flush();
							fOut.close();
							bitmapOut.recycle();
							textBitmap.recycle();
							bmOverlay.recycle();

						} catch (IOException e) {

							e.printStackTrace();

						}
					}
				}		
				// The main path is returned in both branches; onPostExecute does nothing with it
				// in this mode.
				return mImageFilePath;
			}			
		}		
		
		@Override
		protected void onPostExecute(String url) {
			if (mIsFakeImage){
				// The result file is decoded on the UI thread and shown, and then the progress
				// dialog is closed.
				Bitmap bitmapOut = BitmapFactory.decodeFile(url);
				mImageViewCrop.setImageBitmap(bitmapOut);
				dismissDialog(DialogUtils.DIALOG_PROGRESS);				
			}		
		};
	}
	
	@Override
	public void onSetDescriptionOkClick(String text) {
		// Only the TextView changes here; mDescription keeps its loaded value, so insertNoteToDb
		// falls back to this view's text when mDescription is empty.
		mTextDescription.setText(text);
	}
	
	
	/**
	 * In the background it optionally scales the main image to the screen width and rewrites it,
	 * then copies the main image to the temp file. After that, onPostExecute starts
	 * BitmapWorkerTask to display the temp file.
	 */
	class InitTempFileTask extends AsyncTask <Boolean, Void, Bitmap>{
		
		boolean mIsFakeImage;
		
		public InitTempFileTask() {}

		@Override
		protected Bitmap doInBackground(Boolean... params) {
			
			// params[0] is the setFakeImage flag passed to initTempFileAndImage.
			mIsFakeImage = params[0];
			
			Bitmap bitmapIn = BitmapFactory.decodeFile(mImageFilePath);	
			
			if (mIsFakeImage){
				//Creates fake image scaled to the screen width and saves it to file
				int width = bitmapIn.getWidth();
		        int height = bitmapIn.getHeight();
		        
		        Display display = getWindowManager().getDefaultDisplay();
		        mFakeImageWidth = display.getWidth();// deprecated
		                
		        float proportion;
		        
		        // The width becomes the screen width and the height keeps the aspect ratio. For a
		        // 1000x2000 image on a 720 px screen the ratio is 2, giving a height of 1440; for
		        // 2000x1000 the height is 720/2 = 360.
		        float bigParam = Math.max(width, height); 
		        float smallParam = Math.min(width, height); 
		        proportion = bigParam / smallParam;
		        
		        if (height > width){
		        	mFakeImageHeight = (int)(mFakeImageWidth*proportion);		            	        	
		        } else {
		        	mFakeImageHeight = (int)(mFakeImageWidth/proportion);
		        }
		                
		        // The scaled copy overwrites the main file, so the picked image's original
		        // resolution is not kept in the note's file.
		        Bitmap bitmapOut = Bitmap.createScaledBitmap(bitmapIn, mFakeImageWidth, mFakeImageHeight, false);
		        
		        try {

					File myFile = new File(mImageFilePath);		            	
					OutputStream fOut = new FileOutputStream(myFile);		            
					bitmapOut.compress(Bitmap.CompressFormat.PNG, 20, fOut);
					fOut.flush();
		            fOut.close();
		            bitmapOut.recycle();
		            bitmapIn.recycle();
		            //recycling
		            
				} catch (FileNotFoundException e) {

					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();

				}            
		        
		        bitmapIn.recycle();
		        //recycling
				
			}			
			
			// Runs for both flag values, so the temp file always starts as a copy of the current
			// main image.
			ImageUtils.copyImageFile(mImageFilePath, mTempFilePath);
			
			return bitmapIn;		        
			
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			
			// Once the copy is done, a BitmapWorkerTask decodes the temp file into the crop view.
			BitmapWorkerTask task = new BitmapWorkerTask(mImageViewCrop);
	        task.execute();		     

		}
		
	}
	
		
	/**
	 * Decodes mTempFilePath off the UI thread. The bitmap is set only if decoding produced one and
	 * the ImageView is still reachable through the weak reference.
	 */
	class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
	    private final WeakReference<ImageView> imageViewReference;
	    private int data = 0;

	    public BitmapWorkerTask(ImageView imageView) {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    // Decode image in background.
	    @Override
	    protected Bitmap doInBackground(Void... params) {
	    	Bitmap bitmapResult = BitmapFactory.decodeFile(mTempFilePath);
	        return bitmapResult;	       
	    }

	    // Once complete, see if ImageView is still around and set bitmap.
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        if (imageViewReference != null && bitmap != null) {
	            final ImageView imageView = imageViewReference.get();
	            if (imageView != null) {
	                imageView.setImageBitmap(bitmap);
	            }
	        }
	    }
	}
}
