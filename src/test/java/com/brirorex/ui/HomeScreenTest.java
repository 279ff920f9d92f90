/*
 * Tests the home screen through Robolectric activities: list contents and counts, the sliding
 * sidebar's type filters, search and sort, editor launching, password-locked notes, the banner
 * fetched at launch, and the HTTP request layer. Data is inserted with NoteScreens helpers after a
 * first launch, and a second launch() then shows it. Two tests run a local HttpServer on a port
 * the system chooses and point the app at it through system properties, which they clear again in
 * finally blocks.
 */
package com.brirorex.ui;

import static com.brirorex.ui.notes.NoteScreens.find;
import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.insertNote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.io.HttpManager;
import com.brirorex.io.request.Request;
import com.brirorex.provider.NotepadContract;
import com.brirorex.service.RequestService;
import com.brirorex.ui.notes.NoteScreens;
import com.brirorex.ui.notes.audio.AudioNoteActivity;
import com.brirorex.ui.notes.buylist.BuylistActivity;
import com.brirorex.ui.notes.photo.PhotoNoteActivity;
import com.brirorex.ui.notes.photoeditor.PhotoeditorNoteActivity;
import com.brirorex.ui.notes.picture.DrawNoteActivity;
import com.brirorex.ui.notes.text.TextNoteActivity;
import com.brirorex.ui.notes.todolist.ToDoListActivity;
import com.brirorex.ui.notes.video.VideoNoteActivity;
import com.brirorex.utils.BackupUtils;
import com.brirorex.utils.BannerHelper;
import com.brirorex.utils.DbUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through resume and idles, so queued loads finish before the caller looks
     * at the list.
     */
    private static HomeNotepad4Activity launch() throws Exception {
        HomeNotepad4Activity home = Robolectric.buildActivity(HomeNotepad4Activity.class).setup().get();
        idle();
        return home;
    }

    private static ListView list(HomeNotepad4Activity home) {
        return (ListView) home.findViewById(android.R.id.list);
    }

    /** The list's row that shows the title. */
    private static View row(HomeNotepad4Activity home, String title) {
        return NoteScreens.row(list(home), title);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(HomeNotepad4Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Alarms that the helper class has set, on the context it keeps. */
    private static int alarms(Class<?> helper) throws Exception {
        return NoteScreens.alarms(helper).size();
    }

    @Test
    public void firstLaunchSetsUpTheAppAndLaterLaunchesAreCounted() throws Exception {
        // On a first run the list holds one row, and the count text keeps its trailing space.
        HomeNotepad4Activity home = launch();
        assertEquals(1, list(home).getAdapter().getCount());
        assertEquals("1 ", text(home, R.id.text_notes_count));
        assertTrue(Prefs.getBooleanProperty(mContext, R.string.key_first_run));
        // The first run stores the bottom panel's timings, 2000 and 7000, and sets alarms from
        // both helper classes.
        assertEquals(2000, Prefs.getIntProperty(mContext, R.string.key_bottom_panel_appear_time));
        assertEquals(7000, Prefs.getIntProperty(mContext, R.string.key_bottom_panel_hide_time));
        assertTrue(alarms(NotificationUtils.class) > 0);
        assertTrue(alarms(BackupUtils.class) > 0);
        // pref_run_number goes up by one per launch: 1 now, and 2 after the second launch.
        assertEquals(1, Prefs.getIntProperty(mContext, R.string.pref_run_number));
        launch();
        assertEquals(2, Prefs.getIntProperty(mContext, R.string.pref_run_number));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void listShowsEachNotesDetailsTheSidebarFiltersByTypeAndBackClearsIt() throws Exception {
        launch();
        DbUtils.insertFolderToDb("Work");
        int locked = insertNote("Locked", 2, "pw");
        ContentValues values = new ContentValues();
        values.put("descriptions", "my secret");
        // Folder 1 is assumed to be Work, the only folder inserted into this test's database.
        values.put("folder", 1);
        mContext.getContentResolver().update(NotepadContract.Notes.CONTENT_URI, values, "_id=?",
                new String[] { String.valueOf(locked) });
        // The reminder is set one hour (3,600,000 ms) ahead, so it is still pending when the list
        // is built.
        DbUtils.setReminder(locked, System.currentTimeMillis() + 3600000);
        int buylist = insertNote("Shop", 3, "");
        ContentValues item = new ContentValues();
        item.put("note_id", buylist);
        // One item with count 2.5 at price 2 gives the row a sum of 2.5 × 2 = 5.0, and the item
        // count shows 1.
        item.put("count", 2.5);
        item.put("price", 2);
        mContext.getContentResolver().insert(NotepadContract.BuylistItems.CONTENT_URI, item);

        HomeNotepad4Activity home = launch();
        assertEquals("3 ", text(home, R.id.text_notes_count));
        View lockedRow = row(home, "Locked");
        // A locked note's description is masked character by character with spaces kept: "my
        // secret" becomes "** ******".
        assertEquals("** ******", text(lockedRow, R.id.text_description));
        ViewGroup icons = (ViewGroup) lockedRow.findViewById(R.id.layout_icons);
        assertTrue(icons.getChildCount() >= 4);
        assertNotNull(find(icons, "Work"));
        // Every TextView among the icons, such as the reminder time, must use the reminder text
        // size.
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (icons.getChildAt(i) instanceof TextView) {
                assertEquals(mContext.getResources().getDimension(R.dimen.dimen_reminder_time_text_size),
                        ((TextView) icons.getChildAt(i)).getTextSize(), 0.01f);
            }
        }
        assertEquals("5.0", text(row(home, "Shop"), R.id.text_buylist_sum));
        assertEquals("1", text(row(home, "Shop"), R.id.text_buylist_count));

        // The action bar's main button opens the sliding sidebar.
        home.getActionBar().getCustomView().findViewById(R.id.layout_main_button).performClick();
        assertTrue(home.getSlidingMenu().isBehindShowing());
        // find returns the sidebar's label, and its parent row holds the count and takes the
        // click. Of the notes this test inserts, only Locked has type 2, so the sidebar shows 1.
        View notesRow = find(home.findViewById(R.id.layout_contents), home.getString(R.string.content_type_notes));
        assertEquals("1", ((TextView) ((ViewGroup) notesRow.getParent()).findViewById(R.id.text_count)).getText()
                .toString().trim());
        ((View) notesRow.getParent()).performClick();
        idle();
        assertEquals(1, list(home).getAdapter().getCount());
        assertTrue(!home.getSlidingMenu().isBehindShowing());
        // Back first clears the filter, bringing back all three rows, rather than leaving the
        // screen.
        home.onBackPressed();
        idle();
        assertEquals(3, list(home).getAdapter().getCount());

        // No video note exists, so that filter leaves the list empty and shows the
        // no-notes-of-this-type text.
        home.getSlidingMenu().showBehind();
        ((View) find(home.findViewById(R.id.layout_contents), home.getString(R.string.content_type_videos))
                .getParent()).performClick();
        idle();
        assertEquals(home.getString(R.string.text_no_notes_of_this_type), text(home, android.R.id.empty));
    }

    @Test
    public void searchFindsByTitleAndSortingIsKept() throws Exception {
        launch();
        insertNote("Banana", 2, "");
        insertNote("Apple", 2, "");
        HomeNotepad4Activity home = launch();
        View bar = home.getActionBar().getCustomView();
        // The search button is clicked before and after typing; "ana" matches Banana only.
        bar.findViewById(R.id.button_search).performClick();
        ((EditText) bar.findViewById(R.id.edit_search)).setText("ana");
        bar.findViewById(R.id.button_search).performClick();
        idle();
        assertEquals(1, list(home).getAdapter().getCount());
        // Back clears the search: the two fruit notes plus the first-run row make three.
        home.onBackPressed();
        idle();
        assertEquals(3, list(home).getAdapter().getCount());

        home.onSortClick(home.findViewById(R.id.button_sort));
        ViewGroup sorts = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // The popup's second entry sorts by title, stored as notes.title, so Apple becomes the
        // first row.
        sorts.getChildAt(1).performClick();
        idle();
        assertEquals("notes.title", Prefs.getStringProperty(mContext, R.string.key_sort_type));
        assertEquals("Apple", text(list(home).getChildAt(0), R.id.text_title));
    }

    @Test
    public void theDrawerOpensAnEditorOfEachKindAndTheListRefreshesOnReturn() throws Exception {
        HomeNotepad4Activity home = launch();
        // buttons and editors are matched by index, so both arrays must keep the same order and
        // length.
        int[] buttons = { R.id.button_new_note, R.id.button_new_photo, R.id.button_new_buylist, R.id.button_new_audio,
                R.id.button_new_video, R.id.button_new_paint, R.id.button_new_photoeditor, R.id.button_new_todo_list };
        Class<?>[] editors = { TextNoteActivity.class, PhotoNoteActivity.class, BuylistActivity.class,
                AudioNoteActivity.class, VideoNoteActivity.class, DrawNoteActivity.class, PhotoeditorNoteActivity.class,
                ToDoListActivity.class };
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // once; started ends up holding the last editor's intent.
            started = shadowOf(home).getNextStartedActivity();
            assertEquals(editors[i].getName(), started.getComponent().getClassName());
        }
        insertNote("Fresh", 2, "");
        // Returning RESULT_OK from an editor makes the home screen refresh, and it then counts the
        // note inserted meanwhile: 2 rows.
        shadowOf(home).receiveResult(started, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals("2 ", text(home, R.id.text_notes_count));
    }

    @Test
    public void tappingANoteOpensItsEditorAndALockedNoteAsksItsPassword() throws Exception {
        launch();
        int open = insertNote("Open", 4, "");
        insertNote("Locked", 2, "pw");
        HomeNotepad4Activity home = launch();
        row(home, "Open").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioNoteActivity.class.getName(), started.getComponent().getClassName());
        // The note id travels under this extra key; -1 means the extra was missing.
        assertEquals(open, started.getIntExtra("com.brirorex.utils.Extras.EXTRA_NOTE_ID", -1));

        row(home, "Locked").performClick();
        // A locked note opens a password dialog instead of its editor; a wrong entry shows a
        // toast, and the right one starts the text editor.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_password)).setText("no");
        ask.findViewById(R.id.button_ok).performClick();
        assertEquals(home.getString(R.string.error_wrong_password), ShadowToast.getTextOfLatestToast());
        row(home, "Locked").performClick();
        ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_password)).setText("pw");
        ask.findViewById(R.id.button_ok).performClick();
        assertEquals(TextNoteActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHouseBannerFromTheServerAsksBeforeBackQuits() throws Exception {
        final byte[] png = pngBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The banner answer points its image at /img.png, which the next context serves.
        server.createContext("/banner", exchange -> {
            byte[] body = "{\"error\":false,\"result\":{\"image\":\"/img.png\",\"title\":\"T\",\"text\":\"X\",\"url\":\"http://127.0.0.1/\"}}"
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        // Binding to port 0 lets the system choose a free port, which is read back here to build
        // the URLs.
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("banner.api.url", address + "/banner");
        System.setProperty("banner.image.host", address);
        try {
            HomeNotepad4Activity home = launch();
            // Launching starts the request service; the test runs it by hand and idles the looper
            // up to 200 times until the banner arrives.
            Intent request = shadowOf(home).getNextStartedService();
            assertEquals(RequestService.class.getName(), request.getComponent().getClassName());
            Robolectric.buildService(RequestService.class, request).create().startCommand(0, 1);
            for (int i = 0; i < 200 && BannerHelper.getInstance().getBanner() == null; i++) {
                idle();
            }
            assertNotNull(BannerHelper.getInstance().getBanner());
            // The banner dialog is looked for after two back presses; its image must have loaded,
            // and its quit button must finish the activity.
            home.onBackPressed();
            home.onBackPressed();
            Dialog banner = ShadowDialog.getLatestDialog();
            assertNotNull(((ImageView) banner.findViewById(R.id.img_banner)).getDrawable());
            banner.findViewById(R.id.button_quit).performClick();
            assertTrue(home.isFinishing());
        } finally {
            server.stop(0);
            System.clearProperty("banner.api.url");
            System.clearProperty("banner.image.host");
        }
    }

    @Test
    public void requestsSendTheirArrayParametersAndAParcelledRequestItsBody() throws Exception {
        final List<String> received = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            // The handler runs on the server's thread and records each request body in arrival
            // order.
            received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A content length of 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes("UTF-8"));
            }
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        try {
            Request form = new Request(address, null);
            form.addParam("tag", new String[] { "a", "b" });
            assertEquals("ok", HttpManager.executeHttp(form));
            // An array parameter is sent as a repeated key in a form body.
            assertEquals("tag=a&tag=b", received.get(0));

            Request body = new Request(address, null);
            body.addHttpBody("{\"id\":1}");
            Parcel parcel = Parcel.obtain();
            body.writeToParcel(parcel, 0);
            // Rewinding to 0 is needed before reading back what writeToParcel wrote; the rebuilt
            // request must still send its body.
            parcel.setDataPosition(0);
            HttpManager.executeHttp(Request.CREATOR.createFromParcel(parcel));
            assertEquals("{\"id\":1}", received.get(1));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Encodes an 8×8 bitmap as PNG in memory, so the banner's image request returns real image
     * bytes.
     */
    private static byte[] pngBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
