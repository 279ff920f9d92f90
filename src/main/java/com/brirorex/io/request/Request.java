/*
 * Parcelable description of a POST call: the endpoint, the Bundles of headers and parameters, an
 * optional raw body, and the ResponseHandler class that will parse the reply. Callers fill it
 * through the add methods, and HttpManager reads it through the getters. getResponseHandler
 * creates a new handler instance by reflection on each call. The handler is stored as a Class, so
 * it crosses a Parcel as its class name and is looked up again with Class.forName.
 */
package com.brirorex.io.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brirorex.io.response.EmptyResponseHandler;
import com.brirorex.io.response.ResponseHandler;

public class Request implements Parcelable {

    private static final String TAG = "Request";
    private static final boolean LOG = true;

    private final Bundle mHttpHendlers;
    private final Bundle mPostParams;
    private final Bundle mStringArrayParams;
    private final String mEndpoint;
    private String mHttpBody;
    /**
     * Never null after the public constructor, because a null argument falls back to
     * EmptyResponseHandler.
     */
    private Class<? extends ResponseHandler> mResponseHandler;

    public Request(String endpoint, Class<? extends ResponseHandler> responseHandler) {
        mEndpoint = endpoint;
        mHttpHendlers = new Bundle();
        mPostParams = new Bundle();
        mStringArrayParams = new Bundle();
        mResponseHandler = responseHandler == null ? EmptyResponseHandler.class : responseHandler;
    }

    public void addHttpBody(String httpBody) {
        mHttpBody = httpBody;
    }

    /**
     * Stored as an HTTP header; a repeated key overwrites the earlier value.
     */
    public void addHttpHendler(String key, String value) {
        mHttpHendlers.putString(key, value);
    }

    /**
     * A repeated key replaces the earlier value. Use the array overload to send several values
     * under one key.
     */
    public void addParam(String key, String value) {
        mPostParams.putString(key, value);
    }

    /**
     * Kept in its own Bundle, and HttpManager sends each element as a separate field under the
     * key.
     */
    public void addParam(String key, String[] value) {
        mStringArrayParams.putStringArray(key, value);
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public String getHttpBody() {
        return mHttpBody;
    }

    public Bundle getHttpHendlers() {
        return mHttpHendlers;
    }

    public Bundle getPostParametrs() {
        return mPostParams;
    }

    public Bundle getmStringArrayParams() {
        return mStringArrayParams;
    }

    /**
     * The handler class needs an accessible no-argument constructor. Otherwise the reflective
     * exception is logged and null is returned.
     */
    public ResponseHandler getResponseHandler() {
        try {
            return mResponseHandler.newInstance();
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    /**
     * Reads must follow the exact order of writeToParcel: endpoint, headers, params, string-array
     * params, body, then the handler class name.
     */
    private Request(Parcel in) {
        mEndpoint = in.readString();
        mHttpHendlers = in.readBundle();
        mPostParams = in.readBundle();
        mStringArrayParams = in.readBundle();
        mHttpBody = in.readString();
        String className = in.readString();
        try {
            // Unchecked cast. If the class is not found, the stack trace is printed and
            // mResponseHandler stays null.
            mResponseHandler = (Class<? extends ResponseHandler>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEndpoint);
        dest.writeBundle(mHttpHendlers);
        dest.writeBundle(mPostParams);
        dest.writeBundle(mStringArrayParams);
        dest.writeString(mHttpBody);
        // Written last, so the Parcel constructor must also read it last.
        dest.writeString(mResponseHandler.getName());
    }
}
