/*
 * Writes each path that names an existing regular file into a new zip at mZipPath as one entry,
 * copying it through an 8 KB buffer. Folders and missing paths are passed over. Any IOException is
 * only logged and stops the rest of the zip.
 */
package com.brirorex.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Puts files, each under its base name, into one zip file.
 */
public class Compress {

    private static final String TAG = "Compress";

    private final String[] mFiles;

    private final String mZipPath;

    public Compress(String[] files, String zipPath) {
        mFiles = files;
        mZipPath = zipPath;
    }

    public void zip() {
        try {
            // FileOutputStream replaces any file already at mZipPath.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mZipPath));
            byte[] buffer = new byte[8192];
            for (String path : mFiles) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                // Only the base name is kept, so /a/x.jpg and /b/x.jpg both become x.jpg, and
                // putNextEntry throws a ZipException on the repeated name, which ends the zip.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.closeEntry();
            }
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + mZipPath + ": " + e);
        }
    }
}
