/*
 * Exercises the buylist, to-do list and drawing screens under Robolectric by driving list rows
 * with synthetic touches, long clicks and dialogs. Each test then reads back what was saved.
 * items() reads a note's BuylistItems rows in order_num order, and the to-do test checks the same
 * table, so order, counts, prices and ticks are compared as joined strings. Gestures go as raw
 * MotionEvents to the ListView, so row numbers refer to children currently laid out. Dialog steps
 * act on ShadowDialog.getLatestDialog() and must follow the order the dialogs open.
 */
package com.brirorex.ui.notes;

import static com.brirorex.ui.notes.NoteScreens.bar;
import static com.brirorex.ui.notes.NoteScreens.chooseAction;
import static com.brirorex.ui.notes.NoteScreens.idle;
import static com.brirorex.ui.notes.NoteScreens.insertNote;
import static com.brirorex.ui.notes.NoteScreens.note;
import static com.brirorex.ui.notes.NoteScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.notes.buylist.BuylistActivity;
import com.brirorex.ui.notes.picture.DrawNoteActivity;
import com.brirorex.ui.notes.todolist.ToDoListActivity;
import com.brirorex.ui.notes.todolist.ToDoListArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListNotesTest {

    /** The saved items of a note in order: title|count|price|bought. */
    private static List<String> items(int noteId) {
        List<String> rows = new ArrayList<String>();
        // try-with-resources closes the cursor once every row has been read.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                NotepadContract.BuylistItems.CONTENT_URI, new String[] { "title", "count", "price", "is_bought" },
                "note_id=?", new String[] { String.valueOf(noteId) }, "order_num")) {
            while (c.moveToNext()) {
                // price is read with getFloat, so a price of 2 shows as 2.0 and Milk, added with
                // no price, shows 0.0.
                rows.add(c.getString(0) + "|" + c.getInt(1) + "|" + c.getFloat(2) + "|" + c.getInt(3));
            }
        }
        return rows;
    }

    /**
     * The title is always set, while a null count or price leaves that field as the dialog opened
     * it, which the to-do edit below relies on.
     */
    private static void fillItemDialog(String title, String count, String price) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText(title);
        if (count != null) {
            ((EditText) dialog.findViewById(R.id.edit_count)).setText(count);
        }
        if (price != null) {
            ((EditText) dialog.findViewById(R.id.edit_price)).setText(price);
        }
        dialog.findViewById(R.id.button_ok).performClick();
        idle();
    }

    /**
     * Down time and event time are both now, and the final 0 is the meta state; the event goes
     * straight to the list's dispatchTouchEvent.
     */
    private static void touch(ListView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags row from by its handle onto row to. */
    private static void drag(ListView list, int from, int to) throws Exception {
        // x is the handle's horizontal centre; the down lands at the handle's vertical centre in
        // the source row, and the move and up at the target row's vertical centre.
        View handle = list.getChildAt(from).findViewById(R.id.drag_handle);
        float x = handle.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, list.getChildAt(from).getTop() + handle.getHeight() / 2f);
        float y = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Swipes row sideways over most of the list's width. */
    private static void swipe(ListView list, int row) throws Exception {
        // For a 480 px wide list the down is at x 240, the move at 280 and the up at 479, the last
        // pixel column.
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 2f + 40, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 1, y);
        idle();
    }

    private static void tick(ListView list, int position) throws Exception {
        // Clicks the child laid out at that position, passing the position as the id too.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void ok(Activity activity) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void buylistItemsAreAddedEditedRemovedReorderedTickedTotalledAndSaved() throws Exception {
        BuylistActivity activity = open(BuylistActivity.class, null);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        activity.findViewById(R.id.layout_add).performClick();
        // Milk keeps the dialog defaults, saved later as count 1 and price 0.0. The count shows 3
        // items, and the cost is 0 + 2 × 1.25 + 3 × 0.5 = 4.00, each number followed by a space.
        fillItemDialog("Milk", null, null);
        activity.findViewById(R.id.layout_add).performClick();
        fillItemDialog("Bread", "2", "1.25");
        activity.findViewById(R.id.layout_add).performClick();
        fillItemDialog("Eggs", "3", "0.5");
        assertEquals("3 ", text(activity, R.id.text_total_count));
        assertEquals("4.00 ", text(activity, R.id.text_total_cost));

        // A long click on row 0 opens the item dialog, cancelled here; a long click on row 1 opens
        // it prefilled with Bread.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        assertEquals("Bread", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).getText().toString());
        // Rye bread at 2 × 2 = 4.00 replaces Bread's 2.50, so the cost becomes 0 + 4.00 + 1.50 =
        // 5.50.
        fillItemDialog("Rye bread", "2", "2");
        assertEquals("5.50 ", text(activity, R.id.text_total_cost));

        // Swiping Milk is refused through the negative button, and swiping Eggs at row 2 is
        // confirmed, leaving 2 items that cost 0 + 4.00 = 4.00.
        swipe(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        swipe(list, 2);
        ok(activity);
        assertEquals("2 ", text(activity, R.id.text_total_count));
        assertEquals("4.00 ", text(activity, R.id.text_total_cost));

        // Milk is ticked and then dragged below Rye bread, so Rye bread is saved first and Milk
        // last with bought 1.
        tick(list, 0);
        drag(list, 0, 1);
        assertEquals("Rye bread", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString().trim());
        // Back asks whether to save. Confirming opens a name dialog, and naming the list Groceries
        // finishes the screen and stores note 1 with type 3.
        activity.onBackPressed();
        ok(activity);
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_name)).setText("Groceries");
        name.findViewById(R.id.button_ok).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("Groceries", note(1, "title")[0]);
        assertEquals("3", note(1, "type")[0]);
        assertEquals("[Rye bread|2|2.0|0, Milk|1|0.0|1]", items(1).toString());
    }

    @Test
    public void boughtTicksOfRowsOffScreenAreKeptOnSave() throws Exception {
        // Thirty bought items go straight into the provider with order_num 0 to 29.
        int id = insertNote("Long", 3, "");
        for (int i = 0; i < 30; i++) {
            android.content.ContentValues item = new android.content.ContentValues();
            item.put("note_id", id);
            item.put("title", "Item " + i);
            item.put("count", 1);
            item.put("price", 1);
            item.put("order_num", i);
            item.put("is_bought", 1);
            RuntimeEnvironment.getApplication().getContentResolver().insert(NotepadContract.BuylistItems.CONTENT_URI, item);
        }
        BuylistActivity activity = open(BuylistActivity.class, id);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Fewer than 30 laid-out children means some rows were never drawn, yet saving must still
        // write all 30 with bought 1.
        assertTrue(list.getChildCount() < 30);
        bar(activity, R.id.button_complete).performClick();
        assertEquals(30, items(id).size());
        for (String item : items(id)) {
            assertTrue(item, item.endsWith("|1"));
        }
    }

    @Test
    public void overflowDeleteOfALockedListOrDrawingTrashesTheNote() throws Exception {
        int shop = insertNote("Shop", 3, "pw");
        int plan = insertNote("Plan", 8, "pw");
        int sketch = insertNote("Sketch", 6, "pw");
        Activity[] screens = { open(BuylistActivity.class, shop), open(ToDoListActivity.class, plan),
                open(DrawNoteActivity.class, sketch) };
        // Each screen's overflow delete is confirmed with the positive button, after which the
        // screen finishes and its note reads is_deleted 1.
        for (Activity activity : screens) {
            chooseAction(activity, R.string.text_qa_delete);
            ok(activity);
            assertTrue(activity.isFinishing());
        }
        for (int id : new int[] { shop, plan, sketch }) {
            assertEquals("1", note(id, "is_deleted")[0]);
        }
    }

    @Test
    public void todoItemsAreAddedEditedRemovedReorderedTickedAndSaved() throws Exception {
        ToDoListActivity activity = open(ToDoListActivity.class, null);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Each title is typed into edit_new_todo_item and added, giving Call, Write and Read at
        // positions 0 to 2.
        for (String title : new String[] { "Call", "Write", "Read" }) {
            ((EditText) activity.findViewById(R.id.edit_new_todo_item)).setText(title);
            activity.findViewById(R.id.button_add).performClick();
            idle();
        }
        assertEquals(3, list.getCount());
        // Write is renamed and Call is swiped away, leaving Write a letter and Read; Read, now at
        // position 1, is ticked and dragged to the top.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        fillItemDialog("Write a letter", null, null);
        swipe(list, 0);
        ok(activity);
        tick(list, 1);
        drag(list, 1, 0);
        // The password is set without idle() before completing, and the saved note must hold type
        // 8, password 7, and items with count 0 and price 0.0.
        chooseAction(activity, R.string.text_qa_set_password);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edit_password)).setText("7");
        ((EditText) password.findViewById(R.id.edit_password_confirm)).setText("7");
        password.findViewById(R.id.button_ok).performClick();
        bar(activity, R.id.button_complete).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("8", note(1, "type")[0]);
        assertEquals("7", note(1, "password")[0]);
        assertEquals("[Read|0|0.0|1, Write a letter|0|0.0|0]", items(1).toString());

        // mAdapter is private, so reflection reaches it; removing the first item after the screen
        // finished must still shrink the list from 2 rows to 1.
        Field field = ToDoListActivity.class.getDeclaredField("mAdapter");
        field.setAccessible(true);
        ToDoListArrayAdapter adapter = (ToDoListArrayAdapter) field.get(activity);
        adapter.remove(adapter.getItem(0));
        assertEquals(1, list.getCount());
    }

    @Test
    public void buylistItemDialogsReadUnreadableNumbersAsTheirDefaults() throws Exception {
        BuylistActivity activity = open(BuylistActivity.class, null);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        activity.findViewById(R.id.layout_add).performClick();
        // 99999999999 is above Integer.MAX_VALUE (2147483647), and "." is not a number. The item
        // is still added, and the cost stays 0.00, so the price counts as 0.
        fillItemDialog("Tea", "99999999999", ".");
        assertEquals("1 ", text(activity, R.id.text_total_count));
        assertEquals("0.00 ", text(activity, R.id.text_total_cost));
        // Editing with the same unreadable numbers keeps the cost at 0.00 while the new title
        // Green tea is saved.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        fillItemDialog("Green tea", "99999999999", ".");
        assertEquals("0.00 ", text(activity, R.id.text_total_cost));
        assertEquals("Green tea", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString().trim());
    }
}
