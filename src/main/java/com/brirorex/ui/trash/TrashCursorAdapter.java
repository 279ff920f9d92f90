/*
 * Binds each deleted-note row from the trash cursor into an inflated list item. newView inflates
 * the layout and caches its child views in a ViewHolder stored as the view's tag. bindView reads
 * that tag to fill in text, colours, icons and listeners for the current cursor row. Columns are
 * read by fixed AllNotesQuery indices, so the cursor must come from a query using its PROJECTION.
 * Restore-icon taps, row taps and long presses all go to the listener given at construction.
 */
package com.brirorex.ui.trash;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.model.NoteBaseInfo;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.utils.UiUtils;

/**
 * This cursor adapter binds views for all the notes list view
 *
 */
public class TrashCursorAdapter extends BaseNotesCursorAdapter {

    /**
     * Receives every click from rows built by this adapter; set once in the constructor.
     */
    private OnListItemClickListener mOnListItemClickListener;

    protected TrashCursorAdapter(Context context, Cursor c,
                                 OnListItemClickListener onItemClickListener) {
        super(context, c);
        mOnListItemClickListener = onItemClickListener;
    }

    @Override
    public void bindView(View view, Context context,
                         final Cursor cursor) {

        // Each column is read by its AllNotesQuery position. The values are final so the click
        // listeners below capture this row's data rather than wherever the cursor points when the
        // click happens.
        final int noteId = cursor.getInt(AllNotesQuery._ID);
        final String title = cursor.getString(AllNotesQuery.TITLE);
        final String description = cursor.getString(AllNotesQuery.DESCRIPTION);
        long creationDate = cursor.getLong(AllNotesQuery.CREATION_DATE);
        final int typeId = cursor.getInt(AllNotesQuery.TYPE_ID);
        final String password = cursor.getString(AllNotesQuery.PASSWORD);
        final int bgColor = cursor.getInt(AllNotesQuery.BG_COLOR);
        int textColor = cursor.getInt(AllNotesQuery.TEXT_COLOR);
        // A stored 0 is treated as no colour chosen, so the text is drawn white (0xFFFFFFFF)
        // instead of fully transparent black.
        if (textColor == 0) {
            textColor = Color.WHITE;
        }
        final int folderId = cursor.getInt(AllNotesQuery.FOLDER_ID);

        // Relies on newView having stored a ViewHolder as the tag of this view.
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.tv_title.setText(title);
        holder.tv_title.setTextColor(textColor);

        /*
         * If the note is password protected, we change the description as
         * Password protected to show that particular note is locked
         */
        holder.tv_description.setText(
            getPasswordProtectedDescription(description, password));
        holder.tv_description.setTextColor(textColor);
        holder.tv_creation_time.setText(
            UiUtils.getCreationTimeStr(creationDate));
        holder.tv_creation_date.setText(
            UiUtils.getCreationDateStr(creationDate));

        holder.view_bookmark.setBackgroundColor(bgColor);

        // Rows are recycled, so icons added during an earlier bind would otherwise pile up next to
        // the ones added for this note.
        holder.layout_icons.removeAllViews(); // Reset any created views

        int imageResId = UiUtils.getContentTypeImageId(typeId);
        holder.img_note_type.setImageResource(imageResId);

        addPasswordPic(holder.layout_icons, password);

        // LIST_ITEM_BG_ALPHA, 153, is 60% of 255 (153 / 255 = 0.6).
        holder.layout_background.setBackgroundColor(
            getReducedOpacityColor(bgColor, LIST_ITEM_BG_ALPHA));
        // Listeners are set again on every bind because a recycled view would otherwise keep
        // callbacks holding another note's id. The folder image argument is always null from here.
        holder.img_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnListItemClickListener.onListItemActionClick(noteId,
                                                               folderId, null);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth constructor argument is always 0L for notes built here.
                NoteBaseInfo noteInfo = new NoteBaseInfo(noteId, typeId,
                                                         folderId, 0L, password, title, description,
                                                         bgColor);
                mOnListItemClickListener.onListItemClick(noteInfo);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NoteBaseInfo noteInfo = new NoteBaseInfo(noteId, typeId,
                                                         folderId, 0L, password, title, description,
                                                         bgColor);
                mOnListItemClickListener.onListItemLongClick(v, noteInfo);
                // Returning true consumes the long press, so a click is not delivered for the same
                // touch.
                return true;
            }
        });
    }

    /**
     * Holds references to the views so that we dont call findViewById on every
     * bind view call.
     */
    private class ViewHolder {
        public TextView tv_title;
        public TextView tv_description;
        public TextView tv_creation_time;
        public TextView tv_creation_date;
        public LinearLayout layout_icons;
        public View view_bookmark;
        public RelativeLayout layout_background;
        public ImageView img_restore;
        public ImageView img_note_type;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with false gives the row the parent's layout parameters without
        // attaching it; the ListView attaches the row itself.
        View view = inflater.inflate(R.layout.list_item_trash, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.tv_title = (TextView) view.findViewById(R.id.text_title);
        holder.tv_description = (TextView) view
            .findViewById(R.id.text_description);
        holder.tv_creation_time = (TextView) view
            .findViewById(R.id.text_creation_time);
        holder.tv_creation_date = (TextView) view
            .findViewById(R.id.text_creation_date);
        holder.layout_icons = (LinearLayout) view
            .findViewById(R.id.layout_icons);
        holder.view_bookmark = view.findViewById(R.id.view_bookmark);
        holder.layout_background = (RelativeLayout) view
            .findViewById(R.id.layout_background);
        holder.img_restore = (ImageView) view.findViewById(R.id.img_restore);
        holder.img_note_type = (ImageView) view.findViewById(R.id.img_note_type);

        // The holder is stored here and read back in bindView, so the view lookups happen once per
        // inflated row rather than on every bind.
        view.setTag(holder);
        return view;
    }

}
