/*
 * Exercises the audio and video note screens under Robolectric, checking which files appear under
 * BriroRex on external storage and what the notes provider stores. The microphone records nothing
 * here, so the audio tests write the sound content themselves with write() and compare it through
 * read(). The video test serves a captured clip through MediaStoreProvider, registered for the
 * media authority. A new note's media is expected in a <id>_temp file until the complete button
 * saves it as <id> with the media extension, so each test records, plays and completes in that
 * order.
 */
package com.brirorex.ui.notes;

import static com.brirorex.ui.notes.NoteScreens.bar;
import static com.brirorex.ui.notes.NoteScreens.chooseAction;
import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.insertNote;
import static com.brirorex.ui.notes.NoteScreens.note;
import static com.brirorex.ui.notes.NoteScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.brirorex.R;
import com.brirorex.ui.notes.audio.AudioNoteActivity;
import com.brirorex.ui.notes.video.VideoNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioVideoNoteTest {

    /**
     * Every media path is BriroRex/<name> under external storage; for example, media("1.3gp") is
     * the saved sound of note 1.
     */
    private static File media(String name) {
        return new File(Environment.getExternalStorageDirectory(), "BriroRex/" + name);
    }

    /**
     * mkdirs creates BriroRex first, since FileOutputStream cannot create missing parent folders;
     * the text is written as UTF-8 and replaces any earlier content.
     */
    private static void write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    /**
     * Reads the whole file back as UTF-8 so it can be compared with the text written.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Records through dialog 12; Robolectric's microphone writes nothing, so the test writes the sound. */
    private static void record(Activity activity, File temp, String sound) throws Exception {
        activity.findViewById(R.id.button_record).performClick();
        // The sound is written between the record click and the positive button of the recording
        // dialog.
        write(temp, sound);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void audioIsRecordedPlayedDeletedAndSavedWithItsFile() throws Exception {
        AudioNoteActivity activity = open(AudioNoteActivity.class, null);
        // A new note is expected to record into 1_temp.3gp; after recording, play is shown and
        // record is gone.
        File temp = media("1_temp.3gp");
        record(activity, temp, "first");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_record).getVisibility());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + temp), new ShadowMediaPlayer.MediaInfo(500, 0));
        activity.findViewById(R.id.button_play).performClick();
        Dialog playing = ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(playing.isShowing());

        // Deleting removes the temp file and brings back both the complete button and the record
        // button.
        activity.findViewById(R.id.button_delete).performClick();
        assertFalse(temp.exists());
        assertEquals(View.VISIBLE, bar(activity, R.id.button_complete).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_record).getVisibility());

        record(activity, temp, "second");
        // Completing finishes the screen, stores note 1 with type 4, saves the second recording as
        // 1.3gp and removes the temp file.
        bar(activity, R.id.button_complete).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("4", note(1, "type")[0]);
        assertEquals("second", read(media("1.3gp")));
        assertFalse(temp.exists());
    }

    @Test
    public void audioChangesAreUndoneOnNoAndTheSavedFileIsSharedAsAStream() throws Exception {
        // Starts from a saved note whose sound file holds the text saved.
        int id = insertNote("Talk", 4, "");
        write(media(id + ".3gp"), "saved");
        AudioNoteActivity activity = open(AudioNoteActivity.class, id);
        // The delete is followed by back. The neutral button of the exit prompt finishes the
        // screen without keeping the delete, so the file still holds saved.
        activity.findViewById(R.id.button_delete).performClick();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("saved", read(media(id + ".3gp")));

        activity = open(AudioNoteActivity.class, id);
        chooseAction(activity, R.string.text_qa_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/3gpp", share.getType());
        assertEquals(Uri.parse("file://" + media(id + ".3gp")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videoIsCapturedPlayedSavedSharedAndDeleted() throws Exception {
        // MediaStoreProvider is registered under the media authority and given the captured clip's
        // path through sPath; the clip's frames text is then expected in 1_temp.mp4.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File captured = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        write(captured, "frames");
        MediaStoreProvider.sPath = captured.getPath();

        VideoNoteActivity activity = open(VideoNoteActivity.class, null);
        // A RESULT_OK with no data intent leaves the record button visible, so capture can be
        // started again.
        activity.findViewById(R.id.button_record).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_record).getVisibility());
        activity.findViewById(R.id.button_record).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The camera result carries a content URI under the media authority, and the clip behind
        // it must end up copied to 1_temp.mp4.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals("frames", read(media("1_temp.mp4")));

        activity.findViewById(R.id.button_play).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("file://" + media("1_temp.mp4")), view.getData());

        // Completing stores note 1 with type 5 and saves the clip as 1.mp4.
        bar(activity, R.id.button_complete).performClick();
        assertEquals("5", note(1, "type")[0]);
        assertEquals("frames", read(media("1.mp4")));

        activity = open(VideoNoteActivity.class, 1);
        chooseAction(activity, R.string.text_qa_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertEquals(Uri.parse("file://" + media("1.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting the saved clip and completing removes 1.mp4, and no 1_deleted.mp4 may remain
        // either.
        activity.findViewById(R.id.button_delete).performClick();
        assertEquals(View.VISIBLE, bar(activity, R.id.button_complete).getVisibility());
        bar(activity, R.id.button_complete).performClick();
        assertFalse(media("1.mp4").exists());
        assertFalse(media("1_deleted.mp4").exists());
    }
}
