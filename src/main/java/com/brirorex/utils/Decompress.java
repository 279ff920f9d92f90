package com.brirorex.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a backup: its text (Backup.txt) or all of its files into the destination folder.
 */
public class Decompress {

    private static final String TAG = "Decompress";

    private static final String BACKUP_TEXT = "Backup.txt";

    private final String mZipPath;

    private final String mDestDir;

    public Decompress(String zipPath, String destDir) {
        mZipPath = zipPath;
        mDestDir = destDir;
    }

    /** Fails with an unchecked exception when the zip can't be read, before anything else is done. */
    public void unzipBackup() {
        try {
            unzip(BACKUP_TEXT);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + mZipPath, e);
        }
    }

    public void unzipAttachments() {
        try {
            unzip(null);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read " + mZipPath + ": " + e);
        }
    }

    /** Writes the entry of that name, or every entry for null, under its base name. */
    private void unzip(String onlyName) throws IOException {
        new File(mDestDir).mkdirs();
        ZipInputStream in = new ZipInputStream(new FileInputStream(mZipPath));
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            String name = new File(entry.getName()).getName();
            if (entry.isDirectory() || (onlyName != null && !onlyName.equals(name))) {
                continue;
            }
            OutputStream out = new FileOutputStream(new File(mDestDir, name));
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
        }
        in.close();
    }
}
