/*
 * Default handler for replies that carry only a status object. It reads status.code and
 * status.message and stores them in the Response under KEY_CODE and KEY_MESSAGE. The Response is
 * marked successful whatever the code is, so callers must read the code from the params.
 */
package com.brirorex.io.response;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads only the status code and message of the response
 */
public class EmptyResponseHandler extends ResponseHandler {

    public static final String KEY_CODE = "com.brirorex.io.response.EmptyResponseHandler.KEY_CODE";
    public static final String KEY_MESSAGE = "com.brirorex.io.response.EmptyResponseHandler.KEY_MESSAGE";

    @Override
    protected Response handleSuccess(Context context, String response) throws JSONException,
            IOException {
        Response resp = new Response(true);

        JSONObject jsonObject = new JSONObject(response);
        // A reply with no status object, or with a code that is not an integer, throws
        // JSONException, and handleResponse turns that into a failed Response.
        JSONObject statusJson = jsonObject.getJSONObject(Tags.STATUS);
        int code = statusJson.getInt(Tags.CODE);
        String message = statusJson.getString(Tags.MESSAGE);

        resp.addParam(KEY_CODE, code);
        resp.addParam(KEY_MESSAGE, message);
        return resp;
    }

    private interface Tags {
        String STATUS = "status";
        String CODE = "code";
        String MESSAGE = "message";
        String DATA = "data";
    }

}
