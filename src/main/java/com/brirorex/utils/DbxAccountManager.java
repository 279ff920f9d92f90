/*
 * Keeps one Dropbox session and API client for the process. They are built from the app key pair
 * in string resources and, when both are stored, from the access key and secret saved in private
 * SharedPreferences. The caller starts the link with startLink and passes the tokens it gets to
 * storeKeys, so that later process starts come up linked from the constructor. The connected flag
 * is a separate stored boolean that only setConnected changes. downloadFile works on the calling
 * thread and calls its listener before returning.
 */
package com.brirorex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brirorex.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's Dropbox account: its session, the link and the stored access keys, which link the
 * session again after a restart.
 */
public class DbxAccountManager {

    public interface DropboxDownloadFinishListener {
        void onDropboxDownloadFinished(String result);
    }

    private static final String TAG = "DbxAccountManager";
    private static final String PREFS_NAME = "dropbox_account";
    private static final String KEY_ACCESS_KEY = "access_key";
    private static final String KEY_ACCESS_SECRET = "access_secret";
    private static final String KEY_CONNECTED = "connected";

    /**
     * Created by the first getInstance call and then kept for the rest of the process.
     */
    private static DbxAccountManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final AndroidAuthSession mSession;
    private final DropboxAPI<AndroidAuthSession> mApi;

    private DbxAccountManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mSession = new AndroidAuthSession(new AppKeyPair(context.getString(R.string.dropbox_app_key),
                context.getString(R.string.dropbox_app_secret)));
        // Both key and secret must be stored; if either is missing, the session starts unlinked.
        String key = mPrefs.getString(KEY_ACCESS_KEY, null);
        String secret = mPrefs.getString(KEY_ACCESS_SECRET, null);
        if (key != null && secret != null) {
            mSession.setAccessTokenPair(new AccessTokenPair(key, secret));
        }
        mApi = new DropboxAPI<AndroidAuthSession>(mSession);
    }

    public static synchronized DbxAccountManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the caller's, so the long-lived instance
            // holds no Activity.
            sInstance = new DbxAccountManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public AndroidAuthSession getSession() {
        return mSession;
    }

    public DropboxAPI<AndroidAuthSession> getApi() {
        return mApi;
    }

    /** Starts linking the account; the screen that called it completes the link on its return. */
    public void startLink() {
        mSession.startAuthentication(mContext);
    }

    public void storeKeys(String key, String secret) {
        // commit writes before returning, but the live session isn't given the keys here; they
        // take effect only when the constructor next runs.
        mPrefs.edit().putString(KEY_ACCESS_KEY, key).putString(KEY_ACCESS_SECRET, secret).commit();
    }

    public void setConnected(boolean connected) {
        mPrefs.edit().putBoolean(KEY_CONNECTED, connected).commit();
    }

    public boolean isConnected() {
        // False until setConnected stores a value; it is not tied to whether the session is
        // linked.
        return mPrefs.getBoolean(KEY_CONNECTED, false);
    }

    public boolean hasLinkedAccount() {
        return mSession.isLinked();
    }

    /**
     * Copies the file of that name from the account's root into the app's cache folder, then hands
     * the local path to the listener, or null when it could not be had.
     */
    public void downloadFile(String name, DropboxDownloadFinishListener listener) {
        // The remote path is '/' + name, and the local copy has the same name in the cache folder,
        // replacing any file there.
        File local = new File(mContext.getCacheDir(), name);
        String result = null;
        try {
            OutputStream out = new FileOutputStream(local);
            try {
                // getFile does the network transfer on the calling thread, so this method blocks;
                // result is set only if it returns without an exception.
                mApi.getFile("/" + name, out);
                result = local.getPath();
            } finally {
                out.close();
            }
        } catch (DropboxException e) {
            Log.e(TAG, "Cannot download " + name + ": " + e);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + local + ": " + e);
        }
        // Called on every path, with null after either logged failure.
        listener.onDropboxDownloadFinished(result);
    }
}
