/*
 * Robolectric tests of the photo note. Pictures come from the gallery and the camera through
 * MediaStoreProvider, registered under the media authority. They are copied and scaled into the
 * app's folder, recorded as attachment rows and shown in a pager, where they are deleted, saved,
 * shared and previewed. The first test takes one note through all of these steps and checks the
 * rows and files after each one. The second checks that a pending camera shot outlives a recreated
 * note screen, and that a deletion made in the preview outlives a recreated preview. attachments
 * returns rows in insertion order, which the later index lookups rely on.
 */
package com.brirorex.ui.notes;

import static com.brirorex.ui.notes.NoteScreens.bar;
import static com.brirorex.ui.notes.NoteScreens.chooseAction;
import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.note;
import static com.brirorex.ui.notes.NoteScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.photo.PhotoNoteActivity;
import com.brirorex.ui.notes.photo.PhotoPreviewActivity;
import com.brirorex.utils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoNoteTest {

    /**
     * Writes a blank PNG of the given size, creating its folders first, so the app decodes real
     * dimensions.
     */
    private static void picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Returns the stored uri column of each of the note's attachments ordered by _id, so index 0
     * is the oldest and the last index the newest.
     */
    private static ArrayList<String> attachments(int noteId) {
        ArrayList<String> paths = new ArrayList<String>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                NotepadContract.Attachments.CONTENT_URI, new String[] { "uri" }, "note_id=?",
                new String[] { String.valueOf(noteId) }, "_id")) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    @Test
    public void photosComeFromGalleryAndCameraAreDeletedPreviewedSavedAndShared() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/big.png");
        picture(gallery, 2000, 1000);
        MediaStoreProvider.sPath = gallery.getPath();

        // A null id opens a fresh note; the note it saves is read back as id 1 by attachments(1)
        // and note(1, ...).
        PhotoNoteActivity activity = open(PhotoNoteActivity.class, null);
        chooseAction(activity, R.string.text_qa_photo_from_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Only the result's presence matters: the fake provider ignores the picked Uri and answers
        // with sPath.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        idle();
        assertEquals(1, attachments(1).size());
        assertTrue(gallery.exists());
        // The original stays in DCIM while the attachment points to a copy under BriroRex.
        String copy = attachments(1).get(0);
        assertTrue(copy.startsWith(Environment.getExternalStorageDirectory() + "/BriroRex/"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy, bounds);
        // The 2000 x 1000 source comes back as 1024 x 512, keeping its 2:1 ratio with the longer
        // side at 1024.
        assertEquals(1024, bounds.outWidth);
        assertEquals(512, bounds.outHeight);

        chooseAction(activity, R.string.text_qa_photo_from_camera);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // sScanned is only known once the app's call to the fake provider has recorded it, so the
        // shot is written there before the result is delivered, as a camera would.
        picture(new File(MediaStoreProvider.sScanned), 300, 200);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(2, attachments(1).size());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_photos);
        assertEquals(2, pager.getAdapter().getCount());

        // The last child of the pager is taken as the page of item 1, which holds the newest
        // photo.
        pager.setCurrentItem(1);
        idle();
        String newest = attachments(1).get(1);
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.button_delete).performClick();
        idle();
        // Deleting from the pager removes both the attachment row and the copied file.
        assertEquals(1, attachments(1).size());
        assertFalse(new File(newest).exists());

        // Saving stores type "1" and keeps the one remaining attachment.
        bar(activity, R.id.button_complete).performClick();
        assertEquals("1", note(1, "type")[0]);
        assertEquals(1, attachments(1).size());

        activity = open(PhotoNoteActivity.class, 1);
        chooseAction(activity, R.string.text_qa_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Uri.parse("file://" + copy), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        pager = (ViewPager) activity.findViewById(R.id.pager_photos);
        pager.getChildAt(0).findViewById(R.id.img_photo).performClick();
        Intent previewIntent = shadowOf(activity).getNextStartedActivity();
        // The preview is built from the intent the tap started, so it sees the extras the note
        // screen passed.
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, previewIntent).setup().get();
        idle();
        TextView caption = (TextView) preview.getActionBar().getCustomView().findViewById(R.id.text_actionbar_caption);
        assertEquals("1 of 1", caption.getText().toString());
        preview.getActionBar().getCustomView().findViewById(R.id.button_delete).performClick();
        idle();
        assertTrue(preview.isFinishing());
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The preview finishes with RESULT_OK; only after its result reaches the note screen and
        // the note is completed are the last row and its file gone.
        shadowOf(activity).receiveResult(previewIntent, Activity.RESULT_OK, result);
        bar(activity, R.id.button_complete).performClick();
        assertEquals(0, attachments(1).size());
        assertFalse(new File(copy).exists());
    }

    @Test
    public void theCameraShotAndThePreviewsDeletionsOutliveARecreatedScreen() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Without an intent the screen starts a new note.
        ActivityController<PhotoNoteActivity> note = Robolectric.buildActivity(PhotoNoteActivity.class).setup();
        chooseAction(note.get(), R.string.text_qa_photo_from_camera);
        picture(new File(MediaStoreProvider.sScanned), 300, 200);
        // The shot is written and the screen recreated before the result arrives; request code 1
        // is passed by hand, and the attachment that follows shows the capture's target outlived
        // the recreation.
        note.recreate();
        shadowOf(note.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, attachments(1).size());

        // Four more rows for the same file give five attachments, so the caption starts at "1 of
        // 5".
        for (int i = 0; i < 4; i++) {
            DbUtils.addPhoto(1, attachments(1).get(0));
        }
        ActivityController<PhotoPreviewActivity> preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent().putExtra("com.brirorex.utils.Extras.NOTE_ID", 1)).setup();
        idle();
        assertEquals("1 of 5", ((TextView) preview.get().getActionBar().getCustomView()
                .findViewById(R.id.text_actionbar_caption)).getText().toString());
        preview.get().getActionBar().getCustomView().findViewById(R.id.button_delete).performClick();
        idle();
        // One deletion, then a recreated preview, then back: the result still lists exactly one
        // deleted id, so pending deletions carry over recreation.
        preview.recreate();
        idle();
        preview.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview.get()).getResultCode());
        assertEquals(1, shadowOf(preview.get()).getResultIntent()
                .getStringArrayListExtra("com.brirorex.utils.Extras.DELETED_PHOTOS_IDS").size());
    }
}
