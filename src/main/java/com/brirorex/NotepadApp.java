/*
 * Application subclass that, when the process starts, stores the application context and a new
 * Bundle in static fields and sets up the global image loader. The static helpers then reach the
 * content resolver through that stored context. fillDatabaseDefaultValues builds one insert for
 * each string in the content_types array resource and passes the batch to applyOperations. The
 * helpers that read sContext depend on onCreate having run first.
 */
package com.brirorex;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brirorex.provider.NotepadContract;

import java.util.ArrayList;

public class NotepadApp extends Application {

    private static final String TAG = "NotepadApp";
    private static final boolean LOG = true;
    /**
     * Created in onCreate and returned by getSavedStates; it is null until then.
     */
    private static Bundle contextBundle = null;
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the initImageLoader call below, which reads it back through
        // getAppContext.
        sContext = getApplicationContext();
        contextBundle = new Bundle();
        initImageLoader(getAppContext());
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Bundle getSavedStates() {
        return contextBundle;
    }

    public static void fillDatabaseDefaultValues() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Each array entry becomes one insert that sets the name column, so a duplicate entry in
        // the resource gives a duplicate insert.
        String[] contentTypes = sContext.getResources().getStringArray(R.array.content_types);
        for (String type : contentTypes) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(NotepadContract.ContentTypes.CONTENT_URI);
            builder.withValue("name", type);
            operations.add(builder.build());
        }
        applyOperations(operations);
    }

    public static int applyOperations(ArrayList<ContentProviderOperation> operations) {
        int result = 0;
        try {
            ContentProviderResult[] operationResults = sContext.getContentResolver().applyBatch(NotepadContract.CONTENT_AUTHORITY, operations);
            // The count of results from the batch; it stays 0 when a RemoteException or
            // OperationApplicationException is caught and logged.
            result = operationResults.length;
        } catch (RemoteException e) {
            Log.e(TAG, "Cant apply content operations: " + e);
        } catch (OperationApplicationException e) {
            Log.e(TAG, "Cant apply content operations: " + e);
        }
        return result;
    }

    /**
     * Initializes the ImageLoader
     * so that you can make use of its features
     * throughout your application
     */
    public static void initImageLoader(Context context) {
        // Threads run two levels below normal priority, the memory cache holds 2 * 1024 * 1024
        // bytes, each image is kept at one size only, disk cache file names are MD5 hashes, and
        // tasks run last-in-first-out, so the most recently queued image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(2 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
        ImageLoader.getInstance().init(config);
    }
}
