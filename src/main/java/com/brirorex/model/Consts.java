package com.brirorex.model;

public class Consts {
	
	// main application debug switcher
	public static final boolean DEBUGGING = true;
	
	// log messages enabled
	public static final boolean LOG_ENABLED = true;

	//sliding menu symbolic names
	public static final int SLIDING_MENU_CONTENT_FOLDERS = 21;
	public static final int SLIDING_MENU_CONTENT_TRASH = 22;
	
	// default backup time in hh:mm format, 24 hours
	public static final String BACKUP_DEFAULT_TIME = "12:00";
	
	// backups time intervals
	public static final int BACKUP_DAILY = 1;
	public static final int BACKUP_WEEKLY = 2;
	
	// default backup location
	public static final String BACKUP_DEFAULT_LOCATION = "/sdcard/BriroRex";
	
	// content types index
	/**
	 * Type indices run 1 to 9 without gaps, and each value must stay unique so stored types map to
	 * one kind.
	 */
	public static final int CONTENT_TYPE_INDEX_PHOTO = 1;
	public static final int CONTENT_TYPE_INDEX_TEXT = 2;
	public static final int CONTENT_TYPE_INDEX_BUYLIST = 3;
	public static final int CONTENT_TYPE_INDEX_AUDIO = 4;
	public static final int CONTENT_TYPE_INDEX_VIDEO = 5;
	public static final int CONTENT_TYPE_INDEX_PAINT = 6;
	public static final int CONTENT_TYPE_INDEX_PHOTOEDITOR = 7;
	public static final int CONTENT_TYPE_INDEX_TODO_LIST = 8;
	public static final int CONTENT_TYPE_INDEX_INFO = 9;

	public static final String BANNER_BASE_URL = "http://banners.example";
	
	public static final String ATTACHMENTS_FOLDER = "BriroRex";
	
	// time for which bottom panel adding new note is hidden, after creating new note
	public static final int DEFAULT_BOTTOM_PANEL_HIDE_TIME = 7000;
	
	// time for which bottom panel adding new note reappear
	public static final int DEFAULT_BOTTOM_PANEL_APPEAR_TIME = 2000;

	public final static String DROPBOX_ALL_NOTES_FOLDER_NAME = "All notes";
	/**
	 * This is a relative folder name, unlike BACKUP_DEFAULT_LOCATION, which is an absolute path.
	 */
	public static final String BACKUP_FOLDER = "backup/BriroRex";

}
