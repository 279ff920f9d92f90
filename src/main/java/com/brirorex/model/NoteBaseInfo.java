/*
 * Carries the basic fields of a note as a Parcelable: ids for the note, its type and folder, a
 * reminder time, a password, title, description and background colour. writeToParcel writes eight
 * values, and the private Parcel constructor reads them back in the same order, which is how
 * CREATOR rebuilds a note. The no-argument constructor leaves the numbers at zero and the strings
 * null until the setters fill them.
 */
package com.brirorex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic note item
 */
public class NoteBaseInfo implements Parcelable{
	
	private int mNoteId;
	private int mTypeId;
	private int mFolderId;
	private long mReminderTime;
	private String mPassword;
	private String mTitle;
	private String mDescription;
	private int mBgColor;

	
	public NoteBaseInfo(int noteId, int typeId, int folderId,
			long reminderTime, String password, String title,
			String description, int bgColor) {
		super();
		mNoteId = noteId;
		mTypeId = typeId;
		mFolderId = folderId;
		mReminderTime = reminderTime;
		mPassword = password;
		mTitle = title;
		mDescription = description;
		mBgColor = bgColor;
	}

	public NoteBaseInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mNoteId);
		dest.writeInt(mTypeId);
		dest.writeInt(mFolderId);
		dest.writeLong(mReminderTime);
		// These three strings may be null; Parcel.writeString accepts null and readString returns
		// it, so a note with no password round-trips with a null password.
		dest.writeString(mPassword);
		dest.writeString(mTitle);
		dest.writeString(mDescription);
		dest.writeInt(mBgColor);
	}
	
	/**
	 * Reads the same eight values in the order writeToParcel writes them. A new field must be
	 * added at the same position on both sides.
	 */
	private NoteBaseInfo(Parcel in){
		mNoteId = in.readInt();
		mTypeId = in.readInt();
		mFolderId = in.readInt();
		mReminderTime = in.readLong();
		mPassword = in.readString();
		mTitle = in.readString();
		mDescription = in.readString();
		mBgColor = in.readInt();
	}
	
	public static final Parcelable.Creator<NoteBaseInfo> CREATOR = new Parcelable.Creator<NoteBaseInfo>() {
		
		public NoteBaseInfo createFromParcel(Parcel in) {
			return new NoteBaseInfo(in);
		}

		public NoteBaseInfo[] newArray(int size) {
			return new NoteBaseInfo[size];
		}

	};
	
	public int getNoteId() {
		return mNoteId;
	}

	public void setNoteId(int noteId) {
		this.mNoteId = noteId;
	}

	public int getTypeId() {
		return mTypeId;
	}
	public void setTypeId(int typeId) {
		this.mTypeId = typeId;
	}
	
	public int getFolderId() {
		return mFolderId;
	}

	public void setFolderId(int folderId) {
		this.mFolderId = folderId;
	}
	public long getReminderTime() {
		return mReminderTime;
	}

	public void setReminderTime(long reminderTime) {
		this.mReminderTime = reminderTime;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setBgColor(int bgColor) {
		this.mBgColor = bgColor;
	}

	public int getBgColor() {
		return mBgColor;
	}

}
