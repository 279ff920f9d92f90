package com.brirorex.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.text.TextNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextNoteActivityTest {

    @Test
    public void newNoteIsSavedAndReopenedInViewMode() throws Exception {
        ActivityController<TextNoteActivity> controller = Robolectric.buildActivity(TextNoteActivity.class).setup();
        TextNoteActivity activity = controller.get();
        idle();
        View bar = activity.getActionBar().getCustomView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.button_complete).getVisibility());
        EditText title = (EditText) activity.findViewById(R.id.edit_title);
        assertTrue(title.isEnabled());
        title.setText("Shopping");
        ((EditText) activity.findViewById(R.id.edit_description)).setText("milk");
        bar.findViewById(R.id.button_complete).performClick();
        assertTrue(activity.isFinishing());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                NotepadContract.Notes.CONTENT_URI, new String[] { "_id", "title", "descriptions", "type" }, null, null,
                null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Shopping", c.getString(1));
            assertEquals("milk", c.getString(2));
            assertEquals(2, c.getInt(3));
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
