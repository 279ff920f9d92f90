/*
 * Decodes a picture from its path with BitmapFactory and transforms it in memory with four
 * helpers: rotation through a Matrix, colour filters drawn through a ColorMatrix onto a new
 * ARGB_8888 bitmap, a box blur over the pixel array, and a crop clamped to the picture.
 * getCroppedBitmap and rotateImage return their result. doOnWallpaperAction picks the operation by
 * the action's key and overwrites the source file with PNG data.
 */
package com.brirorex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.brirorex.model.Action;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The photo editor's picture operations. The actions' keys: 1 rotate 270 degrees, 2 sepia,
 * 3 greyscale, 4 blur, 5 crop.
 */
public class PhotoeditorImageUtils {

    private static final String TAG = "PhotoeditorImageUtils";

    /**
     * Half the side of the blur square: 3 gives a 7 x 7 window of 49 pixels away from the edges.
     */
    private static final int BLUR_RADIUS = 3;

    /**
     * The part of the picture at path between left and right, top and bottom, in its pixels.
     */
    public static Bitmap getCroppedBitmap(String path, int left, int top, int bottom, int right) {
        // RectF takes left, top, right, bottom, so the bottom and right parameters are swapped
        // back here.
        return crop(BitmapFactory.decodeFile(path), new RectF(left, top, right, bottom));
    }

    public static Bitmap rotateImage(String path, float degrees) {
        return rotate(BitmapFactory.decodeFile(path), degrees);
    }

    /**
     * Applies the action to the picture at path and writes it back. A crop frame was drawn on the
     * picture scaled to fakeWidth x fakeHeight; it is scaled to this picture's size (0 leaves it).
     */
    public static void doOnWallpaperAction(Action action, String path, int fakeWidth, int fakeHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.e(TAG, "Cannot read " + path);
            return;
        }
        Bitmap result;
        switch (action.getActionKey()) {
            case 1:
                result = rotate(bitmap, 270f);
                break;
            case 2:
                ColorMatrix sepia = new ColorMatrix();
                // Greyscale first, then each channel is scaled: red kept, green by 0.95, blue by
                // 0.82, alpha kept. A grey of 200 becomes (200, 190, 164).
                sepia.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                sepia.postConcat(tint);
                result = filter(bitmap, sepia);
                break;
            case 3:
                ColorMatrix greyscale = new ColorMatrix();
                greyscale.setSaturation(0);
                result = filter(bitmap, greyscale);
                break;
            case 4:
                result = blur(bitmap);
                break;
            case 5:
                // A copy, so mapRect doesn't change the action's own rectangle.
                RectF cropping = new RectF(action.getCropping());
                if (fakeWidth > 0 && fakeHeight > 0) {
                    Matrix scale = new Matrix();
                    // Example: a frame drawn on a 500 x 375 preview of a 2000 x 1500 picture is
                    // scaled by 4 on both axes, so a left edge of 50 becomes 200.
                    scale.setScale((float) bitmap.getWidth() / fakeWidth, (float) bitmap.getHeight() / fakeHeight);
                    scale.mapRect(cropping);
                }
                result = crop(bitmap, cropping);
                break;
            default:
                // An unknown key returns before writing, leaving the file as it was.
                return;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            // PNG ignores the quality value; the file keeps its path and extension but holds PNG
            // data afterwards.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + path + ": " + e);
        }
    }

    private static Bitmap crop(Bitmap bitmap, RectF area) {
        // Float edges are truncated and clamped to the picture: (-10, 5, 3000, 900) on a 2000 x
        // 1500 picture becomes (0, 5, 2000, 900). A frame left with no width or height makes
        // createBitmap throw.
        int left = Math.max(0, (int) area.left);
        int top = Math.max(0, (int) area.top);
        int right = Math.min(bitmap.getWidth(), (int) area.right);
        int bottom = Math.min(bitmap.getHeight(), (int) area.bottom);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filtering on, the rotated pixels are smoothed; at 270 degrees the result's width
        // and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap filter(Bitmap bitmap, ColorMatrix colorMatrix) {
        // ARGB_8888 keeps alpha, and the paint's colour filter is applied while the source is
        // drawn onto the new bitmap.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** A box blur: each pixel becomes the mean of the square of pixels around it. */
    private static Bitmap blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads go to a separate output array, so already blurred pixels never feed their
        // neighbours' means.
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // n counts only pixels inside the picture, so a corner pixel averages a 4 x 4
                // window of 16.
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -BLUR_RADIUS; dy <= BLUR_RADIUS; dy++) {
                    for (int dx = -BLUR_RADIUS; dx <= BLUR_RADIUS; dx++) {
                        int px = x + dx, py = y + dy;
                        if (px >= 0 && px < width && py >= 0 && py < height) {
                            int c = in[py * width + px];
                            // The unsigned shift gives alpha as 0..255; a signed shift would carry
                            // the sign bit for alpha above 127.
                            a += c >>> 24;
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                }
                // Integer division truncates each mean, and no mean exceeds 255, so the shifted
                // channels never overlap.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
