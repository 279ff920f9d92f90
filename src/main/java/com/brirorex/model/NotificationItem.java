/*
 * Holds what a notification needs (show time, title, description, a class name string and a note
 * id) and passes it between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor share one order (long, three Strings, int), and CREATOR depends on that
 * order. The no-argument constructor leaves every field at its default.
 */
package com.brirorex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notification Item class
 */
public class NotificationItem implements Parcelable {
	
	private long mShowTime;
	private String mTitle;
	private String mDescriprion;
	private String mClassName;
	private int mNoteId;
	
	public NotificationItem() {
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mShowTime);
        dest.writeString(mTitle);
        dest.writeString(mDescriprion);
        dest.writeString(mClassName);
        dest.writeInt(mNoteId);
    }
    
    /**
     * Must mirror writeToParcel exactly. The three strings are read by position, so swapping any
     * two would silently swap the title, description and class name.
     */
    private NotificationItem(Parcel in){
        mShowTime = in.readLong();
        mTitle = in.readString();
        mDescriprion = in.readString();
        mClassName = in.readString();
        mNoteId = in.readInt();
    }
    
    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
        
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }

    };

	/**
	 * Content constructor
	 */
	public NotificationItem(long showTime, String title, String description,
			String className, int noteId) {
		// The description argument is stored in mDescriprion, the same field that getDescription,
		// setDescription and the parcel code use.
		mShowTime = showTime;
		mTitle = title;
		mDescriprion = description;
		mClassName = className;
		mNoteId = noteId;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/** ShowTime: Getters and setters */
	public long getShowTime() {
		return mShowTime;
	}
	
	/**
	 * The parameter has the same name as the field, so the this. prefix is needed; without it the
	 * value would be assigned to the parameter itself.
	 */
	public void setShowTime(long mShowTime) {
		this.mShowTime = mShowTime;
	}

	/** Title: Getters and setters */
	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/** ClassName: Getters and setters */
	public String getClassName() {
		return mClassName;
	}
	
	public void setClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	/** NoteId: Getters and setters */
	public int getNoteId() {
		return mNoteId;
	}
	
	public void setNoteId(int mNoteId) {
		this.mNoteId = mNoteId;
	}

	/** Description: Getters and setters */
	public String getDescription() {
		return mDescriprion;
	}
	
	public void setDescription(String text) {
		this.mDescriprion = text;
	}
}
