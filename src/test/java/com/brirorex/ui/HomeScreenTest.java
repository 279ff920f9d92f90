package com.brirorex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    public void firstLaunchListsTheInfoNote() throws Exception {
        HomeNotepad4Activity home = Robolectric.buildActivity(HomeNotepad4Activity.class).setup().get();
        idle();
        ListView list = (ListView) home.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1 ", ((TextView) home.findViewById(R.id.text_notes_count)).getText().toString());
    }
}
