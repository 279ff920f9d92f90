package com.brirorex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads pictures off the main thread.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public interface OnFetchCompleteListener {
        void onFetchComplete(Object cookie, Bitmap result);
    }

    /**
     * Fetches the picture at url in the background and hands it, or null when it could not be
     * had, to the listener on the main thread together with the cookie.
     */
    public static void fetchImage(Context context, final String url, final BitmapFactory.Options options,
            final Object cookie, final OnFetchCompleteListener listener) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        return BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Cannot fetch " + url + ": " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                listener.onFetchComplete(cookie, result);
            }
        }.execute();
    }
}
