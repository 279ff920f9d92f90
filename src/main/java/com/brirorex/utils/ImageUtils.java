package com.brirorex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and scales down the pictures that notes keep.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** The longer side of a kept picture, in pixels. */
    private static final int MAX_IMAGE_SIDE = 1024;

    private static final int JPEG_QUALITY = 85;

    /**
     * Copies the file, making the destination's folder and overwriting what is there.
     */
    public static void copyImageFile(String from, String to) {
        File destination = new File(to);
        destination.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot copy " + from + " to " + to + ": " + e);
        }
    }

    /**
     * Scales the picture at path down and writes it back as a JPEG.
     */
    public static void compressAndSaveImageFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.e(TAG, "Cannot read " + path);
            return;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            compressBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + path + ": " + e);
        }
    }

    /**
     * The bitmap scaled so that its longer side is at most MAX_IMAGE_SIDE; a smaller one as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_IMAGE_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_IMAGE_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
