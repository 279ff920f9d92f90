package com.brirorex.utils;

import android.content.Context;

import java.io.File;

/**
 * Unzips a file that DbxAccountManager.downloadFile saved in the app's cache folder.
 */
public class DropboxDecompress extends Decompress {

    public DropboxDecompress(Context context, String fileName, String destDir) {
        super(new File(context.getCacheDir(), fileName).getPath(), destDir);
    }
}
