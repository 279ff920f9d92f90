package com.brirorex.ui.notes.photoeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.droid4you.util.cropimage.CropImageView;
import com.droid4you.util.cropimage.HighlightView;

/**
 * Base of the note editors: crops the picture shown in mImageViewCrop. configureCroppingParams
 * chooses the picture and the frame's shape (mode 1 horizontal, 0 vertical, 2 square);
 * startCropping puts that frame, in image pixels, on the view; cancelCropping removes it.
 * Subclasses set their own content view and mImageViewCrop.
 */
public class BaseCroppingActivity extends Activity {

    /** Width to height of the crop frame, by mode: vertical, horizontal, square. */
    private static final float[] CROP_ASPECTS = { 3f / 4f, 4f / 3f, 1f };

    protected CropImageView mImageViewCrop;

    private String mCropImagePath;

    private int mCropMode;

    private boolean mCroppingInProcess;

    public void configureCroppingParams(String imagePath, int mode) {
        mCropImagePath = imagePath;
        mCropMode = mode;
    }

    /**
     * Puts the largest centred frame of the configured shape that fits the picture.
     */
    public void startCropping() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCropImagePath, options);
        float width = options.outWidth;
        float height = options.outHeight;
        float aspect = CROP_ASPECTS[mCropMode];
        float frameWidth = Math.min(width, height * aspect);
        float frameHeight = frameWidth / aspect;
        float left = (width - frameWidth) / 2;
        float top = (height - frameHeight) / 2;

        HighlightView highlightView = new HighlightView(mImageViewCrop);
        highlightView.mCropRect = new RectF(left, top, left + frameWidth, top + frameHeight);
        mImageViewCrop.mHighlightViews.clear();
        mImageViewCrop.mHighlightViews.add(highlightView);
        mImageViewCrop.invalidate();
        mCroppingInProcess = true;
    }

    public void cancelCropping() {
        mImageViewCrop.mHighlightViews.clear();
        mImageViewCrop.invalidate();
        mCroppingInProcess = false;
    }

    public boolean isCroppingInProcess() {
        return mCroppingInProcess;
    }
}
