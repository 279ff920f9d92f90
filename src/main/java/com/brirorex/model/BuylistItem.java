/*
 * Describes one buylist entry by id, title, count, price and an integer bought flag, and passes it
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must use the same field order, because CREATOR rebuilds each item by reading the values back in
 * sequence. The class also defines field-by-field equality with a matching hash.
 */
package com.brirorex.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

public class BuylistItem implements Parcelable{
	
	private int mItemId;
	private String mTitle;
	private int mCount;
	private float mPrice;
	private int mIsBought;
	
	public BuylistItem(int itemId, String title, int count, float price,
			int isBought) {
		mItemId = itemId;
		mTitle = title;
		mCount = count;
		mPrice = price;
		mIsBought = isBought;
	}

	public BuylistItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mItemId);
		dest.writeString(mTitle);
		dest.writeInt(mCount);
		dest.writeFloat(mPrice);
		dest.writeInt(mIsBought);
	}
	
	/**
	 * Reads the values in the order writeToParcel wrote them (int, String, int, float, int);
	 * reordering either side shifts every later field.
	 */
	private BuylistItem(Parcel in){
		mItemId = in.readInt();
		mTitle = in.readString();
		mCount = in.readInt();
		mPrice = in.readFloat();
		mIsBought = in.readInt();
	}
	
	public static final Parcelable.Creator<BuylistItem> CREATOR = new Parcelable.Creator<BuylistItem>() {
		
		public BuylistItem createFromParcel(Parcel in) {
			return new BuylistItem(in);
		}

		public BuylistItem[] newArray(int size) {
			return new BuylistItem[size];
		}

	};
	
	/**
	 * Compare this item with another
	 * @return true if all item's fields are equals
	 */
	public boolean equals(Object o){
		// A null argument fails instanceof and returns false. Titles are compared with
		// TextUtils.equals, so two null titles count as equal. Price uses float ==, so a NaN price
		// never equals itself.
		if (o instanceof BuylistItem){
			return (
					((BuylistItem)o).getItemId() == mItemId 
					&& TextUtils.equals(((BuylistItem)o).getTitle(), mTitle)
					&& ((BuylistItem)o).getPrice() == mPrice 
					&& ((BuylistItem)o).getCount() == mCount
					&& ((BuylistItem)o).getIsBought() == mIsBought
					);
			
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, so equal items give equal hashes. Any
		// setter call changes the hash, so an item should not be mutated while it is a HashSet
		// member or a HashMap key.
		return Arrays.hashCode(new Object[] { mItemId, mTitle, mPrice, mCount, mIsBought });
	}

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		this.mItemId = itemId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public float getPrice() {
		return mPrice;
	}

	public void setPrice(float price) {
		this.mPrice = price;
	}

	public int getIsBought() {
		return mIsBought;
	}

	public void setIsBought(int isBought) {
		this.mIsBought = isBought;
	}



	public static Parcelable.Creator<BuylistItem> getCreator() {
		return CREATOR;
	}


}
