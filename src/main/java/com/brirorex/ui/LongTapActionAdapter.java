/*
 * Lists LongTapActionItem entries as rows showing each action's name and icon resource, recycling
 * row views through a ViewHolder kept in the view tag.
 */
package com.brirorex.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.model.LongTapActionItem;

import java.util.ArrayList;

public class LongTapActionAdapter extends ArrayAdapter {

	private Context mContext;
	/**
	 * The same list is passed to ArrayAdapter, and getView and getItem index into it directly by
	 * position.
	 */
	private ArrayList<LongTapActionItem> mActions;
	
	public LongTapActionAdapter(Context context, ArrayList<LongTapActionItem> actions) {
		super(context, 0, actions);
		mContext = context;
		mActions = actions;
	}
	
	private class ViewHolder {
		TextView textActionName;
		ImageView imgActionIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		ViewHolder holder;
		
		if (row == null) {
			// The context must be an Activity, since the cast supplies its layout inflater.
			row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_long_tap_actions, parent, false);

			holder = new ViewHolder();
			holder.textActionName = (TextView) row.findViewById(R.id.text_action_name);
			holder.imgActionIcon = (ImageView) row.findViewById(R.id.img_action_icon);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		LongTapActionItem item = mActions.get(position);
		holder.textActionName.setText(item.getActionName());
		holder.imgActionIcon.setImageResource(item.getActionIconId());
		
		return row;
	}
	
	@Override
	public LongTapActionItem getItem(int position) {
		return mActions.get(position);
	}
}
