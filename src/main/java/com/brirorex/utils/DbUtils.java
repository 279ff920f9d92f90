package com.brirorex.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.graphics.Color;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.provider.NotepadContract;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds its operations and hands them to NotepadApp.applyOperations in a single call.
 * Nothing is returned, so callers never learn how many rows changed.
 */
public class DbUtils {
	
	/**
	 * Inserts new folder to db
	 * 
	 * @param folderName
	 * 			new folder name
	 */
	public static void insertFolderToDb(String folderName) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(NotepadContract.Folders.CONTENT_URI);
		builder.withValue("name", folderName);
		builder.withValue("creation_date",
				System.currentTimeMillis());
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Sets note's is_deleted flag in db (1, or 2 for version note).
	 * Clears note's folder id
	 * 
	 * @param noteId
	 *            id of note to delete
	 * @param isInfoNote
	 * 			  true if it's version note
	 */
	public static void moveNoteToTrash(int noteId, boolean isInfoNote) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
		builder.withSelection("_id=?", new String[] { String.valueOf(noteId) });
		
		// is_deleted holds 0 for a live note, 1 for a trashed note, and 2 for a trashed version
		// note. clearTrash matches only 1, so version notes survive emptying the trash.
		builder.withValue("is_deleted", isInfoNote ? 2 : 1);
		// clear folder's id
		builder.withValue("folder",
				0);
		
		operations.add(builder.build());
		
		NotepadApp.applyOperations(operations);
		
	}
	
	/**
	 * Sets note's is_deleted flag to 0 in db
	 * 
	 * @param noteId
	 *            id of note to restore
	 */
	public static void restoreNoteFromTrash(int noteId) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(NotepadContract.Notes.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { String.valueOf(noteId) });
		
		// Restoring always puts the note in folder 0, whatever folder it was in before it was
		// trashed.
		builder.withValue("is_deleted",
				0);
		// clear folder's id
		builder.withValue("folder",
				0);
		
		operations.add(builder.build());
		
		NotepadApp.applyOperations(operations);
	}
	
	/**
	 * Deletes trashed notes except version notes
	 */
	public static void clearTrash() {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(NotepadContract.Notes.CONTENT_URI);
		// Arguments are bound as the strings "1" and "9". Type 9 is the value insertInfoNote
		// writes, so version notes are kept even when is_deleted is 1.
		builder.withSelection("is_deleted=? AND type!=?",
				new String[] { String.valueOf(1), String.valueOf(Consts.CONTENT_TYPE_INDEX_INFO) });
		
		operations.add(builder.build());
		
		NotepadApp.applyOperations(operations);
	}

	/**
	 * Deletes folder
	 * 
	 * @param folderId
	 *            folder id
	 */
	public static void deleteFolderFromDb(int folderId) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(NotepadContract.Folders.CONTENT_URI);
		// Only the folder row is removed. Notes whose folder column holds this id are left
		// unchanged here.
		builder.withSelection("_id=?",
				new String[] { String.valueOf(folderId) });
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Renames folder
	 * 
	 * @param folderId
	 *            folder id
	 * @param folderNewName
	 *            new folder name
	 */
	public static void renameFolderInDb(int folderId, String folderNewName) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(NotepadContract.Folders.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { String.valueOf(folderId) });
		builder.withValue("name", folderNewName);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Changes folder to move note to
	 * 
	 * @param noteId
	 *            note id
	 * @param folderId
	 *            new folder id
	 */
	public static void changeNoteFolder(int noteId, int folderId) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(NotepadContract.Notes.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { String.valueOf(noteId) });
		builder.withValue("folder", folderId);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Deletes reminder from db
	 * 
	 * @param noteId
	 *            related note id
	 */
	public static void deleteReminder(int noteId) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(NotepadContract.Reminders.CONTENT_URI);
		// Removes every reminder row for the note. setReminder inserts without removing old rows,
		// so calling it twice leaves two reminders unless this runs first.
		builder.withSelection("note_id=?",
				new String[] { String.valueOf(noteId) });
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Inserts new photo attachment to db
	 * 
	 * @param noteId
	 *            related note id
	 * @param filePath
	 *            path to photo
	 */
	public static void addPhoto(int noteId, String filePath) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(NotepadContract.Attachments.CONTENT_URI);
		// Writes the same columns as insertAttachment.
		builder.withValue("note_id",
				noteId);
		builder.withValue("uri",
				filePath);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Deletes attachments related to the given note id
	 * 
	 * @param noteId
	 *            related note id
	 */
	public static void deleteCacheAttachments(int noteId) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(NotepadContract.Attachments.CONTENT_URI);
		// Removes every attachment row of the note. Only database rows are touched, not files.
		builder.withSelection(
				"note_id=?",
				new String[] { String.valueOf(noteId) });

		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Deletes attachments
	 * 
	 * @param attachmentsIds
	 *            list of attachment ids to delete
	 */
	public static void deleteAttachments(ArrayList<String> attachmentsIds) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder;

		// One delete per id, all sent in a single applyOperations call. An empty list sends an
		// empty batch.
		for (String id : attachmentsIds) {
			builder = ContentProviderOperation
					.newDelete(NotepadContract.Attachments.CONTENT_URI);
			builder.withSelection("_id=?", new String[] { id });
			operations.add(builder.build());
		}

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Deletes single attachment
	 * 
	 * @param id
	 *            id of attachment in db
	 */
	public static void deleteAttachment(String id) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(NotepadContract.Attachments.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { id });
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Unassigns single attachment
	 * 
	 * @param id
	 *            id of attachment in db
	 */
	public static void unassignAttachmentFromNote(String id) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(NotepadContract.Attachments.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { id });
		// The row is kept but linked to no note, by setting note_id to -1.
		builder.withValue("note_id",
				-1);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Reassigns attachments to note
	 * 
	 * @param attachmentsIds
	 *            list of attachment ids to reassign
	 * @param noteId
	 *            id of note to assign to
	 */
	public static void reassignAttachmentsToNote(
			ArrayList<String> attachmentsIds, String noteId) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder;

		for (String attachmentId : attachmentsIds) {
			builder = ContentProviderOperation
					.newUpdate(NotepadContract.Attachments.CONTENT_URI);
			builder.withSelection("_id=?", new String[] { attachmentId });
			// The note id arrives as a String here and is stored as given, while the other methods
			// pass an int.
			builder.withValue("note_id",
					noteId);
			operations.add(builder.build());
		}

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Sets new reminder
	 * 
	 * @param noteId
	 *            note id to assign reminder to
	 * @param reminder
	 *            reminder time in millis
	 */
	public static void setReminder(int noteId, long reminder) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(NotepadContract.Reminders.CONTENT_URI);
		// Always inserts a new row; existing reminders for the note are not replaced.
		builder.withValue("note_id", noteId);
		builder.withValue("time", reminder);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Sets note password
	 * 
	 * @param noteId
	 *            note id to assign password to
	 * @param password
	 *            password to set
	 */
	public static void setPassword(int noteId, String password) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(NotepadContract.Notes.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { String.valueOf(noteId) });
		builder.withValue("password", password);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Sets the bg note color
	 * 
	 * @param noteId
	 *            note id to assign bg color to
	 * @param bgColor
	 *            color to set
	 */
	public static void setBgColor(int noteId, int bgColor) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(NotepadContract.Notes.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { String.valueOf(noteId) });
		builder.withValue("bg_color", bgColor);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Update updated rev in dropbox
	 * 
	 * @param noteId
	 *            note id
	 * @param r
	 *            revision rev
	 */
	public static void updateNoteRevision(int noteId, String r) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(NotepadContract.Notes.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { String.valueOf(noteId) });
		builder.withValue("dropbox_revision", r);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Clear deleted dropbox timestamps saved in local db
	 */
	public static void clearDeletedTimestamps() {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(NotepadContract.DeletedNotesTimestamps.CONTENT_URI);
		// With no selection, this deletes every row in the table.
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Delete note from local db by dropbox id
	 * 
	 * @param dropboxId
	 *            dropbox id of note
	 */
	public static void deleteNoteByDrobpoxId(String dropboxId) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(NotepadContract.Notes.CONTENT_URI);
		// String.valueOf of a null id yields the text "null", which is then matched literally.
		builder.withSelection("dropbox_id=?",
				new String[] { String.valueOf(dropboxId) });
		operations.add(builder.build());

		builder = ContentProviderOperation
				.newDelete(NotepadContract.DeletedNotesTimestamps.CONTENT_URI);
		// The Dropbox id also keys the deletion-timestamp row, so the note and its deletion record
		// are removed in the same batch.
		builder.withSelection("timestamp=?", new String[] { dropboxId });
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Inserts note from JSON in db
	 * 
	 * @param item
	 *            note data
	 * @param rev
	 *            dropbox revision
	 */
	public static void insertNote(JSONObject item, String rev) {
		try {
			// Every key except "descriptions" is required. A missing key throws JSONException,
			// which is only printed, and nothing is inserted.
			String title = item.getString("title");
			String description = "";
			// Defaults to an empty description when the key is absent.
			if (item.has("descriptions")) {
				description = item.getString("descriptions");
			}
			String type = item.getString("type");
			String folder = item.getString("folder");
			String bgColor = item.getString("bg_color");
			String textColor = item.getString("text_color");
			String isDeleted = item.getString("is_deleted");
			String password = item.getString("password");
			// Values are stored as the strings getString returns, with numbers converted to text.
			String dropboxId = item.getString("dropbox_id");
			String creationDate = item.getString("creation_date");

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
			builder.withValue("title", title);
			builder.withValue("descriptions", description);
			builder.withValue("type", type);
			builder.withValue("folder", folder);
			builder.withValue("bg_color", bgColor);
			builder.withValue("text_color", textColor);
			builder.withValue("is_deleted", isDeleted);
			builder.withValue("password", password);
			builder.withValue("dropbox_id", dropboxId);
			builder.withValue("dropbox_revision", rev);
			builder.withValue("creation_date", creationDate);
			operations.add(builder.build());
			
			NotepadApp.applyOperations(operations);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts new version note in db
	 * 
	 * @param title
	 *            version
	 * @param descriptions
	 *            note text
	 */
	public static void insertInfoNote(Context context, String title,
			String descriptions) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(NotepadContract.Notes.CONTENT_URI);
		builder.withValue("title", title);
		builder.withValue("descriptions",
				descriptions);
		// Type 9 marks a version note; clearTrash relies on this value to spare it.
		builder.withValue("type", Consts.CONTENT_TYPE_INDEX_INFO);
		builder.withValue("text_color", Color.WHITE);
		builder.withValue("folder",
				0);
		builder.withValue("bg_color", context.getResources()
				.getColor(R.color.color_home_bg));
		// A new version note is never in the trash and starts in folder 0.
		builder.withValue("is_deleted", 0);
		builder.withValue("creation_date", System.currentTimeMillis());
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Inserts new Attachment
	 * 
	 * @param noteId
	 *            related note id
	 * @param path
	 *            attachment path
	 */
	public static void insertAttachment(int noteId, String path) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(NotepadContract.Attachments.CONTENT_URI);
		builder.withValue("note_id", noteId);
		builder.withValue("uri", path);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}

	/**
	 * Inserts new BuylistItem
	 * 
	 * @param noteId
	 *            related note id
	 * @param item
	 *            buylist item data
	 */
	public static void insertBuylistItem(int noteId, JSONObject item) {
		try {
			// All five keys are required. If any one is missing, no item is inserted and the
			// exception is only printed.
			String title = item.getString("title");
			String price = item.getString("price");
			String count = item.getString("count");
			String isBought = item.getString("is_bought");
			String order = item.getString("order_num");

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(NotepadContract.BuylistItems.CONTENT_URI);
			builder.withValue("title", title);
			builder.withValue("price", price);
			builder.withValue("count", count);
			builder.withValue("is_bought", isBought);
			builder.withValue("order_num", order);
			builder.withValue("note_id", noteId);
			operations.add(builder.build());

			NotepadApp.applyOperations(operations);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Stores the Dropbox id for a local note, replacing any earlier value.
	 */
	public static void setDropboxId(int noteId, String id) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
		builder.withSelection("_id=?",
				new String[] { String.valueOf(noteId) });
		builder.withValue("dropbox_id", id);
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}
	
	/**
	 * Deletes every buylist item that belongs to the note.
	 */
	public static void clearBuylistItemsForNote(int noteId) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(NotepadContract.BuylistItems.CONTENT_URI);
		builder.withSelection("note_id=?",
				new String[] { String.valueOf(noteId) });
		
		operations.add(builder.build());

		NotepadApp.applyOperations(operations);
	}


}
