/*
 * Describes an action offered on a long tap as an id, a display name and an icon resource id, and
 * passes it between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor share one order (int, String, int), which CREATOR relies on to rebuild the item.
 */
package com.brirorex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LongTapActionItem implements Parcelable {

    private int mActionId;
    private String mActionName;
    private int mActionIconId;

    public LongTapActionItem(){}

    public LongTapActionItem(int actionId, String actionName, int actionIconId) {
        mActionId = actionId;
        mActionName = actionName;
        mActionIconId = actionIconId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mActionId);
        dest.writeString(mActionName);
        dest.writeInt(mActionIconId);
    }

    /**
     * Must read in the same order writeToParcel writes; any mismatch misplaces the name and icon
     * values.
     */
    private LongTapActionItem(Parcel in) {
        mActionId = in.readInt();
        mActionName = in.readString();
        mActionIconId = in.readInt();
    }

    public static final Parcelable.Creator<LongTapActionItem> CREATOR = new Parcelable.Creator<LongTapActionItem>() {

        public LongTapActionItem createFromParcel(Parcel in) {
            return new LongTapActionItem(in);
        }

        public LongTapActionItem[] newArray(int size) {
            return new LongTapActionItem[size];
        }
    };

    public int getActionId() {
        return mActionId;
    }

    public void setActionId(int actionId) {
        mActionId = actionId;
    }

    public String getActionName() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    /**
     * The icon id has no setter, so it is set only by the constructors and stays fixed afterward.
     */
    public int getActionIconId() {
        return mActionIconId;
    }

}
