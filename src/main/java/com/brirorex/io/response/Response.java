/*
 * Parcelable result of handling a reply. It holds a success flag fixed at construction, an
 * optional error message, and a Bundle of typed values filled in by handlers. writeToParcel and
 * the private Parcel constructor must keep the same order: flag, message, then Bundle.
 */
package com.brirorex.io.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Response implements Parcelable {

    /**
     * Final, so a failure is expressed by building a new Response rather than by changing this
     * one.
     */
    private final boolean mIsSuccessed;
    private String mErrorMessage;
    private final Bundle mParams;

    public Response(boolean isSuccessed) {
        mIsSuccessed = isSuccessed;
        mParams = new Bundle();
    }

    public boolean isSuccessed() {
        return mIsSuccessed;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public void addParam(String key, String value) {
        mParams.putString(key, value);
    }

    public void addParam(String key, int value) {
        mParams.putInt(key, value);
    }

    public void addParceableArrayList(String key, ArrayList<? extends Parcelable> value) {
        mParams.putParcelableArrayList(key, value);
    }

    public void addArrayList(String key, ArrayList<String> value) {
        mParams.putStringArrayList(key, value);
    }

    public void addParceableObject(String key, Parcelable value) {
        mParams.putParcelable(key, value);
    }

    /**
     * Returns the Bundle itself, so changes made by the caller show up in this Response.
     */
    public Bundle getAllBundleParams() {
        return mParams;
    }

    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as the text "true" or "false". Boolean.parseBoolean reads anything
        // other than "true" (ignoring case) as false.
        dest.writeString(mIsSuccessed ? "true" : "false");
        dest.writeString(mErrorMessage);
        dest.writeBundle(mParams);
    }

    private Response(Parcel in) {
        mIsSuccessed = Boolean.parseBoolean(in.readString());
        mErrorMessage = in.readString();
        mParams = in.readBundle();
    }
}
