/*
 * Template for turning a reply string into a Response. handleResponse stores the context, checks
 * that the string parses as a JSON object, and passes the string to the subclass's handleSuccess.
 * An exception thrown by either step is caught and becomes an unsuccessful Response whose message
 * is the error_json string resource. getContext returns the context stored by the most recent
 * handleResponse call.
 */
package com.brirorex.io.response;

import android.content.Context;
import android.util.Log;

import com.brirorex.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler {

    private static final String TAG = "ResponseHandler";
    private static final boolean LOG = true;

    private Context mContext;

    private interface JsonTags {
        String STATUS = "status";
        String CODE = "code";
        String MESSAGE = "message";
    }

    public final Response handleResponse(Context context, String response) {
        Response result;
        mContext = context;
        try {
            // Parsed only to validate the string; the object is discarded, and subclasses parse
            // the string again.
            new JSONObject(response);
            result = handleSuccess(context, response);
        } catch (Exception e) {
            result = new Response(false);
            // Reads the string resource through the context stored above.
            result.setErrorMessage(mContext.getString(R.string.error_json));
            if (LOG) {
                Log.i(TAG, e.toString());
            }
        }
        return result;
    }

    private boolean isErroroccurred(JSONObject jsonObj) throws JSONException {
        int errorValue = jsonObj.getJSONObject(JsonTags.STATUS).getInt(JsonTags.CODE);
        // A code of zero or below counts as an error, so -1 gives true and 200 gives false.
        return errorValue <= 0;
    }

    private String getStatusMssage(JSONObject jsonObj) throws JSONException {
        String message = jsonObj.getJSONObject(JsonTags.STATUS).getString(JsonTags.MESSAGE);
        return message;
    }

    protected abstract Response handleSuccess(Context context, String response)
            throws IOException, JSONException;

    public final Context getContext() {
        return mContext;
    }
}
