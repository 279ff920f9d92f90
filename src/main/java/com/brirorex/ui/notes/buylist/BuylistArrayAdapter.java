/*
 * Binds a list of buy-list items to rows that show title, count and a price with two decimals,
 * reusing each row's views through a holder stored in the row's tag. The add, insert and remove
 * overrides edit the adapter's own list directly rather than going through the superclass.
 * BuylistQuery lists the database columns for an item together with their positions.
 */
package com.brirorex.ui.notes.buylist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.model.BuylistItem;

import java.util.ArrayList;
import java.util.List;

public class BuylistArrayAdapter extends ArrayAdapter<BuylistItem>{
	/**
	 * The list passed to the constructor, held as the same reference, so changes made here are
	 * seen by whoever passed it in.
	 */
	private ArrayList<BuylistItem> mBuylistItems;
	private Context mContext;

	/**
	 * The list must be an ArrayList, or the cast throws ClassCastException; the context must be an
	 * Activity because getView casts it to get the inflater.
	 */
	public BuylistArrayAdapter(Context c, int textViewResourceId, List<BuylistItem> objects ){
		super(c, textViewResourceId, objects);
		mBuylistItems = (ArrayList<BuylistItem>)objects;
		mContext = c;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		// A new row is inflated only when no recycled view is offered; its looked-up views are
		// cached in a ViewHolder tag so reuse skips findViewById.
		if (row == null) {
			LayoutInflater inflater = ((Activity) mContext)
					.getLayoutInflater();
			row = inflater.inflate(R.layout.list_item_buylist, parent, false);

			holder = new ViewHolder();
			holder.layoutMain = (CheckableRelativeLayout) row
					.findViewById(R.id.layout_main);
			holder.textTitle = (CheckedTextView) row.findViewById(R.id.text);
			holder.textCount = (TextView) row.findViewById(R.id.text_count);
			holder.textPrice = (TextView) row.findViewById(R.id.text_price);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		BuylistItem buylistItem = mBuylistItems.get(position);
		holder.textTitle.setText(buylistItem.getTitle() + " ");
		holder.textCount.setText(buylistItem.getCount() + " ");
		
		float price = buylistItem.getPrice();
		// Takes the text after the first dot of the float's string form, e.g. 3.5f gives "3.5" and
		// so "5".
		String afterComma = String.valueOf(price).substring(String.valueOf(price).indexOf(".")+1);
		
		// always show exactly two digits after the decimal point
		if (afterComma.length()<2 ){
			afterComma = afterComma + "0";
		}else if (afterComma.length()>2 ){
			afterComma = afterComma.substring(0, 2 );
		}
		
		// The whole part comes from truncating the float with an int cast.
		holder.textPrice.setText(String.valueOf((int)price) + "." + afterComma  + " ");

		buylistItem.getIsBought();
		
		return row;
	}

	@Override
	public BuylistItem getItem(int index) {
		return mBuylistItems.get(index);
	}
	
	@Override
	public void remove(BuylistItem object) {
		mBuylistItems.remove(object);
	}
	
	@Override
	public void insert(BuylistItem object, int index) {
		mBuylistItems.add(index, object);
	}
	
	@Override
	public void add(BuylistItem object) {
		mBuylistItems.add(object);
	}

	public ArrayList<BuylistItem> getBuylistItems(){
		return mBuylistItems;
	}

	
	public interface BuylistQuery {
		/**
		 * Each index constant must match its column's position in PROJECTION.
		 */
		String[] PROJECTION = { "_id", "note_id", "title", "count", "price", "is_bought", "order_num"};
		int _ID = 0;
		int NOTE_ID = 1;
		int TITLE = 2;
		int COUNT = 3;
		int PRICE = 4;
		int IS_BOUGHT = 5;
		int ORDER_NUM = 6;
	}

	private class ViewHolder {
		CheckableRelativeLayout layoutMain;
		CheckedTextView textTitle;
		TextView textCount;
		TextView textPrice;
	}
}
