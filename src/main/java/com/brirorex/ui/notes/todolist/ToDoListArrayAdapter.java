/*
 * Adapts a list of BuylistItem entries for a list view, showing each item's title in a
 * CheckedTextView from list_item_to_do_list. The adapter keeps its own reference to the passed
 * list, and getView, getItem and the add, insert and remove overrides all work on it. Each change
 * calls notifyDataSetChanged so the list view redraws.
 */
package com.brirorex.ui.notes.todolist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.brirorex.R;
import com.brirorex.model.BuylistItem;

import java.util.ArrayList;
import java.util.List;

public class ToDoListArrayAdapter extends ArrayAdapter<BuylistItem> {

	private ArrayList<BuylistItem> mTodoItems;
	private Context mContext;

	public ToDoListArrayAdapter(Context context, int textViewResourceId,
                                List<BuylistItem> objects) {
		super(context, textViewResourceId, objects);
		// The cast requires objects to be an ArrayList; any other List type throws
		// ClassCastException here.
		mTodoItems = (ArrayList<BuylistItem>) objects;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// Only reached for a new row; recycled rows reuse the holder kept in their tag.
			// mContext must be an Activity for this cast.
			row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_to_do_list, parent, false);
			holder = new ViewHolder();
			holder.textTitle = (CheckedTextView) row.findViewById(R.id.text);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		BuylistItem item = mTodoItems.get(position);
		holder.textTitle.setText(item.getTitle() + " ");

		return row;
	}

	@Override
	public BuylistItem getItem(int index) {
		return mTodoItems.get(index);
	}

	@Override
	public void remove(BuylistItem object) {
		mTodoItems.remove(object);
		notifyDataSetChanged();
	}

	@Override
	public void insert(BuylistItem object, int index) {
		mTodoItems.add(index, object);
		notifyDataSetChanged();
	}

	@Override
	public void add(BuylistItem object) {
		mTodoItems.add(object);
		notifyDataSetChanged();
	}

	public ArrayList<BuylistItem> getBuylistItems() {
		return mTodoItems;
	}

	private class ViewHolder {
		CheckedTextView textTitle;
	}
}
