/*
 * Creates and upgrades the notepad's SQLite schema. It holds notes, folders, attachments,
 * reminders, buy-list items, content types and a deleted-notes log, plus triggers that keep these
 * tables in step. Much of the bookkeeping lives in SQL rather than Java. Soft-deleting a note
 * drops its reminders, and deleting a folder soft-deletes its notes. Hard-deleting a note removes
 * its attachments and buy-list items and logs its dropbox_id, and any edit to a note, its reminder
 * or its buy-list rows clears the note's dropbox_revision. Table and trigger names come from the
 * nested constant interfaces, which onCreate, onUpgrade and the 1.0.3 upgrade step all share.
 */
package com.brirorex.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. It calls
 * onCreate for a new file or onUpgrade for an older one, each inside a transaction.
 */
public class NotepadDatabase extends SQLiteOpenHelper {

  public static final String DATABASE_NAME = "notepad.db";

  /**
   * Raising this value makes every existing database pass through onUpgrade the next time it is
   * opened.
   */
  private static final int DATABASE_VERSION = 38;

  /**
   * Stored versions at or below this value take the in-place column upgrade in onUpgrade; anything
   * newer is wiped and rebuilt.
   */
  private static final int DB_VERSION_AT_1_0_2 = 18;

  public NotepadDatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    // Opening here forces schema creation or upgrade to run during construction, on the calling
    // thread, instead of on the first query.
    getWritableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("PRAGMA foreign_keys = ON;");
    // is_deleted marks a note as deleted without removing the row; dropbox_revision is cleared to
    // an empty string by the triggers below whenever the note or its child rows change.
    db.execSQL("CREATE TABLE " + Tables.NOTES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
        + "descriptions TEXT, type INTEGER, folder INTEGER, creation_date INTEGER, bg_color INTEGER, "
        + "text_color INTEGER, is_deleted INTEGER, dropbox_id TEXT, dropbox_revision TEXT, password TEXT)");
    db.execSQL("CREATE TABLE " + Tables.CONTENT_TYPES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    db.execSQL("CREATE TABLE " + Tables.FOLDERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
        + "creation_date INTEGER)");
    db.execSQL("CREATE TABLE " + Tables.ATTACHMENTS
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, uri TEXT)");
    // The UNIQUE (note_id) ON CONFLICT REPLACE clause keeps one reminder per note. Inserting a
    // second reminder for note 5 removes the old row and inserts the new one, which still fires
    // the insert trigger.
    db.execSQL("CREATE TABLE " + Tables.REMINDERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, "
        + "time INTEGER, FOREIGN KEY(note_id) REFERENCES notes(_id)"
        + "UNIQUE (note_id) ON CONFLICT REPLACE)");
    db.execSQL("CREATE TABLE " + Tables.BUYLIST_ITEMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, "
        + "title TEXT, count REAL, unit TEXT, price REAL, order_num INTEGER, is_bought INTEGER)");
    db.execSQL("CREATE TABLE " + Tables.DELETED_NOTES_TIMESTAMPS
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER)");

    // Setting is_deleted to 1 removes the note's reminders; an update that sets it to 0 matches
    // nothing in the WHERE clause and deletes nothing.
    db.execSQL("CREATE TRIGGER " + Triggers.REMINDER_DELETE + " AFTER UPDATE OF is_deleted ON " + Tables.NOTES
        + " BEGIN DELETE FROM " + Tables.REMINDERS
        + " WHERE new.is_deleted=1 AND new._id=reminders.note_id; END;");
    // The body writes only dropbox_revision, which is not in the watched column list, so the
    // trigger does not fire again on its own update.
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET + " AFTER UPDATE OF title,descriptions,folder,"
        + "bg_color,text_color,creation_date,is_deleted ON " + Tables.NOTES + " FOR EACH ROW BEGIN UPDATE "
        + Tables.NOTES + " SET dropbox_revision = \"\" WHERE _id = old._id; END;");
    // Changing a reminder's time, or adding one (next trigger), marks the owning note as changed
    // by clearing its dropbox_revision.
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_REMINDER_UPDATE + " AFTER UPDATE OF time ON "
        + Tables.REMINDERS + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  old.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_REMINDER_INSERT + " AFTER INSERT ON "
        + Tables.REMINDERS + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  new.note_id; END;");
    // Runs before the folder row goes. Every note in the folder is soft-deleted and moved to
    // folder 0, and that update in turn fires the is_deleted triggers above, so those notes also
    // lose their reminders and their dropbox_revision.
    db.execSQL("CREATE TRIGGER " + Triggers.FOLDER_DELETE + " BEFORE DELETE ON " + Tables.FOLDERS + " BEGIN UPDATE "
        + Tables.NOTES + " SET is_deleted=1, folder=0  WHERE folder=old._id; END;");
    // Physically deleting a note removes its attachment rows first; setting the is_deleted flag
    // alone leaves attachments in place.
    db.execSQL("CREATE TRIGGER " + Triggers.ATTACHMENTS_DELETE + " BEFORE DELETE ON " + Tables.NOTES
        + " FOR EACH ROW BEGIN DELETE FROM " + Tables.ATTACHMENTS + " WHERE old._id=attachments.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.BUYLIST_ITEMS_DELETE + " BEFORE DELETE ON " + Tables.NOTES
        + " FOR EACH ROW BEGIN DELETE FROM " + Tables.BUYLIST_ITEMS + " WHERE old._id=buylist_items.note_id; END;");
    // Inserts, updates and deletes of buy-list rows all clear the parent note's dropbox_revision;
    // the delete variant uses old.note_id because no new row exists.
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_INSERT
        + " AFTER INSERT ON " + Tables.BUYLIST_ITEMS
        + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  new.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_UPDATE
        + " AFTER UPDATE ON " + Tables.BUYLIST_ITEMS
        + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  new.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_DELETE
        + " BEFORE DELETE ON " + Tables.BUYLIST_ITEMS
        + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  old.note_id; END;");
    // Before a note row is physically removed, its dropbox_id is appended to
    // deleted_notes_timestamps, so a record of the note survives its row.
    db.execSQL("CREATE TRIGGER " + Triggers.APPEND_DELETED_TIMESTAMPS + " BEFORE DELETE ON " + Tables.NOTES
        + " BEGIN INSERT INTO " + Tables.DELETED_NOTES_TIMESTAMPS + " (timestamp) "
        + " VALUES (old.dropbox_id); END;");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    // Example: a stored version of 18 keeps its data and gains the new columns, while a stored
    // version of 19 through 37 loses all rows.
    if (oldVersion <= DB_VERSION_AT_1_0_2) {
      upgradeDatabaseTo_1_0_3(db);
    } else {
      // Delete the old database and create a new one
      db.execSQL("DROP TABLE IF EXISTS " + Tables.NOTES);
      db.execSQL("DROP TABLE IF EXISTS " + Tables.CONTENT_TYPES);
      db.execSQL("DROP TABLE IF EXISTS " + Tables.FOLDERS);
      db.execSQL("DROP TABLE IF EXISTS " + Tables.ATTACHMENTS);
      db.execSQL("DROP TABLE IF EXISTS " + Tables.REMINDERS);
      db.execSQL("DROP TABLE IF EXISTS " + Tables.BUYLIST_ITEMS);
      db.execSQL("DROP TABLE IF EXISTS " + Tables.DELETED_NOTES_TIMESTAMPS);

      // Triggers are dropped before onCreate because its CREATE TRIGGER statements have no IF NOT
      // EXISTS and would fail on a leftover name.
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.REMINDER_DELETE);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.FOLDER_DELETE);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.ATTACHMENTS_DELETE);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.BUYLIST_ITEMS_DELETE);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.DROPBOX_REVISION_RESET);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.APPEND_DELETED_TIMESTAMPS);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.DROPBOX_REVISION_RESET_ON_REMINDER_UPDATE);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.DROPBOX_REVISION_RESET_ON_REMINDER_INSERT);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_UPDATE);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_INSERT);
      db.execSQL("DROP TRIGGER IF EXISTS " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_DELETE);
      onCreate(db);
    }
  }

  /**
   * Assumes the notes, reminders and buylist_items tables already exist. It only adds the sync
   * and password columns, the deleted-notes table and the sync triggers.
   */
  private void upgradeDatabaseTo_1_0_3(SQLiteDatabase db) {

    // Existing rows get NULL in each added column, since ADD COLUMN declares no default.
    db.execSQL("ALTER TABLE " + Tables.NOTES + " ADD COLUMN dropbox_id TEXT");
    db.execSQL("ALTER TABLE " + Tables.NOTES + " ADD COLUMN dropbox_revision TEXT");
    db.execSQL("ALTER TABLE " + Tables.NOTES + " ADD COLUMN password TEXT");
    db.execSQL("CREATE TABLE " + Tables.DELETED_NOTES_TIMESTAMPS
        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER)");

    // These trigger bodies match the ones in onCreate, so upgraded and freshly created databases
    // behave alike; a change to one copy needs the same change here.
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET + " AFTER UPDATE OF title,descriptions,folder,"
        + "bg_color,text_color,creation_date,is_deleted ON " + Tables.NOTES + " FOR EACH ROW BEGIN UPDATE "
        + Tables.NOTES + " SET dropbox_revision = \"\" WHERE _id = old._id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_REMINDER_UPDATE + " AFTER UPDATE OF time ON "
        + Tables.REMINDERS + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  old.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_REMINDER_INSERT + " AFTER INSERT ON "
        + Tables.REMINDERS + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  new.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_INSERT + " AFTER INSERT ON "
        + Tables.BUYLIST_ITEMS + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  new.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_UPDATE + " AFTER UPDATE ON "
        + Tables.BUYLIST_ITEMS + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  new.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_DELETE + " BEFORE DELETE ON "
        + Tables.BUYLIST_ITEMS + " FOR EACH ROW BEGIN UPDATE " + Tables.NOTES
        + " SET dropbox_revision = \"\" WHERE _id =  old.note_id; END;");
    db.execSQL("CREATE TRIGGER " + Triggers.APPEND_DELETED_TIMESTAMPS + " BEFORE DELETE ON " + Tables.NOTES
        + " BEGIN INSERT INTO " + Tables.DELETED_NOTES_TIMESTAMPS + " (timestamp) "
        + " VALUES (old.dropbox_id); END;");
  }

  /**
   * Names used to build SQL. The two join strings below are FROM-clause expressions rather than
   * table names.
   */
  public interface Tables {

    String NOTES = "notes";

    String CONTENT_TYPES = "content_types";

    String FOLDERS = "folders";

    String ATTACHMENTS = "attachments";

    String REMINDERS = "reminders";

    String BUYLIST_ITEMS = "buylist_items";

    String DELETED_NOTES_TIMESTAMPS = "deleted_notes_timestamps";

    /**
     * Every folder appears at least once: a folder with no notes yields one row whose note columns
     * are all NULL.
     */
    String FOLDERS_JOIN_NOTES = FOLDERS + " LEFT OUTER JOIN " + NOTES + " ON " + FOLDERS + "._id=" + NOTES + ".folder";

    /**
     * Starts from notes, so every note appears. Reminder columns are NULL when the note has no
     * reminder, and folder columns are NULL when its folder id matches no folder, such as folder
     * 0.
     */
    String REMINDERS_JOIN_NOTES = NOTES + " LEFT OUTER JOIN " + REMINDERS + " ON " + REMINDERS
        + ".note_id=" + NOTES + "._id" + " LEFT OUTER JOIN " + FOLDERS + " ON " + NOTES + ".folder=" + FOLDERS + "._id";

  }

  /**
   * Trigger names shared by onCreate, the upgrade step and the DROP TRIGGER statements in
   * onUpgrade; a name changed here changes all three.
   */
  interface Triggers {

    String REMINDER_DELETE = "reminder_delete";

    String FOLDER_DELETE = "folder_delete";

    String ATTACHMENTS_DELETE = "attachments_delete";

    String BUYLIST_ITEMS_DELETE = "buylist_items_delete";

    String DROPBOX_REVISION_RESET = "dropbox_revision_reset";

    String APPEND_DELETED_TIMESTAMPS = "append_deleted_timestamps";

    String DROPBOX_REVISION_RESET_ON_REMINDER_UPDATE = "dropbox_revision_reset_on_reminder_update";

    String DROPBOX_REVISION_RESET_ON_REMINDER_INSERT = "dropbox_revision_reset_on_reminder_indert";

    String DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_UPDATE = "dropbox_revision_reset_on_buylist_item_update";

    String DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_INSERT = "dropbox_revision_reset_on_buylist_item_insert";

    String DROPBOX_REVISION_RESET_ON_BUYLIST_ITEM_DELETE = "dropbox_revision_reset_on_buylist_item_delete";

  }
}
