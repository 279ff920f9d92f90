/*
 * Stand-in for the cropimage library's CropImageView (not served by any registry): an ImageView
 * that draws the crop frames in mHighlightViews over its picture and lets the user drag a frame.
 */
package com.droid4you.util.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class CropImageView extends ImageView {

    public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

    /** The frame being dragged, and the last touch in image pixels. */
    private HighlightView mMoving;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView highlightView : mHighlightViews) {
            highlightView.draw(canvas, getImageMatrix());
        }
    }

    /**
     * A touch that starts inside a frame moves that frame by the same distance in image pixels,
     * kept inside the picture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = { event.getX(), event.getY() };
        inverse.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMoving = null;
            for (HighlightView highlightView : mHighlightViews) {
                if (highlightView.mCropRect.contains(point[0], point[1])) {
                    mMoving = highlightView;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mMoving != null && getDrawable() != null) {
            RectF rect = mMoving.mCropRect;
            float dx = Math.max(-rect.left, Math.min(point[0] - mLastX, getDrawable().getIntrinsicWidth() - rect.right));
            float dy = Math.max(-rect.top, Math.min(point[1] - mLastY, getDrawable().getIntrinsicHeight() - rect.bottom));
            rect.offset(dx, dy);
            invalidate();
        }
        mLastX = point[0];
        mLastY = point[1];
        return mMoving != null || super.onTouchEvent(event);
    }
}
