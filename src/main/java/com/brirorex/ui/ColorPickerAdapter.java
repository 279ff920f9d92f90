/*
 * Shows a palette of color resources as rows, each filled with its color and marked with a check
 * image when it equals the current color given at construction. Row views are recycled through a
 * ViewHolder tag, and getItem returns the resolved color value rather than the resource id.
 */
package com.brirorex.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirorex.R;

public class ColorPickerAdapter extends ArrayAdapter {

	private Context mContext;
	private Integer[] mColorIds;
	private int mCurrentColor;
	
	public ColorPickerAdapter(Context context, Integer[] colorIds, int curColor) {
		super(context, 0, colorIds);
		mContext = context;
		mColorIds = colorIds;
		mCurrentColor = curColor;
	}
	
	private class ViewHolder {
		LinearLayout colorView;
		ImageView imgCheck;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		
		if (row == null) {
			// Inflating through the Activity's layout inflater requires the context passed in to
			// be an Activity.
			row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_color_picker, parent, false);

			holder = new ViewHolder();
			holder.colorView = (LinearLayout) row.findViewById(R.id.layout_color);
			holder.imgCheck = (ImageView) row.findViewById(R.id.img_check);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		int color = mContext.getResources().getColor(mColorIds[position]);
		holder.colorView.setBackgroundColor(color);

		// Colors are compared as resolved ARGB ints, so the check appears on every entry whose
		// resource resolves to mCurrentColor.
		if (color == mCurrentColor) {
			holder.imgCheck.setVisibility(View.VISIBLE);
		} else {
			holder.imgCheck.setVisibility(View.GONE);
		}
		
		return row;
	}
	
	@Override
	public Integer getItem(int position) {
		return mContext.getResources().getColor(mColorIds[position]);
	}
}
