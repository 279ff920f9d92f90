/*
 * Robolectric tests of the drawing note and the photo editor note, with native graphics so bitmaps
 * hold real pixels. Helpers write test PNGs, feed strokes and taps as MotionEvents, reach the tool
 * buttons next to the DrawView and the items of the QuickAction popup, and decode saved files to
 * check pixels. The first test draws in two colours, undoes a stroke and saves under a name, then
 * checks the pixels of BriroRex/1.png and shows that the reopened note is read-only and can be
 * shared. The second checks that a gallery background is scaled to the screen width. The third
 * crops, greys, undoes, redoes and adds text, checking the temp file and then the saved one.
 */
package com.brirorex.ui.notes;

import static com.brirorex.ui.notes.NoteScreens.bar;
import static com.brirorex.ui.notes.NoteScreens.chooseAction;
import static com.brirorex.ui.notes.NoteScreens.find;
import static com.brirorex.ui.notes.NoteScreens.idle;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brirorex.R;
import com.brirorex.ui.notes.photoeditor.PhotoeditorNoteActivity;
import com.brirorex.ui.notes.picture.DrawNoteActivity;
import com.droid4you.util.cropimage.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureNotesTest {

    /**
     * Saved pictures and the editor's temp file are read back from this folder on external
     * storage.
     */
    private static File media(String name) {
        return new File(Environment.getExternalStorageDirectory(), "BriroRex/" + name);
    }

    /** A picture in the colour, its left quarter in leftColour. */
    private static void picture(File file, int width, int height, int color, int leftColour) throws Exception {
        // The left quarter spans width / 4 columns, such as 640 / 4 = 160 for the editor's
        // picture, with stride width / 4 because the array holds only those columns; the red pixel
        // at (0, 0) is set last and overrides both colours.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        int[] left = new int[width / 4 * height];
        java.util.Arrays.fill(left, leftColour);
        bitmap.setPixels(left, 0, width / 4, 0, 0, width / 4, height);
        bitmap.setPixel(0, 0, Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A horizontal stroke across the drawing at height y. */
    private static void stroke(View drawView, float y) {
        // Every event shares one timestamp; the stroke runs from x 20 to 200 in steps of 10, so
        // the probes at x = 100 lie on it.
        long now = SystemClock.uptimeMillis();
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 30; x <= 200; x += 10) {
            drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, y, 0));
    }

    /** The drawing tools under the picture: pen or eraser, colour, width, opacity, undo. */
    private static View tool(View drawView, int index) {
        // The tools are the children of the first LinearLayout among the DrawView's siblings.
        ViewGroup top = (ViewGroup) drawView.getParent();
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof LinearLayout) {
                return ((LinearLayout) top.getChildAt(i)).getChildAt(index);
            }
        }
        throw new AssertionError("no tools");
    }

    /** Taps the middle of the view where it shows, through the window, as a finger would. */
    private static void tapOnScreen(View view) {
        // Unlike performClick, this goes through the root view's dispatch at window coordinates,
        // so it only reaches the view if it is laid out where it shows; the looper is then run
        // once for posted work.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Opens the tool's dialog, sets its first SeekBar, confirms with the positive button, then
     * idles.
     */
    private static void seek(View tool, int progress) throws Exception {
        tool.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) find(dialog.getWindow().getDecorView(), SeekBar.class)).setProgress(progress);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The pixel shows the colour, as the pen's opacity lets the white page through. */
    private static void assertHue(int expected, int pixel) {
        // Each channel must be above 200 where the expected colour has 255 and below 100
        // otherwise, so Color.RED accepts 0xFFF01010 but rejects 0xFFFF8080.
        int[] want = { Color.red(expected), Color.green(expected), Color.blue(expected) };
        int[] got = { Color.red(pixel), Color.green(pixel), Color.blue(pixel) };
        for (int i = 0; i < 3; i++) {
            assertTrue(Integer.toHexString(pixel), want[i] == 255 ? got[i] > 200 : got[i] < 100);
        }
    }

    /** An item of the QuickAction popup shown last. */
    private static View popupItem(int index) {
        // The index counts children of the content view of the last PopupWindow Robolectric
        // recorded.
        return ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(index);
    }

    /**
     * Decodes the whole file on each call; the coordinates are truncated to ints.
     */
    private static int pixel(File png, float x, float y) {
        return BitmapFactory.decodeFile(png.getPath()).getPixel((int) x, (int) y);
    }

    @Test
    public void drawingIsDrawnErasedColouredUndoneSavedReopenedReadOnlyAndShared() throws Exception {
        DrawNoteActivity activity = open(DrawNoteActivity.class, null);
        View drawView = find(activity.getWindow().getDecorView(), DrawNoteActivity.DrawView.class);
        // Tools 2 and 3 are set to 30 and 127 through their seek dialogs before any stroke is
        // drawn.
        seek(tool(drawView, 2), 30);
        seek(tool(drawView, 3), 127);

        // Tool 0 is clicked before each of the first two strokes; only the stroke at y 80 is
        // checked, as red.
        tool(drawView, 0).performClick();
        stroke(drawView, 40);
        tool(drawView, 0).performClick();
        stroke(drawView, 80);
        // Tool 1 opens a palette dialog, and child 1 of its third child is picked for the strokes
        // at 120 and 160. The tap on tool 4 then takes back the stroke at 160, so that line is
        // white in the saved file while the one at 120 stays blue.
        tool(drawView, 1).performClick();
        ViewGroup palette = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) palette.getChildAt(2)).getChildAt(1).performClick();
        stroke(drawView, 120);
        stroke(drawView, 160);
        tapOnScreen(tool(drawView, 4));

        // Back asks whether to save; confirming opens the name dialog, and OK stores the title,
        // type "6" and the picture as 1.png, then finishes.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_name)).setText("Sketch");
        name.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Sketch", note(1, "title")[0]);
        assertEquals("6", note(1, "type")[0]);
        File png = media("1.png");
        assertHue(Color.RED, pixel(png, 100, 80));
        assertHue(Color.BLUE, pixel(png, 100, 120));
        assertEquals(Color.WHITE, pixel(png, 100, 160));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BriroRex").isDirectory());

        // Reopened by id, the note is read-only: a stroke only brings the toast that asks to
        // switch to edit mode.
        activity = open(DrawNoteActivity.class, 1);
        drawView = find(activity.getWindow().getDecorView(), DrawNoteActivity.DrawView.class);
        stroke(drawView, 200);
        assertEquals(activity.getString(R.string.text_goto_edit_mode), ShadowToast.getTextOfLatestToast());
        // The share is a chooser that wraps a single image/png send whose stream is the saved
        // file.
        chooseAction(activity, R.string.text_qa_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(Uri.parse("file://" + png), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void drawingTakesItsBackgroundFromTheGallery() throws Exception {
        // A 200 x 100 green source is what the fake media store hands back for any picked Uri.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/wide.png");
        picture(gallery, 200, 100, Color.GREEN, Color.GREEN);
        MediaStoreProvider.sPath = gallery.getPath();
        // Robolectric's MediaStore.Images.Media.getBitmap gives a blank picture, so only its scaling shows.
        DrawNoteActivity activity = open(DrawNoteActivity.class, null);
        chooseAction(activity, R.string.text_qa_photo_from_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        idle();
        DrawNoteActivity.DrawView drawView = (DrawNoteActivity.DrawView) find(activity.getWindow().getDecorView(),
                DrawNoteActivity.DrawView.class);
        // The background comes out as wide as the display, whatever the 200 pixel source width.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth, drawView.getBmp().getWidth());
        // Completing writes 1.png even though nothing was drawn.
        bar(activity, R.id.button_complete).performClick();
        assertTrue(media("1.png").length() > 0);

        // Loading a gallery picture into the saved note makes it editable; ShadowToast.reset
        // clears older toasts first, so a null text shows the stroke raised none.
        activity = open(DrawNoteActivity.class, 1);
        chooseAction(activity, R.string.text_qa_photo_from_gallery);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        idle();
        ShadowToast.reset();
        stroke(find(activity.getWindow().getDecorView(), DrawNoteActivity.DrawView.class), 40);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoEditorCropsAppliesEffectsRotatesUndoesRedoesAndSaves() throws Exception {
        // The 640 x 320 source is red with a magenta left quarter, so the blue channel tells the
        // two parts apart after cropping.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/wide.png");
        picture(gallery, 640, 320, Color.rgb(200, 40, 40), Color.rgb(200, 40, 200));
        MediaStoreProvider.sPath = gallery.getPath();

        PhotoeditorNoteActivity activity = open(PhotoeditorNoteActivity.class, null);
        // Rotating before any picture is loaded only shows a toast.
        activity.onRotateClick(null);
        assertEquals(activity.getString(R.string.text_load_image_first), ShadowToast.getTextOfLatestToast());
        chooseAction(activity, R.string.text_qa_photo_from_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/6")));
        idle();
        // The loaded picture is written to 1_temp.png; width and height are its decoded size after
        // any scaling, still 2:1.
        File temp = media("1_temp.png");
        int width = BitmapFactory.decodeFile(temp.getPath()).getWidth();
        int height = BitmapFactory.decodeFile(temp.getPath()).getHeight();
        assertEquals(width / 2, height);

        activity.onCropClick(activity.findViewById(R.id.image_photo));
        // Popup item 2 sets a square frame, as wide as the picture is tall.
        popupItem(2).performClick();
        CropImageView crop = (CropImageView) activity.findViewById(R.id.image_photo);
        assertEquals(height, (int) crop.mHighlightViews.get(0).mCropRect.width());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_panel_bottom_crop).getVisibility());
        RectF frame = crop.mHighlightViews.get(0).mCropRect;
        // The drag starts at the frame's centre and moves left by width / 8 in picture
        // coordinates, mapped through the image matrix to view coordinates. With width 640, a
        // frame at x 160 to 480 moves to 80 to 400, so cropped x 0 to 80 is magenta: width / 16 =
        // 40 falls inside it and height / 2 = 160 does not.
        float[] drag = { frame.centerX(), frame.centerY(), frame.centerX() - width / 8f, frame.centerY() };
        crop.getImageMatrix().mapPoints(drag);
        long now = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drag[0], drag[1], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, drag[2], drag[3], 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, drag[2], drag[3], 0));
        activity.onApplyCropClick(null);
        Bitmap cropped = BitmapFactory.decodeFile(temp.getPath());
        assertEquals(height, cropped.getWidth());
        assertTrue(Color.blue(cropped.getPixel(width / 16, height / 2)) > 150);
        assertTrue(Color.blue(cropped.getPixel(height / 2, height / 2)) < 100);

        // Popup item 0 turns the picture grey, so red equals green at the centre.
        activity.onEffectsClick(activity.findViewById(R.id.image_photo));
        popupItem(0).performClick();
        idle();
        int grey = BitmapFactory.decodeFile(temp.getPath()).getPixel(height / 2, height / 2);
        assertEquals(Color.red(grey), Color.green(grey));

        // Undo brings the colour back and keeps the cropped width, so only the effect is undone;
        // redo greys it again. Each step is checked in the temp file, which each edit rewrites.
        activity.onUndoClick(null);
        idle();
        int undone = BitmapFactory.decodeFile(temp.getPath()).getPixel(height / 2, height / 2);
        assertTrue(Color.red(undone) > Color.green(undone));
        assertEquals(height, BitmapFactory.decodeFile(temp.getPath()).getWidth());
        activity.onRedoClick(null);
        idle();
        grey = BitmapFactory.decodeFile(temp.getPath()).getPixel(height / 2, height / 2);
        assertEquals(Color.red(grey), Color.green(grey));

        // The text is entered through the same name dialog layout the drawing note uses.
        activity.onAddTextClick(null);
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.edit_name)).setText("HELLO");
        text.findViewById(R.id.button_ok).performClick();
        // Completing finishes with no dialog left showing, stores type "7" and writes 1.png
        // holding the crop and the grey effect.
        bar(activity, R.id.button_complete).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("7", note(1, "type")[0]);
        Bitmap saved = BitmapFactory.decodeFile(media("1.png").getPath());
        assertEquals(height, saved.getWidth());
        int pixel = saved.getPixel(height / 2, height / 2);
        assertEquals(Color.red(pixel), Color.green(pixel));
        // The brightest blue value in the top-left 60 x 20 pixels must exceed 200, which is taken
        // as a sign that the added text was drawn there.
        int whitest = 0;
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 20; y++) {
                whitest = Math.max(whitest, Color.blue(saved.getPixel(x, y)));
            }
        }
        assertTrue(whitest > 200);
    }
}
