/*
 * Exports and imports the five notepad tables through a backup file on external storage. onStart
 * reads preferences and intent extras into fields, then runs the export or import on a new thread.
 * Export turns every table into one JSON object keyed by table name, writes Backup.txt, zips it
 * and deletes the text file, then zips the attachments folder 1.5 s later. An sdcard import unzips
 * and reads the backup, clears the tables and attachments folder, reinserts rows keeping their _id
 * values and restores attachments. Outcomes go to an optional ResultReceiver as result codes.
 */
package com.brirorex.service;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.ui.folders.FoldersCursorAdapter;
import com.brirorex.ui.notes.buylist.BuylistArrayAdapter;
import com.brirorex.ui.notes.photo.PhotosPagerAdapter;
import com.brirorex.utils.Compress;
import com.brirorex.utils.DbxAccountManager;
import com.brirorex.utils.Decompress;
import com.brirorex.utils.DropboxDecompress;
import com.brirorex.utils.Prefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backup service. Exports notes, attachments, reminders, folders and buylist
 * items as JSON into a zip file on the external storage and imports them back.
 */
public class BackupService extends Service {

	private static String BACKUP_URL = "Notes.bkp";
	
	/**
	 * Values of the IMPORT_FROM extra.
	 */
	public static final int IMPORT_FROM_SDCARD = 1;
	public static final int IMPORT_FROM_DROPBOX = 2;
	
	/**
	 * Values of the BACKUP_ACTION extra. BackupReceiver sends ACTION_EXPORT.
	 */
	public static final int ACTION_EXPORT = 1;
	public static final int ACTION_IMPORT = 2;
	
	/**
	 * Extra key for the ResultReceiver. It may be absent, so every send is null-checked.
	 */
	public static final String RESULT_RECEIVER = "com.brirorex.service.RESULT_RECEIVER";
	
	/**
	 * Result codes are always sent with a null bundle.
	 */
	public static final int RESULT_CODE_EXPORT_SUCCESS = 1;
	public static final int RESULT_CODE_IMPORT_SUCCESS = 2;
	public static final int RESULT_CODE_EXPORT_ERROR = 3;
	public static final int RESULT_CODE_IMPORT_ERROR = 4;

	/**
	 * Gates both zip steps. When false, export writes and deletes Backup.txt without leaving a
	 * zip.
	 */
	private boolean mDoSdcardSync;
	private boolean mWifiOnly;
	private int mAction;
	private ResultReceiver mResultReceiver;
	private String mFileUrl;
	private String mZipUrl;
	private int mImportFrom;
	private String mBackupFolderUrl;
	private String mAttachmentsFolder;
	private String mAttachmentsZipUrl;
	/**
	 * Note type ids kept as strings, matched against the notes table's type column during export.
	 */
	private ArrayList<String> mContentTypesToExport;
	/**
	 * Index i here pairs with index i of the projections below. The last path segment of each URI
	 * becomes its JSON key. Clearing and restoring both follow this order.
	 */
	private Uri[] mBackupTablesUris = new Uri[] {
		NotepadContract.Notes.CONTENT_URI, NotepadContract.Attachments.CONTENT_URI,
		NotepadContract.Reminders.CONTENT_URI, NotepadContract.Folders.CONTENT_URI,
		NotepadContract.BuylistItems.CONTENT_URI};
	private String[][] mBackupTablesProjections = new String[][] {
		BaseNotesCursorAdapter.AllNotesQuery.PROJECTION, PhotosPagerAdapter.AttachmentsQuery.PROJECTION,
		BaseNotesCursorAdapter.RemindersQuery.PROJECTION, FoldersCursorAdapter.FoldersQuery.PROJECTION,
		BuylistArrayAdapter.BuylistQuery.PROJECTION};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent has no action to run, so the service stops.
		if (intent == null) {
			stopSelf();
		} else {
			mDoSdcardSync = Prefs.getBooleanProperty(this, R.string.pref_backup_sdcard);
			mWifiOnly = Prefs.getBooleanProperty(this, R.string.pref_sync_wifi_only);
			// The preference is stored like "[1, 3]". Removing the brackets and spaces gives
			// "1,3", which splits into ["1","3"].
			String[] contentTypesToExportArr = Prefs.getStringProperty(this, R.string.pref_sync_note_types).replace("]", "").replace("[", "").replace(" ", "").split(",");
			mContentTypesToExport = new ArrayList<String>(Arrays.asList(contentTypesToExportArr));
			mBackupFolderUrl = Environment.getExternalStorageDirectory()+
					"/backup/BriroRex/";
			File f = new File(mBackupFolderUrl);
			if (!f.exists()) {
				f.mkdirs();
			}
			mAttachmentsFolder = Environment.getExternalStorageDirectory()+
					"/BriroRex/";
			File attachmentsDir = new File(mAttachmentsFolder);
			if (!attachmentsDir.exists()) {
				attachmentsDir.mkdirs();
			}
			mZipUrl = Environment.getExternalStorageDirectory()+
					"/backup/BriroRex/Backup.zip";
			mAttachmentsZipUrl = Environment.getExternalStorageDirectory()+
					"/backup/BriroRex/Attachments.zip";
			Bundle b = intent.getExtras();
			// A missing action reads as 0 and reaches the default toast.
			mAction = b.getInt("com.brirorex.utils.Extras.BACKUP_ACTION");
			mResultReceiver= b.getParcelable(RESULT_RECEIVER);
			mImportFrom = b.getInt("com.brirorex.utils.Extras.IMPORT_FROM");
			super.onStart(intent, startId);
			// Each request gets its own thread, which reads the fields set above.
			switch (mAction) {
			case ACTION_EXPORT:
				(new ExportThread()).start();
				break;
			case ACTION_IMPORT:
				(new ImportThread()).start();
				break;
			default:
				Toast.makeText(this, "Unsupported backup operation", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	private class ExportThread extends Thread {
		@Override
		public void run() {
			startExport();
		}
	}
	
	private class ImportThread extends Thread {
		@Override
		public void run() {
			startImport();
		}
	}
	
	/**
	 * Runs on ExportThread, so the toast and the delayed attachments zip go through a handler on
	 * the main thread.
	 */
	private void startExport() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(BackupService.this, R.string.text_backup_export_started, Toast.LENGTH_LONG).show();
			}
		});
		
		JSONObject backup = new JSONObject();
		// Every row is read with no selection. Filtering notes by type happens in appendBackup.
		for (int i=0; i<mBackupTablesUris.length; i++) {
			Cursor cursor = getContentResolver().query(mBackupTablesUris[i], mBackupTablesProjections[i], null, null, null);
			// A URI ending in /notes gives the key "notes".
			appendBackup(backup, cursor, getTableName(mBackupTablesUris[i].toString()), mBackupTablesProjections[i]);
			cursor.close();
		}
		
		try {
			saveBackup(backup.toString());
			// The attachments zip runs on the main thread after success has been reported, outside
			// this try block.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					saveAttachments();
				}
			}, 1500);
			if (mResultReceiver!=null) mResultReceiver.send(RESULT_CODE_EXPORT_SUCCESS, null);
		} catch (Exception e) {
			if (mResultReceiver!=null) mResultReceiver.send(RESULT_CODE_EXPORT_ERROR, null);
		}
	}
	
	/**
	 * Zips every entry of the attachments folder into Attachments.zip, only when sdcard backup is
	 * enabled.
	 */
	private void saveAttachments() {
		File dir = new File(mAttachmentsFolder);
		String[] files = dir.list();
		for (int i=0; i<files.length; i++) {
			// File.list returns bare names, so each entry is rebuilt as an absolute path.
			files[i] = Environment.getExternalStorageDirectory()+
					"/BriroRex/" + files[i];
		}
		if (mDoSdcardSync) {
			Compress comp = new Compress(files, mAttachmentsZipUrl);
			comp.zip();
		}
		
	}
	
	/**
	 * Extracts Attachments.zip into the attachments folder. The Dropbox branch downloads the file
	 * first and reports its own result from the callback.
	 */
	private void unzipAttachments() {
		if (mImportFrom==IMPORT_FROM_SDCARD) {
			Decompress decomp = new Decompress(mAttachmentsZipUrl, mAttachmentsFolder);
			decomp.unzipAttachments();
		} else if (mImportFrom==IMPORT_FROM_DROPBOX) {
			if (DbxAccountManager.getInstance(this).hasLinkedAccount()) {
				DbxAccountManager.getInstance(this).downloadFile("Attachments.zip", new DbxAccountManager.DropboxDownloadFinishListener() {

					@Override
					public void onDropboxDownloadFinished(String result) {
						try {
							DropboxDecompress decomp = new DropboxDecompress(BackupService.this, "Attachments.zip", mAttachmentsFolder);
							decomp.unzipAttachments();
							if (mResultReceiver!=null) mResultReceiver.send(RESULT_CODE_IMPORT_SUCCESS, null);
						} catch (Exception e) {
							e.printStackTrace();
							if (mResultReceiver!=null) mResultReceiver.send(RESULT_CODE_IMPORT_ERROR, null);
						}
					}
				});
			}
		}
	}
	
	private void startImport() {
		// Any source other than the two constants is reported as an import error.
		if (mImportFrom!=IMPORT_FROM_DROPBOX &&
				mImportFrom!=IMPORT_FROM_SDCARD) {
			if (mResultReceiver!=null) mResultReceiver.send(RESULT_CODE_IMPORT_ERROR, null);
		} else if (mImportFrom==IMPORT_FROM_SDCARD) {
			try {
				// The backup is unzipped and read before anything is cleared, so an exception here
				// leaves the current data untouched.
				File zipFile = unzipBackupFile(); // Unzip file with backup to the same folder
				String data = readAndDeleteBackupFile(zipFile); // Get data from backup and delete the backup file
				clearDatabase(); // Clear tables before backup recovery
				// Empties the attachments folder so that only files from the archive remain after
				// unzipAttachments.
				deleteAppFolder();
				fillDatabase(data); // Fill tables with new data
				unzipAttachments();
				if (mResultReceiver!=null) mResultReceiver.send(RESULT_CODE_IMPORT_SUCCESS, null);
			} catch (Exception e) {
				e.printStackTrace();
				if (mResultReceiver!=null) mResultReceiver.send(RESULT_CODE_IMPORT_ERROR, null);
			}
		}
	}
	
	/**
	 * Builds one batch that holds a delete-all for each table, each followed by a delete on the
	 * SQLITE_SEQUENCE path. SQLITE_SEQUENCE is SQLite's AUTOINCREMENT counter table; clearing it
	 * lets new ids restart, which the placeholder inserts in fillDatabase rely on.
	 */
	private void clearDatabase() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();		
		for (Uri tableUri : mBackupTablesUris) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(tableUri);
			operations.add(builder.build());
			ContentProviderOperation.Builder builderResetIncrement = ContentProviderOperation.newDelete(NotepadContract.BASE_CONTENT_URI.buildUpon().appendPath("SQLITE_SEQUENCE").build());
			operations.add(builderResetIncrement.build());
		}
		NotepadApp.applyOperations(operations);
	}
	
	/**
	 * Restores each non-empty table so that rows keep their backed-up _id values. For ids {1,4,7},
	 * maxId is 7, so 8 placeholder rows are inserted and numbered 1 to 8. updateRows then writes
	 * the backup values into rows 1, 4 and 7, and deleteOddRows removes rows 2, 3, 5, 6 and 8.
	 */
	private void fillDatabase(String data) throws JSONException {
		JSONObject backup = new JSONObject(data);
		Uri tableUri;
		String[] projection;
		if (backup!=null) {
			for (int i=0; i<mBackupTablesUris.length; i++) {
				tableUri = mBackupTablesUris[i];
				projection = mBackupTablesProjections[i];
				String tableName = getTableName(tableUri.toString());
				// A missing table key throws JSONException, which reaches startImport and is
				// reported as an import error.
				JSONArray table = backup.getJSONArray(tableName);
				if (table.length()>0) {
					// Any column other than _id or note_id serves only to give each placeholder
					// insert a value.
					String randomColumnName = "";
					JSONObject row = table.getJSONObject(0);
					Iterator<?> iterator = row.keys();
					if (iterator.hasNext()) {
						randomColumnName = (String) iterator.next();
						if (randomColumnName.equalsIgnoreCase( "_id" ))
							randomColumnName = (String) iterator.next();
						if (randomColumnName.equalsIgnoreCase( "note_id" ))
							randomColumnName = (String) iterator.next();
						HashMap<Integer, ContentValues> contents = getContentValues(table);
						if (tableName.equals("attachments")) contents.toString();
						int maxId = getMaxId(contents);
						insertEmptyRows(tableUri, randomColumnName, maxId + 1);
						updateRows(tableUri, contents);
						deleteOddRows(tableUri, contents);
					}
				}
			}
			// Runs once after all tables are restored, so reminders are rebuilt from the new data.
			recreateReminders();
		}
	}

	private void recreateReminders() {
		Intent i = new Intent(this, UpdateNotificationsService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(i);
	}

	/**
	 * Maps each row's _id to its other columns. getString turns numbers into strings. A row
	 * without _id gets key 0, and a repeated key replaces the earlier row.
	 */
	private HashMap<Integer, ContentValues> getContentValues(
			JSONArray table) throws JSONException {
		HashMap<Integer, ContentValues> contents = new HashMap<Integer, ContentValues>();
		for (int i=0; i<table.length(); i++) {
			int id = 0;
			JSONObject row = table.getJSONObject(i);
			Iterator<?> iterator = row.keys();
			ContentValues values = new ContentValues();
			while(iterator.hasNext()) {
				String columnName = (String) iterator.next();
				String columnValue = row.getString(columnName);
				if (columnName.equalsIgnoreCase( "_id" )) {
					id = Integer.valueOf(columnValue);
				} else {
					values.put(columnName, columnValue);
				}
			}
			contents.put(id, values);
		}
		return contents;
	}

	/**
	 * Each insert stores "999" in the chosen column. The real values come later from updateRows.
	 */
	private void insertEmptyRows(Uri tableUri, String randomColumnName, int count) {
		for (int i=0; i<count; i++) {
			ContentValues fakeValues = new ContentValues();
			fakeValues.put(randomColumnName, "999");
			getContentResolver().insert(tableUri, fakeValues);
		}
	}

	private void updateRows(Uri tableUri,
			HashMap<Integer, ContentValues> contents) {
		Integer[] keys = contents.keySet().toArray(new Integer[contents.keySet().size()]);
		for (int key : keys) {
			getContentResolver().update(tableUri, contents.get(key), "_id=?", new String[]{String.valueOf(key)});
		}
	}

	private void deleteOddRows(Uri tableUri,
			HashMap<Integer, ContentValues> contents) {
		Integer[] keys = contents.keySet().toArray(new Integer[contents.keySet().size()]);
		getContentResolver().delete(tableUri, "_id NOT IN (" + getKeysString(keys) + ")", null);
	}

	/**
	 * For keys {1,4} this returns "'1','4'".
	 */
	private String getKeysString(Integer[] keys) {
		String result = "";
		for (int key : keys) {
			if (!TextUtils.isEmpty(result)) result += ",";
			result += "'"+String.valueOf(key)+"'";
		}
		return result;
	}

	/**
	 * Sorts the keys ascending and takes the last. An empty map would throw, but fillDatabase
	 * calls this only for tables with rows.
	 */
	private int getMaxId(HashMap<Integer, ContentValues> contents) {
		Integer[] keyArray = contents.keySet().toArray(new Integer[contents.keySet().size()]);
		Arrays.sort(keyArray);
		int maxId = keyArray[keyArray.length-1];
		return maxId;
	}

	/**
	 * Returns the Backup.txt path even when no archive was extracted. A missing file then throws
	 * from FileReader as an IOException.
	 */
	private File unzipBackupFile() {
		if (mImportFrom==IMPORT_FROM_SDCARD) {
			Decompress d = new Decompress(mZipUrl, mBackupFolderUrl);
			d.unzipBackup();
		}
		File f = new File(mBackupFolderUrl+"/"+"Backup.txt");
		return f;
	}

	/**
	 * Lines are rejoined with '\n'. An IOException reaches the caller. The file is deleted in every
	 * case.
	 */
	private String readAndDeleteBackupFile(File zipFile) throws IOException {
		StringBuilder text = new StringBuilder();
		 
	    try {
	        BufferedReader br = new BufferedReader(new FileReader(zipFile));
	        String line;
	 
	        while ((line = br.readLine()) != null) {
	            text.append(line);
	            text.append('\n');
	        }
	        br.close();
	    }
	    finally {
	    	zipFile.delete();
	    }
	    
	    return text.toString();
	}

	private String getTableName(String contentUri) {
		return contentUri.substring(contentUri.lastIndexOf("/")+1, contentUri.length());
	}
	
	/**
	 * Typed columns are written as double, int or string. Values above Integer.MAX_VALUE stay
	 * long, so 3000000000 is stored as a long. Null and blob columns are left out of the row. On
	 * JSONException the table's key is left out of the backup.
	 */
	private void appendBackup(JSONObject backup, Cursor cursor, String name, String[] projection) {
		JSONArray table = new JSONArray();
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				JSONObject row = new JSONObject();
				int dataType;
				for (int i=0; i<projection.length; i++) {
					dataType = cursor.getType(cursor.getColumnIndex(projection[i]));
					switch (dataType) {
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(projection[i], cursor.getDouble(cursor.getColumnIndex(projection[i])));
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						long valueInt = cursor.getLong(cursor.getColumnIndex(projection[i]));
						if( valueInt > Integer.MAX_VALUE ) {
							row.put(projection[i], valueInt);
						}
						else {
							row.put(projection[i], Integer.valueOf(String.valueOf(valueInt)));
						}
						break;
					case Cursor.FIELD_TYPE_STRING:
						row.put(projection[i], cursor.getString(cursor.getColumnIndex(projection[i])));
						break;
					}
				}

				// Only notes rows are filtered by type, compared as strings. Rows of other tables
				// are always kept.
				if ( row.has( "type" ) ){
					String typeId = String.valueOf( row.get( "type" ) );
					if ( name.equals( "notes" ) && mContentTypesToExport != null ){
						if ( !mContentTypesToExport.contains( typeId ) ) {
							cursor.moveToNext();
							continue;
						}

					}
				}

				table.put(row);

				cursor.moveToNext();
			}
			backup.put(name, table);
		} catch (JSONException e) {
			e.toString();
		}
	
	}

	/**
	 * Writes Backup.txt, zips it and deletes the text file. An IOException reaches the catch block
	 * in startExport.
	 */
	private void saveBackup(String backup) throws IOException {
		mFileUrl = saveTextFile(backup);
		createZipFile(mFileUrl, mZipUrl);
		deleteTextFile(mFileUrl);
	}
	
	private String saveTextFile(String notes) throws IOException	{
		String path = this.mBackupFolderUrl;
		File dir = new File(path);
	    dir.mkdirs();
	    File file = new File(dir + "/Backup.txt");
	    file.createNewFile();
	    // Opened with append false, so an earlier Backup.txt is overwritten.
	    FileWriter writer = new FileWriter(file, false);
	    writer.write(notes);
	    writer.flush();
	    writer.close();
	    return file.toString();
	}

	private void createZipFile(String fileUrl, String zipUrl) {
		if(mDoSdcardSync) {
			Compress c = new Compress(new String[]{fileUrl}, zipUrl);
			c.zip();
		}
	}
	
	private void deleteTextFile(String fileUrl) {
		File f = new File(fileUrl);
		f.delete();
	}
	
	/**
	 * Deletes only the direct children of the attachments folder. Non-empty subfolders stay,
	 * because File.delete removes only empty directories.
	 */
	private void deleteAppFolder() {
		File dir = new File(Environment.getExternalStorageDirectory()+"/BriroRex/");
		if (!dir.exists()) dir.mkdirs();
		if (dir.isDirectory())
		{
		    String[] children = dir.list();
		    for (int i = 0; i < children.length; i++)
		    {
		        new File(dir, children[i]).delete();
		    }
		}
	}
	
}
