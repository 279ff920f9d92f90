/*
 * Runs sync scenarios with the remote store pointed at a temporary directory through the
 * dropbox.store property, so the test can read and write remote files directly. Each test launches
 * the home screen and links the account with a sidebar click plus a pause and resume. runSync then
 * picks out the sync service intent the app started and runs it by hand, after which the test
 * checks files, rows, toasts and prefs. setUp and tearDown give each test a new store and a new
 * account manager singleton.
 */
package com.brirorex.service;

import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.insertNote;
import static com.brirorex.ui.notes.NoteScreens.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.HomeNotepad4Activity;
import com.brirorex.ui.settings.DropboxSettingsActivity;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.DbxAccountManager;
import com.brirorex.utils.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DropboxSyncTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private File mStore;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new temporary directory; the property makes the app keep its remote
        // files there, which is where remote() reads them.
        mStore = Files.createTempDirectory("dropbox-store").toFile();
        System.setProperty("dropbox.store", mStore.getPath());
        // The account manager is one per process: each test starts with a new app and account.
        Field instance = DbxAccountManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new manager instead of
        // reusing one linked in an earlier test.
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("dropbox.store");
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(mStore.toPath())) {
            // Paths are deleted in reverse order so that files go before their directories, since
            // File.delete fails on a non-empty directory.
            files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /**
     * Kept so that link() can pause and resume the same home activity that launch() built.
     */
    private ActivityController<HomeNotepad4Activity> mHome;

    private HomeNotepad4Activity launch() throws Exception {
        mHome = Robolectric.buildActivity(HomeNotepad4Activity.class).setup();
        idle();
        return mHome.get();
    }

    /** Runs the sync service the app started last, and waits for its result. */
    private static void runSync() throws Exception {
        Intent intent;
        do {
            // Drains the started-service queue, discarding other services, until the sync
            // service's intent appears; getNextStartedService removes each intent it returns.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(DropboxSyncService.class.getName()));
        assertTrue(intent != null);
        // Flags 0 and start id 1; the ten idle rounds after it let results posted to the main
        // looper, such as the finish toast, run.
        Robolectric.buildService(DropboxSyncService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    private File remote(int noteId) {
        // A note's remote file is named after its dropbox_id column inside the All notes folder,
        // so it can only be found while the note row exists.
        return new File(mStore, "All notes/" + note(noteId, "dropbox_id")[0] + ".json");
    }

    /** The sidebar's Dropbox row, then back on the home screen. */
    private void link(HomeNotepad4Activity home) throws Exception {
        home.onDropboxClick(null);
        // The pause and resume play the return from the linking screen, where the test expects the
        // link to be completed.
        mHome.pause().resume();
        idle();
    }

    @Test
    public void linkingFromTheSidebarCompletesOnReturnAndRunsTheFirstSync() throws Exception {
        HomeNotepad4Activity home = launch();
        int plan = insertNote("Plan", 2, "");
        link(home);
        assertTrue(DbxAccountManager.getInstance(mContext).isConnected());
        runSync();
        // A finished sync shows its toast, stores a positive last-sync time and writes the note as
        // JSON with its title.
        assertEquals(home.getString(R.string.text_dropbox_sync_finished), ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getLongProperty(mContext, R.string.pref_last_dbx_sync_time) > 0);
        assertEquals("Plan", new JSONObject(new String(Files.readAllBytes(remote(plan).toPath()))).getString("title"));

        // A settings screen opened afterwards reads the linked state and shows the
        // established-connection text.
        DropboxSettingsActivity settings = Robolectric.buildActivity(DropboxSettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.text_connection_established),
                ((TextView) settings.findViewById(R.id.text_connection_status)).getText().toString());
    }

    @Test
    public void dropboxSettingsConnectLinksTheAccount() throws Exception {
        ActivityController<DropboxSettingsActivity> controller = Robolectric.buildActivity(DropboxSettingsActivity.class)
                .setup();
        DropboxSettingsActivity settings = controller.get();
        Button connect = (Button) settings.findViewById(R.id.button_connect);
        connect.performClick();
        // The status is checked after a pause and resume, which play the return from linking; the
        // connect button must then be hidden.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.text_connection_established),
                ((TextView) settings.findViewById(R.id.text_connection_status)).getText().toString());
        assertFalse(connect.isShown());
    }

    @Test
    public void syncUploadsLocalChangesDownloadsRemoteChangesAndDeletesTrashedNotes() throws Exception {
        HomeNotepad4Activity home = launch();
        int plan = insertNote("Plan", 2, "");
        int shop = insertNote("Shop", 3, "");
        ContentValues item = new ContentValues();
        item.put("note_id", shop);
        item.put("title", "Milk");
        item.put("count", 2);
        item.put("price", 1.5);
        item.put("order_num", 0);
        item.put("is_bought", 1);
        mContext.getContentResolver().insert(NotepadContract.BuylistItems.CONTENT_URI, item);
        link(home);
        runSync();
        assertTrue(remote(plan).exists());
        String shopId = note(shop, "dropbox_id")[0];
        // The list's items travel inside the note's JSON as a buylist_items array.
        assertEquals("Milk", new JSONObject(new String(Files.readAllBytes(remote(shop).toPath())))
                .getJSONArray("buylist_items").getJSONObject(0).getString("title"));

        // Another device changes the list there.
        File shopFile = remote(shop);
        JSONObject changed = new JSONObject(new String(Files.readAllBytes(shopFile.toPath())));
        changed.put("title", "Groceries");
        changed.getJSONArray("buylist_items").getJSONObject(0).put("title", "Bread");
        // Overwriting the file through the account's API changes it the way another device would,
        // so the next sync must download it.
        DbxAccountManager.getInstance(mContext).getApi().putFileOverwrite("/All notes/" + shopFile.getName(),
                new java.io.ByteArrayInputStream(changed.toString().getBytes()));

        DbUtils.moveNoteToTrash(plan, false);
        // The file is resolved now because clearing the trash deletes the row whose dropbox_id
        // names it.
        File planFile = remote(plan);
        // There are two syncs: the first runs with the note in the trash and the second after
        // clearTrash. Together they must remove the remote file and pull in the changed list.
        home.onDropboxClick(null);
        runSync();
        DbUtils.clearTrash();
        home.onDropboxClick(null);
        runSync();

        assertFalse(planFile.exists());
        // The downloaded list is found by its dropbox_id rather than its old id, and its items by
        // the id found here, since the test allows the row to be recreated.
        android.database.Cursor c = mContext.getContentResolver().query(NotepadContract.Notes.CONTENT_URI,
                new String[] { "_id", "title" }, "dropbox_id=?", new String[] { shopId }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Groceries", c.getString(1));
        int newShop = c.getInt(0);
        c.close();
        c = mContext.getContentResolver().query(NotepadContract.BuylistItems.CONTENT_URI, new String[] { "title" },
                "note_id=?", new String[] { String.valueOf(newShop) }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Bread", c.getString(0));
        c.close();
        // A downloaded note records a non-empty revision.
        assertFalse(note(newShop, "dropbox_revision")[0].isEmpty());
    }

    @Test
    public void wifiOnlyWithoutWifiSyncsNothing() throws Exception {
        HomeNotepad4Activity home = launch();
        link(home);
        runSync();
        Prefs.setBooleanProperty(mContext, R.string.pref_sync_wifi_only, true);
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With wifi-only set, an active mobile connection must block the sync: only the no-wifi
        // toast appears, and none of the started services is the sync service.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        home.onDropboxClick(null);
        assertEquals(home.getString(R.string.text_dropbox_sync_no_wifi), ShadowToast.getTextOfLatestToast());
        Intent started;
        // Drains every remaining started service; the sync started by linking was already taken by
        // the runSync above.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(started.getComponent().getClassName().equals(DropboxSyncService.class.getName()));
        }
    }

    @Test
    public void autoSyncRunsAtLaunchAndOnQuit() throws Exception {
        HomeNotepad4Activity home = launch();
        link(home);
        runSync();
        Prefs.setBooleanProperty(mContext, R.string.pref_auto_sync, true);
        int plan = insertNote("Plan", 2, "");
        // With auto sync on, a second launch starts a sync on its own, and quitting from the
        // banner starts another; runSync picks up each one.
        home = launch();
        runSync();
        assertTrue(remote(plan).exists());
        int later = insertNote("Later", 2, "");
        home.onBannerQuitClick();
        assertTrue(home.isFinishing());
        runSync();
        assertTrue(remote(later).exists());
    }
}
