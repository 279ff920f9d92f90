package com.brirorex.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Database scheme contract for the notepad provider.
 */
public class NotepadContract {
	
	/** Used as "content authority" for whole application provider */
	public static final String CONTENT_AUTHORITY = "com.brirorex.provider";
	
	/** Used as base content URI, for whole application */
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
	
	/** Pathname entries in CONTENT_URI. These entries are appended to BASE_CONTENT_URI in building many URIs. */
	private static final String PATH_CONTENT_TYPES = "content_types";
	/**
	 * Each path is appended to BASE_CONTENT_URI as one segment, so PATH_NOTES yields the base plus
	 * /notes. Changing a value changes every URI built from it.
	 */
	private static final String PATH_FOLDERS = "folders";
	private static final String PATH_NOTES = "notes";
	private static final String PATH_REMINDERS = "reminders";
	private static final String PATH_ATTACHMENTS = "attachments";
	private static final String PATH_DELETED_NOTES_TIMESTAMPS = "deleted_notes_timestamps";
	private static final String PATH_BUYLIST_ITEMS = "buylist_items";
	
	/**
	 * These strings are the column names used in queries. The constant name and its value can
	 * differ, as DESCRIPTION maps to "descriptions".
	 */
	interface ColumnsNotes {
		String TITLE = "title";
		String DESCRIPTION = "descriptions";
		String CREATION_DATE = "creation_date";
		String TYPE_ID = "type";
		String PASSWORD = "password";
		String FOLDER_ID = "folder";
		String IS_DELETED = "is_deleted";
		String BG_COLOR = "bg_color";	
		String TEXT_COLOR = "text_color";
		String DROPBOX_ID = "dropbox_id";
		String DROPBOX_REVISION = "dropbox_revision";
	}

	interface ColumnsReminders {
		String TIME = "time";
		String NOTE_ID = "note_id";
	}

	interface ColumnsAttachments {
		String URI = "uri";
		String NOTE_ID = "note_id";
	}

	interface ColumnsFolders {
		String NAME = "name";
		String CREATION_DATE = "creation_date";
	}
	
	interface ColumnsDeletedNotesTimestamps {
		String TIMESTAMP = "timestamp";
	}
	
	interface ColumnsContentTypes {
		String NAME = "name";
	}
	
	interface ColumnsBuylistItems {
		String TITLE = "title";
		String NOTE_ID = "note_id";
		String UNIT = "unit";
		String PRICE = "price";
		String COUNT = "count";
		String IS_BOUGHT = "is_bought";
		String ORDER_NUM = "order_num";
	}

	/**
	 * BaseColumns also supplies _ID and _COUNT to each table class.
	 */
	public static class Notes implements BaseColumns, ColumnsNotes{
		/**
		 * CONTENT_TYPE resolves to "vnd.android.cursor.dir/vnd.notepad.notes" and
		 * CONTENT_ITEM_TYPE to "vnd.android.cursor.item/vnd.notepad.notes".
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NOTES).build();

		/** Content type for multiple items. used with CONTENT_URI. */
		public static final String CONTENT_TYPE =
				ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.notepad.notes";

		/**
		 * Content type for singe item of type. used with CONTENT_URI.
		 */
		public static final String CONTENT_ITEM_TYPE =
				ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.notepad.notes";
		
		/**
		 * Creates an URI for a note with the specified note ID
		 */
		public static Uri buildNoteUri(String noteId){
			// The id becomes one encoded segment, so "42" gives the base plus /notes/42.
			return CONTENT_URI.buildUpon().appendPath(noteId).build();
		}
		
		/**
		 * Extracts note ID from note URI
		 */
		public static String getNoteId(Uri uri) {
			// Takes segment 1 because segment 0 is "notes", so /notes/42 yields "42". A URI with
			// no id segment throws IndexOutOfBoundsException.
			return uri.getPathSegments().get(1);
		}
	}
	
	/**
	 * Only the collection URI and MIME types are defined for this table; ids are not built or
	 * parsed here.
	 */
	public static class DeletedNotesTimestamps implements BaseColumns, ColumnsDeletedNotesTimestamps{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DELETED_NOTES_TIMESTAMPS).build();

		/** Content type for multiple items. used with CONTENT_URI. */
		public static final String CONTENT_TYPE =
				ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.notepad.deleted_notes_timestamps";

		/**
		 * Content type for singe item of type. used with CONTENT_URI.
		 */
		public static final String CONTENT_ITEM_TYPE =
				ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.notepad.deleted_notes_timestamps";
	}
	
	public static class ContentTypes implements BaseColumns, ColumnsContentTypes{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CONTENT_TYPES).build();

		/** Content type for multiple items. used with CONTENT_URI. */
		public static final String CONTENT_TYPE =
				ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.notepad.content_types";

		/**
		 * Content type for singe item of type. used with CONTENT_URI.
		 */
		public static final String CONTENT_ITEM_TYPE =
				ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.notepad.content_types";
		
		/**
		 * Creates an URI for a type with the specified type ID
		 */
		public static Uri buildContentTypeUri(String contentTypeId){
			return CONTENT_URI.buildUpon().appendPath(contentTypeId).build();
		}
		/**
		 * Extracts ID type from type URI
		 * @return id as a string
		 */
		public static String getContentTypeId(Uri uri) {
			// Same index rule: /content_types/3 yields "3", and a bare /content_types throws.
			return uri.getPathSegments().get(1);
		}
	}
	
	public static class Folders implements BaseColumns, ColumnsFolders{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FOLDERS).build();

		/** Content type for multiple items. used with CONTENT_URI. */
		public static final String CONTENT_TYPE =
				ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.notepad.folders";

		/**
		 * Content type for singe item of type. used with CONTENT_URI.
		 */
		public static final String CONTENT_ITEM_TYPE =
				ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.notepad.folders";
		
		/**
		 * Creates an URI for a folder with the specified folder ID
		 */
		public static Uri buildFolderUri(String folderId){
			return CONTENT_URI.buildUpon().appendPath(folderId).build();
		}
		
		/**
		 * Extracts folder ID from folder URI
		 */
		public static String getFolderId(Uri uri) {
			// Same index rule. On the URI from buildFoldersNotesUri, this returns "notes", not a
			// folder id.
			return uri.getPathSegments().get(1);
		}
		
		/**
		 * Creates the folders URI with the notes path appended
		 */
		public static Uri buildFoldersNotesUri() {
			// Produces the base plus /folders/notes, two segments with no id.
			return CONTENT_URI.buildUpon()
					.appendPath(PATH_NOTES)
					.build();
		}
	}
	
	public static class Reminders implements BaseColumns, ColumnsReminders{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_REMINDERS).build();

		/** Content type for multiple items. used with CONTENT_URI. */
		public static final String CONTENT_TYPE =
				ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.notepad.reminders";

		/**
		 * Content type for singe item of type. used with CONTENT_URI.
		 */
		public static final String CONTENT_ITEM_TYPE =
				ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.notepad.reminders";
		
		/**
		 * Creates an URI for a reminder with the specified reminder ID
		 */
		public static Uri buildReminderUri(String reminderId){
			return CONTENT_URI.buildUpon().appendPath(reminderId).build();
		}
		
		/**
		 * Extracts reminder ID from reminder URI
		 */
		public static String getReminderId(Uri uri) {
			// On the URI from buildRemindersNotesUri, this returns "notes" rather than a reminder
			// id.
			return uri.getPathSegments().get(1);
		}
		
		/**
		 * Creates the reminders URI with the notes path appended
		 */
		public static Uri buildRemindersNotesUri() {
			// Produces the base plus /reminders/notes, so it shares its shape with a reminder URI
			// whose id is "notes".
			return CONTENT_URI.buildUpon()
					.appendPath(PATH_NOTES)
					.build();
		}
	}
	
	public static class Attachments implements BaseColumns, ColumnsAttachments{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ATTACHMENTS).build();

		/** Content type for multiple items. used with CONTENT_URI. */
		public static final String CONTENT_TYPE =
				ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.notepad.attachments";

		/**
		 * Content type for singe item of type. used with CONTENT_URI.
		 */
		public static final String CONTENT_ITEM_TYPE =
				ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.notepad.attachments";
		
		/**
		 * Creates an URI for an attachment with the specified attachment ID
		 */
		public static Uri buildAttachmentUri(String attachmentId){
			return CONTENT_URI.buildUpon().appendPath(attachmentId).build();
		}
		
		/**
		 * Extracts attachment ID from attachment URI
		 */
		public static String getAttachmentId(Uri uri) {
			// Takes segment 1, so /attachments/7 yields "7". A URI without an id throws.
			return uri.getPathSegments().get(1);
		}
	}
	
	public static class BuylistItems implements BaseColumns, ColumnsBuylistItems{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_BUYLIST_ITEMS).build();

		/** Content type for multiple items. used with CONTENT_URI. */
		public static final String CONTENT_TYPE =
				ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.notepad.buylist_items";

		/**
		 * Content type for singe item of type. used with CONTENT_URI.
		 */
		public static final String CONTENT_ITEM_TYPE =
				ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.notepad.buylist_items";
		
	}
	
	
}
